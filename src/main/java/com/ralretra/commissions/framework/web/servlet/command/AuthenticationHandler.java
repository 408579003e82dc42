package com.ralretra.commissions.framework.web.servlet.command;

/**
 * Interface used to allow the CommandServlet to authenticate and allow or deny user access.
 */
public interface AuthenticationHandler
{
	/**
	 * Authenticates the user.
	 * 
	 * @return true if the user is authenticated, false if a message has been set so that an alternate page APART from
	 * the response command can be viewed.
	 * @throws AuthenticationFailedException if the user fails to be authenticated but the application fails to be
	 * denied.
	 * @throws AuthenticationDeniedException if the user cannot be authenticated.
	 */
	public boolean authenticate(final RequestManager req) throws AuthenticationFailedException,
			AuthenticationDeniedException;
}
