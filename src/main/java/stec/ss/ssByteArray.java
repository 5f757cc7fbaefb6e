/*
 * Wraps one byte array and offers searching, counting, comparing, and big-endian reads and writes
 * of primitive values at absolute positions. Constructors taking arrays copy into a new array of
 * exactly the requested size. Every method works over the full array length, not a logical length,
 * so subclasses such as ssBuffer keep their own length and swap the array through setByteArray.
 * There is no cursor: callers pass positions, and positions out of range raise
 * ArrayIndexOutOfBoundsException.
 */
package stec.ss;

class ssByteArray {

    private byte[] bArray;

    protected ssByteArray( int size ) {
		this.bArray = new byte[ size ];
    }

    protected ssByteArray( String sValue ) {
		// Bytes come from the platform default charset.
		this.bArray = sValue.getBytes();
    }

    protected ssByteArray( String sValue, int index, int length ) {
		this( sValue.getBytes(), index, length );
    }

    protected ssByteArray( byte[] _bArray ) {
		this.bArray = new byte[ _bArray.length ];
		System.arraycopy( _bArray, 0, this.bArray, 0, _bArray.length );
    }

    protected ssByteArray( byte[] _bArray, int _index, int _length ) {
		// Copies exactly _length bytes starting at _index.
		this.bArray = new byte[ _length ];
		System.arraycopy( _bArray, _index, this.bArray, 0, _length );
    }

    protected int length() {
		return this.bArray.length;
    }
    
    public String toString(){
    	return new String( this.bArray );
    }

    protected final String toString( int offset, int size ) {
		return new String( this.bArray, offset, size );
    }

    protected final int indexOf( int ch ) {
		return this.indexOf( ch, 0 );
    }

    protected final int indexOf( int ch, int index ) {
		// Linear scan from index; a start at or past the end returns -1. Bytes are signed, so
		// finding the byte 0xFF needs ch -1.
		for( int i = index; i < bArray.length; i++ )
			if( this.bArray[i] == ch )
				return i;
		return -1;
    }

    protected final int indexOf( String str ) {
		return this.indexOf( str, 0 );
    }

    protected final int indexOf( String str, int index ) {
		// The search string must be non-empty or charAt(0) throws. Each char is compared with a
		// byte value, so only single-byte characters can match.
		int ch = str.charAt(0);
		for( int i = index; i < this.bArray.length; i++ ) {
			if( this.bArray[i] == ch ) {
				// Starts true only if the whole pattern fits before the end; the inner loop stops
				// at the array end, so a partial match near the end stays false.
				boolean match = ( i + str.length() <= this.bArray.length );
				for( int o = 1, j = i + 1; o < str.length() && j < this.bArray.length; o++, j++ ) {
					if( this.bArray[j] != str.charAt(o) ) {
						match = false;
						break;
			   		}
				}
				if( match ) return i;
			}
		}
		return -1;
    }

    protected final int indexOf( byte[] sArray) {
		return this.indexOf( sArray, 0 );
    }

    protected final int indexOf( byte[] sArray, int index ) {
		// The same search as for strings, over bytes; sArray must be non-empty.
		int ch = sArray[0];
		for( int i = index; i < bArray.length; i++ ) {
			if( this.bArray[i] == ch ) {
				boolean match = ( i + sArray.length <= this.bArray.length );
				for( int o = 1, j = i + 1; o < sArray.length && j < this.bArray.length; o++, j++ ) {
					if( this.bArray[j] != sArray[o] ) {
						match = false;
						break;
			   		}
				}
				if( match ) return i;
			}
		}
		return -1;
    }

    protected final int count( char chr ) {
		int count = 0;
		int index = 0;
		// Steps one past each hit, so every occurrence is counted.
		while( ( index = this.indexOf(chr, index) ) != -1 ) {
	   		count++;
	   		index++;
		}
		return count;
    }

    protected final int count( String str ) {
		int count = 0;
		int index = 0;
		// Skips past the whole match, so overlapping occurrences are not counted: "aaaa" searched
		// for "aa" gives 2.
		while( (index = this.indexOf(str, index)) != -1 ) {
	    	count++;
	    	index += str.length();
		}
		return count;
    }

    protected final int count( byte[] array ) {
		int count = 0;
		int index = 0;
		while( ( index = this.indexOf( array, index ) ) != -1 ) {
	    	count++;
	    	index += array.length;
		}
		return count;
    }

    protected final int dcount( char chr ) {
		if( this.bArray.length == 0 ) return 0;
		// Counts fields split by the delimiter, which is occurrences plus one: "a,b,c" with ','
		// gives 3, and an empty array gives 0.
		int count = 1;
		int index = 0;
		while( (index = this.indexOf( chr, index )) != -1 ) {
			count++;
			index++;
		}
		return count;
    }

    protected final int dcount( String str ) {
		if( this.bArray.length == 0 ) return 0;
		int count = 1;
		int index = 0;
		while( ( index = this.indexOf( str, index )) != -1 ) {
			count++;
			index += str.length();
		}
		return count;
    }


    protected final int dcount( byte[] array ) {
		if( this.bArray.length == 0 ) return 0;
		int count = 1;
		int index = 0;
		while( ( index = this.indexOf( array, index )) != -1 ) {
			count++;
			index += array.length;
		}
		return count;
    }

    protected final boolean equals( String str ) {
    	// Compares lengths first, then each byte with the matching char.
    	if( this.bArray.length != str.length() ) return false;
		for( int n = 0; n < this.bArray.length; n ++ ) {
	    	if( this.bArray[n] != str.charAt(n) )
				return false;
		}
		return true;
    }

    protected final boolean equals( byte[] sArray ) {
    	if( this.bArray.length != sArray.length ) return false;
		for( int n = 0; n < this.bArray.length; n++ ) {
	    	if( this.bArray[n] != sArray[n] ) 
				return false;
		}
		return true;
    }

    protected final int getIntAt( int index ) {
		int ch1 = this.bArray[index] & 0xff;
		int ch2 = this.bArray[index+1] & 0xff;
		int ch3 = this.bArray[index+2] & 0xff;
		int ch4 = this.bArray[index+3] & 0xff;
		// Big-endian: bytes 0x00 0x00 0x01 0x02 give 258; masking each byte with 0xff stops the
		// sign from spreading.
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    protected final long getLongAt( int index ) {
		long int1 = getIntAt( index );
		long int2 = getIntAt( index + 4 );
		// Masking the low half stops sign extension: a low int of -1 adds 0xFFFFFFFF rather than
		// subtracting 1.
		return (int1 << 32) + (int2 & 0xffffffffL);
    }

    protected final double getDoubleAt( int index ) {
		return Double.longBitsToDouble( getLongAt( index ) );
    }

    protected final boolean getBooleanAt( int index ) {
		// Any non-zero byte reads as true.
		int ch = this.bArray[index] & 0xff;
		return ( ch != 0 );
    }

    protected final byte getByteAt( int index ) {
		return this.bArray[index];
    }

    protected final char getCharAt( int index ) {
		int ch1 = this.bArray[index] & 0xff;
		int ch2 = this.bArray[index+1] & 0xff;
		return ( (char)( (ch1 << 8) + (ch2 << 0) ) );
    }

    protected final void setIntAt( int index, int i ) {
		// Highest byte first, the mirror of getIntAt.
		this.bArray[index] = (byte)( (i >>> 24) & 0xff );
		this.bArray[index+1] = (byte)( (i >>> 16) & 0xff );
		this.bArray[index+2] = (byte)( (i >>> 8) & 0xff );
		this.bArray[index+3] = (byte)( (i >>> 0) & 0xff );
    }
    
    protected final void setLongAt( int index, long l ) {
		this.bArray[index] = (byte)( ((l >>> 56)) & 0xff );
		this.bArray[index+1] = (byte)( ((l >>> 48)) & 0xff );
		this.bArray[index+2] = (byte)( ((l >>> 40)) & 0xff );
		this.bArray[index+3] = (byte)( ((l >>> 32)) & 0xff );
		this.bArray[index+4] = (byte)( ((l >>> 24)) & 0xff );
		this.bArray[index+5] = (byte)( ((l >>> 16)) & 0xff );
		this.bArray[index+6] = (byte)( ((l >>> 8)) & 0xff );
		this.bArray[index+7] = (byte)( ((l >>> 0)) & 0xff );
    }
    
    protected final void setDoubleAt( int index, double d ) {
    	this.setLongAt( index, Double.doubleToLongBits( d ) );
    }
    
    protected final void setBooleanAt( int index, boolean b ) {
    	this.bArray[index] = ( b ? (byte)1 : (byte)0 );
    }
    
    protected final void setByteAt( int index, byte b ) {
    	this.bArray[index] = b;
    }
    
    protected final void setCharAt( int index, char c ) {
    	this.bArray[index] = (byte)( ((c >>> 8)) & 0xff );
    	this.bArray[index+1] = (byte)( ((c >>> 0)) & 0xff );
    }
    
    protected final void setBytes( byte[] _bArray, int _index, int _length ) {
    	// The setBytes overloads differ in which offset is fixed at 0: this one writes at the
    	// start of the backing array, the next reads from the start of the source, and the third
    	// takes both offsets.
    	System.arraycopy( _bArray, _index, bArray, 0, _length );
    }
    
    protected final void setBytes( int _index, byte[] _bArray, int _length ) {
    	System.arraycopy( _bArray, 0, bArray, _index, _length );
    }
    
    protected final void setBytes( int index, byte[] _bArray, int _index, int _length ) {
    	System.arraycopy( _bArray, _index, bArray, index, _length );
    }
    
    protected final byte[] getByteArray() {
    	// Returns the live backing array, not a copy.
    	return this.bArray;
    }
    
    protected final void setByteArray( byte[] _bArray ) {
    	// Stores the reference without copying it, so length() now follows the new array.
    	this.bArray = _bArray;
    }
}
