/*
 * Record of one loop on ssLoopHandler's stack. The start line and program offset are captured when
 * it is pushed. The ending pair stays NOTFOUND (-1) until repeatState fills it in, and popState
 * then uses it to resume past the loop.
 */
package stec.ss;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssLoopState {

    protected int startingLineNumber;
    protected int endingLineNumber;
    protected int startingProgramOffset;
    protected int endingProgramOffset;
    protected int level;
    protected boolean inStatement;

    //----------------------------------------------------------------------//
    // Factory methods
    //----------------------------------------------------------------------//

    protected ssLoopState(int lineNumber, int programOffset, int _level,
                          boolean _inStatement) {
        startingLineNumber = lineNumber;
        // Stays NOTFOUND until the loop is first repeated; popState only jumps when
        // endingProgramOffset differs from it.
        endingLineNumber = ssConstants.NOTFOUND;
        startingProgramOffset = programOffset;
        endingProgramOffset = ssConstants.NOTFOUND;
        level = _level;
        inStatement = _inStatement;
    }
}
