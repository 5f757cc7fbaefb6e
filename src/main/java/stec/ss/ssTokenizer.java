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
		// commits the end offset. Returns -1 at the end of the source.
		nextTokenOffset = currentTokenOffset;
		if (nextTokenOffset < source.length()) {
			if (system.gProcessor == SE)
				return peekAtNextStatementToken();
			if (system.gInStatement)
				return peekAtNextStatementToken();
			return peekAtNextDataBlock();
		}
		return -1;
	}
		
	private final byte peekAtNextStatementToken() throws ssException {

		selectionblock:
		switch (source.getByteAt(nextTokenOffset)) {
			case '\n':
				nextTokenOffset++;
				return '\n';
			case 13:
				nextTokenOffset++;
				return 13;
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
		if (Character.isLetter(chr) || ("@$_".indexOf(chr) != -1))
			return parseSymbol();
		if ("\t ".indexOf(chr) != -1)
			return parseDelimiter();
		if ("'\"".indexOf(chr) != -1)
			return parseString();
		// In processor SE, '%>' is not special, so the source stays in statement mode throughout.
		if (system.gProcessor != SE) {
			// '%>' closes a statement block
			if (source.getByteAt(nextTokenOffset) == '%') {
				int tOffset = nextTokenOffset + 1;
				if (tOffset < source.length()) {
					byte tbyt = source.getByteAt(tOffset);
					if (tbyt == '>') {
						system.gInStatement = false;
						nextTokenOffset += 2;
						// The 66 token carries no text and only marks the switch back to data
						// mode.
						return 66;
					}
				}
			}
		}
		return parseOther();
	}
	
	/**
	 * Collects raw text up to the next '<%' as one 48 token, with its newline count in iValue.
	 * Finding '<%' sets gInStatement even during a peek, so the mode changes before the token is
	 * consumed.
	 */
	private final byte peekAtNextDataBlock() throws ssException {

		int lineCount = 0;
		int sOffset = nextTokenOffset;
		scanloop:
		while (nextTokenOffset < source.length()) {
			selectionblock:
			switch (source.getByteAt(nextTokenOffset)) {
				case '\n':
					lineCount++;
					break;
				case '<':
					// '<%' opens a statement block
					int tOffset = nextTokenOffset + 1;
					if (tOffset >= source.length())
						break scanloop;
					if (source.getByteAt(tOffset) == '%') {
						nextTokenOffset += 2;
						system.gInStatement = true;
						int length = (nextTokenOffset - sOffset - 2);
						if (length > 0) {
							iValue = lineCount;
							sValue = new String(source.getByteArray(), sOffset, length);
							return 48;
						}
						// '<%' at the very start yields no text, so only the 66 token is returned.
						return 66;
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
			return -1;
		iValue = lineCount;
		sValue = new String(source.getByteArray(), sOffset, nextTokenOffset - sOffset);
		return 48;
	}
	
	private final byte parseNumber() throws ssException {

		// 50 is an integer and 52 has digits after the dot. For example, "12.5" gives 52 "12.5",
		// "12.x" gives 50 "12" with the dot left for the next token, and "12. " gives 50 "12" with
		// the dot consumed.
		byte type = 50;
		int sOffset = nextTokenOffset;
		while ((nextTokenOffset < source.length()) && Character.isDigit((char) source.getByteAt(nextTokenOffset)))
			nextTokenOffset++;
		if (source.getByteAt(nextTokenOffset) == '.') {
			nextTokenOffset++;
			while ((nextTokenOffset < source.length()) && Character.isDigit((char) source.getByteAt(nextTokenOffset)))
				nextTokenOffset++;
			if (source.getByteAt(nextTokenOffset - 1) != '.')
				type = 52;
			else {
				char chr = (char) source.getByteAt(nextTokenOffset);
				if (Character.isLetter(chr) || ("@$_".indexOf(chr) != -1))
					nextTokenOffset--;
			}
		}
		int length = nextTokenOffset - sOffset;
		if ((type == 50) && (source.getByteAt(nextTokenOffset - 1) == '.'))
			length--;
		sValue = new String(source.getByteArray(), sOffset, length);
		return type;
	}
	
	private final byte parseDelimiter() {

		nextTokenOffset++;
		while ((nextTokenOffset < source.length()) && ("\t ".indexOf(source.getByteAt(nextTokenOffset)) != -1))
			nextTokenOffset++;
		return 32;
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
				return 51;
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
			if (!Character.isLetterOrDigit(chr) && ("@$_".indexOf(chr) == -1))
				break;
			nextTokenOffset++;
		}
		String sToken = new String(source.getByteArray(), sOffset, nextTokenOffset - sOffset);
		// Keywords come back as their own token. Any other name becomes 49 with its text
		// lowercased, so names match regardless of case.
		byte token = ssToken.bToken(sToken);
		if (token == -1) {
			token = 49;
			sValue = sToken.toLowerCase();
		}
		return token;
	}
	
	private final byte parseDot() throws ssException {

		// A dot followed by a digit, as in ".5", starts a number.
		int tOffset = nextTokenOffset + 1;
		if ((tOffset < source.length()) && Character.isDigit((char) source.getByteAt(tOffset)))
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
		// A '#' line ended by a newline counts as one line (116). A '#' line running to the end of
		// the source gives 66.
		return (byte) (iValue == 1 ? 116 : 66);
	}
	
	private final byte parseOther() throws ssException {

		// Two-byte operators are tried first. Anything else must be a single byte known to
		// ssToken, or an error is thrown.
		byte token = 0, byt = source.getByteAt(nextTokenOffset);
		int tOffset;
		selectionblock:
		switch (byt) {
			case '/':
				tOffset = nextTokenOffset + 1;
				if (tOffset < source.length()) {
					byte tbyt = source.getByteAt(tOffset);
					if (tbyt == '*')
						return parseCommentBlock();
					else if (tbyt == '/')
						return parseComment();
				}
				break selectionblock;
			case '<':
				tOffset = nextTokenOffset + 1;
				if (tOffset < source.length()) {
					byte tbyt = source.getByteAt(tOffset);
					if (tbyt == '=') {
						token = 54;
						nextTokenOffset += 2;
					}
					else if (tbyt == '>') {
						token = 53;
						nextTokenOffset += 2;
					}
				}
				break selectionblock;
			case '>':
				tOffset = nextTokenOffset + 1;
				if (tOffset < source.length()) {
					byte tbyt = source.getByteAt(tOffset);
					if (tbyt == '=') {
						token = 55;
						nextTokenOffset += 2;
					}
				}
			default:
		}
		if (token == 0) {
			token = ssToken.bToken(byt);
			if (token == -1)
				throw new ssException(8, "token", String.valueOf((char)byt));
			nextTokenOffset++;
		}
		return token;
	}
  
	private final byte parseCommentBlock() throws ssException {

		int lineCount = 0;
		nextTokenOffset += 2;
		while (nextTokenOffset < source.length()) {
			selectionblock:
			switch (source.getByteAt(nextTokenOffset)) {
				case '\n':
					lineCount++;
					break;
				case '*':
					int tOffset = nextTokenOffset + 1;
					if (tOffset >= source.length())
						break selectionblock;
					if (source.getByteAt(tOffset) == '/') {
						nextTokenOffset += 2;
						// A block comment on one line is a plain 39 comment. One spanning lines
						// returns 116 with iValue set to its newline count, so line numbering
						// stays correct.
						if (lineCount == 0)
							return 39; 
						iValue = lineCount;
						return 116;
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
		return 39;
	}

}
