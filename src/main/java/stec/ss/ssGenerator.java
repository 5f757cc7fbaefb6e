package stec.ss;

import static stec.ss.ssConstants.*;

/**
 * This class is NOT intended for use by Anything outside the core class.
 */

final class ssGenerator {

    //----------------------------------------------------------------------//
    // Public (static) methods
    //----------------------------------------------------------------------//

    protected final static ssBuffer generate(ssProgram _program)
        throws ssException {

        // Single pass. Each token from the tokenizer becomes one token byte, optionally followed
        // by its payload, in the output buffer.
        ssTokenizer tokenizer = new ssTokenizer(_program);
        int iSymbol;
        ssBuffer object = new ssBuffer();
        byte token;

        for ( ; ; ) {
            token = tokenizer.getNextToken ();

            switch (token) {

                // bTK_EOF is written before returning, so every generated object ends with it.
                case bTK_EOF:
                    // end of program
                    object.write(token);
                    return object;

                // The line counter advances here and in the line-count cases, so it must match
                // what the runtime sees when it reads the same tokens back.
                case bTK_EOL:
                    // end of line
                    // increment current line number
                    _program.system.gCurrentLineNumber++;
                    // write end of line token
                    object.write(token);
                    break;

                // These tokens produce no output at all. Carriage returns, blanks and comments
                // leave no trace in the object.
                case bTK_CR:
                case bTK_DELIMITER:
                case bTK_COMMENT:
                case bTK_COMMAND:
                case bTK_NULL:
                    break;

                case bTK_DATABLOCK:
                    // Data blocks are accepted only for the SP, SS and SJ processors. Any other
                    // processor code throws.
                    if ((_program.system.gProcessor != SP)       &&
                        (_program.system.gProcessor != SS)       &&
                        (_program.system.gProcessor != SJ)) {

                        throw new ssException("not supported");
                    }
    
                    // build a datablock token
                    object.write(token);
                    // Layout is the token byte, then an int holding the string's byte count, then
                    // the string.
                    object.writeInt(tokenizer.sValue.getBytes().length);
                    object.writeString(tokenizer.sValue);
                    // increment the line number here
                    if(tokenizer.iValue > 0)
                    {
                        // iValue is the number of lines the block spans. A bTK_LINECOUNT record
                        // follows so the runtime can advance its line number by the same amount.
                        // Nothing is written when iValue is zero.
                        _program.system.gCurrentLineNumber = _program.system.gCurrentLineNumber + tokenizer.iValue;
                        object.write(bTK_LINECOUNT);
                        object.writeInt(tokenizer.iValue);
                    }
                    break;

                case bTK_SYMBOL:
                    // write symbol token
                    object.write(token);

                    // check symbol table
                    iSymbol = _program.getSymbolTable().get(tokenizer.sValue);

                    // Each distinct symbol name is added once. Later uses write the same table
                    // index.
                    if (iSymbol == NOTFOUND) {
                        // add symbol to symbol table
                        iSymbol = _program.getSymbolTable().add (tokenizer.sValue);
                    }

                    // write integer data
                    object.writeInt(iSymbol);
                    break;

                case bTK_INTEGER:
                    // build an integer token
                    object.write(token);
                    // Values outside the int range, such as "3000000000", throw
                    // NumberFormatException here rather than ssException.
                    object.writeInt(Integer.parseInt(tokenizer.sValue));
                    break;

                case bTK_STRING:
                    // build a string token
                    object.write(token);

                    object.writeInt(tokenizer.sValue.getBytes().length);
                    object.writeString(tokenizer.sValue);
                    break;

                case bTK_DOUBLE:
                    // build a double token
                    object.write(token);

                    // The double is parsed by Double.valueOf. A malformed value throws
                    // NumberFormatException.
                    object.writeDouble(Double.valueOf (tokenizer.sValue).doubleValue());
                    break;

                case bTK_LINECOUNT:
                    // increment the line number here
                    _program.system.gCurrentLineNumber = _program.system.gCurrentLineNumber + tokenizer.iValue;
                    // write line number token
                    object.write(token);
                    object.writeInt(tokenizer.iValue);
                break;

                // Operator and keyword tokens are a single byte with no payload.
                default:
                    // handle an operator
                    object.write(token);
            }
        }
    }
}
