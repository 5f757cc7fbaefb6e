/*
 * Passes forward and include through a container RequestDispatcher, unwrapping the ss request and
 * response into their HttpServletRequest and HttpServletResponse.
 */
package stec.ss;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;

final class ssServletRequestDispatcher extends ssRequestDispatcher
{
	RequestDispatcher request_dispatcher;

	ssServletRequestDispatcher(ssSystem _system, RequestDispatcher _request_dispatcher)
	{
		super(_system);
		request_dispatcher = _request_dispatcher;
	}

	/**
	 * The arguments have to be an ssServletRequest and an ssServletResponse, or the casts throw
	 * ClassCastException; a ServletException becomes an ssException that keeps only its message
	 * text.
	 */
	protected final void forward(ssRequest _request, ssResponse _response)
		throws ssException, IOException, IllegalStateException
	{
		try
		{
			request_dispatcher.forward(
				((ssServletRequest)_request).request,		// downcast to ssServletRequest
				((ssServletResponse)_response).response);	// downcast to ssServletResponse
		}
		catch (ServletException exception)
		{
			throw new ssException("Error: " + exception.getMessage());
		}
	}

	/**
	 * Uses the same unwrapping and exception handling as forward.
	 */
	protected final void include(ssRequest _request, ssResponse _response)
		throws ssException, IOException, IllegalStateException
	{
		try
		{
			request_dispatcher.include(
				((ssServletRequest)_request).request,		// downcast to ssServletRequest
				((ssServletResponse)_response).response);	// downcast to ssServletResponse
		}
		catch (ServletException exception)
		{
			throw new ssException("Error: " + exception.getMessage());
		}
	}
}
