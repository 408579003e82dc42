package com.ralretra.commissions.framework.web.servlet.command;

/**
 * Thrown to notify the CommandServlet that the user failed to authenticate but the application failed to successfully
 * deny the user access.
 */
public class AuthenticationFailedException extends Exception
{
	/**
	 * Constructor.
	 */
	public AuthenticationFailedException(final String message)
	{
		// The message goes straight to Exception, and no cause is kept.
		super(message);
	}
}
