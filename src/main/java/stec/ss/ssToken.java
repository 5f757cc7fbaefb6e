/*
 * Represents one lexical token as a byte code plus a payload, and converts between keyword or
 * operator text and those codes. A static table maps lowercase keyword text to codes; bToken reads
 * text into a code and sToken writes a code back as text, so "end" and bTK_ENDIF map to each
 * other. Constructors and setters set the code together with its matching payload field, and the
 * getters pick the payload by the code, converting between string, integer and double where
 * allowed.
 */
package stec.ss;

import java.util.Hashtable;

import static stec.ss.ssConstants.*;

final class ssToken
{
    /**
     * Either a bTK_ constant or, for one-character operators, the character itself, as
     * bToken(byte) returns it.
     */
    private byte token;
    /**
     * Payload for strings, symbols and data blocks. Setters that change the code leave the other
     * payload fields as they were, so only the field that token selects is meaningful.
     */
    private String sValue;
    /**
     * Payload for integers and for bTK_LINECOUNT.
     */
    private int iValue;
    private double dValue;
    /**
     * Shared by all tokens and filled once when the class loads; its keys are lowercase to match
     * the lowercasing in bToken.
     */
    private static Hashtable keywords;

    static
    {
        keywords = new Hashtable();

        // declare keywords
        keywords.put("and", new Byte(bTK_AND));
        keywords.put("or", new Byte(bTK_OR));
        keywords.put("xor", new Byte(bTK_XOR));
        keywords.put("if", new Byte(bTK_IF));
        keywords.put("then", new Byte(bTK_THEN));
        keywords.put("else", new Byte(bTK_ELSE));
        keywords.put("elseif", new Byte(bTK_ELSEIF));
        keywords.put("end", new Byte(bTK_ENDIF));
        keywords.put("loop", new Byte(bTK_LOOP));
        keywords.put("while", new Byte(bTK_WHILE));
        keywords.put("until", new Byte(bTK_UNTIL));
        keywords.put("do", new Byte(bTK_DO));
        keywords.put("break", new Byte(bTK_BREAK));
        keywords.put("continue", new Byte(bTK_CONTINUE));
        keywords.put("return", new Byte(bTK_RETURN));
        keywords.put("for", new Byte(bTK_FOR));
        keywords.put("each", new Byte(bTK_EACH));
        keywords.put("to", new Byte(bTK_TO));
        keywords.put("step", new Byte(bTK_STEP));
        keywords.put("next", new Byte(bTK_NEXT));
        keywords.put("include", new Byte(bTK_INCLUDE));
        keywords.put("exit", new Byte(bTK_EXIT));
    }

    protected ssToken()
    {
        // Stays bTK_UNKNOWN until setToken, setSymbol or setValue assigns a kind.
        token = bTK_UNKNOWN;
    }

    protected ssToken(byte _token)
    {
        token = _token;
    }

    /**
     * The string, integer and double codes here match those set by setValue and read by the
     * getters.
     */
    protected ssToken(String _sValue)
    {
        token = bTK_STRING;
        sValue = _sValue;
    }

    protected ssToken(int _iValue)
    {
        token = bTK_INTEGER;
        iValue = _iValue;
    }

    protected ssToken(double _dValue)
    {
        token = bTK_DOUBLE;
        dValue = _dValue;
    }

    /**
     * bTK_SYMBOL marks a symbol, the only code getSymbol accepts.
     */
    protected final void setSymbol(String _symbol)
    {
        token = bTK_SYMBOL;
        this.sValue = _symbol;
    }

    /**
     * Unlike the single-argument forms, these pair any caller-given code with a payload; the
     * getters later read only the field that code selects.
     */
    protected ssToken(byte _token, String _value)
    {
        token = _token;
        sValue = _value;
    }

    protected ssToken(byte _token, int _iValue)
    {
        token = _token;
        iValue = _iValue;
    }

    protected ssToken(byte _token, double _dValue)
    {
        token = _token;
        dValue = _dValue;
    }

    protected final String getSymbol()
        throws ssException
    {
        switch (token)
        {
            // Only symbols qualify; a string token holding the same text throws.
            case bTK_SYMBOL:
                return sValue;
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    protected final byte getToken()
    {
        return token;
    }

    /**
     * Data blocks and strings return sValue unchanged; numeric codes are formatted.
     */
    protected final String getStringValue()
        throws ssException
    {
        switch (token)
        {
            case bTK_STRING:
            case bTK_DATABLOCK:
                return sValue;
            case bTK_INTEGER:
                // Numbers are formatted with String.valueOf, so 3 gives "3" and 3.0 gives "3.0".
                return String.valueOf(iValue);
            case bTK_DOUBLE:
                return String.valueOf(dValue);
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    /**
     * Strings are parsed and throw NumberFormatException if not integral. Doubles truncate toward
     * zero: 2.9 gives 2 and -2.9 gives -2. bTK_LINECOUNT also reads iValue.
     */
    protected final int getIntegerValue()
        throws ssException
    {
        switch (token)
        {
            case bTK_INTEGER:
                return iValue;
            case bTK_STRING:
                return Integer.parseInt(sValue);
            case bTK_DOUBLE:
                return (int) dValue;
            case bTK_LINECOUNT:
                return iValue;
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    /**
     * Unlike getIntegerValue, bTK_LINECOUNT is rejected here.
     */
    protected final double getDoubleValue()
        throws ssException
    {
        switch (token)
        {
            case bTK_DOUBLE:
                return dValue;
            case bTK_STRING:
                return Double.parseDouble(sValue);
            case bTK_INTEGER:
                // The int is widened exactly, so 7 gives 7.0; the string "1e3" parses to 1000.0.
                return iValue;
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    /**
     * Changes only the code; the payload fields keep whatever they held.
     */
    protected final void setToken(byte _token)
    {
        token = _token;
    }

    protected final void setToken(byte _token, String _value)
    {
        token = _token;
        sValue = _value;
    }

    /**
     * Each setter sets the code and its payload together, so a later getter reads back the value
     * just set.
     */
    protected final void setValue(String _sValue)
    {
        token = bTK_STRING;
        sValue = _sValue;
    }

    protected final void setValue(int _iValue)
    {
        token = bTK_INTEGER;
        iValue = _iValue;
    }

    protected final void setValue(double _dValue)
    {
        token = bTK_DOUBLE;
        dValue = _dValue;
    }

    public final String toString()
    {
        switch (token)
        {
            case bTK_STRING:
                return sValue;
            // Symbols print their name here even though getStringValue rejects them.
            case bTK_SYMBOL:
                return sValue;
            case bTK_DATABLOCK:
                return sValue;
            case bTK_INTEGER:
                return String.valueOf(iValue);
            case bTK_DOUBLE:
                return String.valueOf(dValue);
            default:
                // Keywords and operators fall back to their text from sToken.
                return sToken(token);
        }
    }

    /**
     * Single characters are checked only as operators. Two-character comparisons are fixed codes.
     * Anything else is a case-insensitive keyword lookup, so "IF" gives bTK_IF, and -1 means
     * unknown.
     */
    protected static final byte bToken(String sToken)
    {
        if (sToken.length() == 1)
        {
            // Only the first character is passed, so "+" gives '+' and "a" gives -1.
            return bToken((byte) sToken.charAt(0));
        }
        // Two-character comparisons are checked before the keyword table, which does not hold
        // them.
        if (sToken.equals("<>"))
        {
            return bTK_NE;
        }
        if (sToken.equals("<="))
        {
            return bTK_LE;
        }
        if (sToken.equals(">="))
        {
            return bTK_GE;
        }

        // check to see if it is a keyword
        Object obj = keywords.get(sToken.toLowerCase());

        // An empty string skips every branch above and reaches the table lookup, which finds
        // nothing and yields -1.
        if (obj == null)
        {
            return -1;
        }
        else
        {
            return ((Byte) obj).byteValue();
        }
    }

    protected static final byte bToken(byte token)
    {
        // Each operator character is its own code, so the returned byte equals the input; any
        // other byte gives -1.
        switch (token)
        {
            case '.':
            case '<':
            case '=':
            case '>':
            case '!':
            case '&':
            case '(':
            case ')':
            case '*':
            case '+':
            case ',':
            case '-':
            case '/':
            case '^':
            case '|':
                return token;
            default:
                return -1;
        }
    }

    protected static final String sToken(byte bToken)
    {
        // Inverse of both bToken forms for every operator, comparison and keyword listed here.
        switch (bToken)
        {
            case '.':
            case '<':
            case '=':
            case '>':
            case '!':
            case '&':
            case '(':
            case ')':
            case '*':
            case '+':
            case ',':
            case '-':
            case '/':
            case '^':
            case '|':
                return String.valueOf((char) bToken);
            case bTK_AND:
                return "and";
            case bTK_OR:
                return "or";
            case bTK_XOR:
                return "xor";
            case bTK_IF:
                return "if";
            case bTK_THEN:
                return "then";
            case bTK_ELSE:
                return "else";
            case bTK_ELSEIF:
                return "elseif";
            case bTK_ENDIF:
                return "end";
            case bTK_LOOP:
                return "loop";
            case bTK_WHILE:
                return "while";
            case bTK_UNTIL:
                return "until";
            case bTK_DO:
                return "do";
            case bTK_BREAK:
                return "break";
            case bTK_CONTINUE:
                return "continue";
            case bTK_RETURN:
                return "return";
            case bTK_FOR:
                return "for";
            case bTK_EACH:
                return "each";
            case bTK_TO:
                return "to";
            case bTK_STEP:
                return "step";
            case bTK_NEXT:
                return "next";
            case bTK_GE:
                return ">=";
            case bTK_LE:
                return "<=";
            case bTK_NE:
                return "<>";
            case bTK_INCLUDE:
                return "include";
            case bTK_EXIT:
                return "exit";
            default:
                // Codes outside the list, such as bTK_UNKNOWN, come back as the single character
                // with that code value.
                return String.valueOf((char) bToken);
        }
    }
}
