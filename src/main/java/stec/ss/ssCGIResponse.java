/*
 * Writes CGI response headers to standard output. buildHeader builds the status line (only when it
 * is not OK) and the content type, encoding, expiry, last-modified and cache lines from inherited
 * response fields, and buildHeader(Hashtable) adds custom headers or cookies. sendHeader prints
 * all three and a blank line once, guarded by headerSent. redirect instead switches to raw,
 * unbuffered output and writes its own status, Location and cookie lines.
 */
package stec.ss;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Servlet Script Response implementation for cgi system.</p>
 *
 */
final class ssCGIResponse extends ssResponse { 

    private final String status( int _status ) {
		// 404 gives "Status: 404 NOT FOUND", and codes not listed get "UNKNOWN STATUS CODE".
		String sValue = "Status: " + String.valueOf( _status ) + " ";
		switch( _status ) {
	    case 200: sValue += "OK"; break;
	    case 201: sValue += "CREATED"; break;
	    case 202: sValue += "ACCEPTED"; break;
	    case 203: sValue += "PARTIAL INFORMATION"; break;
	    case 204: sValue += "NO CONTENT"; break;
	    case 301: sValue += "MOVED PERMANENTLY"; break;
	    case 302: sValue += "MOVED TEMPORARILY"; break;
	    case 304: sValue += "NOT MODIFIED"; break;
	    case 400: sValue += "BAD REQUEST"; break;
	    case 401: sValue += "UNAUTHORIZED"; break;
	    case 403: sValue += "FORBIDDEN"; break;
	    case 404: sValue += "NOT FOUND"; break;
	    case 500: sValue += "INTERNAL SERVER ERROR"; break;
	    case 501: sValue += "NOT IMPLEMENTED"; break;
	    case 502: sValue += "BAD GATEWAY"; break;
	    case 503: sValue += "SERVICE UNAVAILABLE"; break;
	    case 504: sValue += "GATEWAY TIMEOUT"; break;
	    default:  sValue += "UNKNOWN STATUS CODE"; break;
		}
		return sValue;
    }

    private final String status() {
		return status( status );
    }

    private final String contentLength() {
		return "Content-Length: " + getContentLength();
    }

    private final String contentType() {
		// The charset() text is appended after "; " only when a charset is set.
		if( charset == null ) return "Content-Type: " + content_type;
		else return "Content-Type: " + content_type + "; " + charset();
    }
 
    private final String lastModified() {
		// -1 means the value is unset, so the header is left out; otherwise the date is formatted
		// in GMT by Date.toGMTString.
		if( last_modified == -1 ) return null;
		return "Last-Modified: " + new Date( last_modified ).toGMTString();
    }

    private final String expires() {
		if( expires == -1 ) return null;
		return "Expires: " + new Date( expires ).toGMTString();
    }

    private final String contentEncoding() {
		if( content_encoding == null ) return null;
		return "Content-Encoding: " + content_encoding;
    }

    private final String cacheContent() {
		// Never returns null, so a Cache-Control line is always emitted.
		if( cache_content == false ) return "Cache-Control: private";
		else return "Cache-Control: public";
    }

    protected final void sendHeader() {
		// headerSent makes repeat calls do nothing; the empty println ends the header block, which
		// CGI requires.
		if( !headerSent ) {
		    System.out.print(buildHeader());
			System.out.print(buildHeader(headers));
		    System.out.print(buildHeader(cookies));
		    System.out.println();
		    System.out.flush();
		    headerSent = true;
		}
    }

    protected final void redirect( String url ) throws IOException , ssException {
		// Once content has been written, redirect is refused with ssException code 19 unless
		// gListOption is set.
		if( system.gListOption == false && content_length > 0 ) 
	    	throw new ssException( 19 , "redirect()" );
		// clear the buffer.
		super.bufferedOutputStream = null;
		// Dropping the buffered stream and marking output raw sends the following print calls out
		// without buffering.
		super.isBuffered = false;
		super.isRaw = true;
		// create redirection header.
		setStatus( status_moved_temporarily );
		println(status());
		println("Location: " + url);
		print(buildHeader(cookies));
		println("");
		// Marks the header as sent so sendHeader does not add a second block.
		headerSent = true;
    }

    protected final String buildHeader() {
		StringBuffer sb = new StringBuffer();
		// Under CGI a missing Status line means 200, so the line is written only for other codes.
		if( status != status_ok ) {
			String sValue = status();
	        if( sValue != null ) {
				sb.append( sValue );
				sb.append( "\n" );
	 		}
		}
		String sValue = contentType();
		if( sValue != null ) {
	    	sb.append( sValue );
	    	sb.append( '\n' );
		}
		sValue = contentEncoding();
		if( sValue != null ) {
	    	sb.append( sValue );
	    	sb.append( '\n' );
		}
		sValue = expires();
		if( sValue != null ) {
	    	sb.append( sValue );
	    	sb.append( '\n' );
		}
		sValue = lastModified();
		if( sValue != null ) {
    		sb.append( sValue );
	    	sb.append( '\n' );
		}
		sValue = cacheContent();
		if( sValue != null ) {
	    	sb.append( sValue );
	    	sb.append( '\n' );
		}
		return sb.toString();
    }

    protected final String buildHeader( Hashtable ht ) {
		StringBuffer sb = new StringBuffer();
		if( ht != null ) {
	    	Enumeration keys = ht.keys();
	    	// An identity check picks the format: the headers table holds string values written as
	    	// "name: value", and any other table is taken to hold ssCookie values, each rendered
	    	// by toHeader.
	    	if( ht == headers ) {
				for( ; keys.hasMoreElements(); ) {
		    		String key = (String)keys.nextElement();
		    		String value = (String)ht.get( key );
		    		sb.append( key );
		    		sb.append( ": " );
		    		sb.append( value );
		    		sb.append( '\n' );
				}   
	    	}
	    	else {
				for( ; keys.hasMoreElements(); ) {
		    		String key = (String)keys.nextElement();
		    		String value = ((ssCookie) (ht.get( key ))).toHeader();
		    		sb.append( value );
		    		sb.append( '\n' );
				}
	    	}
		}
		return sb.toString();
    } 

    private final String toHeader() {
		return buildHeader() + buildHeader(headers) + buildHeader(cookies);
    }

    protected final String encodeRedirectURL( String url ) {
    	throw new UnsupportedOperationException();
    }
    
    protected final String encodeURL( String url ) {
    	throw new UnsupportedOperationException();
	}

    protected ssCGIResponse( ssSystem _system ) {
		super(_system);
		// CGI output goes to the process's standard output.
		super.os = System.out;
    }
}
