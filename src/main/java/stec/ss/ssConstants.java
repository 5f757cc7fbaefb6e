/*
 * Constants used by ssGenerator and ssLoopHandler: processor ids, intermediate object header
 * values and extensions, buffer sizes, return codes and the token vocabulary. Each keyword or
 * operator pairs a TK_ source spelling with a one-byte bTK_ code, and ssGenerator writes that code
 * into its output buffer. Multi-character tokens therefore get digit or letter codes, e.g. '5' for
 * "<>" and 'b' for "if". Some values coincide and cannot be told apart by value alone: ERROR, EOF
 * and NOTFOUND are all -1, bTK_EQ equals bTK_ASSIGNMENT (61), and bTK_MINUS, bTK_SUB and
 * bTK_OPTIONSPEC are all 45.
 */
package stec.ss;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssConstants {
    // SS_SYNTAX
    protected static final String SS_SYNTAX = 
        "Syntax: ss {option}... inputfile\n" +
        "options:   -compile            compile only\n" +
        "           -help               display this help message\n" +
        "           -list               display line numbers\n" +
        "           -nologo             suppresses display of copyright message\n" +
        "           -verbose            display verbose error messages\n";

    // SP_SYNTAX
    protected static final String SP_SYNTAX = 
        "Syntax: sp {option}... inputfile {outputfile}\n" +
        "options:   -compile            compile only\n" +
        "           -file               use file\n" +
        "           -help               display this help message\n" +
        "           -list               display line numbers\n" +
        "           -nologo             suppresses display of copyright message\n" +
        "           -verbose            display verbose error messages\n";

    // SE_SYNTAX
    protected static final String SE_SYNTAX = 
        "Syntax: se {option}... inputfile\n" +
        "options:   -compile            compile only\n" +
        "           -file               use file\n" +
        "           -help               display this help message\n" +
        "           -list               display line numbers\n" +
        "           -nologo             suppresses display of copyright message\n" +
        "           -verbose            display verbose error messages\n";

    //
    // processor types
    //
    protected static final int SS = 1;
    /**
     * Processor id for sp, whose usage text SP_SYNTAX is the only one here that takes an optional
     * output file after the input file. ssGenerator accepts datablock tokens when gProcessor is
     * SP, SS or SJ. The ids are compared by value, so each must stay distinct from the other
     * three.
     */
    protected static final int SP = 2;
    /**
     * Processor id for se, the one id of these four for which ssGenerator rejects a datablock
     * token: it throws ssException "not supported" as soon as one is read. Plain symbols, numbers,
     * strings and operators are still generated for it. SE_SYNTAX lists the -file option, which
     * SS_SYNTAX does not.
     */
    protected static final int SE = 3;
    /**
     * Processor id with no usage string in this class, unlike SS, SP and SE. The four ids run from
     * 1 to 4, so none of them is zero. ssGenerator treats SJ the same as SS and SP when deciding
     * whether a datablock token is allowed.
     */
    protected static final int SJ = 4;

    //
    // INTERMEDIATE OBJECT CONSTANTS
    //
    protected static final short OBJECT_ID = 0xff;
    /**
     * One shifted left 24 places gives 0x01000000 (16777216), so the version number sits in the
     * top byte of an int and the low three bytes stay zero; version 2 would be 0x02000000.
     * OBJECT_ID above is a short holding 255, the largest value a single unsigned byte can take.
     */
    protected static final int OBJECT_VERSION = (0x0001 << 24);
    /**
     * Extension for the SE intermediate object file. The leading dot is part of the constant, so a
     * base name needs none of its own: "page" plus this gives "page.ise".
     */
    protected static final String OBJECT_SE_EXT = ".ise";
    /**
     * SP counterpart of OBJECT_SE_EXT; the two differ only in their middle letter, and no
     * extension constant is defined here for SS or SJ.
     */
    protected static final String OBJECT_SP_EXT = ".isp";

    // miscellaneous
    // LOGFILE
    protected static final String LOGFILE = "ss.log";
    // IOBUFFERSIZE
    protected static final int IOBUFFERSIZE = 2048;
    // BUFFERSIZE
    protected static final int BUFFERSIZE = 128;
    // MAXLINELENGTH
    protected static final int MAXLINELENGTH = 1024;

    // return values
    // OK
    protected static final int OK = 0;
    // ERROR
    protected static final int ERROR = -1;
    // EOF
    protected static final int EOF = -1;
    // TRUE
    protected static final int TRUE = 1;
    // FALSE
    protected static final int FALSE = 0;
    // NOTFOUND
    protected static final int NOTFOUND = -1;

    // TK_SPECIAL
    protected static final String TK_SPECIAL = "@$_";
    // TK_QUOTES
    protected static final String TK_QUOTES = "'\"";
    // TK_BOC - Begin Of Comment
    protected static final String TK_BOC = "/*";
    // TK_EOC - End Of Comment
    protected static final String TK_EOC = "*/";
    // bTK_UNKNOWN
    protected static final byte bTK_UNKNOWN = (byte)0;
    // bTK_OPTIONSPEC         //
    protected static final byte bTK_OPTIONSPEC = (byte)'-';      //  45
    // bTK_COMMAND
    protected static final byte bTK_COMMAND  = (byte)'#';      // 35
    // bTK_EOL                //
    protected static final byte bTK_EOL = (byte)'\n';      //  10
    // bTK_EOF
    protected static final byte bTK_EOF = (byte)-1;
    // bTK_CR                 //
    protected static final byte bTK_CR = (byte)'\r';      //  13
    // bTK_EOS
    protected static final byte bTK_EOS = (byte)';';
    // TK_BOS
    protected static final String TK_BOS = "<%"; // beginning of statement
    // TK_EOS
    protected static final String TK_EOS = "%>"; // end of statement
    // bTK_PERCENT
    protected static final byte  bTK_PERCENT = (byte)'%';     //  37

    // TK_DELIMETERS
    protected static final String TK_DELIMITERS = "\t ";
    // bTK_DELIMITER
    protected static final byte bTK_DELIMITER = (byte)' ';      //  32

    // TK_COMMENT
    protected static final String TK_COMMENT = "//";
    // bTK_COMMENT
    protected static final byte bTK_COMMENT = (byte)'\'';     //  39
    // bTK_SLASH              // 
    protected static final byte bTK_SLASH = (byte)'/';  //  47
    // bTK_STAR               // 
    protected static final byte bTK_STAR = (byte)'*'; //  42

    // bTK_DATABLOCK
    protected static final byte bTK_DATABLOCK = (byte)'0';    //  48
    // bTK_SYMBOL
    protected static final byte bTK_SYMBOL = (byte)'1';       //  49
    // bTK_INTEGER
    protected static final byte bTK_INTEGER = (byte)'2';      //  50
    // bTK_STRING
    protected static final byte bTK_STRING = (byte)'3';       //  51
    // bTK_DOUBLE
    protected static final byte bTK_DOUBLE = (byte)'4';       //  52

    // TK_DOT
    protected static final String TK_DOT = ".";
    // TK_COMMA
    protected static final String TK_COMMA = ",";
    // bTK_DOT
    protected static final byte bTK_DOT = (byte)'.';    //  46
    // bTK_COMMA
    protected static final byte bTK_COMMA = (byte)',';      //  44

    // TK_BOP
    protected static final String TK_BOP = "(";
    // TK_EOP
    protected static final String TK_EOP = ")";
    // bTK_BOP
    protected static final byte bTK_BOP = (byte)'(';      //  40
    // bTK_EOP
    protected static final byte bTK_EOP = (byte)')';      //  41

    // TK_ASSIGNMENT
    protected static final String TK_ASSIGNMENT = "=";
    // bTK_ASSIGNMENT
    protected static final byte bTK_ASSIGNMENT = (byte)'=';     //  61

    // TK_EQ
    protected static final String TK_EQ = "=";
    // TK_NE
    protected static final String TK_NE = "<>";
    // TK_LT
    protected static final String TK_LT = "<";
    // TK_LE
    protected static final String TK_LE = "<=";
    // TK_GT
    protected static final String TK_GT = ">";
    // TK_GE
    protected static final String TK_GE = ">=";
    // bTK_EQ
    protected static final byte bTK_EQ = (byte)'=';           //  61
    // bTK_NE
    protected static final byte bTK_NE = (byte)'5';           //  53
    // bTK_LT
    protected static final byte bTK_LT = (byte)'<';           //  60
    // bTK_LE
    protected static final byte bTK_LE = (byte)'6';           //  54
    // bTK_GT
    protected static final byte bTK_GT = (byte)'>';           //  62
    // bTK_GE
    protected static final byte bTK_GE = (byte)'7';           //  55

    // TK_BITAND
    protected static final String TK_BITAND = "&";
    // TK_BITOR
    protected static final String TK_BITOR = "|";
    // TK_BITXOR
    protected final static String TK_BITXOR = "^";
    // bTK_BITAND
    protected static final byte bTK_BITAND = (byte)'&';
    // bTK_BITOR
    protected static final byte bTK_BITOR = (byte)'|';
    // bTK_BITXOR
    protected static final byte bTK_BITXOR = (byte)'^';

    // TK_NOT
    protected static final String TK_NOT = "!";
    // TK_MINUS
    protected static final String TK_MINUS = "-";
    // TK_PLUS
    protected static final String TK_PLUS = "+";
    // bTK_NOT
    protected static final byte bTK_NOT = (byte)'!';
    // bTK_MINUS
    protected static final byte bTK_MINUS = (byte)'-';
    // bTK_PLUS
    protected static final byte bTK_PLUS = (byte)'+';

    // TK_ADD
    protected static final String TK_ADD = "+";
    // TK_SUB
    protected static final String TK_SUB = "-";
    // TK_MUL
    protected static final String TK_MUL = "*";
    // TK_DIV
    protected final static String TK_DIV = "/";
    // bTK_ADD
    protected static final byte bTK_ADD = (byte)'+';    //  43
    // bTK_SUB
    protected static final byte bTK_SUB = (byte)'-';    //  45
    // bTK_MUL
    protected static final byte bTK_MUL = (byte)'*'; //  42
    // bTK_DIV
    protected static final byte bTK_DIV = (byte)'/';    //  47

    // TK_AND
    protected static final String TK_AND = "and";
    /**
     * Logical operators are spelled as words ("and", "or", "xor"), while "&", "|" and "^" are the
     * bitwise ones. A word form cannot serve as its own byte code, so bTK_OR is '9' rather than a
     * character of the source text.
     */
    protected static final String TK_OR = "or";
    /**
     * Once the digit codes end at '9', the token codes continue with lower-case letters: bTK_XOR
     * is 'a', and the keywords follow from 'b' for "if" onward. After 'z' for call, the codes move
     * to upper-case 'A' for exit and 'B' for null.
     */
    protected static final String TK_XOR = "xor";
    // bTK_AND
    protected static final byte bTK_AND = (byte)'8';
    // bTK_OR
    protected static final byte bTK_OR = (byte)'9';
    // bTK_XOR
    protected static final byte bTK_XOR = (byte)'a';

    // TK_IF
    protected static final String TK_IF = "if";
    // TK_THEN
    protected static final String TK_THEN = "then";
    // TK_ELSE
    protected static final String TK_ELSE = "else";
    // TK_ELSEIF
    protected static final String TK_ELSEIF = "elseif";
    // TK_ENDIF
    protected static final String TK_ENDIF = "end";
    // bTK_IF
    protected static final byte bTK_IF = (byte)'b';
    // bTK_THEN
    protected static final byte bTK_THEN = (byte)'c';
    // bTK_ELSE
    protected static final byte bTK_ELSE = (byte)'d';
    // bTK_ELSEIF
    protected static final byte bTK_ELSEIF = (byte)'e';
    // bTK_ENDIF
    protected static final byte bTK_ENDIF = (byte)'f';

    // TK_LOOP
    protected static final String TK_LOOP = "loop";
    // TK_WHILE
    protected static final String TK_WHILE = "while";
    // TK_UNTIL
    protected static final String TK_UNTIL = "until";
    // TK_DO
    protected static final String TK_DO = "do";
    // bTK_LOOP
    protected static final byte bTK_LOOP = (byte)'g';
    // bTK_WHILE
    protected static final byte bTK_WHILE = (byte)'h';
    // bTK_UNTIL
    protected static final byte bTK_UNTIL = (byte)'i';
    // bTK_DO
    protected static final byte bTK_DO = (byte)'j';

    // TK_BREAK
    protected static final String TK_BREAK = "break";
    // TK_CONTINUE
    protected static final String TK_CONTINUE = "continue";
    // TK_RETURN
    protected static final String TK_RETURN = "return";
    // bTK_BREAK
    protected static final byte bTK_BREAK = (byte)'k';
    // bTK_CONTINUE
    protected static final byte bTK_CONTINUE = (byte)'l';
    // bTK_RETURN
    protected static final byte bTK_RETURN = (byte)'m';

    // TK_FOR
    protected static final String TK_FOR = "for";
    // TK_EACH
    protected static final String TK_EACH = "each";
    // TK_TO
    protected static final String TK_TO = "to";
    // TK_STEP
    protected static final String TK_STEP = "step";
    // TK_NEXT
    protected static final String TK_NEXT = "next";
    // bTK_FOR
    protected static final byte bTK_FOR = (byte)'n';
    //  bTK_EACH
    protected static final byte bTK_EACH = (byte)'o';
    // bTK_TO
    protected static final byte bTK_TO = (byte)'p';
    // bTK_STEP
    protected static final byte bTK_STEP = (byte)'q';
    // bTK_NEXT
    protected static final byte bTK_NEXT = (byte)'r';

    // TK_INCLUDE
    protected static final String TK_INCLUDE = "include";
    // bTK_INCLUDE
    protected static final byte bTK_INCLUDE = (byte)'s';
    // bTK_LINECOUNT
    protected static final byte bTK_LINECOUNT = (byte)'t';

    // bTK_GOTO
    protected static final byte bTK_GOTO = (byte)'u';
    // bTK_JT
    protected static final byte bTK_JT = (byte)'v';
    // bTK_JF
    protected static final byte bTK_JF = (byte)'w';
    // bTK_RESULT
    protected static final byte bTK_RESULT = (byte)'x';

    // bTK_CALL
    protected static final byte bTK_CALL = (byte)'z';

    // TK_EXIT
    protected static final String TK_EXIT = "exit";

    // bTK_EXIT
    protected static final byte bTK_EXIT = (byte)'A';

    // bTK_NULL
    protected static final byte bTK_NULL = (byte)'B';


    // iTK_UNKNOWN_VALUE
    protected static final int iTK_UNKNOWN_VALUE = 0;
    // iTK_NUMERIC_VALUE
    protected static final int iTK_NUMERIC_VALUE = 100;
    // iTK_STRING_VALUE
    protected static final int iTK_STRING_VALUE = 200;
    // iTK_INTEGER_VALUE
    protected static final int iTK_INTEGER_VALUE = 300;
    // iTK_LONG_VALUE
    protected static final int iTK_LONG_VALUE = 400;
    // iTK_DOUBLE_VALUE
    protected static final int iTK_DOUBLE_VALUE = 500;
    // iTK_OBJECT_VALUE
    protected static final int iTK_OBJECT_VALUE = 600;
    // iTK_NULL_VALUE
    protected static final int iTK_NULL_VALUE = 700;

    // REQUEST_METHOD_UNKNOWN
    protected static final int REQUEST_METHOD_UNKNOWN = 0;

    // REQUEST_METHOD_GET
    protected static final int REQUEST_METHOD_GET = 1;
    // REQUEST_METHOD_POST
    protected static final int REQUEST_METHOD_POST = 2;
}
