package stec.ss;

import java.io.BufferedOutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 *<p>Description: This class holds the "current" state of the system:
 *
 *<br>                 * host environment variables
 *<br>                 * arguments specified on command line
 *<br>                 * stack of ifTrue statuses
 *<br>                 * return value from the last return statement
 *<br>                 * current program
 *<br>                 * current level, skip level, paren level
 *<br>                 * current function name and its parameters
 *<br>                 * current input/output files in use
 *<br>                 * the "current" variable table
 *<br>                 * handler for the various loops
 *<br>                 * the "current" line number
 *<br>                 * options specified on the command line:
 *         <br>    makefile
 *         <br>    list option flag
 *         <br>    verbose option flag
 *         <br>    compile only option flag
 *         <br>    help option flag
 *         <br>    file option flag
 *         <br>    continue loop flag
 *         <br>    repeat loop flag
 *         <br>    exit flag
 *
 *<p>
 */

class ssState
{
	// fields

		// called from
	protected String[]   		gArgs;
	protected Hashtable  		gEnvs;

		// objects in use
	protected ssProgram			gCurrentProgram;
	protected boolean	 		gInStatement;
	protected ssVariableTable 	gVariableTable;
	/**
	 * Scope level stamped on every variable that an assignment or a for statement creates or
	 * updates.
	 */
	protected int				gScopeLevel;
	protected ssLoopHandler     gLoopHandler;
	/**
	 * One Boolean per open if. It is true once any branch has been taken, so later else and else
	 * if branches are skipped.
	 */
	protected Stack             gIfTrueStack;
	protected int				gLevel;  // level of if, do, for, loop nesting
	/**
	 * Zero while statements execute. Otherwise it holds the gLevel where skipping began, and
	 * skipping lasts until the closing token at that level.
	 */
	protected int				gSkipLevel;
	protected int				gParenLevel;
	/**
	 * Values SS, SP and SJ allow result text and let it end a statement. Values SS and SJ also
	 * send list output to gResponse.
	 */
	protected int 				gProcessor;

		// files in use
	protected BufferedOutputStream 	gFileOutputStream     	= null;
	protected String      			gInputFile				= null;
	protected String      			gOutputFile 			= null;
	protected String				gCurrentInputFile		= null;
    protected String				gCurrentOutputFile		= null;
    protected int					gCurrentLineNumber		= 0;

		// value of the last return statement
	protected ssValue				gReturnValue			= null;

		// options
	protected boolean	 		gDisplayHelpOption    	= false;
	protected boolean			gListOption           	= false;
	protected boolean			gVerboseOption        	= false;
	protected boolean			gFileOption           	= false;
	protected boolean 			gCompileOnlyOption      = false;
	/**
	 * Set when execution returns to a loop head, so do or for does not raise gLevel, push loop
	 * state or reassign the start value a second time.
	 */
	protected boolean			gRepeatLoop           	= false;
	protected boolean           gContinue               = false;
	protected boolean			gExit					= false;

	protected String			gMakeFile;
    protected String			gFunction;
    protected Vector			gParameters;

		// log output object
	protected BufferedOutputStream 	gLogOutputStream            = null;

		// for web
	protected ssResponse		gResponse 		= null;
	protected ssRequest			gRequest		= null;
	protected ssContext			gContext		= null;
	protected ssSession			gSession		= null;

  protected ssConfig    gConfig         = null;
}
