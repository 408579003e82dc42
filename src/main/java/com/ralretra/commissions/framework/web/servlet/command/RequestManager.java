package com.ralretra.commissions.framework.web.servlet.command;

import com.ralretra.commissions.framework.io.PropertyFileReader;
import com.ralretra.commissions.framework.web.servlet.util.MultipartRequestHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Wrapper object that contains a servlet's request and response objects. This class is responsible
 * for obtaining and storing an auto-cancel token for the session. In doing this, it ensures that
 * only the last command issued in a session can cancel EditCommands that can alter the database.
 * This prevents multiple EditCommands from being performed on a database by a user clicking Back in
 * his browser and clicking Send again.
 * 
 */
public class RequestManager
{
    /**
     * <code>String</code> that contains the directory and name of the framework's
     * property file.<br>
     * Value: {@value}
     */
    public static final String DEFAULT_PROPERTY_FILE = "/com/ralretra/corpsys/framework/properties/Framework.properties";

    /**
     * This session and request attribute is used to keep track of the last HTTP request issued in a
     * session in order to auto-cancel Edit commands with the wrong auto-cancel token.
     */
    public static final String TOKEN_KEY = "tok";

    /**
     * Random source used to generate auto-cancel tokens.
     */
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

    /**
     * The <code>HttpServletResponse</code> that will be used to send the original or response
     * stream this is probably a ResponseStream but can be dynamically set while processing the
     * request.
     */
    private HttpServletResponse response;

    /**
     * The actual <code>HttpServletRequest</code> whose stream will be used to send the response
     * upon stream.
     */
    private HttpServletRequest actualRequest;

    /**
     * The <code>HttpServletRequest</code> that contains the data for a POST or GET request. This is
     * usually the same as actualRequest unless the actualRequest was a MULTIPART FORM submission
     * with MULITPART data. In the MULTIPART FORM cases, this is usually an instance of
     * MultipartRequestHandler.
     */
    private HttpServletRequest dataRequest;

    /**
     * The auto-cancel token that came with the HTTP request.
     */
    private long requestToken;

    /**
     * The auto-cancel token that was held in the session before it was dropped.
     */
    private long sessionToken;

    /**
     * Token that will be held in the session to identify the data returned in the response.
     */
    private long responseToken;

    /**
     * Constructor.
     * 
     * @param req servlet request object.
     * @param res servlet response object.
     * @param frameworkProperties The <code>Properties</code> to use for this instance of the
     *            <code>RequestManager</code>.
     * @throws IOException if there is an IOException trying to get the temporary upload directory.
     */
    public RequestManager(HttpServletRequest req, HttpServletResponse res, Properties frameworkProperties)
            throws IOException
    {
        // this is the original request, will be used
        // to contain the stream of data to send
        // to the next page
        this.actualRequest = req;

        // this is the container for the stream of data
        // once this is closed, either all will be sent
        // or nothing will be sent depending on the
        // whether the response commited or not
        this.response = res;

        // this is the current container for the incoming
        // data, since we may be handling
        // a MultiPart Request and we want a higher
        // start of the request will just say
        // dataRequest = actual request
        this.dataRequest = actualRequest;

        // With no properties given, the default file is loaded through the shared, cached reader.
        if (frameworkProperties == null)
        {
            PropertyFileReader pfr = PropertyFileReader.getInstance();
            frameworkProperties = pfr.getProperties(DEFAULT_PROPERTY_FILE);
        }

        // this has to be done prior to initializing
        // the session
        String type = req.getContentType();
        // May be null if the property is absent. It is read before the multipart check because the
        // handler needs it.
        String saveDirectory = frameworkProperties.getProperty("framework.tempfiledirectory");
        
        // if we have a MultiPart Form then
        // we will need an outside object to read the
        // incoming stream and prepare it for
        // random access
        if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
        {
            // The prefix check ignores case and matches content types that carry a boundary, such
            // as "multipart/form-data; boundary=x".
            dataRequest = new MultipartRequestHandler(actualRequest, saveDirectory);
        }

        // the requester should have the identifier
        // that was in the html form as well
        HttpSession session = actualRequest.getSession(true);

        // we want to get the current token on the incoming request
        requestToken = -1;
        // A missing or non-numeric parameter fails to parse and leaves -1.
        try
        {
            // The token is read from the data request, so a multipart form's token field counts.
            requestToken = Long.parseLong(dataRequest.getParameter(TOKEN_KEY));
        }
        catch (Exception e)
        {
        }

        // we want to recover the last known token (from the session)
        sessionToken = -2;
        // A missing attribute throws a NullPointerException and a non-Long attribute throws a
        // ClassCastException. Either one leaves -2.
        try
        {
            sessionToken = ((Long) session.getAttribute(TOKEN_KEY)).longValue();
        }
        catch (Exception e)
        {
        }

        // we want to create a new random, non-negative token
        responseToken = TOKEN_RANDOM.nextLong() & Long.MAX_VALUE;
        // Every request replaces the session token, so only the form from the latest response can
        // match. For example, page A gets token 5 and a later request stores 9, so submitting A
        // sends 5 against 9 and is rejected.
        session.setAttribute(TOKEN_KEY, new Long(responseToken));
    }

    /**
     * Passes on the data request this RequestManager corresponds to to another page to be
     * processed. This method will create a javax.servlet.RequestDispatcher and use it to process the
     * request.
     * 
     * @param page URL of page to forward data request to to process.
     * @throws ServletException if the RequestDispatcher forward(ServletRequest, ServletResponse)
     *             method throws a ServletException.
     * @throws IOException if the RequestDispatcher forward(ServletRequest, ServletResponse)
     *             method throws an IOException.
     */
    public void forwardTo(String page) throws ServletException, IOException
    {
        RequestDispatcher rd = actualRequest.getRequestDispatcher(page);
        // Forwards the original request, not the data request.
        rd.forward(actualRequest, response);
    }

    /**
     * Returns the data or current request contained in this request manager
     * 
     * @return HttpServletRequest of the data or current request
     */
    public HttpServletRequest getRequest()
    {
        return dataRequest;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    /**
     * Returns the current original http request managed
     * 
     * @return HttpServletRequest of the current http request managed by this RequestManager
     */
    public HttpServletRequest getActualRequest()
    {
        return actualRequest;
    }

    /**
     * Returns the session of this request manager, creating one if there is no current session
     * 
     * @return HttpSession object of this RequestManager
     */
    public HttpSession getSession()
    {
        // Creates a session when there is none.
        return actualRequest.getSession(true);
    }

    /**
     * Sets the current data request for this request manager
     * 
     * @param newRequest The current request of this RequestManager
     */
    public void setDataRequest(HttpServletRequest newRequest)
    {
        // destroy only cleans up whatever data request is current, so files of a multipart handler
        // replaced here are not deleted by it.
        dataRequest = newRequest;
    }

    /**
     * Gets the data or current request for this request manager
     * 
     * @return HttpServletRequest from whcih to extract data from the current request
     */
    public HttpServletRequest getDataRequest()
    {
        return dataRequest;
    }

    /**
     * @return boolean whether the data request is a MultipartRequestHandler
     */
    public boolean isDataRequestInstanceOfMultipartRequestHandler()
    {
        return (dataRequest instanceof MultipartRequestHandler);
    }

    /**
     * Returns the auto-cancel token that is in this request.
     * 
     * @return auto-cancel token that is in this request.
     */
    public long getRequestToken()
    {
        return (requestToken);
    }

    /**
     * Returns the last auto-cancel token used in this session.
     * 
     * @return auto-cancel token used before this request.
     */
    public long getSessionToken()
    {
        return (sessionToken);
    }

    /**
     * Returns the newest auto-cancel token of this session.
     * 
     * @return most recent auto-cancel token of this session.
     */
    public long getResponseToken()
    {
        return (responseToken);
    }

    /**
     * Deletes uploaded files if the data request is a multipart request.
     */
    public void destroy()
    {
        // Only multipart handlers have files to delete, so other requests need nothing here.
        if (isDataRequestInstanceOfMultipartRequestHandler())
        {
            MultipartRequestHandler mrh = (MultipartRequestHandler)getDataRequest();
            mrh.deleteFiles();
        }
    }
}
