package stec.ss;

import static stec.ss.ssConstants.*;

final class ssTokenizer {

	private ssSystem system;
	private ssBuffer source;
	private int currentTokenOffset;
	private int nextTokenOffset;
	private int mark;
	
	protected String sValue;
	protected int iValue;

	protected ssTokenizer(ssProgram program) {

		this.system = program.system;
		this.source = program.getSource();
		this.currentTokenOffset = 0;
		this.nextTokenOffset = 0;
		this.mark = 0;
	}
		
	protected final int mark() {

		return mark = currentTokenOffset;
	}
	
	protected final int reset() {

		currentTokenOffset = mark;
		mark = 0;
		return currentTokenOffset;
	}
		
	protected final int reset(int n) {
		
		// The offset is clamped to 0 through source.length(), and the mark is cleared.
		if (n < 0)
			n = 0;
		else if (n > source.length())
			n = source.length();
		
		currentTokenOffset = n;
		mark = 0;
		return currentTokenOffset;
	}
	
	protected final byte getNextToken() throws ssException {

		byte token = peekAtNextToken();
		currentTokenOffset = nextTokenOffset;
		return token;
	}
	
	protected final void incrementTokenOffset() {
		
		currentTokenOffset = nextTokenOffset;
	}
	
	protected final byte peekAtNextToken() throws ssException {

		// Scans from the current offset without moving it. getNextToken or incrementTokenOffset
		// commits the end offset. Returns bTK_EOF at the end of the source.
		nextTokenOffset = currentTokenOffset;
		if (nextTokenOffset < source.length()) {
			if (system.gProcessor == SE)
				return peekAtNextStatementToken();
			if (system.gInStatement)
				return peekAtNextStatementToken();
			return peekAtNextDataBlock();
		}
		return bTK_EOF;
	}
		
	private final byte peekAtNextStatementToken() throws ssException {

		switch (source.getByteAt(nextTokenOffset)) {
			case '\n':
				nextTokenOffset++;
				return '\n';
			case bTK_CR:
				nextTokenOffset++;
				return bTK_CR;
			case ';':
				nextTokenOffset++;
				return ';';
			case '.':
				return parseDot();
			case '#':
				// a '#' line at the very start of the source is a command line
				if ((nextTokenOffset == 0) && (system.gCurrentLineNumber == 1))
					return parseCommand();
			default:
		}
		char chr = (char) source.getByteAt(nextTokenOffset);
		if (Character.isDigit(chr))
			return parseNumber();
		if (Character.isLetter(chr) || (TK_SPECIAL.indexOf(chr) != -1))
			return parseSymbol();
		if (TK_DELIMITERS.indexOf(chr) != -1)
			return parseDelimiter();
		if (TK_QUOTES.indexOf(chr) != -1)
			return parseString();
		// In processor SE, '%>' is not special, so the source stays in statement mode throughout.
		if (system.gProcessor != SE) {
			// '%>' closes a statement block
			if (source.getByteAt(nextTokenOffset) == '%') {
				int followingOffset = nextTokenOffset + 1;
				if (followingOffset < source.length()) {
					byte followingByte = source.getByteAt(followingOffset);
					if (followingByte == '>') {
						system.gInStatement = false;
						nextTokenOffset += 2;
						// The bTK_NULL token carries no text and only marks the switch back to
						// data mode.
						return bTK_NULL;
					}
				}
			}
		}
		return parseOther();
	}
	
	/**
	 * Collects raw text up to the next '<%' as one bTK_DATABLOCK token, with its newline count in
	 * iValue. Finding '<%' sets gInStatement even during a peek, so the mode changes before the
	 * token is consumed.
	 */
	private final byte peekAtNextDataBlock() throws ssException {

		int lineCount = 0;
		int sOffset = nextTokenOffset;
		scanloop:
		while (nextTokenOffset < source.length()) {
			switch (source.getByteAt(nextTokenOffset)) {
				case '\n':
					lineCount++;
					break;
				case '<':
					// '<%' opens a statement block
					int followingOffset = nextTokenOffset + 1;
					if (followingOffset >= source.length())
						break scanloop;
					if (source.getByteAt(followingOffset) == '%') {
						nextTokenOffset += 2;
						system.gInStatement = true;
						int length = (nextTokenOffset - sOffset - 2);
						if (length > 0) {
							iValue = lineCount;
							sValue = new String(source.getByteArray(), sOffset, length);
							return bTK_DATABLOCK;
						}
						// '<%' at the very start yields no text, so only the bTK_NULL token is
						// returned.
						return bTK_NULL;
					}
					break;
				case '#':
					if ((nextTokenOffset == 0) && (system.gCurrentLineNumber == 1))
						return parseCommand();
				default:
			}
			nextTokenOffset++;
		}
		if (nextTokenOffset == sOffset)
			return bTK_EOF;
		iValue = lineCount;
		sValue = new String(source.getByteArray(), sOffset, nextTokenOffset - sOffset);
		return bTK_DATABLOCK;
	}
	
	private final byte parseNumber() throws ssException {

		// bTK_INTEGER is an integer and bTK_DOUBLE has digits after the dot. For example, "12.5"
		// gives bTK_DOUBLE "12.5", "12.x" gives bTK_INTEGER "12" with the dot left for the next
		// token, and "12. " gives bTK_INTEGER "12" with the dot consumed.
		byte type = bTK_INTEGER;
		int sOffset = nextTokenOffset;
		while ((nextTokenOffset < source.length()) && Character.isDigit((char) source.getByteAt(nextTokenOffset)))
			nextTokenOffset++;
		if (source.getByteAt(nextTokenOffset) == '.') {
			nextTokenOffset++;
			while ((nextTokenOffset < source.length()) && Character.isDigit((char) source.getByteAt(nextTokenOffset)))
				nextTokenOffset++;
			if (source.getByteAt(nextTokenOffset - 1) != '.')
				type = bTK_DOUBLE;
			else {
				char chr = (char) source.getByteAt(nextTokenOffset);
				if (Character.isLetter(chr) || (TK_SPECIAL.indexOf(chr) != -1))
					nextTokenOffset--;
			}
		}
		int length = nextTokenOffset - sOffset;
		if ((type == bTK_INTEGER) && (source.getByteAt(nextTokenOffset - 1) == '.'))
			length--;
		sValue = new String(source.getByteArray(), sOffset, length);
		return type;
	}
	
	private final byte parseDelimiter() {

		nextTokenOffset++;
		while ((nextTokenOffset < source.length()) && (TK_DELIMITERS.indexOf(source.getByteAt(nextTokenOffset)) != -1))
			nextTokenOffset++;
		return bTK_DELIMITER;
	}
	
	private final byte parseString() throws ssException {

		// No escapes are handled. The text runs to the next quote of the same kind, so the other
		// quote kind may appear inside it.
		byte quote = source.getByteAt(nextTokenOffset);
		nextTokenOffset++;
		int sOffset = nextTokenOffset;
		while (nextTokenOffset < source.length()) {
			if (source.getByteAt(nextTokenOffset) == quote) {
				sValue = new String(source.getByteArray(), sOffset, nextTokenOffset - sOffset);
				nextTokenOffset++;
				return bTK_STRING;
			}
			nextTokenOffset++;
		}
		throw new ssException(12, "end of file", String.valueOf((char)quote));
	}
	
	private final byte parseSymbol() throws ssException {

		int sOffset = nextTokenOffset;
		nextTokenOffset++;
		while (nextTokenOffset < source.length()) {
			char chr = (char) source.getByteAt(nextTokenOffset);
			if (!Character.isLetterOrDigit(chr) && (TK_SPECIAL.indexOf(chr) == -1))
				break;
			nextTokenOffset++;
		}
		String sToken = new String(source.getByteArray(), sOffset, nextTokenOffset - sOffset);
		// Keywords come back as their own token. Any other name becomes bTK_SYMBOL with its
		// text lowercased, so names match regardless of case.
		byte token = ssToken.bToken(sToken);
		if (token == -1) {
			token = bTK_SYMBOL;
			sValue = sToken.toLowerCase();
		}
		return token;
	}
	
	private final byte parseDot() throws ssException {

		// A dot followed by a digit, as in ".5", starts a number.
		int followingOffset = nextTokenOffset + 1;
		if ((followingOffset < source.length()) && Character.isDigit((char) source.getByteAt(followingOffset)))
			return parseNumber();
		nextTokenOffset++;
		return '.';
	}
	
	private final byte parseCommand() throws ssException {

		iValue = 0;
		nextTokenOffset++;
		while (nextTokenOffset < source.length()) {
			if (source.getByteAt(nextTokenOffset) == '\n') {
				nextTokenOffset++;
				iValue = 1;
				break;
			}
			nextTokenOffset++;
		}
		// A '#' line ended by a newline counts as one line (bTK_LINECOUNT). A '#' line running to
		// the end of the source gives bTK_NULL.
		return (iValue == 1 ? bTK_LINECOUNT : bTK_NULL);
	}
	
	private final byte parseOther() throws ssException {

		// Two-byte operators are tried first. Anything else must be a single byte known to
		// ssToken, or an error is thrown.
		byte token = 0, currentByte = source.getByteAt(nextTokenOffset);
		int followingOffset;
		switch (currentByte) {
			case '/':
				followingOffset = nextTokenOffset + 1;
				if (followingOffset < source.length()) {
					byte followingByte = source.getByteAt(followingOffset);
					if (followingByte == '*')
						return parseCommentBlock();
					else if (followingByte == '/')
						return parseComment();
				}
				break;
			case '<':
				followingOffset = nextTokenOffset + 1;
				if (followingOffset < source.length()) {
					byte followingByte = source.getByteAt(followingOffset);
					if (followingByte == '=') {
						token = bTK_LE;
						nextTokenOffset += 2;
					}
					else if (followingByte == '>') {
						token = bTK_NE;
						nextTokenOffset += 2;
					}
				}
				break;
			case '>':
				followingOffset = nextTokenOffset + 1;
				if (followingOffset < source.length()) {
					byte followingByte = source.getByteAt(followingOffset);
					if (followingByte == '=') {
						token = bTK_GE;
						nextTokenOffset += 2;
					}
				}
			default:
		}
		if (token == 0) {
			token = ssToken.bToken(currentByte);
			if (token == -1)
				throw new ssException(8, "token", String.valueOf((char)currentByte));
			nextTokenOffset++;
		}
		return token;
	}
  
	private final byte parseCommentBlock() throws ssException {

		int lineCount = 0;
		nextTokenOffset += 2;
		while (nextTokenOffset < source.length()) {
			switch (source.getByteAt(nextTokenOffset)) {
				case '\n':
					lineCount++;
					break;
				case '*':
					int followingOffset = nextTokenOffset + 1;
					if (followingOffset >= source.length())
						break;
					if (source.getByteAt(followingOffset) == '/') {
						nextTokenOffset += 2;
						// A block comment on one line is a plain bTK_COMMENT. One spanning lines
						// returns bTK_LINECOUNT with iValue set to its newline count, so line
						// numbering stays correct.
						if (lineCount == 0)
							return bTK_COMMENT; 
						iValue = lineCount;
						return bTK_LINECOUNT;
					}
					break;
				default:
			}
			nextTokenOffset++;
		}
		throw new ssException(12, "end of file", "*/");
	}
  
	private final byte parseComment() {

		nextTokenOffset++;
		// Stops before the '\n', so the newline is still returned as its own token.
		while (nextTokenOffset < source.length()) {
			if (source.getByteAt(nextTokenOffset) == '\n')
				break;
			nextTokenOffset++;
		}
		return bTK_COMMENT;
	}

}
