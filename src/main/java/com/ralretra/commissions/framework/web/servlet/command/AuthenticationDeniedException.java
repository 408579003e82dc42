package com.ralretra.commissions.framework.web.servlet.command;

/**
 * Thrown to notify the CommandServlet of a exception that occured which caused the user not to be authenticated.
 */
public class AuthenticationDeniedException extends Exception
{
	/**
	 * Constructor.
	 */
	public AuthenticationDeniedException(final String message)
	{
		// The message goes straight to Exception, and no cause is kept.
		super(message);
	}
}
