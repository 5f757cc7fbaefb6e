/*
 * Maps variable names to ssVariable entries in a Hashtable keyed by exact name. add refuses a name
 * already present, while remove, update and retrieveValue refuse a missing one, each throwing
 * ssException. removeLevel drops every entry declared at one scope level.
 */
package stec.ss;

import java.util.Enumeration;
import java.util.Hashtable;

final class ssVariableTable {

    private Hashtable variableTable;

    protected ssVariableTable() {
        variableTable=new Hashtable();
    }

    protected final void add(String name, ssVariable var) throws Exception {
        if (variableTable.containsKey(name)) {
            throw new ssException(3,name);
        }
        variableTable.put(name, var);
    }

    protected final void remove(String name) throws Exception {
        if (!variableTable.containsKey(name)) {
            throw new ssException(2,name);
        }

        variableTable.remove(name);
    }

    /**
     * Removes each entry whose scope level equals level; entries at any other level stay.
     */
    protected final void removeLevel(int level) throws Exception {
        Enumeration keys=variableTable.keys();
        while (keys.hasMoreElements()) {
            String key=(String)keys.nextElement();
            ssVariable variable=(ssVariable)variableTable.get(key);
            if (variable.getScopeLevel()== level) {
                variableTable.remove(key);
            }
        }

    }

    protected final void update(String name, ssVariable var) throws Exception {
        if (!variableTable.containsKey(name)) {
            throw new ssException(2,name);
        }

        // Replaces the whole entry, so the new ssVariable's scope level and flags take over from
        // the old one.
        variableTable.remove(name);
        variableTable.put(name, var);
    }

    protected final ssValue retrieveValue(String name) throws Exception {
        if (!variableTable.containsKey(name)) {
            throw new ssException(2,name);
        }

        // Returns the stored ssVariable itself as its ssValue, not a copy.
        return (ssValue)variableTable.get(name);
    }

    protected final boolean isVariable(String name) {
        if (variableTable.containsKey(name)) {
            return true;
        } else {
            return false;
        }
    }
}
