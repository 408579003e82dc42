package com.ralretra.commissions.framework.web.servlet.command;

import com.ralretra.commissions.framework.web.servlet.util.ServletErrorEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletException;

/**
 * A base class for ErrorHandlers that need to log all errors that they handle (not just the ones
 * that contain a log message string).
 * 
 * @see com.ralretra.commissions.framework.web.servlet.command.ErrorHandler
 */
public abstract class AbstractErrorHandler implements ErrorHandler
{
	/**
	 * Calls {@link AbstractErrorHandler#writeErrorLogFile(ServletErrorEvent)} to log all errors first, then calls
	 * {@link AbstractErrorHandler#handleLoggedError(ServletErrorEvent, RequestManager)} to actually take the appropriate action,
	 * such as forwarding the user to a friendly message page.
	 */
	public final void handleError(ServletErrorEvent evt, RequestManager req) throws ServletException, IOException
	{
		// The log file is written first. If writing it throws, handleLoggedError never runs and
		// the exception goes to the caller.
		writeErrorLogFile(evt);
		handleLoggedError(evt, req);
	}

	/**
	 * Subclasses must implement this method to actually handle an error that has already been logged.
	 * 
	 * @param evt the <code>ServletErrorEvent</code> that caused this method to be called.
	 * @param req the <code>RequestManager</code> containing the servlet request, response, session, and other
	 * objects that this method will need to forward the user to a response page.
	 * @throws ServletException if there was an error loading the JSP file for the response page.
	 * @throws IOException if there was an error writing to the HTTP output stream.
	 */
	protected abstract void handleLoggedError(ServletErrorEvent evt, RequestManager req) throws ServletException,
			IOException;

	/**
	 * Abstract method used to get the directory into which error log files will be saved. The directory will be
	 * created if it does not exist.
	 * 
	 * @return the directory into which error log files will be saved.
	 * @throws IOException if there is an IOException trying to get the error logging directory.
	 */
	protected abstract String getErrorLoggingDirectory() throws IOException;

	/**
	 * Writes the message of the given event to a log file named after the event's ID.
	 * 
	 * @param evt ServletErrorEvent that orginated this write of data to an error file
	 * @throws IOException if there is an error writing the file or obtaining the directory in which this file is saved.
	 * @see AbstractErrorHandler#getErrorLoggingDirectory()
	 */
	protected void writeErrorLogFile(ServletErrorEvent evt) throws IOException
	{
		String directoryString = getErrorLoggingDirectory();
		File dir = new File(directoryString);
		// exists is checked first because mkdirs also returns false for a directory that is
		// already there.
		if (!dir.exists() && !dir.mkdirs())
		{
			// This is unchecked rather than an IOException, so it leaves handleError outside its
			// declared exceptions.
			throw new RuntimeException("The directory [" + directoryString
					+ "] didn't exist and I wasn't allowed to create it");
		}
		// The file is named after the event ID plus ".log". A file with the same ID already there
		// is truncated and overwritten.
		PrintStream out = new PrintStream(new FileOutputStream(new File(dir, evt.getID() + ".log")));
		// The event must carry a non-null message, since toString is called on it.
		out.print(evt.getMessage().toString());
		out.flush();
		out.close();
	}
}
