/*
 * Holds the state of one outgoing response and the path its bytes take to the stream os.
 * Unbuffered writes go straight to os: sendHeader is called before each one, and content_length
 * counts the bytes. Buffered writes collect in memory until flush moves them to os. Status,
 * headers, cookies and content metadata are kept in fields that a subclass's sendHeader turns into
 * the real header. Once content_length is above zero, creating the header or cookie tables, adding
 * entries, turning buffering on and changing isRaw throw ssException code 19 unless
 * system.gListOption is set, so these calls belong before the first unbuffered write or flush.
 */
package stec.ss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Hashtable;

abstract class ssResponse
{
	protected static final int status_ok					= 200;
	protected static final int status_created				= 201;
	protected static final int status_accepted				= 202;
	protected static final int status_partial_information 	= 203;
	protected static final int status_no_content			= 204;
		
	protected static final int status_moved_permanently	= 301;
	protected static final int status_moved_temporarily		= 302;
	protected static final int status_not_modified			= 304;

	protected static final int status_bad_request			= 400;
	protected static final int status_unauthorized			= 401;
	protected static final int status_forbidden			= 403;
	protected static final int status_not_found			= 404;
	
	protected static final int status_internal_server_error	= 500;
	protected static final int status_not_implemented		= 501;
	protected static final int status_bad_gateway			= 502;
	protected static final int status_gateway_timeout		= 504;
	
	/**
	 * Set by subclasses once the header has gone out; ssServletResponse.sendHeader checks it, so
	 * the repeated calls from write and flush emit the header only once.
	 */
	protected boolean headerSent = false;
	/**
	 * Counts bytes already handed to os, from unbuffered writes and flushed buffers; bytes still
	 * in the buffer are not included, which is why getContentLength adds the buffer size.
	 */
	protected long content_length = 0;
	protected Hashtable headers = null;
	protected Hashtable cookies = null;
	protected ByteArrayOutputStream bufferedOutputStream = null;
	protected boolean isBuffered = false;
	protected int status = status_ok;
	protected String charset = null;
	/**
	 * Sent as is by default; when charset is set, sendHeader appends it, e.g. text/html;
	 * charset=UTF-8.
	 */
	protected String content_type = "text/html";
	/**
	 * A value of -1 means unset, and sendHeader then skips the Last-Modified or Expires header.
	 */
	protected long last_modified = -1;
	protected long expires = -1;
	protected String content_encoding = null;
	protected boolean cache_content = false;
	/**
	 * When true, writes and flush skip sendHeader; redirect in ssServletResponse sets it after
	 * sending its own status and Location.
	 */
	protected boolean isRaw = false;
	
	protected ssSystem system;
	
	protected OutputStream os;
	
	protected ssResponse(ssSystem _system)
	{
		system = _system;
	}

	protected final void setStatus(int _status)
	{
		status = _status;
	}
	protected final int getStatus()
	{
		return status;
	}
	
	/**
	 * Reports bytes already sent plus bytes waiting in the buffer, e.g. 300 flushed and 50
	 * buffered gives 350.
	 */
	protected final long getContentLength()
	{
		if (bufferedOutputStream == null)
		{
			return content_length;
		}
		return content_length + bufferedOutputStream.size();
	}
	protected final void setContentLength(long _content_length)
	{
		content_length = _content_length;
	}

	protected static final String encode(String s)
	{
		return URLEncoder.encode(s);
	}

	/**
	 * Creates the header table lazily. An existing table is returned even after output has
	 * started, but creating one once content_length is above zero throws code 19 unless
	 * system.gListOption is set.
	 */
	protected final Hashtable Headers() throws ssException
	{
		if (headers != null)
		{
			return headers;
		}
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "Headers()");
		}
		headers = new Hashtable();
		return headers;
	}
	
	/**
	 * Returns null for an absent name; it can throw through Headers() when the table does not
	 * exist yet and output has started.
	 */
	protected final String Headers(String name) throws ssException
	{
		Hashtable ht = Headers();
		if (ht == null)
		{
			return null;
		}
		Object header = ht.get(name);
		if (header == null)
		{
			return null;
		}
		return (String)header;
	}
	
	/**
	 * Returns the value previously stored under name, or null. The guard runs before Headers(), so
	 * adding to an existing table is refused after output too; as with any Hashtable, a null name
	 * or header throws NullPointerException.
	 */
	protected final String Headers(String name, String header) throws ssException
	{
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "Headers()");
		}
		Hashtable ht = Headers();
		if (ht == null)
		{
			return null;
		}
		return (String)ht.put(name, header);
	}
	
	/**
	 * Same lazy creation and output guard as Headers(), for a cookie table keyed by cookie name.
	 */
	protected final Hashtable Cookies() throws ssException
	{
		if (cookies != null)
		{
			return cookies;
		}
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "Cookies()");
		}
		cookies = new Hashtable();
		return cookies;
	}

	protected final ssCookie Cookies(String name) throws ssException
	{
		Hashtable ht = Cookies();
		if (ht == null)
		{
			return null;
		}
		Object object = ht.get(name);
		if (object == null)
		{
			return null;
		}
		return (ssCookie)object;
	}
	
	/**
	 * Stores the cookie under its own getName() value, replacing and returning any earlier cookie
	 * with that name.
	 */
	protected final ssCookie Cookies(ssCookie cookie) throws ssException
	{
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "Cookies()");
		}
		Hashtable ht = Cookies();
		if (ht == null)
		{
			return null;
		}
		Object object = ht.put(cookie.getName(), cookie);
		if (object == null)
		{
			return null;
		}
		return (ssCookie)object;
	}
	
	/**
	 * Builds a plain ssCookie from name and value and stores it, returning the cookie it replaced
	 * or null.
	 */
	protected final ssCookie Cookies(String name, String value) throws ssException
	{
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "Cookies()");
		}
		Hashtable ht = Cookies();
		if (ht == null)
		{
			return null;
		}
		ssCookie cookie = new ssCookie(name, value);
		Object object = ht.put(name, cookie);
		if (object == null)
		{
			return null;
		}
		return (ssCookie)object;
	}
	
	protected final boolean getIsBuffered()
	{
		return isBuffered;
	}
	/**
	 * Turning buffering on starts an empty buffer and restarts content_length at zero. Turning it
	 * off first pushes any buffered bytes to os through flush, so nothing collected is lost before
	 * the buffer is dropped.
	 */
	protected final void setIsBuffered(boolean _isBuffered) throws IOException, ssException
	{
		if (_isBuffered == isBuffered)
		{
			return;	// nothing to do
		}
		if (_isBuffered)
		{
			if (!system.gListOption && content_length > 0)
			{
				throw new ssException(19, "setIsBuffered()");
			}
			bufferedOutputStream = new ByteArrayOutputStream();
			content_length = 0;
		}
		else
		{
			if (isBuffered)
			{
				flush();	// TO DO: throw exception instead ?
			}
			bufferedOutputStream = null;
		}
		isBuffered = _isBuffered;
	}

	/**
	 * Discards the bytes collected so far without sending them; it is only valid while buffered,
	 * otherwise it throws code 18.
	 */
	protected final void reset() throws ssException
	{
		if (!isBuffered)
		{
			throw new ssException(18, "reset()");
		}
		bufferedOutputStream.reset();
	}
	/**
	 * Adds the buffer size to content_length, sends the header first unless raw, writes and
	 * flushes os, then empties the buffer. For example, with 120 bytes buffered and content_length
	 * 0, content_length becomes 120 and the buffer ends up empty. An empty buffer still triggers
	 * sendHeader, so flush can emit a header for a response with no body.
	 */
	protected void flush() throws IOException, ssException
	{
		if (!isBuffered)
		{
			throw new ssException(18, "flush()");
		}
		if (bufferedOutputStream.size() > 0)
		{
			content_length += bufferedOutputStream.size();
			if (!isRaw)
			{
				sendHeader();	// send header the first time...
			}
			bufferedOutputStream.writeTo(os);
			os.flush();
			bufferedOutputStream.reset();
		}
		else	// ... though content may be empty
		{
			if (!isRaw)
			{
				sendHeader();	// send header the first time...
			}
		}
	}
	/**
	 * Unbuffered writes send the header before the first byte, and count each byte only after it
	 * reaches os.
	 */
	protected void write(int iByte) throws IOException
	{
		if (isBuffered)
		{
			bufferedOutputStream.write(iByte);
		}
		else
		{
			if (!isRaw)
			{
				sendHeader();	// send header the first time...
			}
			os.write(iByte);
			content_length += 1;				// and then we can start counting
		}
	}
	/**
	 * Adds length rather than buffer.length to the count, so only the slice actually written is
	 * counted.
	 */
	protected void write(byte[] buffer, int offset, int length) throws IOException
	{
		if (isBuffered)
		{
			bufferedOutputStream.write(buffer, offset, length);
		}
		else
		{
			if (!isRaw)
			{
				sendHeader();	// send header the first time...
			}
			os.write(buffer, offset, length);
			content_length += length;	// and then we can start counting
		}
	}
	protected final void write(byte[] buffer) throws IOException
	{
		write(buffer, 0, buffer.length);
	}
	/**
	 * Encodes with the platform default when charset is null, otherwise with the named charset; an
	 * unknown name throws UnsupportedEncodingException, which is an IOException.
	 */
	protected final void print(String sValue) throws IOException
	{
		write(charset == null ? sValue.getBytes() : sValue.getBytes(charset));
	}
	protected final void println(String sValue) throws IOException
	{
		// Appends a single newline character, with no carriage return.
		print(sValue + '\n');
	}

	/**
	 * Decodes the pending buffer without consuming it, using charset or the platform default; it
	 * throws code 18 when not buffered.
	 */
	protected final String bufferToString() throws ssException, IOException
	{
		if (!isBuffered)
		{
			throw new ssException(18, "bufferToString()");
		}
		return charset == null ? bufferedOutputStream.toString() : bufferedOutputStream.toString(charset);
	}

	/**
	 * Returns a fresh copy of the pending bytes; the buffer keeps them.
	 */
	protected final byte[] bufferToByteArray() throws ssException
	{
		if (!isBuffered)
		{
			throw new ssException(18, "bufferToByteArray()");
		}
		return bufferedOutputStream.toByteArray();
	}

	protected final void setCharset(String _charset)
	{
		charset = _charset;
	}
	protected final String getCharset()
	{
		return charset;
	}
	protected final void setContentType(String _content_type)
	{
		content_type = _content_type;
	}
	protected final String getContentType()
	{
		return content_type;
	}

	protected final void setLastModified(long _last_modified)
	{
		last_modified = _last_modified;
	}
	protected final long getLastModified()
	{
		return last_modified;
	}
	protected final void setExpires(long _expires)
	{
		expires = _expires;
	}
	protected final long getExpires()
	{
		return expires;
	}
	protected final void setContentEncoding(String _content_encoding)
	{
		content_encoding = _content_encoding;
	}
	protected final String getContentEncoding()
	{
		return content_encoding;
	}
	protected final void setCacheContent(boolean _cache_content)
	{
		cache_content = _cache_content;
	}
	protected final boolean getCacheContent()
	{
		return cache_content;
	}
	protected final boolean getIsRaw()
	{
		return isRaw;
	}
	/**
	 * Guarded like the header setters: after output has started it throws code 19 unless
	 * system.gListOption is set.
	 */
	protected void setIsRaw(boolean _isRaw) throws ssException
	{
		if (!system.gListOption && content_length > 0)
		{
			throw new ssException(19, "setIsRaw()");
		}
		isRaw = _isRaw;
	}
	
	protected final void log(String msg) throws Exception
	{
		system.log(msg);
	}
	
	/**
	 * Builds the content-type parameter, e.g. a charset of UTF-8 gives charset=UTF-8; it returns
	 * null when no charset is set.
	 */
	protected final String charset()
	{
		if (charset == null)
		{
			return null;
		}
		return "charset=" + charset;
	}

	/**
	 * Subclasses emit the status, type, headers and cookies here; write and flush call it on every
	 * send, so an implementation has to ignore every call after the first.
	 */
	protected abstract void sendHeader();
	protected abstract void redirect(String url) throws IOException, ssException;
	protected abstract String encodeRedirectURL(String url);
	protected abstract String encodeURL(String url);
}
