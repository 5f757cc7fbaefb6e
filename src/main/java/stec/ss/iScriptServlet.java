package stec.ss;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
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
public class iScriptServlet extends HttpServlet {
	/**
	 * Initializes the Servlet. Called once per Servlet instantiation.
	 * Initializes static data.
	 *
	 * @param _config The Servlet configuration.
	 */
	public void init (ServletConfig _config) throws ServletException {
		// ssSystem.init runs once per servlet instance with processor SJ, the same value service
		// assigns to gProcessor on every request.
		super.init (_config);
		ssSystem.init (ssConstants.SJ);
	}

	/**
	 * Processes an HTTP request.
	 *
	 * @param _request The HTTP request.
	 * @param _response The HTTP response.
	 */
	public void service (HttpServletRequest _request, HttpServletResponse _response) throws IOException, ServletException {
		// A fresh ssSystem per request keeps request state apart. Only static members such as
		// logo_displayed are shared across requests.
		ssSystem gs = new ssSystem();

		try {
			gs.gRequest = new ssServletRequest (gs, _request);
			gs.gResponse = new ssServletResponse (gs, _response);
			gs.gSession = null;
			gs.gContext = new ssServletContext (gs, getServletContext ());
			gs.gConfig = new ssServletConfig (gs, getServletConfig ());
			// This is a static field, so the assignment affects every ssSystem in the JVM, not
			// just this request.
			ssSystem.logo_displayed = true;
			gs.gDisplayHelpOption = false;
			gs.gProcessor = ssConstants.SJ;

			// An unset or empty basedir falls back to ".", the container's working directory.
			String basedir = getServletConfig ().getInitParameter ("basedir");
			if (basedir == null)
				basedir = ".";
			else if (basedir.length () == 0)
				basedir = ".";

			String args = getArgs (_request);
			// Without usable arguments the array holds one slot, which is filled with the script
			// path below.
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
			// Slot 0 always ends up as the script path. When arguments were given, this replaces
			// the translated-path token that getArgs placed first.
			gs.gArgs [0] = concatPaths (basedir, getPath (_request));
			// Separators from the URI and from basedir may be mixed, so both kinds become the
			// platform separator before the containment check.
			gs.gArgs [0] = gs.gArgs [0].replace ('/', File.separatorChar).replace ('\\', File.separatorChar);
			// The script is run only if its canonical path is basedir itself or lies beneath it.
			if (!isInsideDirectory (basedir, gs.gArgs [0]))
				throw new IOException ("Invalid path: " + getPath (_request));

  		gs.gEnvs = new Hashtable ();

			gs.processFile (gs.gArgs [0]);
			// This is reached only when processFile returns normally. On an exception the catch
			// block flushes instead.
			gs.gResponse.setIsBuffered (false);
		} catch (Exception e) {
			try {
				gs.flush ();
			} catch (Exception e1) {
				System.err.println ("Error: " + e1.toString ());
			}

      Exception e2 = e;
			// Reflective wrappers are unwrapped so the reported message comes from the exception
			// the script raised.
			while (e2 instanceof InvocationTargetException)
				e2 = (Exception) ((InvocationTargetException) e2).getTargetException ();

			throw new ServletException (e2.getMessage ());
		}
	}

	/* Returns the path from the request. */
	private static String getPath (HttpServletRequest _request) {
		String uri = _request.getRequestURI ();
		// During an include the included page's URI is in this attribute; the request's own is the outer page's.
		String included = (String) _request.getAttribute ("javax.servlet.include.request_uri");
		if (included != null)
			uri = included;
		int offset = uri.indexOf ('?');
		String path;
		if (offset == -1)
			path = uri;
		else
			path = uri.substring (0, offset);
		// Decoding happens after the cut at '?', so an encoded %3F stays part of the path.
		return URLDecode (path);
	}

	/* Returns whether the given pathname lies within the given directory. */
	private static boolean isInsideDirectory (String dir, String path) throws IOException {
		String base = new File (dir).getCanonicalPath ();
		String target = new File (path).getCanonicalPath ();
		// Comparing against base plus a separator stops "/srv/app" from matching "/srv/apple". A
		// base such as "/" already ends with the separator and is used as is.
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
    // Only the text before the first '&' is kept.
    int offset = args.indexOf ('&');
    if (offset != -1)
			args = args.substring (0, offset);
		// Decoding later turns this '+' into a space, making the translated path token 0. Example:
		// query "x+y&z" becomes "PT x y", which tokenizes to [PT, x, y].
		args = _request.getPathTranslated () + "+" + args;
		// A query containing '=' is treated as form data, not script arguments, so no arguments
		// are returned.
		offset = args.indexOf ('=');
		if (offset == -1)
			return URLDecode (args);
		return null;
	}

	/**
	 * Converts a URL-encoded string into a regular string.
	 *
	 * @param value The URL-encoded string.
	 * @return The resulting string.
	 * @exception IllegalArgumentException The URL-encoded string is invalid, containing illegal character(s).
	 */
	private final static String URLDecode (String value) throws IllegalArgumentException {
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

			// Each '+' decodes to a space, which is why the tokenizer in service splits arguments
			// on it.
			if (chr == '+') {
				/* Include a space.
				*/
				result.append (' ');
				offset++;
			} else if (chr == '%') {
				// Each %xx escape yields one byte, and the bytes are read as UTF-8 at the end.
				// "%41" gives 'A', and "%C3%A9" gives one char.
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
					throw new IllegalArgumentException ("invalid hexadecimal value " + value.substring (offset + 1, offset + 3)); //$NON-NLS-1$
				}
			}
		}
		return new String (result.toString ().getBytes (StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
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
		// The result has exactly one separator at the join, and '/' and '\\' both count whatever
		// the delimiter. With '/': ("a","b") gives "a/b", ("a/","/b") gives "a/b", and ("a","/b")
		// gives "a/b".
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
