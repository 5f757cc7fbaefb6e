/*
 * Wraps a copied value together with the scope level it belongs to and internal and constant
 * flags. The flags start false unless the four-argument constructor sets them, and
 * ssVariableTable.removeLevel matches on the scope level.
 */
package stec.ss;

final class ssVariable extends ssValue {

    private int scopeLevel;
    private boolean isInternal = false;
    private boolean isConstant = false;

    protected ssVariable(int _scopeLevel, ssValue _value) throws Exception {
        // Copies type and payload through ssValue(ssValue), so an object payload stays shared with
        // the source.
        super(_value);
        scopeLevel = _scopeLevel;
    }

    protected ssVariable(int _scopeLevel, ssValue _value,
            boolean _isInternal, boolean _isConstant) throws Exception {
        super(_value);
        scopeLevel = _scopeLevel;
        isInternal = _isInternal;
        isConstant = _isConstant;
    }

    protected final boolean isInternal() {
        return isInternal;
    }

    protected final void isInternal(boolean _isInternal) {
        isInternal = _isInternal;
    }

    protected final boolean isConstant() {
        return isConstant;
    }

    protected final void isConstant(boolean _isConstant) {
        isConstant = _isConstant;
    }

    protected final int getScopeLevel() {
        return scopeLevel;
    }
}
