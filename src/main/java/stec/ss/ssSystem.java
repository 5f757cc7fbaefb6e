package stec.ss;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Stack;

import static stec.ss.ssConstants.*;

/**
 * Runs script files according to gProcessor. It routes output and saves and restores interpreter
 * globals around nested make, include and call files.
 */
final class ssSystem extends ssState
{
    private static final String COPYRIGHT = "Copyright (C) 1998-2005 Examplesoft. All rights reserved.";
    private static final String COMPANY_NAME = "Examplesoft";
    private static final String PRODUCT_NAME = "iScript";
    private static final String ALT_PRODUCT_NAME = null;
    private static final String VERSION_NUMBER = "1.2.1";
    private static final String REVISION = null;
    private static final String RELEASE_DATE = "09/04/2005";
    private static final String RELEASE = "Open Source Release";
    public static boolean logo_displayed = false;

    /**
     * Prints the banner to standard error at most once, guarded by logo_displayed. A which value
     * other than SS, SP, SE or SJ prints no suffix.
     */
    private static final void displayLogo(int which)
    {
        // display the company name and product name
        if (logo_displayed == false)
        {
            logo_displayed = true;

            System.err.print(COMPANY_NAME);
            System.err.print(" (R) ");
            if (ALT_PRODUCT_NAME == null)
            {
                System.err.print(PRODUCT_NAME);
            }
            else
            {
                System.err.print(ALT_PRODUCT_NAME);
            }

            switch (which)
            {
                case SS:
                    System.err.print(" Server Pages");
                    break;
                case SP:
                    System.err.print(" Preprocessor");
                    break;
                case SE:
                    System.err.print(" Executable");
                    break;
                case SJ:
                    System.err.print(" Servlet");
                    break;
            }

            // display the version number
            System.err.print(" Version ");
            System.err.print(VERSION_NUMBER);
            if (REVISION != null)
            {
                System.err.print(REVISION);
            }
            System.err.print(' ');
            System.err.print(RELEASE_DATE);
            System.err.print(' ');
            System.err.println(RELEASE);
            // display the copyright
            System.err.println(COPYRIGHT);

            System.err.println();
        }
    }

    protected static final void init(int which)
    {
        displayLogo(which);
    }

    /**
     * Output is dropped while gSkipLevel is nonzero, and so are empty strings. Processors SS and SJ
     * write to gResponse; every other processor goes through writeLine.
     */
    protected final void genOutput(String output)
        throws Exception
    {
        // create the output in the correct location
        if (gSkipLevel == 0)
            if (output.length() > 0)
            {
                if ((gProcessor == SS || gProcessor == SJ))
                {
                    gResponse.print(output);
                }
                else
                {
                    writeLine(output);
                }
            }
    }

    /**
     * Without a file stream this prints a full line to standard output. With a stream it writes
     * the bytes in the platform default charset and adds no line terminator.
     */
    protected final void writeLine(String outputLine)
        throws Exception
    {
        if (gFileOutputStream == null)
        {
            System.out.println(outputLine);
        }
        else
        {
            gFileOutputStream.write(outputLine.getBytes());
        }
    }

    /**
     * Reads leading options and returns the index of the first non-option argument, or -1 once
     * help is requested. Unknown options are ignored. -file is recognised only when gProcessor is
     * not SS, and it consumes the next argument.
     */
    protected final int processParameters(String[] args)
        throws Exception
    {
        int paramOffset = 0;

        // iterate over the parameters setting option flags
        for (; paramOffset < args.length; ++paramOffset)
        {
            // The first argument without a leading dash ends option parsing.
            if (!args[paramOffset].startsWith("-"))
            {
                break;
            }
            if (args[paramOffset].equalsIgnoreCase("-nologo"))
            {
                // do not display the logo
                logo_displayed = true;
            }
            else if (args[paramOffset].equalsIgnoreCase("-help") || args[paramOffset].equalsIgnoreCase("-h"))
            {
                // Re-enables the banner so help shows it even after an earlier -nologo.
                logo_displayed = false;
                gDisplayHelpOption = true;
                return -1;
            }
            else if (args[paramOffset].equalsIgnoreCase("-list") || args[paramOffset].equalsIgnoreCase("-l"))
            {
                // list the program
                gListOption = true;
            }
            else if (args[paramOffset].equalsIgnoreCase("-verbose") || args[paramOffset].equalsIgnoreCase("-v"))
            {
                // verbose output
                gVerboseOption = true;
            }
            else if (args[paramOffset].equalsIgnoreCase("-compile") || args[paramOffset].equalsIgnoreCase("-c"))
            {
                // compile only, do not run
                gCompileOnlyOption = true;
            }
            else if (gProcessor != SS)
            {
                if (args[paramOffset].equalsIgnoreCase("-file") || args[paramOffset].equalsIgnoreCase("-f"))
                {
                    // make a file
                    ++paramOffset;
                    if (paramOffset >= args.length)
                    {
                        throw new ssException(11, "end of arguements", "file name");
                    }
                    gMakeFile = args[paramOffset];
                    gFileOption = true;
				}
            }
        }

        // With no argument left after the options, and no -file list, help is shown and the
        // banner is re-enabled.
        if (args.length == paramOffset && !gFileOption)
        {
            gDisplayHelpOption = true;
            logo_displayed = false;
        }

        return paramOffset;
    }

    /**
     * Derives the output name by replacing the last extension: "page.html" gives "page.out" and
     * "page" gives "page.out".
     */
    protected final void processMake(String inputFileName)
        throws Exception
    {
        String outputFileName;
        int offset = inputFileName.lastIndexOf('.');

        if (offset != -1)
        {
            outputFileName = inputFileName.substring(0, offset) + ".out";
        }
        else
        {
            outputFileName = inputFileName + ".out";
        }

        processMake(inputFileName, outputFileName);
    }

    /**
     * An output name that starts with "*" reuses the input's stem: input "a.txt" with "*.htm"
     * gives "a.htm".
     */
    protected final void processMake(String inputFileName, String outputFileName)
        throws Exception
    {
        if (outputFileName.startsWith("*"))
        {
            int offset = inputFileName.lastIndexOf('.');

            if (offset != -1)
            {
                outputFileName = inputFileName.substring(0, offset) + outputFileName.substring(1);
            }
            else
            {
                outputFileName = inputFileName + outputFileName.substring(1);
            }
        }

        // Creates or truncates the output file before any state is switched.
        FileOutputStream fileOutputStream = new FileOutputStream(outputFileName);

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

        // save system values
        boolean currentExit = gExit;
        // Every global the nested run changes is saved here and restored below, so the caller
        // resumes with its own state.
        int currentProcessor = gProcessor;
        int currentLineNumber = gCurrentLineNumber;
        String currentInputFile = gCurrentInputFile;
        String currentOutputFile = gCurrentOutputFile;
        BufferedOutputStream currentFileOutputStream = gFileOutputStream;
        ssLoopHandler loopHandler = gLoopHandler;
        int level = gLevel;
        int skipLevel = gSkipLevel;
        int parenLevel = gParenLevel;
        Stack ifTrueStack = gIfTrueStack;
        boolean inStatement = gInStatement;
        ssProgram program = gCurrentProgram;

        // set system values so file can be processed
        gExit = false;
        // The nested file always runs as processor SP, whatever the caller was.
        gProcessor = SP;
        gCurrentInputFile = inputFileName;
        gCurrentOutputFile = outputFileName;
        gFileOutputStream = bufferedOutputStream;
        gLoopHandler = new ssLoopHandler(this);
        gLevel = 0;
        gSkipLevel = 0;
        gParenLevel = 0;
        gIfTrueStack = new Stack();
        gInStatement = false;
        gCurrentLineNumber = 0;

        // process the file; the output file is closed even when it fails
        try
        {
            processSource(inputFileName);
        }
        finally
        {
            bufferedOutputStream.close();
        }

        // reset system values
        gExit = currentExit;
        gProcessor = currentProcessor;
        gCurrentLineNumber = currentLineNumber;
        gCurrentInputFile = currentInputFile;
        gCurrentOutputFile = currentOutputFile;
        gFileOutputStream = currentFileOutputStream;
        gLoopHandler = loopHandler;
        gLevel = level;
        gSkipLevel = skipLevel;
        gParenLevel = parenLevel;
        gIfTrueStack = ifTrueStack;
        gInStatement = inStatement;
        gCurrentProgram = program;
    }

    /**
     * Runs another file in the current scope level, so its variables stay shared with the caller.
     * Only position and nesting state are saved, and gIfTrueStack is kept, not replaced.
     */
    protected final void processInclude(String inputFileName)
        throws Exception
    {
        // push system values
        int currentLineNumber = gCurrentLineNumber;
        String currentInputFile = gCurrentInputFile;
        ssLoopHandler loopHandler = gLoopHandler;
        int level = gLevel;
        int skipLevel = gSkipLevel;
        int parenLevel = gParenLevel;
        boolean inStatement = gInStatement;
        ssProgram program = gCurrentProgram;

        // set system values so file can be processed
        gCurrentLineNumber = 0;
        gCurrentInputFile = inputFileName;
        gLoopHandler = new ssLoopHandler(this);
        gLevel = 0;
        gSkipLevel = 0;
        gParenLevel = 0;
        // Under processor SE the included file keeps the caller's statement mode.
        if (gProcessor != SE)
        {
            gInStatement = false;
        }

        // process the file
        processSource(inputFileName);

        // pop system values
        gCurrentLineNumber = currentLineNumber;
        gCurrentInputFile = currentInputFile;
        gLoopHandler = loopHandler;
        gLevel = level;
        gSkipLevel = skipLevel;
        gParenLevel = parenLevel;
        gInStatement = inStatement;
        gCurrentProgram = program;
    }

    /**
     * Runs a file as processor SE in a new scope level. Returns the gReturnValue it left, or null
     * if it left none.
     */
    protected final ssValue processCall(String inputFileName)
        throws Exception
    {
        // push system values
        int currentProcessor = gProcessor;
        ssValue currentReturnValue = gReturnValue;
        int currentLineNumber = gCurrentLineNumber;
        String currentInputFile = gCurrentInputFile;
        ssLoopHandler loopHandler = gLoopHandler;
        int level = gLevel;
        int skipLevel = gSkipLevel;
        int parenLevel = gParenLevel;
        boolean inStatement = gInStatement;
        ssProgram program = gCurrentProgram;

        gProcessor = SE;
        ++gScopeLevel;
        gReturnValue = null;

        // set system values so file can be processed
        gCurrentLineNumber = 0;
        gCurrentInputFile = inputFileName;
        gLoopHandler = new ssLoopHandler(this);
        gLevel = 0;
        gSkipLevel = 0;
        gParenLevel = 0;
        gInStatement = true;

        // process the file
        processSource(inputFileName);

        // Captured before gReturnValue is restored to the caller's value.
        ssValue returnValue = gReturnValue;

        // remove local variables
        gVariableTable.removeLevel(gScopeLevel);

        // pop system values
        gProcessor = currentProcessor;
        // Must follow removeLevel, which needs the callee's level.
        --gScopeLevel;
        gReturnValue = currentReturnValue;
        gCurrentLineNumber = currentLineNumber;
        gCurrentInputFile = currentInputFile;
        gLoopHandler = loopHandler;
        gLevel = level;
        gSkipLevel = skipLevel;
        gParenLevel = parenLevel;
        gInStatement = inStatement;
        gCurrentProgram = program;

        return returnValue;
    }

    /**
     * Returns 0 when gInputFile does not exist, following File.lastModified.
     */
    protected final long lastModified()
    {
        File file = new File(gInputFile);

        return file.lastModified();
    }

    /**
     * Returns the directory of gInputFile's absolute path: "x/y/page.isp" gives "x/y".
     */
    protected final String path()
        throws Exception
    {
        File file = new File(gInputFile);

        String path = file.getAbsolutePath();

        if (path == null)
        {
            return null;
        }

        int offset = path.lastIndexOf(File.separatorChar);

        if (offset != -1)
        {
            path = path.substring(0, offset);
        }

        return path;
    }

    /**
     * Top-level entry: resets all run state. It builds a fresh variable table holding null, true
     * and false at scope 0.
     */
    protected final void processFile(String inputFileName)
        throws Exception,
               ssException
    {
        gCurrentLineNumber = 0;

        gInputFile = inputFileName;
        gCurrentInputFile = inputFileName;
        if (gProcessor == SE)
        {
            gInStatement = true;
        }
        else
        {
            gInStatement = false;
        }
        gScopeLevel = 0;
        gReturnValue = null;
        gVariableTable = new ssVariableTable();
        gVariableTable.add("null", new ssVariable(gScopeLevel, new ssValue((Object) null), true, true));
        gVariableTable.add("true", new ssVariable(gScopeLevel, new ssValue(true), true, true));
        gVariableTable.add("false", new ssVariable(gScopeLevel, new ssValue(false), true, true));

        gLoopHandler = new ssLoopHandler(this);
        gLevel = 0;
        gSkipLevel = 0;
        gParenLevel = 0;
        gIfTrueStack = new Stack();

        processSource(inputFileName);
    }

    /**
     * The object file name is the source name plus objectExtension(). Compiling requires the
     * source, and the program is saved before it runs. When both files exist, the object is loaded
     * only if strictly newer, so equal timestamps recompile. An object file with no source is
     * loaded directly.
     */
    protected final void processSource(String inputFileName)
        throws Exception,
               ssException
    {
        // create file objects
        File srcFile = new File(inputFileName);
        File objFile = new File(inputFileName + objectExtension());

        // Compile-only mode always recompiles, even when an object file exists.
        if (!objFile.exists() || gCompileOnlyOption)
        {
            // if file does not exist give error
            if (!srcFile.exists())
            {
                throw new ssException("File [" + inputFileName + "] does not exist.");
            }
            // compile and run
            gCurrentProgram = new ssProgram(this, srcFile);
            gCurrentProgram.save(inputFileName);
            if (!gCompileOnlyOption)
            {
                gCurrentProgram.run();
            }
        }
        else
        {
            if (srcFile.exists())
            {
                // if object is newer than source load and run
                if (objFile.lastModified() > srcFile.lastModified())
                {
                    gCurrentProgram = new ssProgram(this);
                    gCurrentProgram.load(inputFileName);
                    gCurrentProgram.run();
                }
                // if source is newer than object recompile and run
                else
                {
                    gCurrentProgram = new ssProgram(this, srcFile);
                    gCurrentProgram.save(inputFileName);
                    gCurrentProgram.run();
                }
            }
            // load and run
            else
            {
                gCurrentProgram = new ssProgram(this);
                gCurrentProgram.load(inputFileName);
                gCurrentProgram.run();
            }
        }
    }

    /**
     * Processors SS, SP and SJ share ".isp", processor SE uses ".ise", and any other value throws.
     */
    protected final String objectExtension()
        throws ssException
    {
        switch (gProcessor)
        {
            case SS:
            case SP:
            case SJ:
                return OBJECT_SP_EXT;
            case SE:
                return OBJECT_SE_EXT;
            default:
                throw new ssException(8, "processor", String.valueOf(gProcessor));
        }
    }

    /**
     * The log is opened once and reused. Processor SE with a known input file writes a ".err" file
     * that is truncated on open, beside an absolute input path and else under the working
     * directory. Otherwise it appends to ss.log in the working directory.
     */
    protected final void log(String msg)
        throws Exception
    {
        if (gLogOutputStream == null)
        {
            String logFile = System.getProperty("user.dir", ".") + File.separator;
            FileOutputStream logOutputStream;

            if (gProcessor == SE)
            {
                if (gInputFile == null)
                {
                    logFile = logFile + LOGFILE;
                    logOutputStream = new FileOutputStream(logFile, true);
                }
                else
                {
                    logFile = (new File(gInputFile).isAbsolute() ? "" : logFile) + gInputFile + ".err";
                    logOutputStream = new FileOutputStream(logFile);
                }
            }
            else
            {
                logFile = logFile + LOGFILE;
                logOutputStream = new FileOutputStream(logFile, true);
            }

            gLogOutputStream = new BufferedOutputStream(logOutputStream);
        }

        // Each entry is date, current file if any, then the message, and is flushed at once.
        String sValue = new Date(System.currentTimeMillis()).toString();

        gLogOutputStream.write(sValue.getBytes());
        gLogOutputStream.write(':');
        gLogOutputStream.write(' ');
        if (gCurrentInputFile != null)
        {
            gLogOutputStream.write(gCurrentInputFile.getBytes());
            gLogOutputStream.write(':');
            gLogOutputStream.write(' ');
        }
        gLogOutputStream.write(msg.getBytes());
        gLogOutputStream.write('\n');

        gLogOutputStream.flush();
    }

    protected void display(String msg)
    {
        System.out.println(msg);
    }

    /**
     * Sends a 200 text/html header, then turns off gResponse buffering for later output.
     */
    protected final void flush()
        throws Exception
    {
        gResponse.setStatus(ssResponse.status_ok);
        gResponse.setCharset(null);
        gResponse.setContentType("text/html");
        gResponse.sendHeader();
        gResponse.setIsBuffered(false);
    }
}
