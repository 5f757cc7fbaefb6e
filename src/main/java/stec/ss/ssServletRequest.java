package stec.ss;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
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
			headers.put("HTTP_" + key.replace('-', '_').toUpperCase(), value);
		}
		Object obj;
		obj = request.getAuthType();
		if (obj != null)
		{
			headers.put("AUTH_TYPE", (String)obj);
		}
		obj = request.getPathInfo();
		if (obj != null)
		{
			headers.put("PATH_INFO", (String)obj);
		}
		obj = request.getPathTranslated();
		if (obj != null)
		{
			headers.put("PATH_TRANSLATED", (String)obj);
		}
		obj = request.getQueryString();
		if (obj != null)
		{
			headers.put("QUERY_STRING", (String)obj);
		}
		obj = request.getRemoteUser();
		if (obj != null)
		{
			headers.put("REMOTE_USER", (String)obj);
		}
		obj = request.getRequestedSessionId();
		if (obj != null)
		{
			headers.put("INSTANCE_ID", (String)obj);
		}
		obj = request.getRequestURI();
		if (obj != null)
		{
			headers.put("REQUEST_URI", (String)obj);
		}
		obj = request.getServletPath();
		if (obj != null)
		{
			headers.put("SCRIPT_NAME", (String)obj);
		}
		headers.put("CONTENT_LENGTH", String.valueOf(request.getContentLength()));
		obj = request.getContentType();
		if (obj != null)
		{
			headers.put("CONTENT_TYPE", (String)obj);
		}
		obj = request.getProtocol();
		if (obj != null)
		{
			headers.put("SERVER_PROTOCOL", (String)obj);
		}
		obj = request.getRemoteAddr();
		if (obj != null)
		{
			headers.put("REMOTE_ADDR", (String)obj);
		}
		obj = request.getRemoteHost();
		if (obj != null)
		{
			headers.put("REMOTE_HOST", (String)obj);
		}
		obj = request.getServerName();
		if (obj != null)
		{
			headers.put("SERVER_NAME", (String)obj);
		}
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
