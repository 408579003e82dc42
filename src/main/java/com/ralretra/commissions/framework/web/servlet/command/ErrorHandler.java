package com.ralretra.commissions.framework.web.servlet.command;

import com.ralretra.commissions.framework.web.servlet.util.ServletErrorEvent;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * ErrorHandler interface.
 */
public interface ErrorHandler
{
    /**
     * General method that gets invoked by a {@link CommandServlet} when a {@link Throwable} is
     * caught in the course of an HTTP request. When this method is called, it should produce
     * something useful to the end user, such as forwarding the request manager to a friendly
     * message page. A typical implementation of this method would do something like
     * 
     * <pre>
     * req.forwardTo(&quot;WEB-INF/jsp/errorPages/ServerError.jsp&quot;);
     * </pre>
     * 
     * @param evt the <code>ServletErrorEvent</code> that caused this method to be called.
     * @param req the <code>RequestManager</code> containing the servlet request, response,
     *            session, and other objects that this method will need to forward the user to a
     *            response page.
     * @throws ServletException if there was an error loading the JSP file for the error page.
     * @throws IOException if there was an error writing to the HTTP output stream.
     */
    public void handleError(ServletErrorEvent evt, RequestManager req) throws ServletException,
            IOException;
}
