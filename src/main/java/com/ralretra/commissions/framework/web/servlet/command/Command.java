package com.ralretra.commissions.framework.web.servlet.command;

/**
 * General interface which is the root of all command subclasses.
 * 
 */
public interface Command
{
    /**
     * General method that gets invoked to run this command's procedures and operations.
     * 
     * @param req A <code>RequestManager</code> which holds the servlet's request and response
     *			objects (and manages them in order to delete uploaded files and perform other
     *			book-keeping tasks).
     * @return <code>boolean</code> that is true if the command was successful (if a successful
     *		    view forwarding will follow), or false if it was unsuccessful (if an unsuccessful
     *		    view forwarding will follow).
     * @throws Exception never -- just throws anything that's in the way.
     */
    boolean runCommand(RequestManager req) throws Exception;
}
