/*
 * Maps an archive name to a default name and to a helpdesk mail address, and sends plain-text mail
 * over SMTP. The two lookups are pure functions of the passed name. sendEmail builds a session
 * from the JVM system properties, addresses one message and hands it to an SMTP transport for the
 * server in WSASchema.MAILSERVER.
 */
package uk.ac.zalsatro.wfau;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 *
 *	This class collect together some useful archive specific 
 *  utility calls
 *  
 **/

public class Archive 
{
	static final String VSA = "VSA";
	static final String WSA = "WSA";
	static final String WSAEMAIL = "helpdesk-a@archive.example";
	static final String VSAEMAIL = "helpdesk-b@archive.example";
	
	public static String getArchive(String archive)
	{
		if (archive == null)
			return 	WSA;
		else 
			return archive;
	}

	/**
	 * A name matching VSA in any letter case gets the VSA helpdesk; null and every other name get
	 * the WSA one.
	 */
	public static String getArchiveEmail(String archive)
	{
		if (archive != null && archive.equalsIgnoreCase(VSA))
			return VSAEMAIL;
		else 
			return WSAEMAIL;
	}
	
  	/**
  	 * The TO recipient is required, while BCC and CC are added only when non-null. Address parse,
  	 * connect and send failures all reach the caller as exceptions.
  	 */
  	public static void sendEmail( String sender, String recipient, String subject, String contents, String cc, String bcc) 
	throws MessagingException,Exception 
	{
		Properties properties = System.getProperties();
		Session session = Session.getInstance(properties, null);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
		if (bcc != null)
			message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
		if (cc != null)
			message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
		message.setSubject(subject);
		message.setText(contents);

		Transport transport = session.getTransport("smtp");
		// Connects to the mail server of the MAILSERVER setting with empty credentials. Other mail
		// settings come from the JVM system properties read above.
		transport.connect(WSASchema.MAILSERVER, "", "");
		// The transport is closed even when sending fails, but only once connect has succeeded; a
		// failed connect throws before this try.
		try {
	    transport.sendMessage(message, message.getAllRecipients());
		} finally {
	    transport.close();	
		}
	}
}
