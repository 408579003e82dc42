package com.ralretra.commissions.framework.web.servlet.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This ServletLoggingEvent is a logging event for errors that occur during 
 * servlet execution.
 *
 */
public class ServletErrorEvent extends ServletLoggingEvent {

    //Fields
    private Throwable throwable;

    /**
     * Uses the platform line separator, so the log text matches the host's line endings.
     */
    private static final String lf = System.getProperty("line.separator");

    /**
     * This constructor leaves throwable null and adds nothing to the message.
     */
    public ServletErrorEvent() {
        super();
    }

    /**
     * Creates a ServletErrorEvent object.
     * @param servlet the error servlet
     * @param t the error throwable.
     */
    public ServletErrorEvent(HttpServlet servlet, Throwable t) {
        super(servlet);

        // The field must be assigned before getThrowableInfo() reads it. Otherwise the message
        // would say no exception was thrown.
        throwable = t;
        message.append("Throwable Info: " + getThrowableInfo());
    }

    /**
     * Creates a ServletErrorEvent object.
     * @param servlet the error servlet
     * @param req the servlet request being processed
     * @param res the servlet response being processed
     * @param t the error throwable.
     */
    public ServletErrorEvent(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res, Throwable t) {
        super(servlet, req, res);

        throwable = t;
        message.append("Throwable Info: " + getThrowableInfo());
    }

    /**
     * Returns a "toString" of this event's throwable object.
     */
    private String getThrowableInfo() {
        // With no throwable, the message gets a placeholder line instead of a trace.
        if (throwable == null)
            return "No Exception Was Thrown." + lf;
        else
            return getThrowableInfo(throwable, "");
    }

    /**
     * @param t the throwable for which to return the info.
     * @param indent the indenting to place within the buffer.
     */
    private String getThrowableInfo(Throwable t, String indent) {
        // A null cause ends the recursion.
        if (t == null)
            return "";

        StringBuffer buf = new StringBuffer();

        buf.append(indent + "Exception Thrown:" + lf);
        buf.append(indent + "   Throwable = " + t.getClass().getName() + lf);
        buf.append(indent + "   String Representation = " + t.toString() + lf);
        buf.append(indent + "   Message = " + t.getMessage() + lf);
        buf.append(indent + "   Localized Message = " + t.getLocalizedMessage() + lf);
        buf.append(lf);
        buf.append("Stack Trace:" + lf);

        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        buf.append(writer.toString());
        buf.append(lf);

        // limit the depth of nested root causes
        if (indent.length() > 10) {
            // The indent grows by 3 per level: 0, 3, 6, 9, 12. At 12 the limit is exceeded, so at
            // most the top throwable and four causes are printed. This also stops a cause chain
            // that loops back on itself.
            return buf.toString();
        }

        // Only these three types have their causes followed, each through its own accessor. The
        // causes of other throwables are not printed.
        if (t instanceof ServletException) {
            buf.append(indent + "Root Cause:" + lf);
            buf.append(getThrowableInfo(((ServletException) t).getRootCause(), (indent + "   ")));
        } else if (t instanceof EJBException) {
            buf.append(indent + "Root Cause:" + lf);
            buf.append(getThrowableInfo(((EJBException) t).getCausedByException(), (indent + "   ")));
        } else if (t instanceof RemoteException) {
            buf.append(indent + "Root Cause:" + lf);
            buf.append(getThrowableInfo(((RemoteException) t).detail, (indent + "   ")));
        }

        return buf.toString();
    }

    public int getType() { return ERROR_TYPE; }

    public String getName() {
        return "Servlet Error Event";
    }

    /**
     * This is null when the no-arg constructor was used or when null was passed in.
     */
    public Throwable getThrowable() { return throwable; }
    
}
