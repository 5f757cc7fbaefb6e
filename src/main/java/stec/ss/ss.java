package stec.ss;

import java.lang.reflect.InvocationTargetException;

/**
 * Provides access to the iScript interpreter. The output is written to stdout (system output)
 * for compatibility with CGI scripts.
 */
public final class ss {
	/**
	 * Main entry point. Starts the iScript interpreter.
	 *
	 * @param args Arguments passed to the class.
	 */
	public final static void main (String args []) {
		ssSystem gs = new ssSystem();

		try {
			gs.gRequest = new ssCGIRequest (gs);
			gs.gResponse = new ssCGIResponse (gs);
			gs.gProcessor = ssConstants.SS;
			gs.gArgs = args;
			gs.gEnvs = ssEnv.env ();

			int paramOffset = gs.processParameters (args);

			// Init uses processor SS, set above, and must come after processParameters.
			ssSystem.init (gs.gProcessor);

			if (gs.gDisplayHelpOption) {
				gs.display (
					"Syntax: ss {option}... inputfile\n"
          + "options:   -compile            compile only\n"
          + "           -help               display this help message\n"
          + "           -list               display line numbers\n"
          + "           -nologo             suppresses display of copyright message\n"
          + "           -verbose            display verbose error messages\n"
				);
				return;
			}

			gs.processFile (args [paramOffset]);
			// Buffering is turned off only after the script completes. The error path flushes
			// instead.
			gs.gResponse.setIsBuffered (false);
		} catch (Exception e) {
      Exception e1 = e;
			String msg;

			ssSystem.init (gs.gProcessor);

			try {
				// Pending script output is flushed before the error text, since both go to stdout
				// and would otherwise interleave out of order.
				gs.flush ();
			} catch (Exception ex){
				System.out.println ("Error: " + ex.toString ());
			}

			/* Skip over any wrapper exceptions to get the true exception.
			*/
			while (e1 instanceof InvocationTargetException)
				e1 = (Exception) ((InvocationTargetException) e1).getTargetException ();

			msg = "Error: "
        + gs.gCurrentInputFile
        + "("
        + gs.gCurrentLineNumber
        + "): "
        + e1;

			// Errors go to stdout rather than stderr so a CGI client sees them in the response.
			System.out.println (msg);
			if (gs.gVerboseOption) {
				System.out.println ("Stack trace:");
				e1.printStackTrace ();
			}
			try {
				// This is logged through the CGI response, unlike se and sp, which log through gs.
				gs.gResponse.log (msg);
			} catch (Exception le) {
				System.out.println ("Error: 1: " + le);
				if (gs.gVerboseOption) {
					System.out.println ("Stack trace:");
					le.printStackTrace ();
				}
			}
		}
	}
}
