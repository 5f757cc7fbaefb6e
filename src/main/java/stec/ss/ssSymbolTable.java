/*
 * Numbers names consecutively and looks them up both ways through two hash tables kept in step;
 * clear resets the numbering to zero.
 */
package stec.ss;

import java.util.Hashtable;

final class ssSymbolTable
{
    private Hashtable sSymbols;
    private Hashtable iSymbols;
    /**
     * Counts the adds since the last clear, which also makes it the next number to hand out.
     */
    private int symbolCount;

    protected ssSymbolTable()
    {
        sSymbols = new Hashtable();
        iSymbols = new Hashtable();

        symbolCount = 0;
    }

    protected final int add(String name)
    {
        // Numbers are never reused: adding a name twice gives it a new number, and the older
        // number still maps back to that name.
        int iSymbol = symbolCount++;
        Integer ISymbol = new Integer(iSymbol);

        sSymbols.put(name, ISymbol);
        iSymbols.put(ISymbol, name);

        return iSymbol;
    }

    protected final String get(int iValue)
    {
        Object obj = iSymbols.get(new Integer(iValue));

        if (obj == null)
        {
            return null;
        }
        return (String) obj;
    }

    protected final int get(String name)
    {
        Object obj = sSymbols.get(name);

        if (obj == null)
        {
            return -1;
        }
        return ((Integer) obj).intValue();
    }

    protected final int count()
    {
        return symbolCount;
    }

    protected final void clear()
    {
        iSymbols.clear();
        sSymbols.clear();

        symbolCount = 0;
    }
}
