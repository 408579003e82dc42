package com.ralretra.commissions.framework.web.servlet.command;

import javax.servlet.http.HttpServletRequest;

/**
 * Command meant to be invoked when one or more forms (from one or more views) is submitted for
 * final processing. Its runCommand method checks to ensure that the auto-cancel token is valid
 * before actually performing this command's actions. This command, therefore, is only executable
 * once for a single form or for the final submission of a work flow.
 *
 */
public abstract class EditCommand implements Command
{
	/**
	 * Checks validity of auto-cancel token before performing this command's actions.
	 *
	 * @param req The session's <code>RequestManager</code>.
	 * @return <code>boolean</code> that indicates whether this command was
	 *			sucessful or not.
	 */
	public final boolean runCommand(RequestManager req) throws Exception
	{
		// On a token mismatch the edit is skipped and false is returned. A form resubmitted after
		// Back therefore changes nothing.
		if (needsValidation() && !tokenValid(req))
		{
			return(false);
		}

		HttpServletRequest request = req.getRequest();
		// Falls back to the original request only if the data request has been set to null.
		if (request == null)
		{
			request = req.getActualRequest();
		}
		return(runEditCommand(request));
	}

	/**
	 * Subclasses return false to run without the token check.
	 */
	public boolean needsValidation()
	{
		return(true);
	}

	/**
	 * Determines if the token contained in the last data request is valid. If not this method
	 * returns false.
	 *
	 * @param req The session's request manager.
	 * @return <code>boolean</code> that indicates whether the last data request contains a
	 *		token that is consistent with the session.
	 */
	public final boolean tokenValid(RequestManager req)
	{
		// A missing request token is -1, a missing session token is -2, and generated tokens are
		// non-negative. So a missing token on either side never matches.
		return(req.getRequestToken() == req.getSessionToken());
	}

	/**
	 * Actual implementation of this command's runCommand(RequestManager)
	 * method. This has to be implemented by this command's subclasses.
	 *
	 * @param req data or current HTTP request object.
	 * @return <code>boolean</code> that indicates whether this command was
	 *			sucessful or not.
	 */
	public abstract boolean runEditCommand(HttpServletRequest req) throws Exception;
}
