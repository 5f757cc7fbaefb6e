/*
 * Runs one command-line script session. It sets the processor, arguments and environment, reads
 * the options, then initializes the system. With the help option it prints the syntax and stops.
 * With the file option each line of the list file is run as a script path; otherwise one input
 * file is run. Any failure is reported on standard error with the current file and line, then
 * logged.
 */
package stec.ss;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

/**
 * Provides access to the iScript interpreter.
 */
public final class se {
	/**
	 * Main entry point. Starts the iScript interpreter.
	 *
	 * @param args Arguments passed to the class.
	 */
	public final static void main (String args []) {
		ssSystem gs = new ssSystem();

		try {
			gs.gProcessor = ssConstants.SE;
			gs.gArgs = args;
			gs.gEnvs = ssEnv.env ();

			// The returned offset is the index in args of the input file, used in the single-file
			// branch below.
			int paramOffset = gs.processParameters (args);

			ssSystem.init (gs.gProcessor);

			if (gs.gDisplayHelpOption) {
				gs.display (
					"Syntax: se {option}... inputfile\n" + //$NON-NLS-1$
					"options:   -compile            compile only\n" + //$NON-NLS-1$
					"           -file               use file\n" + //$NON-NLS-1$
					"           -help               display this help message\n" + //$NON-NLS-1$
					"           -list               display line numbers\n" + //$NON-NLS-1$
					"           -nologo             suppresses display of copyright message\n" + //$NON-NLS-1$
					"           -verbose            display verbose error messages\n" //$NON-NLS-1$
				);
				return;
			}

			if (gs.gFileOption) {
				BufferedReader br;
				InputStreamReader in;
				FileInputStream fileInputStream;
				String line;

				fileInputStream = new FileInputStream (gs.gMakeFile);
				in = new InputStreamReader (fileInputStream);
				br = new BufferedReader (in);
				try {
					// Scripts run in list order; an exception stops the remaining lines and goes
					// to the handler below.
					while ((line = br.readLine()) != null)
						gs.processFile (line);
				} finally {
					br.close ();
					in.close ();
					fileInputStream.close ();
				}
			} else
				gs.processFile (args [paramOffset]);
		} catch (Exception e) {
      Exception e1 = e;
			String msg;

			// Init runs again because the failure may have come before the first call, from
			// ssEnv.env or processParameters.
			ssSystem.init (gs.gProcessor);

			// Reflection wrappers are stripped so the message names the underlying exception.
			while (e1 instanceof InvocationTargetException)
				e1 = (Exception) ((InvocationTargetException) e1).getTargetException ();

			msg = "Error: " //$NON-NLS-1$
				+ gs.gCurrentInputFile
        + "(" //$NON-NLS-1$
        + gs.gCurrentLineNumber
        + "): " //$NON-NLS-1$
        + e1;

			System.err.println (msg);
			if (gs.gVerboseOption) {
				System.err.println ("Stack trace:"); //$NON-NLS-1$
				e1.printStackTrace ();
			}
			try {
				// A logging failure is printed separately, tagged 3, so the original error has
				// already been shown.
				gs.log (msg);
			} catch (Exception le) {
				System.err.println ("Error: 3: " + le); //$NON-NLS-1$
				if (gs.gVerboseOption) {
					System.err.println ("Stack trace:"); //$NON-NLS-1$
					le.printStackTrace ();
				}
			}
		}
	}
}
