/*
 * Declares the session operations the rest of the package uses, keeping the underlying session as
 * a plain Object so each subclass casts it to its own type.
 */
package stec.ss;

import java.util.Enumeration;

abstract class ssSession
{
	protected ssSystem system;
	/**
	 * Not final: ssServletRequest.getSession replaces it when the container returns a different
	 * session, so the same wrapper is reused.
	 */
	protected Object session;
	
	ssSession(ssSystem _system, Object _session)
	{
		system = _system;
		session = _session;
	}
	
	protected abstract void invalidate() throws IllegalStateException;
	protected abstract int getTimeout() throws IllegalStateException;
	protected abstract void setTimeout(int timeout) throws IllegalStateException;
	protected abstract boolean isNew() throws IllegalStateException;
	protected abstract long getCreationTime() throws IllegalStateException;
	protected abstract long getLastAccessedTime() throws IllegalStateException;
	protected abstract String getId() throws IllegalStateException;
	protected abstract Enumeration getAttributeNames() throws IllegalStateException;
	protected abstract void setAttribute(String name, Object value) throws IllegalStateException;
	protected abstract Object getAttribute(String name) throws IllegalStateException;
	protected abstract void removeAttribute(String name) throws IllegalStateException;
}
