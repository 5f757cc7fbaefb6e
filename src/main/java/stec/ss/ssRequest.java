/*
 * Lazily parses the query string, a form-urlencoded body and the cookie header into Hashtables,
 * and caches each result in a field so the work is done at most once per request. The raw text
 * comes from abstract accessors such as queryStringData, length, type and cookieData, which a
 * subclass implements along with setting the input stream. Form and formData pick the query string
 * or the body from requestMethod, which the first QueryString or Content call fixes. After that
 * choice, Form returns the cached table for that source.
 */
package stec.ss;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import static stec.ss.ssConstants.*;

/**
 * @(#)ssRequest.java
 */

/**
 * ssRequest provides information about HTTP request
 * made by the client.<br><br>
 */

abstract class ssRequest{
	//object variables
	protected ssSystem system;
	/**
	 * Not assigned here, so a subclass must set it before contentData or any read method runs.
	 */
	protected InputStream is;
	
	// variables
	protected Hashtable queryString = null;
	/**
	 * Cached body parameters, still null until Content has parsed a form-urlencoded body.
	 */
	protected Hashtable content = null; 
	/**
	 * Raw body text as read by contentData, cached so the stream is consumed only once.
	 */
	protected String contentData = null;	
	/**
	 * REQUEST_METHOD_UNKNOWN means not yet chosen, REQUEST_METHOD_GET means query string and
	 * REQUEST_METHOD_POST means body content; it is set on the first QueryString or Content call.
	 */
	protected int requestMethod = REQUEST_METHOD_UNKNOWN;
	/**
	 * Cookie name to single value, filled on the first Cookies call.
	 */
	protected Hashtable cookies = null;

	/**
	 * ssRequest
	 * Creates a new instance of ssRequest
	 */
	protected ssRequest(ssSystem _system){
		system = _system;
	}

	/**
	 * Turns '+' into a space and each run of %XX escapes into text, so "a+b%41" gives "a bA". Each
	 * escape must have two hex digits after the '%'.
	 */
	protected final static String decode(String eValue){
		StringBuffer dValue = new StringBuffer();
		int eOffset = 0;

		while(eOffset < eValue.length()){
			char chr = eValue.charAt(eOffset);
			if(chr == '+') { 
				chr = ' ';
			}
			else if(chr == '%'){
				// A run of escapes is one byte sequence, decoded like the body in the platform
				// default charset.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while(eOffset < eValue.length() && eValue.charAt(eOffset) == '%'){
					bytes.write(Integer.parseInt(eValue.substring(eOffset + 1,eOffset + 3),16));
					eOffset += 3;
				}
				dValue.append(bytes.toString());
				// The inner loop has already moved eOffset past the escapes, so the shared
				// increment below is skipped.
				continue;
			}
			dValue.append(chr);
			eOffset++;
		}
		return dValue.toString();
	}

	/**
	 * Splits on '&' and keeps every value in a Vector per key, so "a=1&a=2&b=3" maps a to [1,2]
	 * and b to [3]. Tokens without '=' are dropped.
	 */
	protected final Hashtable parseRequest(String request){
		Hashtable ht = new Hashtable();
		StringTokenizer qst = new StringTokenizer(request,"&");
		while(qst.hasMoreTokens()) {
			final String token = qst.nextToken();
			int offset = token.indexOf('=');
			if(offset == -1){
				continue;
			}
			final String key = decode(token.substring(0,offset));
			final String value = decode(token.substring(offset + 1));
			Object o = ht.get(key);
			Vector v;
			if(o == null) {
				v = new Vector();
			} 
			else {
				v = (Vector)o;
			}
			v.addElement(value);
			ht.put(key,v);
		}
		return ht;
	}

	protected final Hashtable QueryString(){
		if(queryString != null){
			return queryString;
		} 
		// The source is fixed as the query string even when no data is found, which steers later
		// Form calls.
		requestMethod = REQUEST_METHOD_GET;
		final String queryStringData = queryStringData();
		// A null result is not cached, so later calls ask queryStringData again.
		if (queryStringData == null) return null;
		queryString = parseRequest(queryStringData);
		return queryString;
	}

	protected final Object QueryString(String key){
		final Hashtable ht = QueryString();
		if(ht == null){
			return null;
		} 
		final Object o = ht.get(key);
		if(o == null){
			return null;
		} 
		final Vector v = (Vector)o;
		// A key with one value yields a String and a repeated key yields the whole Vector, so
		// callers must check the type.
		if(v.size() == 1){
			return (String)v.elementAt(0);
		} 
		return v;
	}

	protected final String QueryString(String key,int index){
		final Hashtable ht = QueryString();
		if(ht == null){
			return null;
		} 
		Object o = ht.get(key);
		if(o == null){
			return null;
		} 
		// An index past the last value makes elementAt throw instead of returning null.
		o = ((Vector)o).elementAt(index);
		if(o == null){
			return null;
		}
		return (String)o;
	}

	protected final int available() throws IOException{
		return is.available();
	}

	protected final int read() throws IOException{
		return is.read();
	}

	protected final int read(byte[] buffer) throws IOException{
		return is.read(buffer);
	}

	protected final int read(byte[] buffer,int offset,int length) 
	throws IOException{
		return is.read(buffer,offset,length);
	}

	protected final long skip(long bytes) throws IOException{
		return is.skip(bytes);
	}

	protected final String contentData() throws IOException{
		if(contentData != null){
			return contentData;
		}
		final int contentLength = length();
		if(contentLength <= 0){
			return null;
		}
		// Reads in chunks of at most IOBUFFERSIZE and never more than the remaining length. For
		// example, a length of 10 with a buffer size of 4 reads 4, 4, then 2 bytes.
		final byte[] buffer = new byte[Math.min(contentLength, IOBUFFERSIZE)];
		ByteArrayOutputStream aBuffer = new ByteArrayOutputStream();
		BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
		int totalBytesRead = 0;
		while(totalBytesRead < contentLength){
			final int bytesRead = 
				bufferedInputStream.read(buffer, 0, 
					Math.min(buffer.length, contentLength - totalBytesRead));
			// stop if the stream ends before the announced length
			if(bytesRead == -1){
				break;
			}
			totalBytesRead += bytesRead;
			aBuffer.write(buffer, 0, bytesRead);
		}
		contentData = aBuffer.toString();
		return contentData;
	}

	protected final Hashtable Content() throws IOException, ssException{
		if(content != null){
			return content;
		} 
		// Set before any checks, so a missing or non-form body still fixes POST as the source for
		// Form.
		requestMethod = REQUEST_METHOD_POST;
		final String contentData = contentData();
		if(contentData == null){
			return null;
		} 
		final String sContentType = type();
		if(sContentType == null){
			return null;
		} 
		// The type must equal this string apart from case. A header with appended parameters
		// therefore yields null.
		if(!sContentType.equalsIgnoreCase("application/x-www-form-urlencoded")){
			return null;
		}
		content = parseRequest(contentData);
		return content;
	}

	protected final Object Content(String key) throws IOException, ssException{
		final Hashtable ht = Content();
		if(ht == null){
			return null;
		} 
		final Object o = ht.get(key);
		if(o == null){
			return null;
		} 
		final Vector v = (Vector)o;
		if(v.size() == 1){
			return (String)v.elementAt(0);
		} 
		return v;
	}

	protected final String Content(String key,int index) 
	throws IOException, ssException{
		final Hashtable ht = Content();
		if(ht == null){
			return null;
		} 
		Object o = ht.get(key);
		if(o == null){
			return null;
		} 
		o = ((Vector)o).elementAt(index);
		if(o == null){
			return null;
		}
		return (String)o;
	}

	protected final String formData() throws IOException, ssException{
		// With no source chosen yet, any method other than GET, such as POST or PUT, reads the
		// body.
		if(requestMethod == REQUEST_METHOD_UNKNOWN){
			final String method = method();
			if(method.equalsIgnoreCase("get")){
				return queryStringData();
			} 
			else{
				return contentData();
			} 
		} 
		else if(requestMethod == REQUEST_METHOD_GET){
			return queryStringData();
		} 
		else if(requestMethod == REQUEST_METHOD_POST){
			// Returns the cached field, which holds text only after contentData has run.
			return contentData;
		} 
		throw new ssException(
			14,
			"request method",Integer.toString(requestMethod),"value");
	}

	protected final Hashtable Form() throws IOException, ssException{
		if(requestMethod == REQUEST_METHOD_UNKNOWN){
			final String method = method();
			if(method.equalsIgnoreCase("get")){
				return QueryString();
			} 
			else{
				return Content();
			} 
		} 
		else if(requestMethod == REQUEST_METHOD_GET){
			// Returns the cached table, which stays null if the earlier QueryString call found no
			// data.
			return queryString;
		} 
		else if(requestMethod == REQUEST_METHOD_POST){
			return content;
		} 
		throw new ssException(
			14,
			"request method",Integer.toString(requestMethod),"value");
	}

	protected final Object Form(String key) throws IOException, ssException{
		if(requestMethod == REQUEST_METHOD_UNKNOWN){
			// Calling Form first lets the request method choose the source before the keyed lookup
			// below.
			Form();
		} 
		if(requestMethod == REQUEST_METHOD_GET){
			return QueryString(key);
		} 
		else if(requestMethod == REQUEST_METHOD_POST){
			return Content(key);
		} 
		throw new ssException(
			14,
			"request method",Integer.toString(requestMethod),"value");
	}

	/**
	 * Follows the same source rules as Form(String), but returns one value by position.
	 */
	protected final String Form(String key,int index) 
	throws IOException, ssException{
		if(requestMethod == REQUEST_METHOD_UNKNOWN){
			Form();
		} 
		if(requestMethod == REQUEST_METHOD_GET){
			return QueryString(key,index);
		} 
		else if(requestMethod == REQUEST_METHOD_POST){
			return Content(key,index);
		} 
		throw new ssException(
			14,
			"request method",Integer.toString(requestMethod),"value");
	}

	protected final Hashtable Cookies(){
		if(cookies != null){
			return cookies;
		}
		final String cookieData = cookieData();
		if(cookieData == null){
			return null;
		}
		cookies = parseCookies(cookieData);
		return cookies;
	}
	
	protected final Hashtable parseCookies(String cookie){
		Hashtable ht = new Hashtable();
		// The delimiter string splits on each ';' and each space separately, so a value containing
		// a space is cut at that space. A repeated name keeps its last value.
		StringTokenizer qst = new StringTokenizer(cookie,"; ");
		while(qst.hasMoreTokens()){
			final String token = qst.nextToken();
			int offset = token.indexOf('=');
			if(offset != -1){
				final String key = decode(token.substring(0,offset));
				final String value = decode(token.substring(offset + 1));
				ht.put(key,value);
			}
		}
		return ht;
	}

	protected final String Cookies(String name){
		final Hashtable ht = Cookies();
		if(ht == null){
			return null;
		}
		final Object cookie = ht.get(name);
		if(cookie == null){
			return null;
		}
		return (String)cookie;
	}
	
	/**
	 * Drops the last '/' and everything after it, so "/app/sub/page" gives "/app/sub" and "/page"
	 * gives "". A script with no '/' is returned whole.
	 */
	protected final String path(){
		String path = script();
		if(path == null){
			return null;
		}
		int offset = path.lastIndexOf("/");
		if(offset != -1){
			path = path.substring(0, offset);
		}
		return path;
	}

	//abstract methods
	protected abstract Hashtable ServerVariable();
	protected abstract String ServerVariable(String name);
	protected abstract int length();
	protected abstract String method();
	protected abstract String type();
	protected abstract String script();
	protected abstract String queryStringData();
	protected abstract String cookieData();
	protected abstract ssSession getSession(final boolean create);
	protected abstract boolean isSessionFromCookie();
	protected abstract boolean isSessionFromURL();
	protected abstract boolean isSessionValid();
	protected abstract boolean isSecure();
}
