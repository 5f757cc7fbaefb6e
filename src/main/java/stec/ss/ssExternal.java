package stec.ss;

import java.util.Vector;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssExternal {

    // static (class) methods
    protected static final ssValue evaluateFunction(String function, Vector vParameters)
            throws Exception {
        
        // external functions are not supported; no value is produced
    return null;
    }
}
