/*
 * Holds one cookie and renders it as a Set-Cookie header line. toString always writes
 * "name=value;" and then appends expires, path, domain and secure, each followed by ';', but only
 * when set. Only the value passes through ssResponse.encode. The copy constructor duplicates every
 * field through the getters.
 */
package stec.ss;

import java.util.Date;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssCookie {
    private String name = null;
    private String value = null;
    /**
     * -1 means no expiry, and toString then omits the attribute. Any other value is read as
     * milliseconds since the epoch and formatted by expires().
     */
    private long expires = -1;
    private String path = null;
    private String domain = null;
    private boolean isSecure = false;

    //----------------------------------------------------------------------//
    // Factory methods
    //----------------------------------------------------------------------//

    protected ssCookie (String _name, String _value) {
        // name
        name = _name;
        // value
        value = _value;
    }

    /**
     * Copies all six fields, so a later setter call on either cookie leaves the other unchanged; a
     * null argument throws NullPointerException.
     */
    protected ssCookie (ssCookie cookie) {
    	
        name = cookie.getName();
        value = cookie.getValue();
        expires = cookie.getExpires();
        path = cookie.getPath();
        domain = cookie.getDomain();
        isSecure = cookie.isSecure();
    }

    //----------------------------------------------------------------------//
    // Public (interface) methods
    //----------------------------------------------------------------------//

    protected final String toHeader () {
        // No line terminator is appended; the caller supplies any that is needed.
        return "Set-Cookie: "+toString();
    }

    public final String toString () {
        StringBuffer cookie = new StringBuffer();
        // name
        cookie.append (name);
        // The '=' and ';' are always written, even when the value is null, so name "a" with
        // path "/" gives "a=; path=/;".
        cookie.append ('=');
        // value
        if (value != null) {
            // Only the value is encoded; name, path and domain are written exactly as stored.
            cookie.append (ssResponse.encode (value));
        }
        cookie.append (';');

        // expires
        if(expires != -1) {
            cookie.append (" expires=");
            cookie.append (expires ());
            cookie.append (';');
        }
        // path
        if(path != null) {
            cookie.append (" path=");
            cookie.append (path);
            cookie.append (';');
        }
        // domain
        if(domain != null) {
            cookie.append (" domain=");
            cookie.append (domain);
            cookie.append (';');
        }
        // The secure flag adds a bare attribute with no '=': name "s" with a null value and secure
        // set gives "s=; secure;".
        if(isSecure) {
        	cookie.append (" secure");
        	cookie.append (';');
        }

        return cookie.toString ();
    }

    //----------------------------------------------------------------------//
    // Accessor methods
    //----------------------------------------------------------------------//

    protected final String getName () {
        return name;
    }

    //----------------------------------------------------------------------//

    protected final String getValue () {
        return value;
    }

    protected final void setValue (String _value) {
        value = _value;
    }

    //----------------------------------------------------------------------//

    protected final String expires () {
        // Formats whatever value is stored, even -1, since only toString checks for the unset
        // value before calling this.
        return new Date (expires).toGMTString ();
    }

    protected final long getExpires () {
        return expires;
    }

    /**
     * No range check is made; passing -1 removes the expiry from the rendered header again.
     */
    protected final void setExpires(long _expires) {
        expires = _expires;
    }

    //----------------------------------------------------------------------//

    protected final String getPath () {
        return path;
    }

    protected final void setPath(String _path) {
        path = _path;
    }

    //----------------------------------------------------------------------//

    protected final String getDomain () {
        return domain;
    }

    protected final void setDomain(String _domain) {
        domain = _domain;
    }

    //----------------------------------------------------------------------//

    protected final boolean isSecure() {
        return isSecure;
    }
    
    protected final void setIsSecure(boolean _isSecure) {
        isSecure = _isSecure;
    }
}
