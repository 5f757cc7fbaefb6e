/*
 * Adapts a container ServletContext to ssContext. Attributes, logging, resources, paths, MIME
 * types and init parameters go straight to the wrapped context. Lookups that return contexts or
 * dispatchers wrap the container's result in a new ssServletContext or ssServletRequestDispatcher
 * that shares this instance's system.
 */
package stec.ss;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.ServletContext;

final class ssServletContext extends ssContext
{
	ServletContext context;

	ssServletContext(ssSystem _system, ServletContext _context)
	{
		super(_system);
		context = _context;
	}

	protected final Enumeration getAttributeNames()
	{
		return context.getAttributeNames();
	}
	protected final void setAttribute(String name, Object value)
	{
		context.setAttribute(name, value);
	}
	protected final Object getAttribute(String name)
	{
		return context.getAttribute(name);
	}
	protected final void removeAttribute(String name)
	{
		context.removeAttribute(name);
	}

	/**
	 * Each call builds a new wrapper, so two calls for the same url give distinct objects around
	 * whatever context the container returns.
	 */
	protected final ssContext getContext(String url)
	{
		return new ssServletContext(system, context.getContext(url));
	}

	protected final void log(String message)
	{
		context.log(message);
	}
	protected final void log(String message, Throwable throwable)
	{
		context.log(message, throwable);
	}
	protected final void log(Throwable throwable)
	{
		// Logs with a null message, leaving the text to the container's two-argument log.
		log(null, throwable);
	}

	protected final InputStream getResourceAsStream(String path)
	{
		return context.getResourceAsStream(path);
	}
	protected final URL getResource(String path) throws MalformedURLException
	{
		return context.getResource(path);
	}
	/**
	 * Dispatchers are wrapped so that forward and include can later unwrap ssServletRequest and
	 * ssServletResponse back into the container's own objects.
	 */
	protected final ssRequestDispatcher getRequestDispatcher(String path)
	{
		return new ssServletRequestDispatcher(system, context.getRequestDispatcher(path));
	}

	protected final ssRequestDispatcher getNamedDispatcher(String name)
	{
		return new ssServletRequestDispatcher(system, context.getNamedDispatcher (name));
	}

	protected final String getRealPath(String path)
	{
		return context.getRealPath(path);
	}

	protected final String getMimeType(String filename)
	{
		return context.getMimeType(filename);
	}

	protected final String getInitParameter(String name)
	{
		return context.getInitParameter(name);
	}
	protected final Enumeration getInitParameterNames()
	{
		return context.getInitParameterNames();
	}
}
