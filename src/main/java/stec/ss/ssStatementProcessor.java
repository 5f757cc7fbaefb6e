/*
 * Interprets a tokenized script one statement per call, reading tokens from system.gCurrentProgram
 * and keeping all control state in the shared ssSystem fields. processStatement reads a leading
 * token and dispatches on it: block keywords adjust gLevel, gSkipLevel, gIfTrueStack and the loop
 * handler, while other statements go to assignment, include, return, output or the expression
 * parser. A block is skipped by leaving gSkipLevel nonzero, so skipped tokens are still read and
 * block keywords inside them still keep the nesting count. Expressions are parsed by recursive
 * descent from processExpression down to processUnary and processValue. Function calls are
 * resolved first through ssExternal and then by reflection on ssWrappers.
 */
package stec.ss;

import java.lang.reflect.Method;
import java.util.Vector;

import static stec.ss.ssConstants.*;

/**
 *<p>Description:
 *
 *         Processes a sequence of tokens one statement at a time:
 *         if/else/endif, do/loop, for/next, return, include, result
 *         output, assignments and expressions.
 * </p>
 */

final class ssStatementProcessor
{
	/**
	 * Shared interpreter state; every method reads and writes its fields, so the processor itself
	 * holds nothing between statements.
	 */
	ssSystem system;

   /**
     * Constructor: sets up access to systems' data
     *
     */

    ssStatementProcessor(ssSystem system)
    {
    	this.system = system;
    }


   /**
    *  method: processStatement() - processes one statement, returns false when processing should stop.
    *
    */

    protected final boolean processStatement () throws Exception
    {
    	// stillProcess false ends the caller's processing, checkEOS true demands that the
    	// statement end right after what was read, and ignoreToEOS true discards the rest of the
    	// statement, which is how statements in a skipped block are passed over.
    	boolean stillProcess = true;
    	boolean checkEOS = true;
    	boolean ignoreToEOS = false;
    	// Token index of the statement's first token, kept so do and for can push their start, and
    	// so an expression statement can be reread from its start after its first token was
    	// consumed.
    	int startingOffset = system.gCurrentProgram.getObject().getIndex();

		if ( system.gListOption == true )
		{
      // With the list option each statement echoes its input file and line, e.g. "main(12)", to
      // the web response for SS or SJ and to standard output otherwise.
      String msg = system.gCurrentInputFile + "("+system.gCurrentLineNumber+")";
      if ((system.gProcessor == SS) ||
          (system.gProcessor == SJ))
        system.gResponse.println(msg);
      else
  			System.out.println(msg);
		}

      ssToken token = system.gCurrentProgram.getNextToken();

    	// gSkipLevel is 0 while code runs; otherwise it holds the nesting level whose closing
    	// keyword ends the skip, and block keywords keep updating gLevel so that closing keyword
    	// can be matched.
    	switch (token.getToken())
    	{
    		case bTK_EOF: // end of file
    			stillProcess = false;
    			checkEOS = false;
    			break;

    		case bTK_EOL: // newline
    			// Newlines only advance the line count; they separate statements themselves, so no
    			// end check follows.
    			system.gCurrentLineNumber++;
    			checkEOS = false;
    			break;

    		case bTK_COMMENT:
    			break;

    		case bTK_DATABLOCK: // result text
    			// Result text in a skipped block is dropped; outside one it is accepted only for
    			// the SP, SS and SJ processors.
    			if ( system.gSkipLevel == 0 )
    			{
    				if ((system.gProcessor != SP) &&
    				    (system.gProcessor != SS) &&
    				    (system.gProcessor != SJ))
    				    throw new ssException("not supported");
    				system.genOutput(token.getStringValue());
    			}
    			checkEOS = false;
    			break;

    		case bTK_EOS: // ;
    			checkEOS = false;
    			break;

    		// A statement starting with "=" writes the value of its expression as output.
    		case bTK_ASSIGNMENT: // =
    			if ( system.gSkipLevel == 0 )
    			{
    				processResult();
    			}
    			else
    			{
    				ignoreToEOS = true;
    			}
    			break;

    		 case bTK_EXIT: // exit
    			// Unlike return, exit also raises gExit, which stays set after this call returns;
    			// inside a skipped block it is ignored.
    			if ( system.gSkipLevel == 0 )
    			{
					system.gExit = true;
					stillProcess = false;
				}
    			break;

    		case bTK_IF: // if
    			// gLevel is raised even while skipping, so the decrement at the matching endif
    			// keeps the count balanced.
    			system.gLevel++;
    			if ( system.gSkipLevel == 0 )
    			{
    				// A false condition starts skipping at this if's own level; the pushed flag
    				// records whether any branch of this if has run yet, which else and elseif
    				// consult.
    				if ( processIF() )
    				{
    					system.gIfTrueStack.push(new Boolean(true));
    				}
    				else
    				{
    					system.gIfTrueStack.push(new Boolean(false));
    					system.gSkipLevel = system.gLevel;
    				}
    			}
    			else // already skipping an enclosing block
    			{
    				// mark as taken so no else branch of this nested if is run
    				system.gIfTrueStack.push(new Boolean(true));
    				// The condition of an if inside a skipped block is never evaluated.
    				ignoreToEOS = true;
    			}
    			break;

    		case bTK_ELSE: // else
				// Seen while skipping with no open block, the token cannot close anything and is
				// rejected.
				if ( (system.gSkipLevel != 0) && (system.gLevel == 0) ) throw new ssException(8,"token",token.toString());

    			// At the if's own level, a false flag means no branch ran, so the else branch
    			// runs. Example: if 0 then ... else ... endif pushes false, skips at level 1, and
    			// this else resets gSkipLevel to 0.
    			if ( system.gSkipLevel == system.gLevel )
    			{
    				if ( !(((Boolean) system.gIfTrueStack.peek()).booleanValue()) )
    				{
    					system.gSkipLevel = 0;
    			    }
    			}
    			else if ( system.gSkipLevel == 0 )
    			{
    				// Not skipping means the branch before this else just ran, so the else branch
    				// is skipped up to endif; a skip started at an outer level is left as it is.
    				system.gSkipLevel = system.gLevel;
				}
    			break;

    		case bTK_ELSEIF: // else if
				if ( (system.gSkipLevel != 0) && (system.gLevel == 0) ) throw new ssException(8,"token",token.toString());
    			// A true flag means an earlier branch ran or the whole if lies in a skipped block,
    			// so this condition is passed over unevaluated.
    			if ( ((Boolean) system.gIfTrueStack.peek()).booleanValue() )
    			{
    				if ( system.gSkipLevel == 0 )
    				{
    					// an earlier branch was taken, skip this one
    					system.gSkipLevel = system.gLevel;
    				}
    				ignoreToEOS = true;
    			}
    			else
    			{
					// Skipping at this if's level with no branch run yet: the condition is tried,
					// and a true result replaces the flag so later elseif and else branches are
					// skipped.
					if ( system.gSkipLevel == system.gLevel )
					{
						system.gSkipLevel = 0;
						if ( processIF() )
						{
		    					system.gIfTrueStack.pop();
		    					system.gIfTrueStack.push(new Boolean(true));
						}
						else
						{
							// continue skipping
							system.gSkipLevel = system.gLevel;
						}
					}
					else if ( system.gSkipLevel == 0 )
					{
						// Reached when not skipping but no branch has run, as after an else that
						// ran; the condition decides this branch the same way.
						if ( processIF() )
						{
	    					system.gIfTrueStack.pop();
	    					system.gIfTrueStack.push(new Boolean(true));
						}
						else
						{
							// start skipping
							system.gSkipLevel = system.gLevel;
						}
					}
    			}
    			break;


    		case bTK_ENDIF: // endif
				if ( (system.gSkipLevel != 0) && (system.gLevel == 0) ) throw new ssException(8,"token",token.toString());
    			// Leaving the if that started the skip ends it; the flag is popped and gLevel
    			// lowered in every case, matching the push and increment made by if.
    			if ( system.gSkipLevel == system.gLevel )
    			{
    				system.gSkipLevel = 0;
    			}
				system.gIfTrueStack.pop();
				system.gLevel--;
	    		break;

    		case bTK_LOOP: // loop
				if ( (system.gSkipLevel != 0) && (system.gLevel == 0) ) throw new ssException(8,"token",token.toString());

				// While running, the optional while/until condition is evaluated; true asks the
				// loop handler to repeat the state pushed by do, with no end check since the
				// position moves.
				if ( system.gSkipLevel == 0 )
    			{
    				if ( processLOOP() )
    				{
    					system.gLoopHandler.repeatState();
    					checkEOS = false;
    				}
    				else
    				{
	    				// False ends the loop: its state is popped and gLevel lowered to undo the
	    				// increment made by do.
	    				system.gLoopHandler.popState();
   						system.gSkipLevel = 0;
   						system.gLevel--;
   					}
    			}
    			else if ( system.gSkipLevel == system.gLevel )
    			{
    				// Skipping at this loop's level means break, continue or a false do condition
    				// started the skip; continue evaluates the loop condition as if the body had
    				// finished, while the others end the loop and discard its condition tokens.
    				if ( system.gContinue == true )
    				{
	    				system.gSkipLevel = 0;
	    				system.gContinue = false;
	    				if ( processLOOP() )
	    				{
		    				system.gLoopHandler.repeatState();
	    					checkEOS = false;
		    			}
		    			else
		    			{
			    			system.gLoopHandler.popState();
  							system.gLevel--;
	  					}
    				}
    				else
    				{
    					system.gLoopHandler.popState();
   						system.gSkipLevel = 0;
   						system.gLevel--;
   						ignoreToEOS = true;
   					}
    			}
    			else
    			{
    				// A loop inside a skipped region only undoes its do's gLevel increment; do
    				// pushed no state for it, because do skips pushState while skipping.
    				system.gLevel--;
   					ignoreToEOS = true;
   				}
    			break;

    		case bTK_DO: // do
				// a repeated loop is already counted and its state already pushed
				if ( !system.gRepeatLoop ) system.gLevel++;

	    		// Only the first pass pushes loop state, at startingOffset; a false condition
	    		// skips the body at this level until the matching loop, which then pops that
	    		// state.
	    		if ( system.gSkipLevel == 0 )
				{
					if ( !system.gRepeatLoop ) system.gLoopHandler.pushState(startingOffset);
    				if ( !processDO() )
    				{
    					system.gSkipLevel = system.gLevel;
    				}

					// Cleared once the head has read it, so heads nested in the body are treated
					// as first passes.
					system.gRepeatLoop = false;
    			}
    			else
    			{
    				ignoreToEOS = true;
    			}
    			break;

    		case bTK_BREAK: // leave the loop
    			// Skipping to the innermost loop's recorded level passes over the rest of the
    			// body, and with gContinue false the closing loop or next ends the loop; no ignore
    			// flag is set, so break must be followed directly by the end of statement.
    			if ( system.gSkipLevel == 0 )
				{
    				system.gContinue = false;
    				system.gSkipLevel = system.gLoopHandler.peekAtState().level;
    			}
    			break;

    		case bTK_CONTINUE: // continue the loop
    			if ( system.gSkipLevel == 0 )
    			{
					// Same skip as break, but gContinue tells the closing loop or next to start
					// another pass instead of ending.
					system.gContinue = true;
    				system.gSkipLevel = system.gLoopHandler.peekAtState().level;
    			}
    			break;

    		case bTK_RETURN: // return
    			if ( system.gSkipLevel == 0 )
    			{
					// A value, if any, is stored before processing stops; inside a skipped block
					// the whole return statement is discarded.
					processReturn();
					stillProcess = false;
    			}
    			else
    			{
    				ignoreToEOS = true;
    			}
    			break;

			case bTK_FOR: // for
				if ( !system.gRepeatLoop ) system.gLevel++;

	    		if ( system.gSkipLevel == 0 )
				{
					if ( !system.gRepeatLoop ) system.gLoopHandler.pushState(startingOffset);
    				// processFOR both sets the loop variable and tests it; false skips to this
    				// level so the matching next closes the loop.
    				if ( !processFOR() )
    				{
    					system.gSkipLevel = system.gLevel;
    				}

					system.gRepeatLoop = false;
    			}
    			else
    			{
    				ignoreToEOS = true;
    			}
    			break;

    		case bTK_NEXT: // end of for
				if ( (system.gSkipLevel != 0) && (system.gLevel == 0) ) throw new ssException(8,"token",token.toString());

    			// next has no condition of its own: a running body always repeats, and the for
    			// head decides on the next pass whether to continue.
    			if ( system.gSkipLevel == 0 )
    			{
    				system.gLoopHandler.repeatState();
   					checkEOS = false;
    			}
    			else if ( system.gSkipLevel == system.gLevel )
				{
					// Skip at this for's level: after continue another pass starts; after break or
					// a failed for test the state is popped and the loop closed.
					system.gSkipLevel = 0;
					// After continue, the for head is run again for the next pass.
					if ( system.gContinue == true )
					{
						system.gContinue = false;
						system.gLoopHandler.repeatState();
						checkEOS = false;
					}
					else
					{
						system.gLoopHandler.popState();
						system.gLevel--;
					}
				}
				else
				{
					// A for inside a skipped region only undoes its gLevel increment, since no
					// state was pushed for it.
					system.gLevel--;
				}
				break;

    		case bTK_INCLUDE: // include
    			if ( system.gSkipLevel == 0 )
    			{
    				processInclude();
    			}
    			else
    			{
    				ignoreToEOS = true;
    			}
    			break;

			case bTK_LINECOUNT: // several lines at once
    			// One token stands for several newlines, so the count jumps by its value, e.g. a
    			// token for 3 lines adds 3.
    			system.gCurrentLineNumber += token.getIntegerValue();
    			checkEOS = false;
    			break;

		default:
			if ( system.gSkipLevel == 0 )
			{
				// A leading symbol followed by "=" is an assignment and a symbol alone is
				// rejected; anything else, such as a call, is parsed as an expression.
				if ( token.getToken() == bTK_SYMBOL ) // symbol
				{
					ssToken tToken = system.gCurrentProgram.peekAtNextToken();
					if ( atEOS(tToken) )
					{
						throw new ssException(8,"token",token.toString());
					}
					else if ( tToken.getToken() == bTK_ASSIGNMENT )
					{
						processAssignment (token.getSymbol());
						break;
					}
					else // reread as an expression
					{
			 			// The first token was already consumed, so the position returns to the
			 			// statement start and the whole statement is parsed as an expression whose
			 			// value is discarded.
			 			system.gCurrentProgram.getObject().reset(startingOffset);
						processExpression();
					}
				}
				else // reread as an expression
	    		{
		 			system.gCurrentProgram.getObject().reset(startingOffset);
					processExpression();
	    		}
	    	}
	    	else
	    	{
				ignoreToEOS = true;
	    	}
    	}

    	// ignore to EOS or check for it
    	if ( ignoreToEOS == true )
    		processFalse();
    	else if ( checkEOS == true )
    	{
	    	// The end token is only peeked, not consumed; the next call reads it as its own
	    	// statement, so newlines still reach the line count.
	    	token = system.gCurrentProgram.peekAtNextToken();
	    	if ( atEOS(token) != true )
	    		throw new ssException(14,"token",token.toString(),"end of file");
	    }

    	return stillProcess;
    }


   /**
   * Process the "include" statement
   */

    private final void processInclude () throws Exception
    {
         // The expression's string form names the file passed on to the system's include.
         ssValue value = processExpression();
         system.processInclude(value.getStringValue());
    }


   /**
   * Process the "result" statement..
   */

    private final void processResult () throws Exception
    {
        ssValue value = processExpression();
        system.genOutput(value.getStringValue());
    }


   /**
   * Process the "return" statement -> assigns to gReturnValue.
   */

    private final void processReturn () throws Exception
    {
        // A return with no expression leaves gReturnValue as it was rather than clearing it.
        ssToken token = system.gCurrentProgram.peekAtNextToken();
    	if ( atEOS(token) != true )
        {
  	        system.gReturnValue = processExpression();
        }
    }


   /**
   * Process the if.then statement
   */

    private final boolean processIF () throws Exception
    {
    	// Condition first, then a mandatory then token; the truth of the value decides the branch.
    	ssValue lValue = processExpression();
        ssToken token = system.gCurrentProgram.getNextToken();
		if ( atEOS(token) )
			throw new ssException(12,"end of line","then");
		// "then" must follow the condition.
		if (token.getToken() != bTK_THEN)
			throw new ssException(14,"token",token.toString(),"then");

		return lValue.isTrue();
    }


   /**
   * Process the do statement
   */

    private final boolean processDO () throws Exception
    {
        // A bare do has no condition and always enters the body.
        ssToken token = system.gCurrentProgram.peekAtNextToken();
    	if ( atEOS(token) == true ) // no condition
        	return true;
        system.gCurrentProgram.incrementTokenOffset();

        boolean forFalse = false;
		// "until" inverts the condition, and "while" uses it as is. Any other token is an
		// error.
		if ((token.getToken() == bTK_UNTIL))
		{	forFalse = true;
		}
		else if ((token.getToken() == bTK_WHILE))
		{	// condition used as is
		}
        else
        	throw new ssException(14,"token",token.toString(),"do");
        token = system.gCurrentProgram.peekAtNextToken();
    	if ( atEOS(token) == true )
			throw new ssException(12,"end of line","expression");

        // Example: do until x > 5 with x = 7 gives true from the comparison and false here, so the
        // body is skipped.
        ssValue rValue = processExpression();
		if (forFalse)
				return !rValue.isTrue();
		else
				return rValue.isTrue();
    }

   /**
   * Process the loop statement
   */

    private final boolean processLOOP () throws Exception
    {
        // Same grammar as processDO, for the closing keyword; true means run the body again.
        // Example: loop while n < 3 with n = 3 returns false and ends the loop.
        ssToken token = system.gCurrentProgram.peekAtNextToken();
    	if ( atEOS(token) == true ) // no condition
        	return true;
        system.gCurrentProgram.incrementTokenOffset();

        boolean forFalse = false;
		if ((token.getToken() == bTK_UNTIL))
		{	forFalse = true;
		}
		else if ((token.getToken() == bTK_WHILE))
		{	// condition used as is
		}
        else
        	throw new ssException(14,"token",token.toString(),"loop");
        token = system.gCurrentProgram.peekAtNextToken();
    	if ( atEOS(token) == true )
			throw new ssException(12,"end of line","expression");

        ssValue rValue = processExpression();
		if (forFalse)
				return !rValue.isTrue();
		else
				return rValue.isTrue();
    }


   /**
   * Process the for statement: for variable = start to end [step increment]
   */

    private final boolean processFOR () throws Exception
    {
    	ssValue endValue;
    	ssValue stepValue;

	 	ssToken token = system.gCurrentProgram.getNextToken();
		if ( atEOS(token) )
			throw new ssException(12,"end of line","variable");
    	if (token.getToken() != bTK_SYMBOL)
    		throw new ssException(14,"token",token.toString(),"variable");

	 	String lhsVariable = token.getSymbol();

	 	token = system.gCurrentProgram.getNextToken();
		if ( atEOS(token) )
			throw new ssException(12,"end of line","=");
    	if (token.getToken() != bTK_ASSIGNMENT)
			throw new ssException(14,"token",token.toString(),"=");

		if ( system.gRepeatLoop )
		{
			// start value is only assigned on the first pass
			processExpression();
		}
		else if ( system.gVariableTable.isVariable(lhsVariable) )
		{
			// On the first pass the start value is stored at the current scope level, updating an
			// existing variable or adding a new one.
			system.gVariableTable.update(lhsVariable,new ssVariable(system.gScopeLevel,processExpression()));
		}
		else
		{
			system.gVariableTable.add(lhsVariable,new ssVariable(system.gScopeLevel,processExpression()));
		}

		token = system.gCurrentProgram.getNextToken();
		if ( atEOS(token) )
			throw new ssException(12,"end of line","to");
    	if (token.getToken() != bTK_TO)
    		throw new ssException(14,"token",token.toString(),"to");

	    // The end and step expressions are evaluated again on every pass, since the whole head is
	    // reread each time.
	    endValue = processExpression();

	    token = system.gCurrentProgram.peekAtNextToken();

	    byte stepOperator;
	    // Without step the step is 1 and the loop stops once the variable is greater than the end
	    // value.
	    if ( atEOS(token) )
	    {
    		stepValue = new ssValue(1);
    		stepOperator = bTK_GT;
		}
		else
		{
		 	system.gCurrentProgram.incrementTokenOffset();
			if (token.getToken() != bTK_STEP)
	    		throw new ssException(14,"token",token.toString(),"step");

			stepValue = processExpression();
			// A positive step stops when the variable exceeds the end, a negative one when it
			// falls below it; a step of 0 is neither and raises an exception.
			if ( (ssValue.evaluateBinary(bTK_GT,stepValue,new ssValue(0))).isTrue() )
			{
				stepOperator = bTK_GT;
			}
			else
			{
				if ( (ssValue.evaluateBinary(bTK_LT,stepValue,new ssValue(0))).isFalse() )
					throw new ssException(14,"token",stepValue,"to");
				stepOperator = bTK_LT;
			}
 		}

		// On later passes the variable is advanced by the step before the test, and it must still
		// exist in the variable table.
		if ( system.gRepeatLoop )
		{
			if ( system.gVariableTable.isVariable(lhsVariable) )
			{
				system.gVariableTable.update(lhsVariable,new ssVariable(system.gScopeLevel,ssValue.evaluateBinary(bTK_ADD,system.gVariableTable.retrieveValue(lhsVariable),stepValue)));
			}
			else
			{
				throw new ssException(14,"token",lhsVariable,"variable");
			}
		}

		// The loop runs while the stop comparison is false. Example: for i = 1 to 3 runs with i =
		// 1, 2, 3; on the pass where i becomes 4, 4 > 3 is true, so false is returned and the body
		// is skipped.
		return (ssValue.evaluateBinary(stepOperator,system.gVariableTable.retrieveValue(lhsVariable),endValue)).isFalse();
	}


   /**
   * Process an assignment statement: variable = expression
   */

     private final void processAssignment ( String variableName ) throws Exception
    {
        // processStatement only peeked at the "=", so it is read here; the value is stored at the
        // current scope level, updating an existing variable or adding a new one.
        ssToken token = system.gCurrentProgram.getNextToken();
		if ( atEOS(token) )
			throw new ssException(12,"end of line","=");
    	if (token.getToken() == bTK_ASSIGNMENT)
    	{
    		if ( system.gVariableTable.isVariable(variableName) )
    		{
    			system.gVariableTable.update(variableName,new ssVariable(system.gScopeLevel,processExpression()));
			}
    		else
    		{
    			ssValue value = processExpression();

    			system.gVariableTable.add(variableName,new ssVariable(system.gScopeLevel,value));
			}
    	}
    	else
    		throw new ssException(14,"token",token.toString(),"=");
    }


   /**
   * Process a "false" statement, that is skip to the End Of Statement (EOS)
   */

    private final void processFalse () throws Exception
    {
        // Advances over tokens up to, but not including, the end of statement, so the caller's
        // next read still sees it.
        ssToken token = system.gCurrentProgram.peekAtNextToken();
        while( atEOS(token) != true )
        {
			system.gCurrentProgram.incrementTokenOffset();
    		token = system.gCurrentProgram.peekAtNextToken();
 		}
    }


   /**
   *  Parses out a single value from a statement:
   *  		a variable, a function call or a literal.
   */

    protected final ssValue processValue() throws Exception
    {
		// Literals map directly to values, and a symbol is a call only when "(" follows it; any
		// other token, including an end of statement, is an error, which is how an empty
		// expression is reported.
		ssToken token = system.gCurrentProgram.getNextToken();
		switch (token.getToken())
		{
			case bTK_INTEGER:
                return new ssValue(token.getIntegerValue());

			case bTK_DOUBLE:
                return new ssValue(token.getDoubleValue());

			case bTK_STRING:
                return new ssValue(token.getStringValue());

			case bTK_SYMBOL:
                {
		            ssToken tToken = system.gCurrentProgram.peekAtNextToken();
		            if ( atEOS(tToken) )
			            return new ssValue(system.gVariableTable.retrieveValue(token.getSymbol()));
         			if ( tToken.getToken() == bTK_BOP )
         			{
	    	        	// symbol followed by "(" is a function call
		    	  		return processFunction(token.getSymbol());
		    	  	}
        			return new ssValue(system.gVariableTable.retrieveValue(token.getSymbol()));
		        }
			default:
                throw new ssException(14,"token",token.toString(),"value");
		}
    }

   /**
   *  Parses out a function from a statement of the form (or part of):
   *
   *			function (parameters)
   *
   *			Returns a ssValue object result of the function.
   */

    protected final ssValue processFunction(String functionName) throws Exception
    {
         return evaluateFunction(functionName, processParameters());
    }


   /**
   *  Parses out an object.function(parameters) call; the object value becomes the first parameter.
   */

    protected final ssValue processObjectFunction ( String functionName, ssValue objectValue ) throws Exception
    {
	 	// The object value always becomes the first parameter; with an empty list it is the only
	 	// one. Example: s.f(1, 2) calls f with (s, 1, 2).
	 	Vector vParameters = processParameters();

		if ( vParameters.size() > 0 )
		{
			vParameters.insertElementAt(objectValue,0);
		}
		else
		{
			vParameters.addElement(objectValue);
		}
        return evaluateFunction(functionName, vParameters);
    }

   /**
   *  Resolves an object.attribute as a function with the object value as its only parameter.
   */

	protected final ssValue processAttributeFunction ( String functionName, ssValue objectValue ) throws Exception
	{
		// An attribute a.name calls the function name with the value of a as its only parameter.
		Vector vParameters = new Vector();
		vParameters.addElement(objectValue);
		return evaluateFunction(functionName, vParameters);
	}

   /**
   *  Parses out the list of parameters from a statement and returns vector of the parameters.
   *
   *			   ( [parm] ( ",",  [parm] ) )
   */

    protected final Vector processParameters() throws Exception
    {
		// The list must open with "("; "()" yields an empty vector.
		ssToken token = system.gCurrentProgram.getNextToken();
		if ( atEOS(token) )
			throw new ssException(12,"end of line","(");
    	if (token.getToken() == bTK_BOP)
    	{
    	}
    	else
    		throw new ssException(14,"token",token.toString(),"(");

      	Vector vParameters = new Vector();

  		// parse parameter list and add to vector
  		boolean gotParameter = false;
  		boolean gotComma = false;
  		// Each parameter is a full expression; a comma with no parameter before it, as in f(,1) or
  		// f(1,,2), or a comma right before ")", as in f(1,), is rejected.
  		while (true)
  		{
  			token = system.gCurrentProgram.peekAtNextToken();
			// Reaching the end of statement before ")" is an error.
			if ( atEOS(token) )
				throw new ssException(12,"end of line",")");
     		switch (token.getToken())
     		{
            	case bTK_COMMA: // ,
            		system.gCurrentProgram.incrementTokenOffset();
            		if ( gotParameter == false ) throw new ssException(6,"empty expression");
            		gotParameter = false;
            		gotComma = true;
            		break;
	            case bTK_EOP: // )
    	        	system.gCurrentProgram.incrementTokenOffset();
    	        	if ( gotComma ) throw new ssException(6,"empty expression");
      	    		return vParameters;
				default:
					vParameters.addElement(processExpression());
					gotParameter = true;
					gotComma = false;
            }
 		}
	}


   /**
   *  Evaluates the returnValue for the function using the parameters specified.
   */

    protected final ssValue evaluateFunction( String externalFunction, Vector vParameters ) throws Exception
    {
		// first look to ExternalFunctions
		ssValue rValue = ssExternal.evaluateFunction(externalFunction, vParameters);
		// Only a null result from ssExternal falls through to the wrappers.
		if ( rValue != null ) return rValue;

		// now try the wrappers: ssWrappers._<function>(ssSystem)
    	system.gFunction = externalFunction;
    	// Wrappers receive only the ssSystem, so the function name and arguments travel in
    	// gFunction and gParameters, which stay set after the call.
    	system.gParameters = vParameters;

		Class cls = ssWrappers.class;
		Class[] params = new Class[1];
		params[0] = ssSystem.class;
		Method meth = null;
    try {
      // Looks for a public method named "_" plus the function name taking one ssSystem, e.g. _f
      // for f; its absence leaves meth null.
      meth = cls.getMethod("_" + externalFunction, params);
    }
    catch (NoSuchMethodException e) {
      // an unknown function is reported below
    }
    if (meth == null)
            throw new ssException(23, externalFunction);

    Object[] arglist = new Object[1];
    arglist[0] = system;
    // Passing the class object as target serves a static wrapper method; the result must be an
    // ssValue or null.
    Object retobj = meth.invoke(cls, arglist);
    if (retobj == null)
      return null;
    return (ssValue)retobj;
    }



   /**
    *	 processExpression() -- returns the value of an expression.
    *
    *	 Precedence, lowest to highest: logical, comparison, bit, add, mult, unary.
    */

	protected final ssValue processExpression() throws Exception
	{
		return processLogical();
	}


    /**
     * Each level parses the next tighter level and folds its own operators left to right; and, or
     * and xor share the lowest level, so a or b and c is (a or b) and c.
     */
    private final ssValue processLogical() throws Exception
    {
		ssValue lValue = processComparison();

     	while ( true )
     	{
     		byte operation;
			ssToken token = system.gCurrentProgram.peekAtNextToken();

			switch ( token.getToken() )
			{
		    	case bTK_AND:
		    	case bTK_OR:
		    	case bTK_XOR:
						system.gCurrentProgram.incrementTokenOffset();
						operation = token.getToken();
						break;

					default:
		    			return lValue;
		    }
			ssValue rValue = processComparison();
			lValue = ssValue.evaluateBinary(operation,lValue,rValue);
        }
    }

    /**
     * Comparisons chain left to right, so a < b < c compares the result of a < b with c.
     */
    private final ssValue processComparison() throws Exception
    {
		ssValue lValue = processBit();

     	while ( true )
     	{
     		byte operation;
			ssToken token = system.gCurrentProgram.peekAtNextToken();

			switch ( token.getToken() )
			{
		    	case bTK_NE:
		    	case bTK_LE:
		    	case bTK_GE:
		    	case bTK_LT: // <
		    	case bTK_EQ: // =
		    	case bTK_GT: // >
						system.gCurrentProgram.incrementTokenOffset();
						operation = token.getToken();
						break;

					default:
		    			return lValue;
		    }
			ssValue rValue = processBit();
			lValue = ssValue.evaluateBinary(operation,lValue,rValue);
        }
    }

    /**
     * The bit operators share one level below arithmetic, so 1 | 2 + 4 is 1 | 6.
     */
    private final ssValue processBit() throws Exception
    {
		ssValue lValue = processAdd();

     	while ( true )
     	{
     		byte operation;
			ssToken token = system.gCurrentProgram.peekAtNextToken();

			switch ( token.getToken() )
			{
		    	case bTK_BITAND: // &
		    	case bTK_BITXOR: // ^
		    	case bTK_BITOR: // |
						system.gCurrentProgram.incrementTokenOffset();
						operation = token.getToken();
						break;

					default:
		    			return lValue;
		    }
			ssValue rValue = processAdd();
			lValue = ssValue.evaluateBinary(operation,lValue,rValue);

        }
    }

    /**
     * Example: 1 - 2 - 3 gives (1 - 2) - 3 = -4, and 1 + 2 * 3 gives 7 because processMult binds 2
     * * 3 first.
     */
    private final ssValue processAdd() throws Exception
    {
		ssValue lValue = processMult();

     	while ( true )
     	{
     		byte operation;
			ssToken token = system.gCurrentProgram.peekAtNextToken();

			switch ( token.getToken() )
			{
	    		case bTK_ADD: // +
	    		case bTK_SUB: // -
    					system.gCurrentProgram.incrementTokenOffset();
    					operation = token.getToken();
						break;

					default:
		    			return lValue;
	    	}
			ssValue rValue = processMult();
			lValue = ssValue.evaluateBinary(operation,lValue,rValue);

        }
    }

    /**
     * * and / bind tighter than + and -, each taking a unary operand.
     */
    private final ssValue processMult() throws Exception
    {
		ssValue lValue = processUnary();

     	while ( true )
     	{
     		byte operation;
			ssToken token = system.gCurrentProgram.peekAtNextToken();

			switch ( token.getToken() )
			{
    			case bTK_MUL: // *
    			case bTK_DIV: // /
						system.gCurrentProgram.incrementTokenOffset();
						operation = token.getToken();
						break;

					default:
						return lValue;
		    }
			ssValue rValue = processUnary();
			lValue = ssValue.evaluateBinary(operation,lValue,rValue);

        }
    }

    private final ssValue processUnary() throws Exception
    {
    	// At most one prefix operator is read; a second one, as in - -x, reaches processValue and
    	// is rejected.
    	byte operation = 0;

    	ssToken token = system.gCurrentProgram.peekAtNextToken();
    	ssValue rValue;

		// An end of statement here goes on to processValue, which reports it as a missing value.
		if ( atEOS(token) )
			rValue = processValue();
        else
        {
	        byte bToken = token.getToken();
    		switch ( bToken )
    		{
	    		case bTK_NOT: // !
	    			operation = bTK_NOT;
    				system.gCurrentProgram.incrementTokenOffset();
    				token = system.gCurrentProgram.peekAtNextToken();
    				bToken = token.getToken();
    				break;
    			case bTK_MINUS: // unary -
    				operation = bTK_MINUS;
    				system.gCurrentProgram.incrementTokenOffset();
    				token = system.gCurrentProgram.peekAtNextToken();
    				bToken = token.getToken();
    				break;
    			case bTK_PLUS: // unary +
    				operation = bTK_PLUS;
    				system.gCurrentProgram.incrementTokenOffset();
    				token = system.gCurrentProgram.peekAtNextToken();
    				bToken = token.getToken();
    				break;
    		}
    		// A parenthesised subexpression restarts at the lowest precedence and must close with
    		// ")".
    		if ( bToken == bTK_BOP ) // (
			{
				system.gCurrentProgram.incrementTokenOffset();
				rValue = processLogical();
	    		token = system.gCurrentProgram.peekAtNextToken();
				if ( atEOS(token) )
					throw new ssException(12,"end of line",")");
	        	if ( token.getToken() != bTK_EOP )
					throw new ssException(14,"token",token,")");
    			system.gCurrentProgram.incrementTokenOffset();

			}
			else
				rValue = processValue();
		}


		// signs apply before dot-notation, "!" applies to the result of it
		if ( (operation != 0) && (operation != bTK_NOT) )
		{
			rValue = ssValue.evaluateUnary(operation,rValue);
		}

		// Example: -a.f computes (-a).f, while !a.f computes !(a.f).
		rValue = processObject(rValue);

		if ( operation == bTK_NOT )
		{
			rValue = ssValue.evaluateUnary(operation,rValue);
		}
    	return rValue;
    }

   /**
    * Resolves dot-notation (value.attribute or value.function(...)) for processUnary
    */

    private final ssValue processObject (ssValue objectValue) throws Exception
    {
		ssToken token = system.gCurrentProgram.peekAtNextToken();
		// Dots chain left to right, each result becoming the object of the next, so a.b.c(1) is
		// c(b(a), 1).
		while( ( atEOS(token) != true ) && ( token.getToken() == bTK_DOT ) )
		{
		 	system.gCurrentProgram.incrementTokenOffset();
			token = system.gCurrentProgram.peekAtNextToken();
			if ( token.getToken() != bTK_SYMBOL )
			{
				// keywords may be used as attribute or function names
	    		token.setSymbol(ssToken.sToken(token.getToken()));
    		}
		 	system.gCurrentProgram.incrementTokenOffset();
			ssToken tToken = system.gCurrentProgram.peekAtNextToken();
			// Without "(" after the name, whether at the end of statement or before another token,
			// the name is an attribute call with the object as its only parameter.
			if ( atEOS(tToken) )
			{
				objectValue = processAttributeFunction(token.getSymbol(),objectValue);
   		    }
         	else if ( tToken.getToken() == bTK_BOP )
         	{
	    		objectValue = processObjectFunction(token.getSymbol(),objectValue);
	    	}
	    	else
	    	{
	    		objectValue = processAttributeFunction(token.getSymbol(),objectValue);
	    	}

 		    token = system.gCurrentProgram.peekAtNextToken();
		}
    	return objectValue;
    }


   /**
   *  Utility routine to quickly determine if next token is an end of statement token
   */

    protected final boolean atEOS( ssToken token )
	{
	    // Only inspects the token; callers advance past it themselves.
	    byte btoken = token.getToken();
	    // Newline, end of file and ";" always end a statement. For processors SS, SP and SJ, a result
	    // text token does too.
	    if ( ( btoken == bTK_EOL ) || ( btoken == bTK_EOF ) || ( btoken == bTK_EOS ) )
	    	return true;
	    else if (( system.gProcessor == SP ) ||
	    				 ( system.gProcessor == SS ) ||
	    				 ( system.gProcessor == SJ ))
	    {
	    	return ( btoken == bTK_DATABLOCK );
	    }
	    else
	    	return false;
	}
}
