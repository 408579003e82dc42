/*
 * Sends mail with SendMail through a GreenMail SMTP server and checks what the server received.
 * The server is started on a free loopback port before each test and stopped after it. The test
 * sets the port in the mail.smtp.port system property, since SendMail is given only a host. The
 * tests cover one plain message, text appended in parts and sent to two recipients, a distribution
 * list read from a file, and the two refusals when the two sending styles are mixed.
 */
package com.ralretra.commissions.framework.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mail sent through a GreenMail SMTP server on a loopback port.
 */
public class SendMailTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GreenMail server;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port. The socket is closed at once so that
		// GreenMail can bind the same port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("mail.smtp.port", String.valueOf(port));
		server = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
		server.start();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/**
	 * Waits for the given number of messages and returns them.
	 */
	private MimeMessage[] received(int count)
	{
		// Waits up to five seconds for count messages. The callers' length checks catch it if
		// fewer arrive.
		server.waitForIncomingEmail(5000, count);
		return server.getReceivedMessages();
	}

	@Test
	public void messageArrivesAtItsRecipient() throws Exception
	{
		new SendMail("localhost").sendMail("ann@mail.example", "system@mail.example", "Hello", "first mail");
		MimeMessage message = received(1)[0];
		assertEquals("Hello", message.getSubject());
		assertEquals("system@mail.example", message.getFrom()[0].toString());
		assertEquals("ann@mail.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
		// trim drops the line break that comes back around the text body.
		assertEquals("first mail", ((String) message.getContent()).trim());
	}

	@Test
	public void appendedMessageGoesToSeveralRecipients() throws Exception
	{
		SendMail mail = new SendMail("localhost");
		mail.addToMessage("part one, ");
		mail.addToMessage("part two");
		mail.sendAppendedMessage(new String[] {"ann@mail.example", "bob@mail.example"}, "system@mail.example", "Long");
		// One message to two recipients is stored once per recipient. The server therefore holds
		// two copies, and each one lists both addresses.
		MimeMessage[] messages = received(2);
		assertEquals(2, messages.length);
		assertEquals("part one, part two", ((String) messages[0].getContent()).trim());
		assertEquals(2, messages[0].getRecipients(Message.RecipientType.TO).length);
	}

	@Test
	public void distributionListMailsEveryAddressInTheFile() throws Exception
	{
		File list = folder.newFile("list.txt");
		FileWriter out = new FileWriter(list);
		out.write("ann@mail.example\nbob@mail.example\ncid@mail.example\n");
		out.close();
		new SendMail("localhost").distributionList(list.getPath(), "system@mail.example", "News", "to all");
		String listPath = list.getCanonicalPath();
		// No open file descriptor of this process may still point at the list, so distributionList
		// must have closed the file. This check needs a /proc file system.
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			assertFalse(listPath.equals(fd.getCanonicalPath()));
		}
		MimeMessage[] messages = received(3);
		assertEquals(3, messages.length);
		String[] to = new String[3];
		for (int i = 0; i < 3; i++)
		{
			// All three addresses are on the first copy's To line, in the order the file lists
			// them.
			to[i] = messages[0].getRecipients(Message.RecipientType.TO)[i].toString();
		}
		assertEquals(Arrays.asList(new String[] {"ann@mail.example", "bob@mail.example", "cid@mail.example"}),
				Arrays.asList(to));
	}

	@Test
	public void sendMailIsRefusedAfterAppendingAndAppendedMessageWithout() throws Exception
	{
		try
		{
			// With nothing appended, sendAppendedMessage is refused with this message.
			new SendMail("localhost").sendAppendedMessage("ann@mail.example", "system@mail.example", "Empty");
			fail();
		}
		catch (MessagingException e)
		{
			assertEquals("Appended Message is null use sendMail()", e.getMessage());
		}
		SendMail mail = new SendMail("localhost");
		mail.addToMessage("text");
		try
		{
			// Once text has been appended, the plain sendMail is refused as well.
			mail.sendMail("ann@mail.example", "system@mail.example", "Mixed", "body");
			fail();
		}
		catch (MessagingException e)
		{
			assertEquals("Must use sendAppendedMessage()", e.getMessage());
		}
		// Neither refused call sent anything.
		assertEquals(0, server.getReceivedMessages().length);
	}
}
