package stec.ss;

import java.util.Hashtable;

/**
 * <p>Servlet Script Request implementation for cgi system.</p>
 *
 */ 
final class ssCGIRequest extends ssRequest {

    /**
     * Under CGI the posted body comes in on standard input.
     */
    protected ssCGIRequest( ssSystem _system ) {
		super(_system);
		super.is = System.in;
    }

    /** 
	 * <p>ServerVariable get Server environment variable from system dictionary.</p>
	 * <p><b>returns:</b> system dictionary.</p>
	 */
    protected final Hashtable ServerVariable() { return super.system.gEnvs; }

    /** 
	 * <p>ServerVariable get Server environment variable from system dictionary.</p>
	 * <p><b>returns:</b> system dictionary index - key.</p>
	 * @param key dictionary indexer.
	 */
    protected final String ServerVariable( String key ) { 
		// Returns null when the variable is not set.
		return (String)system.gEnvs.get(key); 
    }

    /** <p>queryStringData get query string from system dictionary.</p>
	 * <p><b>returns:</b> query string.</p>
	 */
    protected final String queryStringData() { 
		return (String)system.gEnvs.get("QUERY_STRING"); 
    } 

    /** <p>length get posted data length from system dictionary.</p>
	 * <p><b>returns:</b> posted data length.</p>
	 */
    protected final int length() {
		// A missing CONTENT_LENGTH means no body. A value that is not a number throws
		// NumberFormatException.
		String sContentLength = (String)system.gEnvs.get("CONTENT_LENGTH");
		if( sContentLength == null ) return 0;
		return Integer.parseInt(sContentLength);
    }

    /** <p>method get request method from system dictionary.</p>
	 * <p><b>returns:</b> request method.</p>
	 */
    protected final String method() {
		return (String)system.gEnvs.get("REQUEST_METHOD");
    }

    /** <p>type get posted data type from system dictionary.</p>
	 * <p><b>returns:</b> posted data type.</p>
	 */
    protected final String type() {
		return (String)system.gEnvs.get("CONTENT_TYPE");
    } 

    /** <p>cookieData get cookie data from system dictionary.</p>
	 * <p><b>returns:</b> cookie data.</p>
	 */
    protected final String cookieData() { 
		return (String)system.gEnvs.get("HTTP_COOKIE"); 
    } 

	/** <p>script get script name from system dictionary.</p>
	 * <p><b>returns:</b> script name.</p>
	 */
    protected final String script() {
		return (String)system.gEnvs.get("SCRIPT_NAME");
    }

    // FOLLOWING METHODS ARE NOT SUPPORTED FOR CGI REQUESTS.
    protected final ssSession getSession( boolean create ) { 
    		throw new UnsupportedOperationException();
    }
    protected final boolean isSessionFromCookie() { 
    		throw new UnsupportedOperationException();
    }
    protected final boolean isSessionFromURL() { 
    		throw new UnsupportedOperationException();
    }
    protected final boolean isSessionValid(){ 
    	throw new UnsupportedOperationException();
    }

    /**
     * Only "on", in any case, counts as secure. A missing or other value is false.
     */
    private final boolean check_https() {
		Object object = system.gEnvs.get("HTTPS");
		if( object == null ) return false;
		String value = (String)object;
		if( value.equalsIgnoreCase("on") ) return true;
		return false;
    } 

    /** <p>isSecure get secure state of request. If secure return true.</p>
	 * <p>If SERVER_PORT_SECURE variable from dic. is 1 return true, 
	 * if it is 0 return false, else check the HTTPS variable.</p>
	 * <p>If there is no SERVER_PORT_SECURE variable dic, get HTTPS variable 
	 * from dic. If HTTPS is set on return true else return false.
	 * <p><b>returns:</b> isSecure result.</p>
     */
    protected final boolean isSecure() { 
		Object object = system.gEnvs.get("SERVER_PORT_SECURE");
		if( object == null ) return this.check_https();
		String value = (String)object;
		if( value.equals("1") ) return true;
		if( value.equals("0") ) return false;
		return this.check_https();
    } 
}
