package com.ralretra.commissions.framework.web.servlet.command;

/**
 * Thrown to notify the CommandServlet that a specific command is not valid
 * or not supported.
 *
 */
public class InvalidCommandException extends Exception
{
	/**
	 * Constructor.
	 */
	public InvalidCommandException(final String message)
	{
		super(message);
	}
}
