package com.ralretra.commissions.framework.web.servlet.command;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Command meant to be invoked when an HTML file must be sent to the user without checking the
 * auto-cancel token. Subclasses need only be made for commands that send out views that require
 * additional processing. This can be simply performing some complicated logic to assemble several
 * JavaBeans that are used by the view. Note that there is no need to make subclasses for commands
 * that run SQL statements or perform non-GUI manipulations.
 * 
 */
public abstract class ViewCommand implements Command
{
    /**
     * Obtains the parameter version of the request, falling back to the original request if there
     * is none, and runs this command's view processing.
     * 
     * @param req The session's request manager.
     * @return <code>boolean</code> that indicates whether this command was sucessful or not.
     * @see ViewCommand#runViewCommand(HttpServletRequest, HttpServletRequest, HttpServletResponse)
     */
    public final boolean runCommand(RequestManager req) throws Exception
    {
        HttpServletRequest parameterRequest = req.getRequest();
        HttpServletRequest jspForwardBasedRequest = req.getActualRequest();
        // dataRequest starts out as the original request and becomes null only through
        // setDataRequest(null).
        if (parameterRequest == null) // no request in runViewCommand so use original request
        {
            parameterRequest = jspForwardBasedRequest;
        }

        // No token check is made, so views run even when the request is a resubmission.
        return runViewCommand(parameterRequest, jspForwardBasedRequest, req.getResponse());
    }

    /**
     * Actual implementation of this command's runCommand(RequestManager) method. This has to be
     * implemented by this command's subclasses.
     * 
     * @param parameterBasedRequest HttpServletRequest to be most probably used for parameter
     *            extraction. Note that this request may or may not be used in forwarding a
     *            response. If there is no parameter based request then the servlet type request
     *            will be set nonNull and is the same request as passed in the first argument.
     * @param servletRequest HttpServletRequest comes from the servlet or JSP directive which
     *            generally is a ServletStreamIntercepter or the original stream a View Command
     *            performs forwarding on this object. If the parameter based request was null then
     *            this request is forced nonNull and can be resolved to be the same request passed
     *            in the first argument.
     * @param response {@link HttpServletResponse} servlet response that will be used to use in the
     *            processing. This response object is can safely be the save object as this
     *            RequestManager uses to perform forwarding.
     * @return <code>boolean</code> that indicates whether this command was sucessful or not.
     * @see ViewCommand#runCommand(RequestManager)
     */
    public abstract boolean runViewCommand(HttpServletRequest parameterBasedRequest,
            HttpServletRequest servletRequest, HttpServletResponse response) throws Exception;
}
