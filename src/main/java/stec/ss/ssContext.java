/*
 * Abstract base that keeps the owning ssSystem and declares, without implementing, what a hosting
 * environment must supply: named attributes, logging, resource lookup as a stream or URL, request
 * dispatchers by path or name, real-path and MIME-type mapping, and init parameters.
 */
package stec.ss;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

abstract class ssContext {

    protected ssSystem system;

    //----------------------------------------------------------------------//
    // Factory methods
    //----------------------------------------------------------------------//

    ssContext (ssSystem _system) {system = _system;}

    //----------------------------------------------------------------------//
    // Context methods
    //----------------------------------------------------------------------//

    abstract protected Enumeration getAttributeNames ();

    abstract protected void setAttribute(String name, Object object);

    abstract protected Object getAttribute(String name);

    abstract protected void removeAttribute(String name);

    abstract protected ssContext getContext(String uripath);

    abstract protected void log(String msg);

    abstract protected void log(String message, Throwable t);

    abstract protected void log (Throwable t);

    abstract protected InputStream getResourceAsStream(String path);

    /**
     * getResource is the only method here that declares a checked exception, so callers must
     * handle MalformedURLException for a path an implementation cannot turn into a URL.
     */
    abstract protected URL getResource(String path)
        throws MalformedURLException;

    abstract protected ssRequestDispatcher getRequestDispatcher(String path);

    abstract protected ssRequestDispatcher getNamedDispatcher(String name);

    abstract protected String getRealPath(String path);

    abstract protected String getMimeType(String file);

    abstract protected String getInitParameter(String name);

    abstract protected Enumeration getInitParameterNames();

}
