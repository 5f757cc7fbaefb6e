/*
 * Small helpers that make, copy and index plain String arrays; each copy is shallow and shares the
 * element strings.
 */
package stec.ss;

final class ssStringArray
{
    protected static final String[] ssStringArray(int size)
    {
        return new String[size];
    }

    protected static final String[] ssStringArray(String[] _sArray)
    {
        int size = _sArray.length;
        String[] sArray = new String[size];

        System.arraycopy(_sArray, 0, sArray, 0, size);

        return sArray;
    }

    protected static final String[] ssStringArray(String[] _sArray, int size)
    {
        int length = _sArray.length;
        // Copies at most size leading elements and never pads, so size 5 on a three-element array
        // gives three elements, and size 2 gives the first two.
        if (size < length)
        {
            length = size;
        }
        String[] sArray = new String[length];

        System.arraycopy(_sArray, 0, sArray, 0, length);

        return sArray;
    }

    protected static final String elementAt(String[] sArray, int index)
    {
        return sArray[index];
    }

    protected static final void setElementAt(String[] sArray, String sValue, int index)
    {
        sArray[index] = sValue;
    }

    protected static final int length(String[] sArray)
    {
        return sArray.length;
    }
}
