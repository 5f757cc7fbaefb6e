package stec.ss;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides an iScript interpreter for Servlet environments.
 */
public class iScriptiServerServlet extends HttpServlet {
	/**
	 * Initializes the Servlet. Called once per Servlet instantiation.
	 * Initializes static data.
	 *
	 * @param _config The Servlet configuration.
	 */
	public void init (ServletConfig _config) throws ServletException {
		super.init (_config);
		// Processor SJ is shared with the per-request gProcessor set in service.
		ssSystem.init (ssConstants.SJ);
	}

	/**
	 * Processes an HTTP request.
	 *
	 * @param _request The HTTP request.
	 * @param _response The HTTP response.
	 */
	public void service (HttpServletRequest _request, HttpServletResponse _response) throws IOException, ServletException {
		// Each request gets its own ssSystem. Statics such as logo_displayed remain shared.
		ssSystem gs = new ssSystem();

		try {
			gs.gRequest = new ssServletRequest (gs, _request);
			gs.gResponse = new ssServletResponse (gs, _response);
			gs.gSession = null;
			gs.gContext = new ssServletContext (gs, getServletContext ());
			gs.gConfig = new ssServletConfig (gs, getServletConfig ());
			// Static field, so this applies to all ssSystem instances.
			ssSystem.logo_displayed = true;
			gs.gDisplayHelpOption = false;
			gs.gProcessor = ssConstants.SJ;

			// An unset or empty basedir means ".".
			String basedir = getServletConfig ().getInitParameter ("basedir");
			if (basedir == null)
				basedir = ".";
			else if (basedir.length () == 0)
				basedir = ".";

			String args = getArgs (_request);
			// A single slot is enough when there are no arguments, since slot 0 is set to the
			// script path next.
			if (args == null)
				gs.gArgs = new String [1];
			else {
				Vector argv = new Vector ();
				StringTokenizer st = new StringTokenizer (args);
				while (st.hasMoreElements ())
					argv.addElement (st.nextElement ());
				gs.gArgs = new String [argv.size ()];
				argv.copyInto (gs.gArgs);
			}
			// The token built from getPathTranslated in getArgs sits in slot 0 and is replaced
			// here by the script path.
			gs.gArgs [0] = concatPaths (basedir, getPath (_request));
			// Both separator kinds become the platform one before canonical comparison.
			gs.gArgs [0] = gs.gArgs [0].replace ('/', File.separatorChar).replace ('\\', File.separatorChar);
			// The request is refused unless the canonical target equals basedir or lies under it.
			if (!isInsideDirectory (basedir, gs.gArgs [0]))
				throw new IOException ("Invalid path: " + getPath (_request));

  		gs.gEnvs = new Hashtable ();

			gs.processFile (gs.gArgs [0]);
			// This only runs on success. Failures go to the flush in the catch block.
			gs.gResponse.setIsBuffered (false);
		} catch (Exception e) {
			try {
				gs.flush ();
			} catch (Exception e1) {
				System.err.println ("Error: " + e1.toString ());
			}

      Exception e2 = e;
			// InvocationTargetException layers are stripped so the message is the script's own.
			while (e2 instanceof InvocationTargetException)
				e2 = (Exception) ((InvocationTargetException) e2).getTargetException ();

			throw new ServletException (e2.getMessage ());
		}
	}


	/* Returns the path from the request. */
	private static String getPath (HttpServletRequest _request) {
		// During an include the included page's path is in this attribute; the request's own is the outer page's.
		String path = (String) _request.getAttribute ("javax.servlet.include.servlet_path");
		if (path != null)
			return path;
		// The servlet spec returns getServletPath already decoded, so unlike the URI no decoding
		// is applied.
		return _request.getServletPath ();
	}

	/* Returns whether the given pathname lies within the given directory. */
	private static boolean isInsideDirectory (String dir, String path) throws IOException {
		String base = new File (dir).getCanonicalPath ();
		String target = new File (path).getCanonicalPath ();
		// The trailing separator keeps sibling directories that share a name prefix from matching.
		String prefix = base.endsWith (File.separator) ? base : base + File.separator;
		return target.equals (base) || target.startsWith (prefix);
	}

	/* Returns the arguments from the request. */
	private static String getArgs (HttpServletRequest _request) {
		String args = _request.getQueryString ();
		if (args == null)
			return null;
		if (args.length () == 0)
			return null;
    int offset = args.indexOf ('&');
    if (offset != -1)
			args = args.substring (0, offset);
		// After decoding, the '+' becomes a space, so the translated path is token 0. For query
		// "a+b", the tokens are [PT, a, b].
		args = _request.getPathTranslated () + "+" + args;
		// Queries with '=' are form data and yield no arguments.
		offset = args.indexOf ('=');
		if (offset == -1)
			return decodeURL (args);
		return null;
	}

	/**
	 * Converts a URL-encoded string into a regular string.
	 *
	 * @param value The URL-encoded string.
	 * @return The resulting string.
	 * @exception IllegalArgumentException The URL-encoded string is invalid, containing illegal character(s).
	 */
	public final static String decodeURL (String value) throws IllegalArgumentException {
		if (value == null) return null;

		StringBuffer result = new StringBuffer ();
		int offset = 0;

		result.ensureCapacity (value.length ());

		while (offset < value.length ()) {
			int tOffset;
			char chr;

			/* Copy over all non-encoded characters.
				Do this by going through the string until the end of the string is reached or a '+' or '%' is found.
			*/
			tOffset = offset;
			while (tOffset < value.length ()) {
				chr = value.charAt (tOffset);
				if (chr == '+')
					break;
				if (chr == '%')
					break;
				tOffset++;
			}

			/* If we are not already where we want to be, let's move hun.
			*/
			if (tOffset > offset) {
				result.append (value.substring (offset, tOffset));
				offset = tOffset;
			}

			if (offset >= value.length ()) break;

			chr = value.charAt (offset);

			if (chr == '+') {
				/* Include a space.
				*/
				result.append (' ');
				offset++;
			} else if (chr == '%') {
				try {
					/* First, parse out the two hexadecimal digits following the offset.
						Then, convert the string to an integer using radix 16.
						Lastly, cast the integer as a character and add it to the output.
					*/
					result.append ((char) Integer.parseInt (value.substring (offset + 1, offset + 3), 16));

					/* Bump up the offset past the end of the segment we have parsed (%xx).
					*/
					offset += 3;
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException ("Invalid hexadecimal value: " + value.substring (offset + 1, offset + 3)); //$NON-NLS-1$
				}
			}
		}
		return result.toString ();
	}

	/**
	 * Concatenates two pathnames.
	 *
	 * @param base The base directory.
	 * @param ext The pathname to concatenate.
	 * @return The resulting pathname.
	 */
	public static final String concatPaths (String base, String ext) {
		return concat (base, ext, File.separatorChar);
	}

	/**
	 * Concatenates two URIs.
	 *
	 * @param base The base URI.
	 * @param ext The URI to concatenate.
	 * @return The resulting URI.
	 */
	public static final String concatURIs (String base, String ext) {
		return concat (base, ext, '/');
	}

	/**
	 * Concatenates two pathnames.
	 *
	 * @param dir The base directory.
	 * @param path The pathname to concatenate.
	 * @param delimiter The pathname delimiter.
	 * @return The resulting pathname.
	 */
	private static final String concat (String dir, String path, char delimiter) {
		// Exactly one separator joins the parts: ("a\\","\\b") gives "a\\b", and ("a","b") with
		// '/' gives "a/b".
		StringBuffer sb = new StringBuffer (dir);

		if (!dir.endsWith ("/") && !dir.endsWith ("\\")) {
			if (! path.startsWith ("/") && !path.startsWith ("\\")) {
				sb.append (delimiter);
				sb.append (path);
			} else
				sb.append (path);
		} else {
			if (! path.startsWith ("/") && !path.startsWith ("\\"))
				sb.append (path);
			else
				sb.append (path.substring (1));
		}

		return sb.toString ();
	}
}
