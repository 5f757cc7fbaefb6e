/*
 * Holds one script value as a tagged union: an int type code says which of the string, int, long,
 * double or object fields is live, and a separate null type carries no payload. Constructors set
 * the tag from the Java argument type, and the typed getters convert from the live field on demand
 * by parsing, truncating or widening. evaluateBinary and evaluateUnary take an operator token byte
 * and pick a working type from the operand types. They then pass the converted operands to a
 * per-type helper that returns a fresh ssValue, or throw ssException for an unsupported pair.
 * Comparison and logical results come back as integer 1 or 0, which isTrue reads back as a
 * condition.
 */
package stec.ss;

import static stec.ss.ssConstants.*;

class ssValue {

    // 200 string, 300 integer, 400 long, 500 double, 600 object, 700 null
    private int type;
    private String sValue;
    private double dValue;
    private int iValue;
    private long lValue;
    private Object oValue;

    /**
     * A null reference becomes the null type rather than object, so isNull() reports it and the binary
     * operators route it to evaluateBinaryNull.
     */
    protected ssValue(Object oVal) {
        if (oVal == null) {
            type = iTK_NULL_VALUE;
        } else {
            type = iTK_OBJECT_VALUE;
        }
        oValue = oVal;
    }

    /**
     * A null string becomes the null type like a null object; a non-null string is stored as a fresh
     * String copy.
     */
    protected ssValue(String sVal) {
        if (sVal == null) {
            type = iTK_NULL_VALUE;
            sValue = sVal;
        } else {
            type = iTK_STRING_VALUE;
            sValue = new String(sVal);
        }
    }

    /**
     * NaN and infinities are stored as given and later count as true in isTrue.
     */
    protected ssValue(double dVal) {
        type = iTK_DOUBLE_VALUE;
        dValue = dVal;
    }

    protected ssValue(int iVal) {
        type = iTK_INTEGER_VALUE;
        iValue = iVal;
    }

    protected ssValue(long lVal) {
        type = iTK_LONG_VALUE;
        lValue = lVal;
    }

    /**
     * Takes the source's type, then reads the matching field through its typed getter. For type
     * object this shares the same object reference; unknown codes throw.
     */
    protected ssValue(ssValue oVal) throws Exception {
        type = oVal.getType();
        switch (type) {
            case iTK_STRING_VALUE:
                // getStringValue hands back the source's own String reference, so this copy shares
                // it rather than duplicating it as ssValue(String) does.
                sValue = oVal.getStringValue();
                break;
            case iTK_INTEGER_VALUE:
                iValue = oVal.getIntegerValue();
                break;
            case iTK_LONG_VALUE:
                lValue = oVal.getLongValue();
                break;
            case iTK_DOUBLE_VALUE:
                dValue = oVal.getDoubleValue();
                break;
            case iTK_OBJECT_VALUE:
                oValue = oVal.getObjectValue();
                break;
            // A null source leaves every payload field at its default; only the tag carries over.
            case iTK_NULL_VALUE:
                oValue = null;
                break;
            default:
                // Reached only when the source carries a code outside the six known types.
                throw new ssException(8,"value type",oVal.getTypeString());
        }
    }

    /**
     * Booleans are stored as integer 1 or 0, so every comparison result is an integer and works with
     * isTrue() and the integer operators.
     */
    protected ssValue(boolean bVal) {
        type = iTK_INTEGER_VALUE;
        if (bVal) {
            iValue = 1;
        } else {
            iValue = 0;
        }
    }

    /**
     * Unlike ssValue(Object), a null oVal here keeps the object type, not null.
     */
    protected ssValue(Object oVal, boolean isConst) {
        type = iTK_OBJECT_VALUE;
        oValue = oVal;
    }

    /**
     * No null check here, unlike ssValue(String): a null sVal reaches new String and throws
     * NullPointerException.
     */
    protected ssValue(String sVal, boolean isConst) {
        type = iTK_STRING_VALUE;
        sValue = new String(sVal);
    }

    protected ssValue(double dVal, boolean isConst) {
        type = iTK_DOUBLE_VALUE;
        dValue = dVal;
    }

    protected ssValue(int iVal, boolean isConst) {
        type = iTK_INTEGER_VALUE;
        iValue = iVal;
    }

    protected ssValue(long lVal, boolean isConst) {
        type = iTK_LONG_VALUE;
        lValue = lVal;
    }

    /**
     * Same field-by-field copy as ssValue(ssValue), with a null source again copied as the null
     * type.
     */
    protected ssValue(ssValue oVal, boolean isConst) throws Exception {
        type = oVal.getType();
        switch (type) {
            case iTK_STRING_VALUE:
                sValue = oVal.getStringValue();
                break;
            case iTK_INTEGER_VALUE:
                iValue = oVal.getIntegerValue();
                break;
            case iTK_LONG_VALUE:
                lValue = oVal.getLongValue();
                break;
            case iTK_DOUBLE_VALUE:
                dValue = oVal.getDoubleValue();
                break;
            case iTK_OBJECT_VALUE:
                oValue = oVal.getObjectValue();
                break;
            case iTK_NULL_VALUE:
                oValue = null;
                break;
            default:
                throw new ssException(8,"value type",oVal.getTypeString());
        }
    }

    /**
     * Same 1 or 0 encoding as ssValue(boolean).
     */
    protected ssValue(boolean bVal, boolean isConst) {
        type = iTK_INTEGER_VALUE;
        if (bVal) {
            iValue = 1;
        } else {
            iValue = 0;
        }
    }

    /**
     * The null type falls to the default branch and throws, so a null value cannot be copied this way.
     * Object copies share the object reference.
     */
    protected static final ssValue copy(ssValue oVal) throws Exception {
        switch (oVal.getType()) {
            case iTK_STRING_VALUE:
                return new ssValue(oVal.getStringValue());
            case iTK_INTEGER_VALUE:
                return new ssValue(oVal.getIntegerValue());
            case iTK_LONG_VALUE:
                return new ssValue(oVal.getLongValue());
            case iTK_DOUBLE_VALUE:
                return new ssValue(oVal.getDoubleValue());
            case iTK_OBJECT_VALUE:
                // getObjectValue returns the held reference, and ssValue(Object) turns a held null
                // into the null type. So an object value wrapping null, as ssValue(Object,
                // boolean) can make, comes back as the null type here, while copy(oVal, isConst)
                // keeps it an object.
                return new ssValue(oVal.getObjectValue());
            default:
                throw new ssException(8,"value type",oVal.getTypeString());
        }
    }

    /**
     * Same dispatch as copy(ssValue), but builds through the isConst constructors. A null value
     * also throws here.
     */
    protected static final ssValue copy(ssValue oVal,
            boolean isConst) throws Exception {
        switch (oVal.getType()) {
            case iTK_STRING_VALUE:
                // For a string value getStringValue returns the stored String, which the
                // constructor then copies with new String.
                return new ssValue(oVal.getStringValue(),isConst);
            case iTK_INTEGER_VALUE:
                return new ssValue(oVal.getIntegerValue(),isConst);
            case iTK_LONG_VALUE:
                return new ssValue(oVal.getLongValue(),isConst);
            case iTK_DOUBLE_VALUE:
                return new ssValue(oVal.getDoubleValue(),isConst);
            case iTK_OBJECT_VALUE:
                return new ssValue(oVal.getObjectValue(),isConst);
            default:
                throw new ssException(8,"value type",oVal.getTypeString());
        }
    }

    /**
     * Primitives come back as new boxed wrappers. The null type throws instead of returning null.
     */
    protected final Object getObjectValue() throws Exception {
        switch (type) {
            case iTK_STRING_VALUE:
                // Strings come back as a new String instance, while objects return the stored
                // reference itself, which callers then share.
                return new String(sValue);
            case iTK_INTEGER_VALUE:
                // new Integer, new Long and new Double always allocate, so two calls return
                // distinct but equal wrappers.
                return new Integer(iValue);
            case iTK_LONG_VALUE:
                return new Long(lValue);
            case iTK_DOUBLE_VALUE:
                return new Double(dValue);
            case iTK_OBJECT_VALUE:
                return oValue;
            default:
                throw new ssException(8,"value type",getTypeString());
        }
    }

    /**
     * The null type throws. An object goes through String.valueOf, so a null reference held as an object
     * gives "null".
     */
    protected final String getStringValue() throws Exception {
        switch (type) {
            case iTK_STRING_VALUE:
                return sValue;
            case iTK_INTEGER_VALUE:
                // Ints print with no fraction, so 3 becomes "3" while the double 3.0 becomes
                // "3.0"; compared as text the two are unequal.
                return String.valueOf(iValue);
            case iTK_LONG_VALUE:
                return String.valueOf(lValue);
            case iTK_DOUBLE_VALUE:
                // String.valueOf(double) gives "2.0" for 2 and "1.0E10" for 1e10; that text is
                // what string concatenation and comparison in evaluateBinary see.
                return String.valueOf(dValue);
            case iTK_OBJECT_VALUE:
                return String.valueOf(oValue);
            default:
                throw new ssException(8,"value type",getTypeString());
        }
    }

    /**
     * Converts the live field to int. Strings go through Integer.parseInt, which throws
     * NumberFormatException on "1.5" or "". Longs keep their low 32 bits, so 4294967297 becomes 1,
     * and doubles truncate toward zero, so 2.9 gives 2 and -2.9 gives -2. Objects and null throw
     * ssException.
     */
    protected final int getIntegerValue() throws Exception {
        switch (type) {
            case iTK_STRING_VALUE:
                return Integer.parseInt(sValue);
            case iTK_INTEGER_VALUE:
                return iValue;
            case iTK_LONG_VALUE:
                return (int)lValue;
            case iTK_DOUBLE_VALUE:
                return (int)dValue;
            default:
                throw new ssException(8,"value type",getTypeString());
        }
    }

    /**
     * Same conversions as getIntegerValue but to long: ints widen exactly, strings use
     * Long.parseLong, doubles truncate toward zero, and NaN gives 0 under the Java cast.
     */
    protected final long getLongValue() throws Exception {
        switch (type) {
            case iTK_STRING_VALUE:
                return Long.parseLong(sValue);
            case iTK_INTEGER_VALUE:
                return iValue;
            case iTK_LONG_VALUE:
                return lValue;
            case iTK_DOUBLE_VALUE:
                return (long)dValue;
            default:
                throw new ssException(8,"value type",getTypeString());
        }
    }

    /**
     * Ints and longs widen to double, which for longs beyond 2^53 can round. Strings go through
     * Double.valueOf, which accepts " 1e3 " with surrounding whitespace, as well as "NaN" and
     * "Infinity".
     */
    protected final double getDoubleValue() throws Exception {
        switch (type) {
            case iTK_STRING_VALUE:
                return Double.valueOf(sValue).doubleValue();
            case iTK_INTEGER_VALUE:
                return iValue;
            case iTK_LONG_VALUE:
                return lValue;
            case iTK_DOUBLE_VALUE:
                return dValue;
            default:
                throw new ssException(8,"value type",getTypeString());
        }
    }

    /**
     * Order matters. Null is checked first because getStringValue() throws for the null type. Next, a
     * string on either side turns both into text, so 1 + "a" gives "1a" and "2" < 10 compares as
     * text. Otherwise numbers widen: int with int stays int, int with long gives long, and
     * anything with a double gives double.
     */
    protected static final ssValue evaluateBinary(byte op,
            ssValue v1, ssValue v2) throws Exception {
        // Testing null before strings means null + "a" goes to evaluateBinaryNull and throws
        // instead of concatenating.
        if (v1.isNull() || v2.isNull()) {
            return evaluateBinaryNull(op,v1,v2);
        }
        // An object paired with a string also takes this path and is turned into text by
        // String.valueOf, so an object plus "x" concatenates.
        if (v1.isString() || v2.isString()) {
            return evaluateBinaryString(op,v1.getStringValue(),
                    v2.getStringValue());
        }
        // From here neither side is null or a string, so only int, long, double and object remain;
        // an object on the left reaches the default and throws.
        switch (v1.getType()) {
            case iTK_INTEGER_VALUE:
                switch (v2.getType()) {
                    case iTK_INTEGER_VALUE:
                        // int with int stays int, so sums and products wrap: 2147483647 + 1 gives
                        // -2147483648.
                        return evaluateBinaryInteger(op,v1.getIntegerValue(),
                                v2.getIntegerValue());
                    // getLongValue widens the int side exactly, so 1 + 5000000000L gives long
                    // 5000000001.
                    case iTK_LONG_VALUE:
                        return evaluateBinaryLong(op,v1.getLongValue(),
                                v2.getLongValue());
                    case iTK_DOUBLE_VALUE:
                        return evaluateBinaryDouble(op,v1.getDoubleValue(),
                                v2.getDoubleValue());
                    // Only an object can reach here on the right, since null and string were
                    // handled above.
                    default:
                        throw new ssException(8,"value type",v2.getTypeString());
                }
            case iTK_LONG_VALUE:
                switch (v2.getType()) {
                    case iTK_INTEGER_VALUE:
                        return evaluateBinaryLong(op,v1.getLongValue(),
                                v2.getLongValue());
                    case iTK_LONG_VALUE:
                        return evaluateBinaryLong(op,v1.getLongValue(),
                                v2.getLongValue());
                    case iTK_DOUBLE_VALUE:
                        return evaluateBinaryDouble(op,v1.getDoubleValue(),
                                v2.getDoubleValue());
                    default:
                        throw new ssException(8,"value type",v2.getTypeString());
                }
            // A double on the left always takes the double path whatever v2 is; an object v2 then
            // throws from getDoubleValue rather than from a default branch.
            case iTK_DOUBLE_VALUE:
                return evaluateBinaryDouble(op, v1.getDoubleValue(),
                        v2.getDoubleValue());
            default:
                throw new ssException(8,"value type",v1.getTypeString());
        }
    }

    /**
     * Comparisons are lexicographic through compareTo, so "10" < "9" is true. For "and" and "or", a
     * non-empty string counts as true. Every comparison result is integer 1 or 0.
     */
    private static final ssValue evaluateBinaryString(byte op,
            String v1, String v2) throws Exception {
        switch (op) {
            case '<':
                return new ssValue(v1.compareTo(v2) < 0);
            case '>':
                return new ssValue(v1.compareTo(v2) > 0);
            case '=':
                return new ssValue(v1.compareTo(v2) == 0);
            case '+':
                return new ssValue(v1.concat(v2));
            case bTK_GE:
                return new ssValue(v1.compareTo(v2) >= 0);
            case bTK_LE:
                return new ssValue(v1.compareTo(v2) <= 0);
            case bTK_NE:
                return new ssValue(v1.compareTo(v2) != 0);
            case bTK_AND:
                return new ssValue((v1.length() != 0) && (v2.length() != 0));
            case bTK_OR:
                return new ssValue((v1.length() != 0) || (v2.length() != 0));
            // '-', '*', '/' and the bitwise operators reach here for strings and throw, so "5" - 1
            // is an error even though "5" looks numeric.
            default:
                throw new ssException(24,"operation",
                        ssToken.sToken(op),"String");
        }
    }

    /**
     * Division by zero raises no exception: 1.0 / 0 gives Infinity and 0.0 / 0 gives NaN. Every
     * comparison with NaN gives 0 except not-equal, and NaN counts as true for and/or because NaN
     * != 0.
     */
    private static final ssValue evaluateBinaryDouble(byte op,
            double v1, double v2) throws Exception {
        switch (op) {
            case '<':
                return new ssValue(v1 < v2);
            case '>':
                return new ssValue(v1 > v2);
            case '=':
                // '=' is exact floating equality, so 0.1 + 0.2 = 0.3 gives 0.
                return new ssValue(v1 == v2);
            case '+':
                return new ssValue(v1 + v2);
            case '-':
                return new ssValue(v1 - v2);
            case '*':
                return new ssValue(v1 * v2);
            case '/':
                return new ssValue(v1 / v2);
            case bTK_GE:
                return new ssValue(v1 >= v2);
            case bTK_LE:
                return new ssValue(v1 <= v2);
            case bTK_NE:
                return new ssValue(v1 != v2);
            case bTK_AND:
                return new ssValue((v1 != 0) && (v2 != 0));
            case bTK_OR:
                return new ssValue((v1 != 0) || (v2 != 0));
            // Bitwise '&', '|' and '^' are not defined for doubles, so 1.5 & 1 throws here.
            default:
                throw new ssException(24,"operation",
                        ssToken.sToken(op),"Double");
        }
    }

    /**
     * Arithmetic follows Java int rules: results wrap on overflow, and '/' truncates toward zero,
     * so 7 / 2 gives 3 and -7 / 2 gives -3. A zero divisor throws ArithmeticException.
     */
    private static final ssValue evaluateBinaryInteger(byte op,
            int v1, int v2) throws Exception {
        switch (op) {
            case '<':
                return new ssValue(v1 < v2);
            case '>':
                return new ssValue(v1 > v2);
            case '=':
                return new ssValue(v1 == v2);
            case '+':
                return new ssValue(v1 + v2);
            case '-':
                return new ssValue(v1 - v2);
            case '*':
                return new ssValue(v1 * v2);
            case '/':
                return new ssValue(v1 / v2);
            // '&', '|' and '^' are bitwise and keep the int value, unlike the logical and/or
            // below, which give 1 or 0: 2 & 4 gives 0 but 2 and 4 gives 1.
            case '&':
                return new ssValue(v1 & v2);
            case '|':
                return new ssValue(v1 | v2);
            case '^':
                return new ssValue(v1 ^ v2);
            case bTK_GE:
                return new ssValue(v1 >= v2);
            case bTK_LE:
                return new ssValue(v1 <= v2);
            case bTK_NE:
                return new ssValue(v1 != v2);
            case bTK_AND:
                return new ssValue((v1 != 0) && (v2 != 0));
            case bTK_OR:
                return new ssValue((v1 != 0) || (v2 != 0));
            default:
                throw new ssException(24,"operation",
                        ssToken.sToken(op),"Integer");
        }
    }

    /**
     * Same operators and rules as evaluateBinaryInteger at 64 bits; the result stays long even
     * when it would fit in an int, so 2L + 3 gives long 5.
     */
    private static final ssValue evaluateBinaryLong(byte op,
            long v1, long v2) throws Exception {
        switch (op) {
            case '<':
                return new ssValue(v1 < v2);
            case '>':
                return new ssValue(v1 > v2);
            case '=':
                return new ssValue(v1 == v2);
            case '+':
                return new ssValue(v1 + v2);
            case '-':
                return new ssValue(v1 - v2);
            case '*':
                return new ssValue(v1 * v2);
            case '/':
                return new ssValue(v1 / v2);
            case '&':
                return new ssValue(v1 & v2);
            case '|':
                return new ssValue(v1 | v2);
            case '^':
                return new ssValue(v1 ^ v2);
            case bTK_GE:
                return new ssValue(v1 >= v2);
            case bTK_LE:
                return new ssValue(v1 <= v2);
            case bTK_NE:
                return new ssValue(v1 != v2);
            case bTK_AND:
                return new ssValue((v1 != 0) && (v2 != 0));
            case bTK_OR:
                return new ssValue((v1 != 0) || (v2 != 0));
            default:
                throw new ssException(24,"operation",
                        ssToken.sToken(op),"Long");
        }
    }

    /**
     * Only null-ness is compared, never the other operand's value, so null = 5 gives 0 and null =
     * null gives 1. This is reached only when at least one side is null, so "or" always yields 1.
     */
    private static final ssValue evaluateBinaryNull(byte op,
            ssValue v1, ssValue v2) throws Exception {
        switch (op) {
            case '=':
                return new ssValue(v1.isNull() == v2.isNull());
            // and gives 1 only when both sides are null; not-equal gives 1 when exactly one side
            // is.
            case bTK_AND:
                return new ssValue((v1.isNull()) && (v2.isNull()));
            case bTK_OR:
                return new ssValue((v1.isNull()) || (v2.isNull()));
            case bTK_NE:
                return new ssValue(v1.isNull() != v2.isNull());
            // Arithmetic and ordering operators such as '+' or '<' have no meaning with null and
            // throw, naming both operand types.
            default:
                throw new ssException(25,"operation",
                        v1.getTypeString(),ssToken.sToken(op),v2.getTypeString());
        }
    }

    /**
     * Objects and unknown types have no unary operators and throw.
     */
    protected static final ssValue evaluateUnary(byte op, ssValue v1) throws Exception {
        // Each case converts through the matching getter, which for these types just returns the
        // live field.
        switch (v1.getType()) {
            case iTK_STRING_VALUE:
                return evaluateUnaryString(op,v1.getStringValue());
            case iTK_INTEGER_VALUE:
                return evaluateUnaryInteger(op,v1.getIntegerValue());
            case iTK_LONG_VALUE:
                return evaluateUnaryLong(op,v1.getLongValue());
            case iTK_DOUBLE_VALUE:
                return evaluateUnaryDouble(op,v1.getDoubleValue());
            case iTK_NULL_VALUE:
                return evaluateUnaryNull(op,v1);
            default:
                throw new ssException(26,"operation",
                        ssToken.sToken(op),v1.getTypeString());
        }
    }

    /**
     * '=' returns a new value holding the same text and '!' gives 1 only for the empty string; '-'
     * and '+' throw for strings.
     */
    private static final ssValue evaluateUnaryString(byte op, String v1) throws Exception {
        switch (op) {
            case '=':
                return new ssValue(v1);
            case '!':
                return new ssValue(v1.length() == 0);
            default:
                throw new ssException(26,"operation",
                        ssToken.sToken(op),"String");
        }
    }

    /**
     * '-' on NaN stays NaN, and '!' on NaN gives 0 because NaN == 0 is false; -0.0 counts as zero
     * for '!'.
     */
    private static final ssValue evaluateUnaryDouble(byte op, double v1) throws Exception {
        switch (op) {
            case '=':
                return new ssValue(v1);
            case '+':
                return new ssValue(v1);
            case '-':
                return new ssValue(-v1);
            case '!':
                return new ssValue(v1 == 0);
            default:
                throw new ssException(26,"operation",
                        ssToken.sToken(op),"Double");
        }
    }

    /**
     * '-' follows int overflow: negating -2147483648 returns -2147483648 unchanged.
     */
    private static final ssValue evaluateUnaryInteger(byte op, int v1) throws Exception {
        switch (op) {
            case '=':
                return new ssValue(v1);
            case '+':
                return new ssValue(v1);
            case '-':
                return new ssValue(-v1);
            case '!':
                return new ssValue(v1 == 0);
            default:
                throw new ssException(26,"operation",
                        ssToken.sToken(op),"Integer");
        }
    }

    /**
     * Same as evaluateUnaryInteger at 64 bits; the result stays long.
     */
    private static final ssValue evaluateUnaryLong(byte op, long v1) throws Exception {
        switch (op) {
            case '=':
                return new ssValue(v1);
            case '+':
                return new ssValue(v1);
            case '-':
                return new ssValue(-v1);
            case '!':
                return new ssValue(v1 == 0);
            default:
                throw new ssException(26,"operation",
                        ssToken.sToken(op),"Long");
        }
    }

    /**
     * Only '=' is allowed on null. It yields a new null value through the copy constructor.
     */
    private static final ssValue evaluateUnaryNull(byte op, ssValue v) throws Exception {
        if (op == '=') {
            return new ssValue(v);
        } else {
            throw new ssException(26,"operation",
                    ssToken.sToken(op), v.getTypeString());
        }
    }

    protected final int getType() {
        return type;
    }

    /**
     * Gives the name used in ssException messages; unknown codes print as their number, so the
     * error paths can still report them.
     */
    protected final String getTypeString() {
        switch (type) {
            case iTK_STRING_VALUE:
                return "string";
            case iTK_INTEGER_VALUE:
                return "integer";
            case iTK_LONG_VALUE:
                return "long";
            case iTK_DOUBLE_VALUE:
                return "double";
            case iTK_OBJECT_VALUE:
                return "object";
            case iTK_NULL_VALUE:
                return "null";
            default:
                return Integer.toString(type);
        }
    }

    protected final boolean isObject() {
        if (type == iTK_OBJECT_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isString() {
        if (type == iTK_STRING_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isNumeric() {
        switch (type) {
            case iTK_DOUBLE_VALUE:
            case iTK_INTEGER_VALUE:
            case iTK_LONG_VALUE:
                return true;

            // A string counts when Double.valueOf parses it, so "1e3" and " 12 " are numeric but
            // "12abc" is not. getIntegerValue would still reject "1e3" because it uses
            // Integer.parseInt.
            case iTK_STRING_VALUE:
                try {
                    Double.valueOf(sValue).doubleValue();
                    return true;
                } catch (NumberFormatException err) {
                    return false;
                }

            // Objects and null are never numeric.
            default:
                return false;
        }
    }

    protected final boolean isDouble() {
        if (type == iTK_DOUBLE_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isInteger() {
        if (type == iTK_INTEGER_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isLong() {
        if (type == iTK_LONG_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isNull() {
        if (type == iTK_NULL_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zero and the empty string are false, and any other number, including NaN, is true. The same
     * rules drive '!' and the and/or operators. Objects and null throw rather than counting as
     * false.
     */
    protected final boolean isTrue() throws Exception {
        switch (type) {
            case iTK_INTEGER_VALUE:
                if (iValue == 0) {
                    return false;
                } else {
                    return true;
                }
            // -0.0 == 0 holds, so negative zero counts as false.
            case iTK_DOUBLE_VALUE:
                if (dValue == 0) {
                    return false;
                } else {
                    return true;
                }
            case iTK_LONG_VALUE:
                if (lValue == 0) {
                    return false;
                } else {
                    return true;
                }
            // Only length matters, so " " and "0" are true while "" is false.
            case iTK_STRING_VALUE:
                if (sValue.length() == 0) {
                    return false;
                } else {
                    return true;
                }
            default:
                throw new ssException(8,"value type",getTypeString());
        }
    }

    /**
     * Object and null values throw from isTrue here too, rather than counting as false.
     */
    protected final boolean isFalse() throws Exception {
        if (isTrue()) {
            return false;
        } else {
            return true;
        }
    }
}
