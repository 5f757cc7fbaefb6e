/*
 * Implements ssSession over a container HttpSession, casting the inherited untyped session field
 * on every call, so the wrapper follows whatever session ssServletRequest.getSession last stored
 * there. Each method delegates directly, and the container throws IllegalStateException once the
 * session has been invalidated.
 */
package stec.ss;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

final class ssServletSession extends ssSession
{
	ssServletSession(ssSystem _system, HttpSession _session)
	{
		super(_system, _session);
	}
	
	/**
	 * Ends the session in the container; calls through this wrapper then fail until getSession
	 * points it at a new HttpSession.
	 */
	protected final void invalidate() throws IllegalStateException
	{
		((HttpSession)session).invalidate();
	}

	/**
	 * Timeout values are the container's max inactive interval in seconds, where a negative value
	 * means the session never times out.
	 */
	protected final int getTimeout() throws IllegalStateException
	{
		return ((HttpSession)session).getMaxInactiveInterval();
	}

	protected final void setTimeout(int timeout) throws IllegalStateException
	{
		((HttpSession)session).setMaxInactiveInterval(timeout);
	}

	protected final boolean isNew() throws IllegalStateException
	{
		return ((HttpSession)session).isNew();
	}

	protected final long getCreationTime() throws IllegalStateException
	{
		return ((HttpSession)session).getCreationTime();
	}

	protected final long getLastAccessedTime() throws IllegalStateException
	{
		return ((HttpSession)session).getLastAccessedTime();
	}

	protected final String getId() throws IllegalStateException
	{
		return ((HttpSession)session).getId();
	}

	protected final Enumeration getAttributeNames() throws IllegalStateException
	{
		return ((HttpSession)session).getAttributeNames();
	}
	
	protected final void setAttribute(String name, Object value) throws IllegalStateException
	{
		((HttpSession)session).setAttribute(name, value);
	}

	protected final Object getAttribute(String name) throws IllegalStateException
	{
		return ((HttpSession)session).getAttribute(name);
	}

	protected final void removeAttribute(String name) throws IllegalStateException
	{
		((HttpSession)session).removeAttribute(name);
	}
}
