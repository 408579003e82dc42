/*
 * Runs requests through a CommandServlet subclass. The container's session, request, response,
 * context and config are Mockito mocks. TestServlet takes its GET and POST commands from maps and
 * its authentication handler and properties from fields. Its error handler logs into a temporary
 * directory and records the event in handled. The session mock keeps attributes in a map, so the
 * token that one request stores is seen by the next. Each servlet test registers its commands and
 * then calls init before it sends requests. The tests cover dispatch, error logs with masked
 * values, authentication, token checks on edits, work flows, multipart uploads and their cleanup,
 * default properties and cached parameters.
 */
package com.ralretra.commissions.framework.web.servlet.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.ralretra.commissions.framework.io.PropertyFileReader;
import com.ralretra.commissions.framework.web.servlet.util.HttpServletRequestFactory;
import com.ralretra.commissions.framework.web.servlet.util.MultipartRequestHandler;
import com.ralretra.commissions.framework.web.servlet.util.ServletErrorEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs commands through a CommandServlet with the container's objects mocked.
 */
public class CommandServletTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The session's attributes, kept from one request to the next. */
	private Map attributes = new HashMap();
	private HttpSession session = mock(HttpSession.class);
	private HttpServletResponse response = mock(HttpServletResponse.class);
	private TestServlet servlet = new TestServlet();
	/**
	 * Records the name of each command that runs, in order, with the x parameter for views. Tests
	 * compare this list with the expected runs.
	 */
	private List ran = new ArrayList();
	/**
	 * The last event passed to the error handler. Null means no error was handled.
	 */
	private ServletErrorEvent handled;
	private File logDirectory;
	private File uploadDirectory;

	@Before
	public void setUp()
	{
		// setAttribute is void, so doAnswer stores into the map. getAttribute and
		// getAttributeNames read the same map, which makes the session keep state like a real one.
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		when(session.getAttributeNames()).thenAnswer(i -> Collections.enumeration(attributes.keySet()));
		// The nested logs/errors directory does not exist yet. The logging test depends on its
		// being made at the first logged error.
		logDirectory = new File(folder.getRoot(), "logs/errors");
		uploadDirectory = new File(folder.getRoot(), "uploads");
		servlet.properties = new Properties();
		// Uploads go to the uploads directory through framework.tempfiledirectory, and postUpload
		// checks that directory later.
		servlet.properties.setProperty("framework.tempfiledirectory", uploadDirectory.getPath());
	}

	/**
	 * The context and config give empty name enumerations, so only the server info and servlet
	 * name set here show up in the error log.
	 */
	private void init() throws ServletException
	{
		ServletContext context = mock(ServletContext.class);
		when(context.getAttributeNames()).thenReturn(Collections.emptyEnumeration());
		when(context.getInitParameterNames()).thenReturn(Collections.emptyEnumeration());
		when(context.getServerInfo()).thenReturn("test container");
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(context);
		when(config.getServletName()).thenReturn("commands");
		when(config.getInitParameterNames()).thenReturn(Collections.emptyEnumeration());
		servlet.init(config);
	}

	/**
	 * A request of the given content type whose parameters are read from the map.
	 */
	private HttpServletRequest request(String contentType, Map parameters)
	{
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getContentType()).thenReturn(contentType);
		when(req.getSession()).thenReturn(session);
		when(req.getSession(anyBoolean())).thenReturn(session);
		when(req.getParameter(anyString())).thenAnswer(i -> parameters.get(i.getArgument(0)));
		// Each name has one value. An absent name gives null, as a real request does.
		when(req.getParameterValues(anyString())).thenAnswer(
				i -> parameters.containsKey(i.getArgument(0)) ? new String[] {(String) parameters.get(i.getArgument(0))} : null);
		when(req.getParameterNames()).thenAnswer(i -> Collections.enumeration(parameters.keySet()));
		when(req.getHeaderNames()).thenReturn(Collections.emptyEnumeration());
		when(req.getAttributeNames()).thenReturn(Collections.emptyEnumeration());
		return req;
	}

	/**
	 * A plain request with the given names and values.
	 */
	private HttpServletRequest request(String... namesAndValues)
	{
		// Names and values alternate, so an odd count would overrun the array.
		Map parameters = new HashMap();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			parameters.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return request(null, parameters);
	}

	/**
	 * A view that records its name and the x parameter it was given, and always succeeds.
	 */
	private ViewCommand view(final String name)
	{
		return new ViewCommand()
		{
			public boolean runViewCommand(HttpServletRequest parameters, HttpServletRequest original,
					HttpServletResponse res)
			{
				ran.add(name + ":" + parameters.getParameter("x"));
				return true;
			}
		};
	}

	/**
	 * An edit that records its name and returns the given result, so a test can stop a work flow.
	 */
	private EditCommand edit(final String name, final boolean result)
	{
		return new EditCommand()
		{
			public boolean runEditCommand(HttpServletRequest req)
			{
				ran.add(name);
				return result;
			}
		};
	}

	/**
	 * Reads the log file named after the handled event's ID, as UTF-8.
	 */
	private String log() throws IOException
	{
		return new String(Files.readAllBytes(new File(logDirectory, handled.getID() + ".log").toPath()), "UTF-8");
	}

	@Test
	public void getRunsTheGetCommand() throws Exception
	{
		// The same name is in both maps, which shows that GET and POST look up their commands
		// separately.
		servlet.getCommands.put("show", view("get"));
		servlet.postCommands.put("show", view("post"));
		init();
		servlet.doGet(request("Command", "show", "x", "1"), response);
		assertEquals(Arrays.asList(new String[] {"get:1"}), ran);
		assertNull(handled);
	}

	@Test
	public void postRunsThePostCommand() throws Exception
	{
		servlet.getCommands.put("show", view("get"));
		servlet.postCommands.put("show", view("post"));
		init();
		servlet.doPost(request("Command", "show", "x", "2"), response);
		assertEquals(Arrays.asList(new String[] {"post:2"}), ran);
	}

	@Test
	public void unknownCommandIsLoggedInANewDirectoryThenHandled() throws Exception
	{
		init();
		// An unknown command is thrown as InvalidCommandException and logged with the request's
		// parameters and the session's values.
		servlet.doGet(request("Command", "nothing", "x", "7"), response);
		assertTrue(handled.getThrowable() instanceof InvalidCommandException);
		String log = log();
		assertTrue(log.contains("Event ID: " + handled.getID()));
		assertTrue(log.contains("Servlet Name: commands"));
		assertTrue(log.contains("Server Info = test container"));
		assertTrue(log.contains("x = 7"));
		// The token stored in the session also appears among the logged session values.
		assertTrue(log.contains("tok = " + attributes.get(RequestManager.TOKEN_KEY)));
		assertTrue(log.contains("Message = Command nothing not found."));

		// A POST with no Command parameter is reported as command null.
		servlet.doPost(request(), response);
		assertTrue(log().contains("Message = Command null not found."));

		// One value is sent as a password parameter, in the query string, as the session cookie
		// and as every header. The log must mask each of them and contain the value nowhere.
		HttpServletRequest req = request("Command", "signIn", "newPassword", "s3cret");
		when(req.getCookies()).thenReturn(new Cookie[] {new Cookie("JSESSIONID", "s3cret")});
		when(req.getHeaderNames()).thenReturn(Collections.enumeration(Arrays.asList(new String[] {"Authorization", "Cookie"})));
		when(req.getHeader(anyString())).thenReturn("s3cret");
		when(req.getQueryString()).thenReturn("Command=signIn&newPassword=s3cret");
		servlet.doGet(req, response);
		log = log();
		assertTrue(log.contains("JSESSIONID = *****") && log.contains("Authorization = *****"));
		assertTrue(log.contains("Command=signIn&newPassword=*****") && log.contains("newPassword = *****"));
		assertFalse(log.contains("s3cret"));
	}

	@Test
	public void thrownExceptionIsLoggedWithItsRootCause() throws Exception
	{
		// Command is written as a lambda over the request manager. The thrown exception's cause
		// must be logged under Root Cause.
		servlet.getCommands.put("fail", (Command) req -> {
			throw new ServletException("outer failure", new IllegalStateException("inner failure"));
		});
		init();
		servlet.doGet(request("Command", "fail"), response);
		String log = log();
		assertTrue(log.contains("Message = outer failure"));
		assertTrue(log.contains("Root Cause:"));
		assertTrue(log.contains("Message = inner failure"));
	}

	@Test
	public void authenticationDecidesWhetherTheCommandRuns() throws Exception
	{
		// Only ann passes. A false result stops the command without any error event.
		servlet.authentication = req -> "ann".equals(req.getRequest().getParameter("user"));
		servlet.getCommands.put("show", view("show"));
		init();
		servlet.doGet(request("Command", "show", "user", "bob"), response);
		assertTrue(ran.isEmpty());
		servlet.doGet(request("Command", "show", "user", "ann"), response);
		assertEquals(Arrays.asList(new String[] {"show:null"}), ran);
		assertNull(handled);
	}

	@Test
	public void authenticationExceptionGoesToTheErrorHandler() throws Exception
	{
		// An exception from the handler reaches the error handler as the same object, and the
		// command does not run.
		final AuthenticationDeniedException denied = new AuthenticationDeniedException("no entry");
		servlet.authentication = req -> {
			throw denied;
		};
		servlet.getCommands.put("show", view("show"));
		init();
		servlet.doGet(request("Command", "show"), response);
		assertTrue(ran.isEmpty());
		assertSame(denied, handled.getThrowable());
	}

	@Test
	public void editRunsOnlyWithTheSessionsToken() throws Exception
	{
		servlet.getCommands.put("show", view("show"));
		servlet.postCommands.put("save", edit("save", true));
		init();
		// The GET stores a token in the session. Only a POST that carries it as tok runs the edit.
		servlet.doGet(request("Command", "show"), response);
		String token = attributes.get(RequestManager.TOKEN_KEY).toString();
		servlet.doPost(request("Command", "save", "tok", token), response);
		// A successful edit replaces the token. Sending the old token again, or no token, is
		// refused without running the edit, so only one save is recorded.
		assertFalse(token.equals(attributes.get(RequestManager.TOKEN_KEY).toString()));
		servlet.doPost(request("Command", "save", "tok", token), response);
		servlet.doPost(request("Command", "save"), response);
		assertEquals(Arrays.asList(new String[] {"show:null", "save"}), ran);

		// Run directly, the edit is refused, because the session's token is no longer the one
		// sent.
		RequestManager rm = new RequestManager(request("tok", token), response, servlet.properties);
		assertFalse(edit("refused", true).runCommand(rm));
	}

	@Test
	public void editWithoutValidationRunsWithoutToken() throws Exception
	{
		// needsValidation false lets the edit run without any token check.
		EditCommand edit = new EditCommand()
		{
			public boolean needsValidation()
			{
				return false;
			}

			public boolean runEditCommand(HttpServletRequest req)
			{
				return ran.add("unchecked");
			}
		};
		// runCommand returns the edit's own result, here the true from List.add.
		assertTrue(edit.runCommand(new RequestManager(request(), response, servlet.properties)));
		assertEquals(Arrays.asList(new String[] {"unchecked"}), ran);
	}

	@Test
	public void viewGetsBothRequestsAndTheManagerForwards() throws Exception
	{
		final HttpServletRequest req = request("x", "3");
		RequestDispatcher dispatcher = mock(RequestDispatcher.class);
		when(req.getRequestDispatcher("/page.jsp")).thenReturn(dispatcher);
		RequestManager rm = new RequestManager(req, response, servlet.properties);
		ViewCommand view = new ViewCommand()
		{
			public boolean runViewCommand(HttpServletRequest parameters, HttpServletRequest original,
					HttpServletResponse res)
			{
				// For a plain request, both request arguments are the same object the manager was
				// built with.
				return parameters == req && original == req && res == response;
			}
		};
		assertTrue(view.runCommand(rm));
		// forwardTo goes through the request's dispatcher for the path, with the original request
		// and response.
		rm.forwardTo("/page.jsp");
		verify(dispatcher).forward(req, response);
	}

	@Test
	public void workFlowStopsAtTheFirstFailedEditYetRunsItsView() throws Exception
	{
		// The token is put straight into the session, so the request's tok of 5 matches without a
		// prior GET.
		attributes.put(RequestManager.TOKEN_KEY, new Long(5));
		RequestManager rm = new RequestManager(request("tok", "5"), response, servlet.properties);
		EditCommand[] edits = {edit("a", true), edit("b", false), edit("c", true)};
		// Edit b fails, so c never runs. The view still runs, and the work flow returns false.
		assertFalse(new WorkFlowCommand(edits, view("v")).runCommand(rm));
		assertEquals(Arrays.asList(new String[] {"a", "b", "v:null"}), ran);

		ran.clear();
		assertTrue(new WorkFlowCommand(edit("a", true), view("v")).runCommand(rm));
		assertEquals(Arrays.asList(new String[] {"a", "v:null"}), ran);
	}

	/**
	 * Posts a multipart form with a Command field, the session's token, a note field and two files
	 * in one field to an edit, and returns the stored file that it saw; afterwards no stored file is
	 * left.
	 */
	private File postUpload(final boolean fail) throws Exception
	{
		// A one-element array lets the anonymous command hand its file back to this method.
		final File[] stored = new File[1];
		servlet.postCommands.put("upload", new EditCommand()
		{
			public boolean runEditCommand(HttpServletRequest req) throws Exception
			{
				MultipartRequestHandler data = (MultipartRequestHandler) req;
				stored[0] = data.getFile("file");
				ran.add(data.getParameter("note") + ":" + new String(Files.readAllBytes(stored[0].toPath()), "UTF-8"));
				if (fail)
				{
					throw new IllegalStateException("failed upload");
				}
				return true;
			}
		});
		init();
		// The token is set after init, and the tok field in the body matches it.
		attributes.put(RequestManager.TOKEN_KEY, new Long(5));
		// There are three plain fields and then two files under one field name. getFile gives the
		// later one, so the edit must read its text, not older.
		String body = "--xyz\r\nContent-Disposition: form-data; name=\"Command\"\r\n\r\nupload\r\n"
				+ "--xyz\r\nContent-Disposition: form-data; name=\"tok\"\r\n\r\n5\r\n"
				+ "--xyz\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhello\r\n"
				+ "--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"b.txt\"\r\n\r\nolder\r\n"
				+ "--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nfile text\r\n--xyz--\r\n";
		final ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes("UTF-8"));
		HttpServletRequest req = request("multipart/form-data; boundary=xyz", new HashMap());
		// The body is ASCII, so its character count equals its byte count.
		when(req.getContentLength()).thenReturn(body.length());
		// The request body is read one byte at a time from the in-memory stream.
		when(req.getInputStream()).thenReturn(new ServletInputStream()
		{
			public int read()
			{
				return in.read();
			}
		});
		// The multipart content type makes doPost hand the edit a MultipartRequestHandler, which
		// the edit casts to.
		servlet.doPost(req, response);
		assertEquals(Arrays.asList(new String[] {"hello:file text"}), ran);
		assertEquals(uploadDirectory, stored[0].getParentFile());
		// The directory is empty afterwards, so both stored files were deleted, not only the one
		// the edit read. This holds in both callers, whether the edit succeeds or throws.
		assertEquals(0, uploadDirectory.list().length);
		return stored[0];
	}

	@Test
	public void multipartFieldsAreReadAndUploadsDeletedAfterTheRequest() throws Exception
	{
		assertFalse(postUpload(false).exists());
		assertNull(handled);
	}

	@Test
	public void uploadsAreDeletedWhenTheCommandThrows() throws Exception
	{
		// The exception still reaches the error handler after the files are removed.
		assertFalse(postUpload(true).exists());
		assertTrue(handled.getThrowable() instanceof IllegalStateException);
	}

	@Test
	public void defaultPropertiesAreLoadedWhenTheServletHasNone() throws Exception
	{
		// With no servlet properties, the default property file is used. It must name a temporary
		// file directory.
		servlet.properties = null;
		servlet.getCommands.put("show", view("show"));
		init();
		servlet.doGet(request("Command", "show"), response);
		assertEquals(Arrays.asList(new String[] {"show:null"}), ran);
		assertNotNull(PropertyFileReader.getInstance().getProperties(RequestManager.DEFAULT_PROPERTY_FILE)
				.getProperty("framework.tempfiledirectory"));
	}

	@Test
	public void cachedRequestKeepsItsParametersAndPassesTheRest() throws Exception
	{
		Map parameters = new HashMap();
		parameters.put("a", "1");
		HttpServletRequest req = request(null, parameters);
		when(req.getMethod()).thenReturn("POST");
		// The cache is taken before the underlying parameters change. The cached request keeps the
		// values from that moment and passes other calls, such as getMethod and getSession,
		// through to the wrapped request.
		HttpServletRequest cached = HttpServletRequestFactory.getCachedParametersHttpServletRequest(
				HttpServletRequestFactory.createParametersCacheForRequest(req), req);
		parameters.put("a", "2");
		parameters.put("b", "3");
		assertEquals("1", cached.getParameter("a"));
		assertEquals("1", cached.getParameterValues("a")[0]);
		assertNull(cached.getParameter("b"));
		assertEquals(Collections.singletonList("a"), Collections.list(cached.getParameterNames()));
		assertEquals("POST", cached.getMethod());
		assertSame(session, cached.getSession());
	}

	/**
	 * The caller's part: commands from maps, an error handler that logs and records the event.
	 */
	class TestServlet extends CommandServlet
	{
		Map getCommands = new HashMap();
		Map postCommands = new HashMap();
		/**
		 * Null unless a test sets it. The tests that leave it null still have their commands run.
		 */
		AuthenticationHandler authentication;
		/**
		 * setUp fills this with the upload directory. A test that sets it to null makes the
		 * framework use its default property file.
		 */
		Properties properties;

		public Command getGetCommand(String command)
		{
			return (Command) getCommands.get(command);
		}

		public Command getPostCommand(String command)
		{
			return (Command) postCommands.get(command);
		}

		public ErrorHandler getErrorHandler()
		{
			return new AbstractErrorHandler()
			{
				protected String getErrorLoggingDirectory()
				{
					// Errors are logged below the temporary folder, in a directory the framework
					// must create.
					return logDirectory.getPath();
				}

				protected void handleLoggedError(ServletErrorEvent evt, RequestManager req)
				{
					// Records the event, so tests can check its throwable and find its log by ID.
					handled = evt;
				}
			};
		}

		public Properties getProperties()
		{
			return properties;
		}

		public AuthenticationHandler getAuthenticationHandler()
		{
			return authentication;
		}
	}
}
