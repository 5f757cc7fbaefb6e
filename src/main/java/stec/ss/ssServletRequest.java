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
		for (int i = 0; i < Headers.length; i++)
		{
			Object obj = headers.get(Headers[i][0]);
			if (obj != null)
			{
				headers.remove(Headers[i][0]);
				headers.put(Headers[i][1], (String)obj);
			}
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
	
	// maps "HTTP_"-prefixed header names to their server variable names
	private final static String[][] Headers = 
	{
		{"HTTP_ALL_HTTP", 		"ALL_HTTP"},
		{"HTTP_ALL_RAW", 		"ALL_RAW"},
		{"HTTP_APPL_MD_PATH", 	"APPL_MD_PATH"},
		{"HTTP_APPL_PHYSICAL_PATH", "APPL_PHYSICAL_PATH"},	// Returns a path for the request
		{"HTTP_AUTH_PASSWORD", 	"AUTH_PASSWORD"},		// does not exist in Servlets
		{"HTTP_AUTH_TYPE", 		"AUTH_TYPE"},			// BASIC / NTLM / Digest
		{"HTTP_AUTH_USER", 		"AUTH_USER"},			// which user to use
		{"HTTP_CERT_COOKIE", 	"CERT_COOKIE"},			// does not exist in Servlets
		{"HTTP_CERT_FLAGS", 	"CERT_FLAGS"},			// does not exist in Servlets
		{"HTTP_CERT_ISSUER", 	"CERT_ISSUER"},			// does not exist in Servlets
		{"HTTP_CERT_KEYSIZE", 	"CERT_KEYSIZE"},		// does not exist in Servlets
		{"HTTP_CERT_SECRETKEYSIZE", "CERT_SECRETKEYSIZE"},	// does not exist in Servlets
		{"HTTP_CERT_SERIALNUMBER", 	"CERT_SERIALNUMBER"},	// does not exist in Servlets
		{"HTTP_CERT_SERVER_ISSUER", "CERT_SERVER_ISSUER"},	// does not exist in Servlets
		{"HTTP_CERT_SERVER_SUBJECT", "CERT_SERVER_SUBJECT"},// does not exist in Servlets
		{"HTTP_CERT_SUBJECT", 		"CERT_SUBJECT"},		// does not exist in Servlets
		{"HTTP_CONTENT_LENGTH", 		"CONTENT_LENGTH"},		// Content Length(int)
		{"HTTP_CONTENT_TYPE", 			"CONTENT_TYPE"},		// text/html
		{"HTTP_HTTPS", 				"HTTPS"},	    	// on / off
		{"HTTP_HTTPS_KEYSIZE", 		"HTTPS_KEYSIZE"},	// does not exist in Servlets
		{"HTTP_HTTPS_SECRETKEYSIZE", "HTTPS_SECRETKEYSIZE"},// does not exist in Servlets
		{"HTTP_HTTPS_SERVER_ISSUER","HTTPS_SERVER_ISSUER"},	// does not exist in Servlets
		{"HTTP_HTTPS_SERVER_SUBJECT","HTTPS_SERVER_SUBJECT"},// does not exist in Servlets
		{"HTTP_INSTANCE_ID", 			"INSTANCE_ID"},
		{"HTTP_INSTANCE_META_PATH", 	"INSTANCE_META_PATH"},
		{"HTTP_LOGON_USER", 			"LOGON_USER"},			// does not exist in Servlets
		{"HTTP_REMOTE_USER", 			"REMOTE_USER"},
		{"HTTP_SERVER_PORT_SECURE", 	"SERVER_PORT_SECURE"},	// 0
		{"HTTP_URL", 					"URL"},					// does not exist in Servlets
	};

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
