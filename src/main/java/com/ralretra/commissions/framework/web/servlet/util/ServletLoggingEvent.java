package com.ralretra.commissions.framework.web.servlet.util;

import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * <code>ServletLoggingEvent</code> is used to capture servlet information. It:
 * <ul>
 * <li> Requires a HttpServlet, and optionally the
 * HttpServletRequest/Response
 * <li> Must be a subclass of ServletLoggingEvent to provide event specific
 * naming
 * </ul>
 * 
 * </p>
 */

public abstract class ServletLoggingEvent {

    /** The ServletLoggingEvent message ERROR_TYPE Constant (=1) */
    public static final int ERROR_TYPE = 1;
    /** The ServletLoggingEvent message ACCESS_TYPE Constant (=2) */
    public static final int ACCESS_TYPE = 2;
    /** The ServletLoggingEvent message DEBUG_TYPE Constant (=3) */
    public static final int DEBUG_TYPE = 3;
    /** The associated Servlet */
    private HttpServlet servlet = null;
    /** The associated Request */
    private HttpServletRequest request = null;
    /** The associated Response */
    private HttpServletResponse response = null;
    /** The associated Context */
    private ServletContext context = null;
    /** The full message describing event */
    StringBuffer message;
    /** The event ID */
    private long id;
    /** The new line separation string */
    private static final String lf = System.getProperty("line.separator");
    /** Written in place of a credential: a cookie, an authorization or a password */
    private static final String HIDDEN = "*****";
    /** Found in the name of a parameter that holds a password */
    private static final Pattern PASSWORD_NAME = Pattern.compile("pass|pwd", Pattern.CASE_INSENSITIVE);

    /**
     * Default constructor
     * 
     * Allows for other subclasses to setup/initialize servlet and request
     * independent attributes.
     */
    public ServletLoggingEvent() {

    }

    /**
     * Base constructor that retrieves information on the servlet and its
     * context and creates a message with base information about servlet.
     * 
     * @param servlet the servlet to retrieve information from
     */

    public ServletLoggingEvent(HttpServlet servlet) {
        this.servlet = servlet;
        this.request = null;
        this.response = null;
        this.id = System.currentTimeMillis();
        this.context = servlet.getServletContext();

        message = new StringBuffer(getClass().getName() + " on "
                + (new Date()));

        message.append(lf + lf);
        message.append("Event ID: " + getID());
        message.append(lf + lf);
        message.append("Event Type: " + getType());
        message.append(lf + lf);
        message.append("Event Name: " + getName());
        message.append(lf + lf);
        // Servlet related info
        message.append("Servlet Name: " + getServletName());
        message.append(lf + lf);
        message.append("Servlet Context: " + getContextInfo());
        message.append(lf + lf);
        message.append("Servlet Class: " + getServletClass());
        message.append(lf + lf);
        message.append("Servlet Info: " + getServletInfo());
        message.append(lf + lf);
        message.append("Servlet Config Parameter Info: "
                + getServletConfigParameterInfo());
        message.append(lf + lf);
        message.append("Servlet Context Init Parameters: "
                + getContextInitParameters());
        message.append(lf + lf);
        message.append("Servlet Context Attributes: "
                + getContextAttributes());
        message.append(lf + lf);
    }

    /**
     * Appends information from the request and response to the already
     * initialized message StringBuffer.
     */
    public ServletLoggingEvent(HttpServlet servlet, HttpServletRequest req,
            HttpServletResponse res) {

        this(servlet);
        this.request = req;
        this.response = res;

        // Request related info
        message.append("Cookies: " + getCookies());
        message.append(lf + lf);
        message.append("Request Attributes: " + getRequestAttributes());
        message.append(lf + lf);
        message.append("Request Headers: " + getRequestHeaders());
        message.append(lf + lf);
        message.append("Request Info: " + getRequestInfo());
        message.append(lf + lf);
        message.append("Request Parameters: " + getRequestParameters());
        message.append(lf + lf);
        message.append("Session Info: " + getSessionInfo());
        message.append(lf + lf);
    }

    /**
     * @return the name of the servlet
     */

    public String getServletName() {
        if (servlet == null) {
            return "No servlet avaliable for getServletName. " + lf;
        }
        return servlet.getServletName();
    }

    /**
     * @return the full class name of the servlet
     */

    public String getServletClass() {

        if (servlet == null) {
            return "No servlet avaliable for getServletClass. " + lf;
        }
        return servlet.getClass().getName();
    }

    /**
     * @return the servlet information
     */

    public String getServletInfo() {
        if (servlet == null) {
            return "No servlet avaliable for getServletInfo. " + lf;
        }
        return servlet.getServletInfo();
    }

    /**
     * @return the servlet request
     */

    public HttpServletRequest getServletReq() {
        if (request == null) {
            return null;
        }
        return request;
    }

    /**
     * @return the servlet response
     */

    public HttpServletResponse getServletRes() {
        if (response == null) {
            return null;
        }
        return response;
    }

    /**
     * @return the servlet configuration information
     */

    public String getServletConfigParameterInfo() {
        if (servlet == null) {
            return "No servlet avaliable for the Config Info." + lf;
        }

        ServletConfig config = servlet.getServletConfig();
        if (config == null) {
            return "No config avaliable." + lf;
        }
        Enumeration initParameterNames = config.getInitParameterNames();
        if (!initParameterNames.hasMoreElements()) {
            return " Config Parameter Names are not available." + lf;
        }
        StringBuffer buf = new StringBuffer("config Parameters:" + lf);
        while (initParameterNames.hasMoreElements()) {
            String elem = (String) initParameterNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(config.getInitParameter(elem));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the servlet session scope information
     */

    public String getSessionInfo() {
        if (request == null) {
            return "No request avaliable for the session." + lf;
        }
        HttpSession session = request.getSession(false);
        if (session == null) {
            return "No session avaliable." + lf;
        }

        Enumeration attributeNames = session.getAttributeNames();
        if (!attributeNames.hasMoreElements()) {
            return "No session information found." + lf;
        }
        StringBuffer buf = new StringBuffer("Session Variables:" + lf);
        while (attributeNames.hasMoreElements()) {
            String elem = (String) attributeNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(session.getAttribute(elem));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the servlet request header information
     */

    public String getRequestHeaders() {
        if (request == null) {
            return "No request avaliable for the Header." + lf;
        }
        Enumeration headerNames = request.getHeaderNames();
        if (!headerNames.hasMoreElements()) {
            return "No headers available." + lf;
        }
        StringBuffer buf = new StringBuffer("Request Headers:" + lf);
        while (headerNames.hasMoreElements()) {
            String elem = (String) headerNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(hidden(elem, request.getHeader(elem)));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the servlet request parameter information
     */

    public String getRequestParameters() {
        if (request == null) {
            return "No request avaliable. Unable to process getRequestParameters: "
                    + lf;
        }
        Enumeration parameterNames = request.getParameterNames();
        if (!parameterNames.hasMoreElements()) {
            return "No request parameters available." + lf;
        }
        StringBuffer buf = new StringBuffer("Request Parameters:" + lf);
        while (parameterNames.hasMoreElements()) {
            String elem = (String) parameterNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(hidden(elem, request.getParameter(elem)));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the servlet request attribute scope information
     */

    public String getRequestAttributes() {
        if (request == null) {
            return "No request avaliable. Unable to process getRequestAttributes. "
                    + lf;
        }
        Enumeration attributeNames = request.getAttributeNames();
        if (!attributeNames.hasMoreElements()) {
            return "No request attributes available." + lf;
        }
        StringBuffer buf = new StringBuffer("Request Attributes:" + lf);
        while (attributeNames.hasMoreElements()) {
            String elem = (String) attributeNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(request.getAttribute(elem));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the HttpServletRequest cookie information for this servlet
     */

    public String getCookies() {
        if (request == null) {
            return "No request avaliable. Unable to getCookies. " + lf;
        }
        Cookie[] cookies = request.getCookies();
        if (cookies != null && cookies.length > 0) {
            StringBuffer buf = new StringBuffer("Cookies:" + lf);
            for (int i = 0; i < cookies.length; i++) {
                buf.append("   ");
                buf.append(cookies[i].getName());
                buf.append(" = ");
                buf.append(HIDDEN);
                buf.append(lf);
            }
            return buf.toString();
        }
        return "No cookies available." + lf;
    }

    /**
     * Hides the value of a cookie or authorization header, or of a parameter named for a password.
     */
    private static String hidden(String name, String value) {
        String n = name.toLowerCase();
        return n.equals("cookie") || n.endsWith("authorization") || PASSWORD_NAME.matcher(n).find()
                ? HIDDEN : value;
    }

    /**
     * @return the HttpServletRequest additional information for this servlet
     */

    public String getRequestInfo() {

        if (request == null) {
            return "No request avaliable. Unable to getRequestInfo. " + lf;
        }
        StringBuffer buf = new StringBuffer("Additional Request Information:"
                + lf);
        buf.append("   Method = ");
        buf.append(request.getMethod());
        buf.append(lf + "   Path Info = ");
        buf.append(request.getPathInfo());
        buf.append(lf + "   Path Translated = ");
        buf.append(request.getPathTranslated());
        buf.append(lf + "   Query String = ");
        buf.append(request.getQueryString() == null ? null
                : request.getQueryString().replaceAll("(?i)([^&=]*(" + PASSWORD_NAME.pattern() + ")[^&=]*=)[^&]*", "$1" + HIDDEN));
        buf.append(lf + "   Requested URI = ");
        buf.append(request.getRequestURI());
        buf.append(lf + "   Servlet Path = ");
        buf.append(request.getServletPath());
        buf.append(lf);
        return buf.toString();
    }

    /**
     * @return the servlet context
     */

    public ServletContext getServletContext() {
        return context;
    }

    /**
     * @return general context information for this servlet
     */

    public String getContextInfo() {
        if (context == null) {
            return "No context avaliable." + lf;
        }
        StringBuffer buf = new StringBuffer("Context Info: " + lf);
        buf.append("   ");
        buf.append("Major Version");
        buf.append(" = ");
        buf.append(Integer.toString(context.getMajorVersion()));
        buf.append(lf);
        buf.append("   ");
        buf.append("Minor Version");
        buf.append(" = ");
        buf.append(Integer.toString(context.getMinorVersion()));
        buf.append(lf);
        buf.append("   ");
        buf.append("Server Info");
        buf.append(" = ");
        buf.append(context.getServerInfo());
        buf.append(lf);
        return buf.toString();
    }

    /**
     * @return the message string buffer with all the information related to the
     *         servlet event
     */
    public StringBuffer getMessage() {
        return message;
    }

    /**
     * @return the event ID
     */
    public long getID() {
        return id;
    }

    /**
     * @return the servlet context attributes for this servlet
     */
    public String getContextAttributes() {
        if (context == null) {
            return "No context avaliable." + lf;
        }

        Enumeration attributeNames = context.getAttributeNames();
        if (!attributeNames.hasMoreElements()) {
            return "No Context Attributes available." + lf;
        }
        StringBuffer buf = new StringBuffer("Context Attributes:" + lf);
        while (attributeNames.hasMoreElements()) {
            String elem = (String) attributeNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(context.getAttribute(elem));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the context initialization parameters for this servlet
     */
    public String getContextInitParameters() {
        if (context == null) {
            return "No context avaliable." + lf;
        }

        Enumeration initParameterNames = context.getInitParameterNames();
        if (!initParameterNames.hasMoreElements()) {
            return "No Context Parameters available." + lf;
        }
        StringBuffer buf = new StringBuffer("Context Parameters:" + lf);
        while (initParameterNames.hasMoreElements()) {
            String elem = (String) initParameterNames.nextElement();
            buf.append("   ");
            buf.append(elem);
            buf.append(" = ");
            buf.append(context.getInitParameter(elem));
            buf.append(lf);
        }
        return buf.toString();
    }

    /**
     * @return the event type
     */
    public abstract int getType();

    /**
     * @return the event name
     */
    public abstract String getName();
}
