package stec.ss;

import java.util.Hashtable;

/**
 * A lexical token: a byte code plus one string, int or double value. Which field counts depends on
 * the code.
 */
final class ssToken
{
    private byte token;
    private String sValue;
    private int iValue;
    private double dValue;
    /**
     * Lowercase keyword to code. It must stay in step with sToken, which maps the codes back.
     */
    private static Hashtable keywords;

    static
    {
        keywords = new Hashtable();

        // declare keywords
        keywords.put("and", new Byte((byte) 56));
        keywords.put("or", new Byte((byte) 57));
        keywords.put("xor", new Byte((byte) 97));
        keywords.put("if", new Byte((byte) 98));
        keywords.put("then", new Byte((byte) 99));
        keywords.put("else", new Byte((byte) 100));
        keywords.put("elseif", new Byte((byte) 101));
        keywords.put("end", new Byte((byte) 102));
        keywords.put("loop", new Byte((byte) 103));
        keywords.put("while", new Byte((byte) 104));
        keywords.put("until", new Byte((byte) 105));
        keywords.put("do", new Byte((byte) 106));
        keywords.put("break", new Byte((byte) 107));
        keywords.put("continue", new Byte((byte) 108));
        keywords.put("return", new Byte((byte) 109));
        keywords.put("for", new Byte((byte) 110));
        keywords.put("each", new Byte((byte) 111));
        keywords.put("to", new Byte((byte) 112));
        keywords.put("step", new Byte((byte) 113));
        keywords.put("next", new Byte((byte) 114));
        keywords.put("include", new Byte((byte) 115));
        keywords.put("exit", new Byte((byte) 65));
    }

    protected ssToken()
    {
        token = 0;
    }

    protected ssToken(byte _token)
    {
        token = _token;
    }

    /**
     * Codes 51, 50 and 52 here match those set by setValue and read by the getters.
     */
    protected ssToken(String _sValue)
    {
        token = 51;
        sValue = _sValue;
    }

    protected ssToken(int _iValue)
    {
        token = 50;
        iValue = _iValue;
    }

    protected ssToken(double _dValue)
    {
        token = 52;
        dValue = _dValue;
    }

    /**
     * Code 49 marks a symbol, the only code getSymbol accepts.
     */
    protected final void setSymbol(String _symbol)
    {
        token = 49;
        this.sValue = _symbol;
    }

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
            case 49:
                return sValue;
            default:
                // Error details show the code converted to a char.
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    protected final byte getToken()
    {
        return token;
    }

    /**
     * Codes 48 and 51 return sValue unchanged; numeric codes are formatted.
     */
    protected final String getStringValue()
        throws ssException
    {
        switch (token)
        {
            case 51:
            case 48:
                return sValue;
            case 50:
                return String.valueOf(iValue);
            case 52:
                return String.valueOf(dValue);
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    /**
     * Strings are parsed and throw NumberFormatException if not integral. Doubles truncate toward
     * zero: 2.9 gives 2 and -2.9 gives -2. Code 116 also reads iValue.
     */
    protected final int getIntegerValue()
        throws ssException
    {
        switch (token)
        {
            case 50:
                return iValue;
            case 51:
                return Integer.parseInt(sValue);
            case 52:
                return (new Double(dValue)).intValue();
            case 116:
                return iValue;
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    /**
     * Unlike getIntegerValue, code 116 is rejected here.
     */
    protected final double getDoubleValue()
        throws ssException
    {
        switch (token)
        {
            case 52:
                return dValue;
            case 51:
                return Double.parseDouble(sValue);
            case 50:
                return iValue;
            default:
                throw new ssException(8, "data type", String.valueOf((char) token));
        }
    }

    protected final void setToken(byte _token)
    {
        token = _token;
    }

    protected final void setToken(byte _token, String _value)
    {
        token = _token;
        sValue = _value;
    }

    protected final void setValue(String _sValue)
    {
        token = 51;
        sValue = _sValue;
    }

    protected final void setValue(int _iValue)
    {
        token = 50;
        iValue = _iValue;
    }

    protected final void setValue(double _dValue)
    {
        token = 52;
        dValue = _dValue;
    }

    /**
     * Operators and keywords print as source text through sToken.
     */
    public final String toString()
    {
        switch (token)
        {
            case 51:
                return sValue;
            case 49:
                return sValue;
            case 48:
                return sValue;
            case 50:
                return String.valueOf(iValue);
            case 52:
                return String.valueOf(dValue);
            default:
                return sToken(token);
        }
    }

    /**
     * Single characters are checked only as operators. Two-character comparisons are fixed codes.
     * Anything else is a case-insensitive keyword lookup, so "IF" gives 98, and -1 means unknown.
     */
    protected static final byte bToken(String sToken)
    {
        if (sToken.length() == 1)
        {
            return bToken((byte) sToken.charAt(0));
        }
        if (sToken.equals("<>"))
        {
            return 53;
        }
        if (sToken.equals("<="))
        {
            return 54;
        }
        if (sToken.equals(">="))
        {
            return 55;
        }

        // check to see if it is a keyword
        Object obj = keywords.get(sToken.toLowerCase());

        if (obj == null)
        {
            return -1;
        }
        else
        {
            return ((Byte) obj).byteValue();
        }
    }

    /**
     * Operator characters are their own codes; any other byte gives -1.
     */
    protected static final byte bToken(byte token)
    {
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

    /**
     * Inverse of bToken. An unknown code comes back as its char.
     */
    protected static final String sToken(byte bToken)
    {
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
            case 56:
                return "and";
            case 57:
                return "or";
            case 97:
                return "xor";
            case 98:
                return "if";
            case 99:
                return "then";
            case 100:
                return "else";
            case 101:
                return "elseif";
            case 102:
                return "end";
            case 103:
                return "loop";
            case 104:
                return "while";
            case 105:
                return "until";
            case 106:
                return "do";
            case 107:
                return "break";
            case 108:
                return "continue";
            case 109:
                return "return";
            case 110:
                return "for";
            case 111:
                return "each";
            case 112:
                return "to";
            case 113:
                return "step";
            case 114:
                return "next";
            case 55:
                return ">=";
            case 54:
                return "<=";
            case 53:
                return "<>";
            case 115:
                return "include";
            case 65:
                return "exit";
            default:
                return String.valueOf((char) bToken);
        }
    }
}
