/*
 * A growable byte buffer with one cursor that both reads and writes use, built on the backing
 * array of ssByteArray. The logical length counts the bytes that hold data, and capacity is the
 * size of the backing array. Each write grows the array through ensureCapacity, stores at the
 * cursor, advances it, and raises length when the cursor passes it. Reads take bytes from the
 * cursor up to length, and either shorten the count or throw EOFException. Buffers built from
 * existing bytes start with the cursor at the end, so callers must move it back with seek, reset
 * or setIndex before reading.
 */
package stec.ss;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

final class ssBuffer extends ssByteArray {
	/**
	 * Number of valid bytes, which can be smaller than the backing array.
	 */
	private int length; // length of buffer.
	/**
	 * Next position to read from or write to; reads and writes share this one cursor.
	 */
	private int index; // index to buffer.
	/**
	 * Position saved by mark(); reset() returns to it and then sets it back to 0.
	 */
	private int mark; // marked location.

	protected ssBuffer() {
		this( 32 );
	}
	protected ssBuffer( int _size ) {
		super( _size );
		this.length = 0;
		this.index = 0;
		this.mark = 0;
	}
	protected ssBuffer( byte[] _bArray ) {
		super( _bArray );
		this.length = _bArray.length;
		// The cursor starts at the end, so further writes append and reading needs a seek first.
		this.index = this.length;
		this.mark = 0;
	}
	protected ssBuffer( byte[] _bArray, int _index, int _length ) {
		super( _bArray, _index, _length );
		this.length = _length;
		this.index = this.length;
		this.mark = 0;
	}
	protected ssBuffer( ssBuffer _buffer ) {
		this( _buffer.getBuffer() );
	}
	protected ssBuffer( ssBuffer _buffer, int _index, int _length ) {
		this( _buffer.getBuffer(), _index, _length );
	}
	protected ssBuffer( String _str ) {
		this( _str.getBytes() );
	}
	protected ssBuffer( String _str, int _index, int _length ) {
		this( _str.getBytes(), _index, _length );
	}
	protected final void clear() {
		this.length = 0;
		this.index = 0;
		this.mark = 0;
	}
	protected final int length() {
		return this.length;
	}
	/**
	 * Growing pads the new positions with zero bytes, while shrinking only lowers length and
	 * leaves the bytes and the cursor alone. Example: with length 3, setLength(6) zeroes positions
	 * 3 to 5.
	 */
	protected final void setLength( int _length ) {
		this.ensureCapacity( _length );
		if( this.length < _length ) {
			while( this.length < _length ) {
				super.setByteAt( this.length, (byte)0 );
				this.length += 1;
			}
		}
		this.length = _length;
	}
	protected final int capacity() {
		return super.length();
	}
	protected final void ensureCapacity( int _length ) {
		if( _length > super.length() ) {
			// Takes double the current capacity or the requested size, whichever is larger:
			// capacity 32 needing 33 becomes 64, and needing 100 becomes 100.
			_length = Math.max( ( super.length() << 1 ), _length );
			byte[] tbuffer = new byte[ _length ];
			// Only the first length bytes move to the new array.
			System.arraycopy( this.getByteArray(), 0, tbuffer, 0, this.length );
			super.setByteArray( tbuffer );
		}
	}
	protected final int mark() {
		this.mark = this.index;
		return this.mark;
	}
	protected final int reset() {
		this.index = this.mark;
		this.mark = 0;
		return this.index;
	}
	protected final int reset( int n ) {
		// Clamps n to the range 0..length.
		if( n < 0 ) n = 0;
		else if( n > this.length ) n = this.length;
		this.index = n;
		this.mark = 0;
		return this.index;
	}
	protected final int skip( int n ) {
		if( n <= 0 ) return 0;
		// Clamps the move so the cursor never passes length and returns the distance actually
		// moved: at index 8 with length 10, skip(5) moves 2 and returns 2.
		if( ( this.index + n ) > this.length ) n = ( this.length - this.index );
		this.index += n;
		return n;
	}
	protected final int pushBack( int n ) {
		if( n <= 0 ) return 0;
		// The cursor cannot move below 0.
		if( n > this.index ) n = this.index;
		this.index -= n;
		return n;
	}
	protected final int seek( int n ) {
		if( n < 0 ) n = 0;
		else if( n > this.length ) n = this.length;
		this.index = n;
		return n;
	}
	protected final int available() {
		return ( this.length - this.index );
	}
	protected final int getIndex() {
		return this.index;
	}
	protected final int setIndex( int _index ) {
		// Unlike seek, no clamping is applied here.
		return (this.index = _index);
	}
	protected final byte[] getBuffer() {
		return super.getByteArray();
	}
	protected final void setBuffer( byte[] _bArray ) {
		super.setByteArray( _bArray );
		this.length = _bArray.length;
		this.index = this.length;
		this.mark = 0;
	}
	protected final byte[] toByteArray() {
		byte[] tbuffer = new byte[ this.length ];
		System.arraycopy( this.getByteArray(), 0, tbuffer, 0, this.length );
		return tbuffer;
	}
	public final String toString() {
		// Decodes only the valid bytes with the platform default charset.
		return new String( this.getByteArray(), 0, this.length );
	}
	protected final byte read() {
		// Returns (byte)-1 at the end instead of throwing.
		return ( this.index < this.length ? this.getByteAt( this.index++ ) : (byte)-1 );
	}
	protected final int read( byte[] bArray, int _index, int _length ) {
		if( _length <= 0 ) return 0;
		// Returns -1 only when no bytes remain; otherwise it returns the count actually copied,
		// which may be less than requested.
		if( this.index >= this.length ) return -1;
		if( (this.index + _length) > this.length ) _length = ( this.length - this.index );
		System.arraycopy( this.getByteArray(), this.index, bArray, _index, _length );
		this.index += _length;
		return _length;
	}
	protected final String getString( int _length ) throws IOException {
		if( _length <= 0 ) return "";
		// Throws when fewer than _length bytes remain, leaving the cursor unchanged.
		if( (this.index + _length) > this.length ) throw new EOFException();
		if( (this.index + _length) > this.length ) 
			_length = ( this.length - this.index );
		String str = new String( this.getByteArray(), this.index, _length );
		this.index += _length;
		return str;
	}
	protected final int readInt() throws IOException {
		// Checks that all 4 bytes fit before reading, so a failure leaves the cursor where it was;
		// the byte order is big-endian, as in getIntAt.
		if( (this.index + 4) > this.length ) throw new EOFException();
		int i = super.getIntAt( this.index );
		this.index += 4;
		return i;
	}
	protected final long readLong() throws IOException {
		if( (this.index + 8) > this.length ) throw new EOFException();
		long l = super.getLongAt( this.index );
		this.index += 8;
		return l;
	}
	protected final double readDouble() throws IOException {
		if( (this.index + 8) > this.length ) throw new EOFException();
		double d = super.getDoubleAt( this.index );
		this.index += 8;
		return d;
	}
	protected final boolean readBoolean() throws IOException {
		if( (this.index + 1) > this.length ) throw new EOFException();
		boolean b = super.getBooleanAt( this.index );
		this.index += 1;
		return b;
	}
	protected final byte readByte() throws IOException {
		if( (this.index + 1) > this.length ) throw new EOFException();
		byte b = super.getByteAt( this.index );
		this.index += 1;
		return b;
	}
	protected final char readChar() throws IOException {
		if( (this.index + 2) > this.length ) throw new EOFException();
		char c = super.getCharAt( this.index );
		this.index += 2;
		return c;
	}
	protected final void write( byte b ) {
		// Every write follows this pattern: compute the end position, ensure capacity, store,
		// advance the cursor, and raise length only when the cursor passes it, so overwriting
		// inside the data keeps length the same.
		int tindex = this.index + 1;
		this.ensureCapacity( tindex );
		super.setByteAt( this.index, b );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void write( byte[] bArray, int _index, int _length ) {
		int tindex = this.index + _length;
		this.ensureCapacity( tindex );
		super.setBytes( this.index, bArray, _index, _length );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void writeString( String str ) {
		// Encoded with the platform default charset and no length prefix, so a reader must know
		// the byte count to pass to getString.
		byte[] bytes = str.getBytes();
		int tindex = this.index + bytes.length;
		this.ensureCapacity( tindex );
		super.setBytes( this.index, bytes, 0, bytes.length );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void writeInt( int i ) {
		int tindex = this.index + 4;
		this.ensureCapacity( tindex );
		super.setIntAt( this.index, i );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void writeLong( long l ) {
		int tindex = this.index + 8;
		this.ensureCapacity( tindex );
		super.setLongAt( this.index, l );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void writeDouble( double d ) {
		int tindex = this.index + 8;
		this.ensureCapacity( tindex );
		super.setDoubleAt( this.index, d );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void writeBoolean( boolean b ) {
		int tindex = this.index + 1;
		this.ensureCapacity( tindex );
		super.setBooleanAt( this.index, b );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;	
	}
	protected final void writeByte( byte b ) {
		int tindex = this.index + 1;
		this.ensureCapacity( tindex );
		super.setByteAt( this.index, b );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;	
	}
	protected final void writeChar( char c ) {
		int tindex = this.index + 2;
		this.ensureCapacity( tindex );
		super.setCharAt( this.index, c );
		this.index = tindex;
		if( this.index > this.length ) this.length = this.index;
	}
	protected final void writeTo( OutputStream out ) throws IOException {
		// Writes only the valid bytes, wherever the cursor is.
		out.write( this.getByteArray(), 0, this.length );
	}
	protected final byte peek() throws IOException {
		// Returns the byte at the cursor without advancing it.
		if( (this.index + 1) > this.length ) throw new EOFException();
		return super.getByteAt( this.index );
	}
}
