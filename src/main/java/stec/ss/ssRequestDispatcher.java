package stec.ss;

import java.io.IOException;

/**
 * @(#)ssRequestDispatcher.java
 */

/**
 * This class contains some useful information
 * about a Requestdispatcher for a ShootorLite
 * handler.<br><br>
 */

abstract class ssRequestDispatcher{
	//object variables
	ssSystem system;

	/**
	 * ssRequestDispatcher
	 * Creates a new instance of ssRequestDispatcher.
	 */
	ssRequestDispatcher(ssSystem _system){
		system = _system;
	}

	/**
	 * Subclasses supply forward and include; the ssSystem given to the constructor stays available
	 * to them.
	 */
	protected abstract void forward(ssRequest request,ssResponse response) 
	throws ssException, IOException, IllegalStateException;
	
	protected abstract void include(ssRequest request,ssResponse response) 
	throws ssException, IOException, IllegalStateException;
}
