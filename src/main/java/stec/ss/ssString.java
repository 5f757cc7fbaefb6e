/*
 * Static helpers that search and compare strings, where a pattern may be given as a byte array
 * that is compared character by character. The counting helpers count different things: count
 * returns the number of matches, and dcount returns the number of fields the delimiter splits the
 * string into.
 */
package stec.ss;

final class ssString
{
    protected static final int indexOf(String text, byte[] bArray)
    {
        return indexOf(text, bArray, 0);
    }

    protected static final int indexOf(String text, byte[] bArray, int index)
    {
        boolean match;
        int j;
        int o;
        // bArray must hold at least one byte, because its first byte is read before the loop. Each
        // byte is sign-extended when compared, so only bytes 0 to 127 can equal a character.
        int ch = bArray[0];

        // Returns the first start position at or after index. With the pattern {'a','b'} and the
        // text "xab", the search stops at i = 1.
        for (int i = index; i < text.length(); ++i)
        {
            if (text.charAt(i) == ch)
            {
                match = true;
                j = i + 1;

                for (o = 1; o < bArray.length; ++o, ++j)
                {
                    // the rest of the pattern runs past the end of the text
                    if (j >= text.length())
                    {
                        match = false;
                        break;
                    }
                    if (text.charAt(j) != bArray[o])
                    {
                        match = false;
                        break;
                    }
                }
                if (match)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    protected static final int count(String srcstr, char chr)
    {
        int count = 0;
        int index = 0;

        while ((index = srcstr.indexOf(chr, index)) != -1)
        {
            ++count;
            ++index;
        }
        return count;
    }

    protected static final int count(String srcstr, String search)
    {
        int count = 0;
        int index = 0;

        while ((index = srcstr.indexOf(search, index)) != -1)
        {
            ++count;
            // Advancing past the whole match keeps matches from overlapping, so "aaaa" holds two
            // of "aa", not three.
            index += search.length();
        }
        return count;
    }

    protected static final int dcount(String srcstr, char chr)
    {
        if (srcstr.length() == 0)
        {
            return 0;
        }
        // There is one more field than there are delimiters: "a,b,c" split on ',' gives 3 and "a,"
        // gives 2. An empty string has no fields.
        int count = 1;

        int index = 0;

        while ((index = srcstr.indexOf(chr, index)) != -1)
        {
            ++count;
            ++index;
        }
        return count;
    }

    protected static final int dcount(String srcstr, String search)
    {
        if (srcstr.length() == 0)
        {
            return 0;
        }
        int count = 1;

        int index = 0;

        while ((index = srcstr.indexOf(search, index)) != -1)
        {
            ++count;
            index += search.length();
        }
        return count;
    }

    protected static final boolean equals(String text, byte[] sArray)
    {
        if (text.length() != sArray.length)
        {
            return false;
        }

        for (int i = 0; i < text.length(); ++i)
        {
            if (text.charAt(i) != sArray[i])
            {
                return false;
            }
        }

        return true;
    }
}
