/*
 * Turns the response state kept by ssResponse into calls on an HttpServletResponse and writes the
 * body bytes to its output stream. sendHeader copies the status, content type, encoding, dates,
 * cache control, custom headers and cookies once, guarded by headerSent. redirect instead sends a
 * 302 with a Location header and marks the response as raw and already sent.
 */
package stec.ss;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

class ssServletResponse extends ssResponse
{
	protected HttpServletResponse response;

	protected ssServletResponse(ssSystem _system, HttpServletResponse _response) throws IOException
	{
		super(_system);
		response = _response;
		os = response.getOutputStream();
	}

	protected final void sendHeader()	// no exception
	{
		if (!headerSent)
		{
			response.setStatus(status);
			if (charset == null)
			{
				response.setContentType(content_type);
			}
			else
			{
				response.setContentType(content_type + "; " + charset());
			}
			if (content_encoding != null)
			{
				response.setHeader("Content-Encoding", content_encoding);
			}
			if (last_modified != -1)
			{
				response.setDateHeader("Last-Modified", last_modified);
			}
			if (expires != -1)
			{
				response.setDateHeader ("Expires", expires);
			}
			// Cache-Control is always set here, but a Cache-Control entry in headers replaces it,
			// because the custom headers are applied afterwards with setHeader.
			if (!cache_content)
			{
				response.setHeader ("Cache-Control", "private");
			}
			else
			{
				response.setHeader ("Cache-Control", "public");
			}
			// headers
			if (headers != null)
			{
				Enumeration keys = headers.keys();
				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					String value = (String)headers.get(key);
					response.setHeader(key, value);
				}
			}
			// cookies
			if (cookies != null)
			{
				Enumeration keys = cookies.keys();
				while (keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					ssCookie cookie = (ssCookie)cookies.get(key);
					Cookie jsCookie = new Cookie(key, cookie.getValue());
					if (cookie.getExpires() != -1)
					{
						// The cookie's expires value is narrowed to int and passed as the max-age
						// in seconds.
						jsCookie.setMaxAge((int)cookie.getExpires());
					}
					if (cookie.getPath() != null)
					{
						jsCookie.setPath(cookie.getPath());
					}
					if (cookie.getDomain() != null)
					{
						jsCookie.setDomain(cookie.getDomain());
					}
					jsCookie.setSecure(cookie.isSecure());
					response.addCookie(jsCookie);
				}
			}
			headerSent = true;
		}
	}

	/**
	 * Drops any buffered bytes without sending them, so content buffered before a redirect is
	 * discarded. Setting headerSent and isRaw stops later writes and flushes from sending another
	 * header.
	 */
	protected void redirect(String url) throws IOException, ssException
	{
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "redirect()");
		}
		bufferedOutputStream = null;
		isBuffered = false;
		isRaw = true;
		response.setStatus(status_moved_temporarily);
		response.setHeader("Location", url);
		headerSent = true;
	}

	protected final String encodeURL(String url)
	{
		return response.encodeURL(url);
	}

	protected final String encodeRedirectURL(String url)
	{
		return response.encodeRedirectURL(url);
	}
}
