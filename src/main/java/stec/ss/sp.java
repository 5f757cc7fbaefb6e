package stec.ss;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

/**
 * Provides access to the iScript interpreter, with output to a different file.
 */
public final class sp {
	/**
	 * Static so the private processFile below can reach the same interpreter state.
	 */
	private static ssSystem gs;

	/**
	 * Main entry point. Starts the iScript interpreter.
	 *
	 * @param args Arguments passed to the class.
	 */
	public final static void main (String args []) {
		gs = new ssSystem();

		try {
			gs.gProcessor = ssConstants.SP;
			gs.gArgs = args;
			gs.gEnvs = ssEnv.env ();

			int paramOffset = gs.processParameters (args);

			ssSystem.init (gs.gProcessor);

			if (gs.gDisplayHelpOption) {
				gs.display (
					"Syntax: sp {option}... inputfile {outputfile}\n" + //$NON-NLS-1$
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
					while ((line = br.readLine()) != null) {
						// A line reads "input output". A leading space or no space means no output
						// name, so the default is derived.
						int offset = line.indexOf (' ');
						if (offset > 0)
							processFile (line.substring (0, offset), line.substring (offset + 1));
						else
							processFile (line, null);
					}
				} finally {
					br.close ();
					in.close ();
					fileInputStream.close ();
				}
			} else if ((args.length < paramOffset + 2))
				processFile (args [paramOffset], null);
			else
				processFile (args [paramOffset], args [paramOffset + 1]);
		} catch (Exception e) {
      Exception e1 = e;
			String msg;

			// Init is repeated in case processParameters threw before init ran.
			ssSystem.init (gs.gProcessor);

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
				gs.log (msg);
			} catch (Exception le) {
				// The number matches the processor value this entry point sets.
				System.err.println ("Error: 2: " + le); //$NON-NLS-1$
				if (gs.gVerboseOption) {
					System.err.println ("Stack trace:"); //$NON-NLS-1$
					le.printStackTrace ();
				}
			}
		}
	}

	/* Process the iScript file given as an argument and write the output to the given named file. */
	private final static void processFile (String inputFileName, String outputFileName) throws Exception {
		int offset;
		FileOutputStream fileOutputStream;

		// The default replaces the last extension with ".out": "page.s" gives "page.out", and
		// "page" gives "page.out".
		if (outputFileName == null) {
			offset = inputFileName.lastIndexOf ('.');
			if (offset != -1)
				outputFileName = inputFileName.substring (0, offset) + ".out"; //$NON-NLS-1$
			else
				outputFileName = inputFileName + ".out"; //$NON-NLS-1$
		} else if (outputFileName.startsWith ("*")) { //$NON-NLS-1$
			offset = inputFileName.lastIndexOf ('.');
			if (offset != -1)
				outputFileName = inputFileName.substring (0, offset) + outputFileName.substring (1);
			else
				outputFileName = inputFileName + outputFileName.substring (1);
		}

		// These must be set before gs.processFile so the interpreter writes into this file.
		gs.gOutputFile = outputFileName;
		gs.gCurrentOutputFile = outputFileName;
		fileOutputStream = new FileOutputStream (outputFileName);
		gs.gFileOutputStream = new BufferedOutputStream (fileOutputStream);
		try {
			gs.processFile (inputFileName);
		} finally {
			// The buffered wrapper is closed first so its buffer reaches the file before the
			// underlying stream closes, also when the page fails.
			gs.gFileOutputStream.close ();
			fileOutputStream.close ();
		}
	}
}
