package com.ralretra.commissions.example;

import com.ralretra.commissions.framework.beans.CommonFormattedTime;
import com.ralretra.commissions.framework.beans.FormattedDate;
import com.ralretra.commissions.framework.web.HtmlFormatter;
import com.ralretra.commissions.framework.web.servlet.command.AbstractErrorHandler;
import com.ralretra.commissions.framework.web.servlet.command.AuthenticationFailedException;
import com.ralretra.commissions.framework.web.servlet.command.AuthenticationHandler;
import com.ralretra.commissions.framework.web.servlet.command.Command;
import com.ralretra.commissions.framework.web.servlet.command.CommandServlet;
import com.ralretra.commissions.framework.web.servlet.command.EditCommand;
import com.ralretra.commissions.framework.web.servlet.command.ErrorHandler;
import com.ralretra.commissions.framework.web.servlet.command.RequestManager;
import com.ralretra.commissions.framework.web.servlet.command.ViewCommand;
import com.ralretra.commissions.framework.web.servlet.command.WorkFlowCommand;
import com.ralretra.commissions.framework.web.servlet.util.MultipartRequestHandler;
import com.ralretra.commissions.framework.web.servlet.util.ServletErrorEvent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * An example web application: a signed-in user keeps notes in the session, typed in a form or
 * made from an uploaded file.
 */
public class NotesServlet extends CommandServlet
{
	/**
	 * Returns the notes page for "form", else null.
	 */
	public Command getGetCommand(String command)
	{
		return "form".equals(command) ? new FormView() : null;
	}

	/**
	 * Returns the work flow that saves a note ("save") or the note of an upload ("upload"), then
	 * shows the notes page; else null.
	 */
	public Command getPostCommand(String command)
	{
		if ("save".equals(command))
		{
			return new WorkFlowCommand(new SaveNote(), new FormView());
		}
		return "upload".equals(command) ? new WorkFlowCommand(new SaveUpload(), new FormView()) : null;
	}

	/**
	 * Returns a handler that logs each error to the directory named by the context parameter
	 * errorLogDirectory and answers a page naming the event.
	 */
	public ErrorHandler getErrorHandler()
	{
		return new AbstractErrorHandler()
		{
			protected String getErrorLoggingDirectory()
			{
				return getServletContext().getInitParameter("errorLogDirectory");
			}

			protected void handleLoggedError(ServletErrorEvent evt, RequestManager req) throws IOException
			{
				req.getResponse().setContentType("text/html");
				req.getResponse().getWriter().println("<html><body><p>Sorry, something went wrong: event "
						+ evt.getID() + ".</p></body></html>");
			}
		};
	}

	/**
	 * Returns null, so the framework's default properties are used.
	 */
	public Properties getProperties()
	{
		return null;
	}

	/**
	 * Returns a handler that signs in the user named by the user parameter, and answers a sign-in
	 * form when nobody is signed in.
	 */
	public AuthenticationHandler getAuthenticationHandler()
	{
		return new AuthenticationHandler()
		{
			public boolean authenticate(RequestManager req) throws AuthenticationFailedException
			{
				HttpSession session = req.getSession();
				String user = req.getRequest().getParameter("user");
				if (user != null)
				{
					session.setAttribute("user", user);
				}
				if (session.getAttribute("user") != null)
				{
					return true;
				}
				try
				{
					req.getResponse().setContentType("text/html");
					req.getResponse().getWriter().println("<html><body><form action=\"notes\">Name: "
							+ "<input name=\"user\"><input type=\"hidden\" name=\"Command\" value=\"form\">"
							+ "<input type=\"submit\" value=\"Sign in\"></form></body></html>");
				}
				catch (IOException e)
				{
					throw new AuthenticationFailedException(e.getMessage());
				}
				return false;
			}
		};
	}

	/**
	 * Adds a note, with the time it was saved, to the session's notes.
	 */
	static void addNote(HttpServletRequest req, String text)
	{
		List notes = (List) req.getSession().getAttribute("notes");
		if (notes == null)
		{
			notes = new ArrayList();
			req.getSession().setAttribute("notes", notes);
		}
		notes.add(new Object[] {text, new CommonFormattedTime()});
	}

	/**
	 * Saves the text parameter as a note.
	 */
	static class SaveNote extends EditCommand
	{
		public boolean runEditCommand(HttpServletRequest req)
		{
			addNote(req, req.getParameter("text"));
			return true;
		}
	}

	/**
	 * Saves a note of the uploaded file's name and size.
	 */
	static class SaveUpload extends EditCommand
	{
		public boolean runEditCommand(HttpServletRequest req)
		{
			File file = ((MultipartRequestHandler) req).getFile("file");
			if (file == null)
			{
				return false;
			}
			addNote(req, "Uploaded " + file.getName() + ", " + file.length() + " bytes");
			return true;
		}
	}

	/**
	 * Shows the notes and the forms that add one.
	 */
	static class FormView extends ViewCommand
	{
		public boolean runViewCommand(HttpServletRequest parameterBasedRequest, HttpServletRequest servletRequest,
				HttpServletResponse response) throws IOException
		{
			HttpSession session = servletRequest.getSession();
			Object tok = session.getAttribute(RequestManager.TOKEN_KEY);
			List notes = (List) session.getAttribute("notes");
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println("<html><body><h1>Notes of " + HtmlFormatter.htmlEncode(session.getAttribute("user")) + "</h1><ul>");
			for (int i = 0; notes != null && i < notes.size(); i++)
			{
				Object[] note = (Object[]) notes.get(i);
				out.println("<li>" + HtmlFormatter.htmlEncode((String) note[0], true, "(empty)") + " <i>"
						+ HtmlFormatter.htmlEncode((FormattedDate) note[1]) + "</i></li>");
			}
			out.println("</ul><form method=\"post\" action=\"notes\"><input type=\"hidden\" name=\"Command\" value=\"save\">"
					+ "<input type=\"hidden\" name=\"tok\" value=\"" + tok + "\"><textarea name=\"text\"></textarea>"
					+ "<input type=\"submit\" value=\"Save\"></form>");
			out.println("<form method=\"post\" enctype=\"multipart/form-data\" action=\"notes\">"
					+ "<input type=\"hidden\" name=\"Command\" value=\"upload\"><input type=\"file\" name=\"file\">"
					+ "<input type=\"hidden\" name=\"tok\" value=\"" + tok + "\">"
					+ "<input type=\"submit\" value=\"Upload\"></form></body></html>");
			return true;
		}
	}
}
