/*
 * Exception whose message is either given directly or built from a numbered template. Constructors
 * that take an int pass their arguments to a buildMessage overload. The one- to four-argument
 * overloads pack their objects into an array in order and hand it to the array form. That form
 * picks the template at index exception in exceptions and fills its {n} slots with MessageFormat.
 * For example, ssLoopHandler's ssException(4, "loop/next", "do/for") yields "[loop/next] statement
 * encountered without corresponding [do/for] statement".
 */
package stec.ss;

import java.text.MessageFormat;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssException extends Exception {

    //----------------------------------------------------------------------//
    // public (interface) methods
    //----------------------------------------------------------------------//

    protected ssException() {
        super();
    }
    //----------------------------------------------------------------------//

    protected ssException(String msg) {
        // The message is used exactly as given; braces in it are not treated as slots.
        super(msg);
    }
    //----------------------------------------------------------------------//

    protected ssException(int exception, Object arg) {
        // exception must be a valid index into the 27 templates, 0 to 26. Any other value throws
        // ArrayIndexOutOfBoundsException while the message is built, so this exception is never
        // created.
        super(buildMessage(exception, arg));
    }
    //----------------------------------------------------------------------//

    protected ssException(int exception, Object arg1, Object arg2) {
        // Two arguments suit templates such as index 4, whose slots are {0} and {1}.
        super(buildMessage(exception, arg1, arg2));
    }
    //----------------------------------------------------------------------//

    protected ssException(int exception, Object arg1, Object arg2, Object arg3) {
        super(buildMessage(exception, arg1, arg2, arg3));
    }
    //----------------------------------------------------------------------//

    protected ssException(int exception, Object arg1, Object arg2, Object arg3, Object arg4) {
        // Four arguments cover the largest templates here, indexes 15 and 25, which use slots {0}
        // to {3}.
        super(buildMessage(exception, arg1, arg2, arg3, arg4));
    }
    //----------------------------------------------------------------------//

    protected ssException(int exception, Object[] args) {
        // The array is handed through unchanged, so its length decides how many {n} slots get
        // filled.
        super(buildMessage(exception, args));
    }
    //----------------------------------------------------------------------//

    //----------------------------------------------------------------------//
    // private methods
    //----------------------------------------------------------------------//

    private static final String buildMessage(int exception, Object arg) {
        // A single argument is wrapped so that every overload ends in the one array-based
        // formatter.
        Object[] args = new Object[1];
        args[0] = arg;
        return buildMessage(exception, args);
    }

    //----------------------------------------------------------------------//

    private static final String buildMessage(int exception, Object arg1, Object arg2) {
        // Argument order is kept: arg1 fills {0} and arg2 fills {1}.
        Object[] args = new Object[2];
        args[0] = arg1;
        args[1] = arg2;
        return buildMessage(exception, args);
    }

    //----------------------------------------------------------------------//

    private static final String buildMessage(int exception, Object arg1, Object arg2, Object arg3) {
        Object[] args = new Object[3];
        args[0] = arg1;
        args[1] = arg2;
        args[2] = arg3;
        return buildMessage(exception, args);
    }


    //----------------------------------------------------------------------//

    private static final String buildMessage(int exception, Object arg1, Object arg2, Object arg3, Object arg4) {
        Object[] args = new Object[4];
        args[0] = arg1;
        args[1] = arg2;
        args[2] = arg3;
        args[3] = arg4;
        return buildMessage(exception, args);
    }

    //----------------------------------------------------------------------//

    private static final String buildMessage(int exception, Object[] args) {
        // MessageFormat replaces each {n} with args[n]. Strings go in as they are, and numbers are
        // formatted for the default locale, so 1234 becomes "1,234" in an English locale. A slot
        // with no matching argument stays as literal text. Template 24 uses {2} twice, so args
        // "char", "a", "b" give "Unexpected char [b a b] encountered". A new MessageFormat is
        // built on every call.
        return (new MessageFormat(exceptions[exception])).format(args);
   }
    //----------------------------------------------------------------------//

    //----------------------------------------------------------------------//
    // private data
    //----------------------------------------------------------------------//

    //  exception definitions, indexed by exception number
    private static final String[] exceptions = {
        // F_NOTFOUND
        "File [{0}] was not found",
        // F_ALREADYEXISTS
        "File [{0}] already exists",
        // V_NOTFOUND
        "Variable [{0}] was not found",
        // V_ALREADYEXISTS
        "Variable [{0}] already exists",
        // NOTFOUND
        "[{0}] statement encountered without corresponding [{1}] statement",
        // UNEXPECTED
        "Unexpected exception [{0}]",

        // GENERIC ERRORS
        // UNEXPECTED_CHARACTER
        "Unexpected {0} encountered",
        // UNEXPECTED_CHARACTER_DATA
        "Unexpected {0} encountered\n[{1}]",
        // UNEXPECTED_CHARACTER_CHARACTER_DATA
        "Unexpected {0} [{1}] encountered",
        // UNEXPECTED_CHARACTER_CHARACTER_CHARACTER_DATA
        "Unexpected {0} [{1}] [{2}] encountered",
        // UNEXPECTED_CHARACTER_CHARACTER_DATA_DATA
        "Unexpected {0} [{1}] encountered\n[{2}]",

        // GENERIC SEARCH ERRORS
        // UNEXPECTED_CHARACTER_SEARCH
        "Unexpected {0} encountered while searching for {1}",
        // UNEXPECTED_CHARACTER_SEARCH_STRING
        "Unexpected {0} encountered while searching for [{1}]",
        // UNEXPECTED_CHARACTER_SEARCH_STRING_CHARACTER_DATA
        "Unexpected {0} encountered while searching for [{1}]\n[{2}]",

        // DOUBLE CHARACTER  ERRORS
        // UNEXPECTED_CHARACTER_CHARACTER_SEARCH_STRING
        "Unexpected {0} [{1}] encountered while searching for [{2}]",
        // UNEXPECTED_CHARACTER_CHARACTER_SEARCH_STRING_DATA
        "Unexpected {0} [{1}] encountered while searching for [{2}]\n[{3}]",

        // MISCELLANEOUS CHARACTERS
        // UNEXPECTED_CHARACTER_IN_STRING
        "Unexpected {0} encountered while in {1}",
        // UNEXPECTED_CHARACTER_IN_DATABLOCK
        "Unexpected {0} encountered while in {1}\n[{2}]",

        // FUNCTION PARSING ERRORS
        // NOT_BUFFERED
        "Function [{0}] was used without buffering",
        // BUFFERED
        "Function [{0}] was used after content was sent to response",
        // BAD_PARAMETER_VALUE
        "Unexpected {0} [{1}] encountered in call to function [{2}]",
        // BAD_PARAMETER_COUNT
        "Unexpected number of parameters [{0}] encountered in call to function [{1}]",
        // BAD_PARAMETER_TYPE
        "Unexpected parameter type [{0}] encountered in call to function [{1}]",
        // BAD_FUNCTION
        "Unexpected function [{0}] encountered",

        // TRIPLE CHARACTER ERRORS
        // UNEXPECTED_CHARACTER_CC_CHAR
        "Unexpected {0} [{2} {1} {2}] encountered",
        // UNEXPECTED_CHARACTER_CCCC_CHAR
        "Unexpected {0} [{1} {2} {3}] encountered",

        // DOUBLE CHARACTER ERRORS
        // UNEXPECTED_CHARACTER_C_CHAR
        "Unexpected {0} [{1} {2}] encountered"
    };
}
