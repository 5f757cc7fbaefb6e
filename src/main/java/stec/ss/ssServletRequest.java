/*
 * Adapts an HttpServletRequest to ssRequest and exposes its data as a CGI-style table of server
 * variables. ServerVariable() builds that table once and caches it in headers; the single-key
 * lookup, cookieData and script build it on demand and then read from it. getSession keeps one
 * ssServletSession on the shared system and points it at whichever HttpSession the container
 * returns.
 */
package stec.ss;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

final class ssServletRequest extends ssRequest
{
	protected HttpServletRequest request;

	protected ssServletRequest(ssSystem _system, HttpServletRequest _request) throws IOException
	{
		super(_system);
		request = _request;
		is = request.getInputStream();
	}

	/**
	 * Caches the variable table, which is never rebuilt, so its values reflect the request as it
	 * was on first read.
	 */
	private Hashtable headers = null;
	protected final Hashtable ServerVariable()
	{
		if (headers != null)
		{
			return headers;
		}
		headers = new Hashtable();

		String key;
		String value;
		Enumeration e;

		e = request.getHeaderNames();
		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			value = request.getHeader(key);
			// Header names are uppercased, dashes become underscores and HTTP_ is prefixed, e.g.
			// User-Agent becomes HTTP_USER_AGENT.
			headers.put("HTTP_" + key.replace('-', '_').toUpperCase(), value);
		}
		// Optional request values are stored only when non-null, so a missing key means the
		// container had no value.
		value = request.getAuthType();
		if (value != null)
		{
			headers.put("AUTH_TYPE", value);
		}
		value = request.getPathInfo();
		if (value != null)
		{
			headers.put("PATH_INFO", value);
		}
		value = request.getPathTranslated();
		if (value != null)
		{
			headers.put("PATH_TRANSLATED", value);
		}
		value = request.getQueryString();
		if (value != null)
		{
			headers.put("QUERY_STRING", value);
		}
		value = request.getRemoteUser();
		if (value != null)
		{
			headers.put("REMOTE_USER", value);
		}
		value = request.getRequestedSessionId();
		if (value != null)
		{
			// The requested session id is stored under the key INSTANCE_ID.
			headers.put("INSTANCE_ID", value);
		}
		value = request.getRequestURI();
		if (value != null)
		{
			headers.put("REQUEST_URI", value);
		}
		value = request.getServletPath();
		if (value != null)
		{
			headers.put("SCRIPT_NAME", value);
		}
		// Always present; the container reports -1 when the body length is unknown, and that is
		// stored as the text -1.
		headers.put("CONTENT_LENGTH", String.valueOf(request.getContentLength()));
		value = request.getContentType();
		if (value != null)
		{
			headers.put("CONTENT_TYPE", value);
		}
		value = request.getProtocol();
		if (value != null)
		{
			headers.put("SERVER_PROTOCOL", value);
		}
		value = request.getRemoteAddr();
		if (value != null)
		{
			headers.put("REMOTE_ADDR", value);
		}
		value = request.getRemoteHost();
		if (value != null)
		{
			headers.put("REMOTE_HOST", value);
		}
		value = request.getServerName();
		if (value != null)
		{
			headers.put("SERVER_NAME", value);
		}
		// Always present as well, stored as the decimal port text.
		headers.put("SERVER_PORT", String.valueOf(request.getServerPort()));

		return headers;
	}
	
	protected final String ServerVariable(String key)
	{
		if (headers == null)
		{
			ServerVariable();
		}
		if (headers == null)
		{
			return null;
		}
		Object obj = headers.get(key);
		if (obj == null)
		{
			return null;
		}
		return (String)obj;
	}

	protected final String queryStringData()	// for Servlets, return only the query String
	{
		return request.getQueryString();
	}

	protected final int length()
	{
		return request.getContentLength();
	}
	
	protected final String method()
	{
		return request.getMethod();
	}

	protected final String type()
	{
		return request.getContentType();
	}

	/**
	 * Returns the Cookie header as sent, read from the HTTP_COOKIE variable, or null when the
	 * request has none.
	 */
	protected final String cookieData()
	{
		if (headers == null)
		{
			ServerVariable();
		}
		if (headers == null)
		{
			return null;
		}
		return ServerVariable("HTTP_COOKIE");
	}
	
	protected final String script()
	{
		return ServerVariable("SCRIPT_NAME");
	}

	/**
	 * Returns null when create is false and no session exists. Otherwise it reuses system.gSession
	 * across calls, swapping in the new HttpSession when the container hands back a different one,
	 * so earlier references to that wrapper follow the new session.
	 */
	protected final ssSession getSession(boolean create)
	{
		HttpSession session = request.getSession(create);
		if (session == null)
		{
			return null;
		}
		if (system.gSession == null)
		{
			system.gSession = new ssServletSession(system, session);
		}
		else if (session != system.gSession.session)
		{
			system.gSession.session = session;
		}
		return system.gSession;
	}

	protected final boolean isSessionFromCookie()
	{
		return request.isRequestedSessionIdFromCookie();
	}
	
	protected final boolean isSessionFromURL()
	{
		return request.isRequestedSessionIdFromURL();
	}
	
	protected final boolean isSessionValid()
	{
		return request.isRequestedSessionIdValid();
	}

	protected final boolean isSecure()
	{
		return request.isSecure();
	}

}
