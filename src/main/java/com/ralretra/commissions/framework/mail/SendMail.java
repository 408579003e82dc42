package com.ralretra.commissions.framework.mail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail messages.
 */
public class SendMail
{
	/**
	 * <code>String</code> to allow for the export of the contents of 
	 * the extracted big buffer(s).
	 */
	StringBuffer tempMesg = null;

	/**
	 * <code>MimeMessage</code> used to send all messages.
	 */
	MimeMessage message = null;

	/**
	 * Creates a mail session using the mail server specified.
	 * 
	 * @param mailHost The mail server to send mail through.
	 */

	public SendMail(String mailHost)
	{
		//initialize properties for mail hostname
		Properties props = System.getProperties();
		// This writes into the JVM-wide system properties, so the host setting is visible to
		// everything else in the process that reads them.
		props.put("mail.smtp.host", mailHost);

		//get default session from SMTP host
		Session mailSession = Session.getDefaultInstance(props, null);

		//create message to be sent
		// One MimeMessage serves every send on this instance. Each send overwrites its sender,
		// recipients, subject, date and text.
		this.message = new MimeMessage(mailSession);
	}

	/**
	 * This method is used to append many message strings to combine 
	 * large amounts of data in a mail message.
	 * 
	 * @param message The <code>String</code> that can be appended 
	 * to an internal buffer.
	 */

	public void addToMessage(String message)
	{
		// The buffer is created on first use. Whether it is null decides which send methods are
		// allowed: sendMail refuses once it exists, and sendAppendedMessage refuses while it is
		// null.
		if (tempMesg == null)
		{
			tempMesg = new StringBuffer();
		}

		// StringBuffer appends the text "null" for a null argument, so passing null adds four
		// characters to the body.
		tempMesg.append(message);
	}

	/**
	 * Send the accumulation of this objects appended messages 
	 * using a single string.  Use this method if you start with a 
	 * buffer and need to send it at a later time.  Please note that 
	 * if any "addToMessage" was called you must use this method to 
	 * send the message.
	 * 
	 * @param to Recipient address.
	 * @param from Sender address.
	 * @param subject Subject to be sent with email.
	 * @throws MessagingException If send to recipient could not be completed.
	 */

	public void sendAppendedMessage(String to, String from, String subject) throws MessagingException
	{
		// Wraps the single address in a one-element array and delegates to the array overload.
		String newTo[] = new String[1];
		newTo[0] = to;

		sendAppendedMessage(newTo, from, subject);
	}

	/**
	 * Send the accumulation of this objects appended messages 
	 * using a single string.  Use this method if you start with a 
	 * buffer and need to send it at a later time.  Please note that 
	 * if any "addToMessage" was called you must use this method to 
	 * send the message.
	 * 
	 * @param to Array of recipients' addresses.
	 * @param from Sender address.
	 * @param subject Subject to be sent with email.
	 * @throws MessagingException If send to recipient(s) could not be completed.
	 */

	public void sendAppendedMessage(String to[], String from, String subject) throws MessagingException
	{
		// Refuses when nothing has been appended, because there is no body to send.
		if (tempMesg == null)
		{
			throw new MessagingException("Appended Message is null use sendMail()");
		}

		// The buffer is not cleared after sending. A later call resends everything appended so far
		// plus anything added since.
		sendMail(to, from, subject, tempMesg.toString());
	}

	/**
	 * Send a String as the body of the email message.  If you have 
	 * been concatenating strings to make a large body use 
	 * sendAppendedMessage.  Not this method if you lose control of the 
	 * data, you should use sendAppendedMessage.
	 * 
	 * @param to Recipient address.
	 * @param from Sender address.
	 * @param subject Subject to be sent with email.
	 * @param msg The message sent in the email body.
	 * @throws MessagingException If send to recipient could not be completed.
	 */

	public void sendMail(String to, String from, String subject, String msg) throws MessagingException
	{
		// Once anything has been appended, this single-address overload refuses, so the buffered
		// text must go through sendAppendedMessage.
		if (tempMesg != null)
		{
			throw new MessagingException("Must use sendAppendedMessage()");
		}

		String newTo[] = new String[1];
		newTo[0] = to;

		sendMail(newTo, from, subject, msg);
	}

	/**
	 * Send a String as the body of the email message.  If you have 
	 * been concatenating strings to make a large body use 
	 * sendAppendedMessage.  Not this method if you lose control of the 
	 * data, you should use sendAppendedMessage.
	 * 
	 * @param to Array of recipients' addresses.
	 * @param from Sender address.
	 * @param subject Subject to be sent with email.
	 * @param msg The message sent in the email body.
	 * @throws MessagingException If send to recipient(s) could not be completed.
	 */

	public void sendMail(String[] to, String from, String subject, String msg) throws MessagingException
	{
		//set message to and from addresses
		message.setFrom(new InternetAddress(from));

		//set message recipients
		InternetAddress[] recipients = new InternetAddress[to.length];
		// Each address is parsed by InternetAddress. A malformed one throws an AddressException, a
		// MessagingException, before any mail is sent.
		for (int i = 0; i < to.length; i++)
		{
			recipients[i] = new InternetAddress(to[i]);
		}
		message.setRecipients(Message.RecipientType.TO, recipients);

		message.setSubject(subject);
		// The sent date is the time of this call, not the time the message was built.
		message.setSentDate(new Date());
		message.setText(msg);
		// The recipient array is passed explicitly, so exactly these addresses are used for
		// delivery.
		Transport.send(message, recipients);
	}

	/**
	 * Send a list of users located in a file on the host system.  Each 
	 * line should be a username or address.
	 * 
	 * @param listPath Distribution list to be mailed list.
	 * @param from Sender address.
	 * @param subject Subject to be sent with email.
	 * @param msg The message sent in the email body.
	 * @throws IOException If an error in the buffered(FileRead) stops execution.
	 * @throws MessagingException If send to recipient(s) could not be completed.
	 */

	public void distributionList(String listPath, String from, String subject, String msg) throws IOException, MessagingException
	{
		//set message from address
		message.setFrom(new InternetAddress(from));

		//setup input from distribution list and create vector to hold addresses
		BufferedReader read = new BufferedReader(new FileReader(listPath));
		// Every line of the file, blank lines included, is taken as one address, in file order.
		String buf = null;
		Vector list = new Vector();

		//while there are addresses in the distribution list
		while ((buf = read.readLine()) != null)
		{
			//add address to list
			list.addElement(buf);
		}
		read.close();

		//set message recipients
		InternetAddress[] recipients = new InternetAddress[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			// Parsed the same way as in sendMail, so one bad line aborts the whole send.
			recipients[i] = new InternetAddress((String)list.elementAt(i));
		}
		message.setRecipients(Message.RecipientType.TO, recipients);

		//continue building the MimeMessage object
		message.setSubject(subject);
		message.setSentDate(new Date());
		message.setText(msg);

		//send the message
		Transport.send(message, recipients);
	}

	/**
	 * Test driver for the SendMail object.
	 * The mail host needs to be replaced with your correct host 
	 * information.
	 *
	 * @param args Not used in main method.
	 */

	public static void main(String[] args)
	{
		// Any failure is caught and its stack trace printed.
		try
		{
			String host = "mailhost.mail.example";
			SendMail send = new SendMail(host);
			send.sendMail("recipient@mail.example", "system@mail.example", "test", "test mail");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
