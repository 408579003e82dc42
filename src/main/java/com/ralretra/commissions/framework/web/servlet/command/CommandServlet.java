package com.ralretra.commissions.framework.web.servlet.command;

import com.ralretra.commissions.framework.web.servlet.util.ServletErrorEvent;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Basic servlet which takes HTTP requests and turns them into specific Command requests based on
 * the value of the "Command" parameter in the HTTP request. This servlet does nothing but use the
 * passed command name to look up a corresponding Command object and run it.
 * 
 */
public abstract class CommandServlet extends HttpServlet
{
    /**
     * The <code>ErrorHandler</code> for this CommandServlet.
     */
    private ErrorHandler errorHandler;

    /**
     * Null means every command runs with no authentication step.
     */
    private AuthenticationHandler authHandler;

    /**
     * Sets up the <code>ErrorHandler</code> used by this servlet.
     */
    public void init() throws ServletException
    {
        // Both handlers are fetched once here and reused for all requests. A subclass init that
        // skips this leaves errorHandler null.
        errorHandler = getErrorHandler();
        authHandler = getAuthenticationHandler();
    }

    /**
     * Abstract method that resolves the "Command" parameter of a GET HTTP request to a Command
     * object.
     * 
     * @param command The value of the "Command" HTTP parameter.
     * @return A <code>Command</code> object that corresponds to the passed string.
     */
    public abstract Command getGetCommand(String command);

    /**
     * Abstract method that resolves the "Command" parameter of a POST HTTP request to a Command
     * object.
     * 
     * @param command The value of the "Command" HTTP parameter.
     * @return A <code>Command</code> object that corresponds to the passed string.
     */
    public abstract Command getPostCommand(String command);

    /**
     * Abstract method that returns the <code>ErrorHandler</code> that will be used to handle errors
     * that occur while this servlet's commands are executed.
     * 
     * @return the <code>ErrorHandler</code> that will be used to handle errors that occur while
     *         this servlet's commands are executed.
     */
    public abstract ErrorHandler getErrorHandler();

    /**
     * Abstract method that returns the <code>Properties</code> object that will be used to set up
     * the <code>RequestManager</code> for each HTTP request.
     * 
     * @return the <code>Properties</code> object that will be used to set up the
     *         <code>RequestManager</code> for each HTTP request. If this method returns
     *         <code>null</code>, the <code>RequestManager</code> will use its default Properties.
     */
    public abstract Properties getProperties();

    /**
     * Returns the <code>AuthenticationHandler</code> that will be used to ensure that the user is
     * authorized to run a command.
     * 
     * @return the <code>AuthenticationHandler</code> that will be used to ensure that the user is
     *         authorized to run a command.
     */
    public AuthenticationHandler getAuthenticationHandler()
    {
        // The default returns null, which turns authentication off for every request.
        return null;
    }

    /**
     * Handles all GET HTTP requests. This will run the command that getGetCommand returns and
     * pass any error to the <code>ErrorHandler</code>.
     * 
     * @param req The HTTP request object.
     * @param res The HTTP response object.
     * @throws IOException if an IOException occurs while setting up the request or in the
     *             <code>ErrorHandler</code>.
     * @throws ServletException if a ServletException occurs in the <code>ErrorHandler</code>.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException,
            ServletException
    {

        // Built outside the try, so an IOException here goes straight to the container without
        // reaching the error handler or destroy. Building it also replaces the session token.
        RequestManager rm = new RequestManager(req, res, getProperties());

        try
        {
            // When authenticate returns false, no command runs and nothing more happens here.
            // Anything it throws reaches the error handler.
            if (this.authHandler == null || this.authHandler.authenticate(rm))
            {
                ServletRequest request = rm.getRequest();
                // The parameter is read from the data request, so it is also found in multipart
                // submissions that the handler has parsed.
                String name = request.getParameter("Command");

                Command c = getGetCommand(name);
                if (c == null)
                {
                    // A missing parameter ends up here too, and the message then reads "Command
                    // null not found."
                    throw new InvalidCommandException("Command " + name + " not found.");
                }
                // The command's boolean result is not used by the servlet.
                c.runCommand(rm);
            }
        }
        catch (Throwable e)
        {
            // Throwable is caught, so Errors as well as exceptions go to the handler, together
            // with the original request and response.
            ServletErrorEvent evt = new ServletErrorEvent(this, req, res, e);
            // If the handler itself throws, the exception still propagates after destroy runs.
            errorHandler.handleError(evt, rm);
        }
        finally
        {
            // Always runs, so uploaded temporary files are removed after success and after
            // failure.
            rm.destroy();
        }
    }

    /**
     * Handles all POST HTTP requests. This will run the command that getPostCommand returns and
     * pass any error to the <code>ErrorHandler</code>.
     * 
     * @param req The HTTP request object.
     * @param res The HTTP response object.
     * @throws IOException if an IOException occurs while setting up the request or in the
     *             <code>ErrorHandler</code>.
     * @throws ServletException if a ServletException occurs in the <code>ErrorHandler</code>.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException,
            ServletException
    {

        // Same order as doGet: the manager is built outside the try, and only commands come from
        // getPostCommand.
        RequestManager rm = new RequestManager(req, res, getProperties());
        try
        {
            if (this.authHandler == null || this.authHandler.authenticate(rm))
            {
                ServletRequest request = rm.getRequest();
                String name = request.getParameter("Command");
                Command c = getPostCommand(name);
                if (c == null)
                {
                    // A missing parameter is reported the same way as an unknown one.
                    throw new InvalidCommandException("Command " + name + " not found.");
                }
                c.runCommand(rm);
            }
        }
        catch (Throwable e)
        {
            ServletErrorEvent evt = new ServletErrorEvent(this, req, res, e);
            errorHandler.handleError(evt, rm);
        }
        finally
        {
            // Runs on every path, as in doGet.
            rm.destroy();
        }
    }
}
