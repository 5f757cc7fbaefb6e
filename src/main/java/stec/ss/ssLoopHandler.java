package stec.ss;

import java.util.Stack;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssLoopHandler {

    /**
     * The interpreter state whose line number, program index and statement flags are read and
     * rewound.
     */
    ssState state;
    /**
     * Holds ssLoopState entries, with the innermost loop on top.
     */
    private Stack loopStack;

    //----------------------------------------------------------------------//
    // Factory methods
    //----------------------------------------------------------------------//

    protected ssLoopHandler(ssState _state) {
        state = _state;
        loopStack = new Stack();
    }

    //----------------------------------------------------------------------//
    // Public (instance) methods
    //----------------------------------------------------------------------//

    //----------------------------------------------------------------------//
    //
    // Saves the start of a loop at the given program offset;
    //  the ending point is not known yet

    protected final void pushState(int _offset)
            throws Exception  {

        // Captures the current line, level and in-statement flag. The ending position stays
        // NOTFOUND until repeatState runs.
        loopStack.push(new ssLoopState(state.gCurrentLineNumber,
                                       _offset, state.gLevel,
                                       state.gInStatement));
    }

    //----------------------------------------------------------------------//
    //
    // Saves the start of a loop at the current program offset;
    //  the ending point is not known yet

    protected final void pushState()
        throws Exception {

        // Same as pushState(int), but the start is wherever the program object's index stands now.
        loopStack.push(new ssLoopState(state.gCurrentLineNumber,
                                       state.gCurrentProgram.getObject().getIndex(),
                                       state.gLevel, state.gInStatement));
    }

    //----------------------------------------------------------------------//
    //
    // Removes the innermost loop; if it has been repeated, resumes
    //  at its recorded ending point

    protected final void popState()
            throws Exception {

        // Message 4 reads "[loop/next] statement encountered without corresponding [do/for]
        // statement".
        if (loopStack.empty()) {
            // statement without corresponding statement
            throw new ssException(4,
                                  "loop/next", "do/for");
        }
        ssLoopState loopState = (ssLoopState)loopStack.pop();

        // The ending position is set only by repeatState. After at least one repeat, leaving the
        // loop jumps forward to where the loop end was reached. If the loop never repeated,
        // execution just continues from the current position.
        if (loopState.endingProgramOffset != ssConstants.NOTFOUND) {
            state.gCurrentLineNumber = loopState.endingLineNumber;
            state.gCurrentProgram.getObject().setIndex(loopState.endingProgramOffset);
        }
    }
    //----------------------------------------------------------------------//

    //----------------------------------------------------------------------//
    //
    // Returns the innermost loop without removing it

    protected final ssLoopState peekAtState()
            throws Exception  {

        if (loopStack.empty()) {
            // The message names continue or break, depending on gContinue.
            if (state.gContinue) {
                throw new ssException(4,
                                      "continue", "do/for");
            }
            else {
                throw new ssException(4,
                                      "break", "do/for");
            }
        }
        ssLoopState loopState = (ssLoopState)loopStack.peek();
        return loopState;
    }
    //----------------------------------------------------------------------//

    //----------------------------------------------------------------------//
    //
    // Repeat state: records the loop's ending point and jumps back
    //  to its start

    protected final void repeatState()
            throws Exception  {

        if (loopStack.empty()) {
            throw new ssException(4,
                                  "loop/next", "do/for");
        }
        ssLoopState loopState = (ssLoopState)loopStack.peek();
        // The ending position is recorded before jumping back, so a later popState can resume just
        // past the loop end.
        loopState.endingLineNumber = state.gCurrentLineNumber;
        loopState.endingProgramOffset = state.gCurrentProgram.getObject().getIndex();
        // inStatement is restored from the saved start. The level is left unchanged.
        state.gInStatement = loopState.inStatement;
        state.gCurrentLineNumber = loopState.startingLineNumber;
        state.gCurrentProgram.getObject().setIndex(loopState.startingProgramOffset);
        // gRepeatLoop is only set here and is not cleared in this class.
        state.gRepeatLoop = true;
    }

    //----------------------------------------------------------------------//
    //
    // Check to see if we are in a do/for loop

    protected final boolean inLoop() {

        // True while at least one do/for loop is open.
        if (loopStack.empty()) {
            return false;
        }
        return true;
    }
}
