/*
 * Abstract source of init parameters and the servlet name, holding the ssSystem given when it is
 * built.
 */
package stec.ss;

import java.util.Enumeration;

abstract class ssConfig {
	
	ssSystem system;
	
	abstract protected String getInitParameter( String name );
	abstract protected Enumeration getInitParameterNames();
	abstract protected String getServletName();
	
	ssConfig( ssSystem _system ) {
		this.system = _system;
	}
}
