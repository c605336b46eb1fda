/*
 * Resolves archive names to a default and to a helpdesk address, and sends plain-text email
 * through one fixed SMTP server.
 */
package uk.ac.zalsatro.wfau;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Archive
{
    final static String VSA="VSA";
    final static String WSA="WSA";
    final static String WSAEMAIL="helpdesk-a@archive.example";
    final static String VSAEMAIL="helpdesk-b@archive.example";
    final static String MAILSERVER="smtp.archive.example";

    /**
     * A null archive falls back to WSA; any other value, unknown ones included, is returned
     * unchanged.
     */
    public static String getArchive(String archive)
    {
        if (archive==null){
            return WSA;
        }else{
            return archive;
        }
    }
    /**
     * Only a case-insensitive match on VSA picks the VSA address; null and every other value give
     * the WSA address.
     */
    public static String getArchiveEmail(String archive)
    {
        String mail=WSAEMAIL;
        if ((archive!=null)&&(archive.equalsIgnoreCase(VSA))){
            mail = VSAEMAIL; 
        }else{
            mail = WSAEMAIL;
        }
        return mail;
    }
    
    /**
     * Recipients are parsed as InternetAddress, so a malformed address throws before any
     * connection is made; cc and bcc are optional and skipped when null.
     */
    public static void sendEmail(String sender,String recepient,String subject,String contents,String cc,String bcc) throws MessagingException,Exception
    {
        //Send the email
        Properties props = System.getProperties();
        Session session = Session.getInstance(props, null);
        
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(recepient));
        if(bcc!=null){
            message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
        }
        if(cc!=null){
            message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
        }
        message.setSubject(subject);
        message.setText(contents);
        
        Transport transport = session.getTransport("smtp");
        // Connects with an empty user name and password to the fixed mail server.
        transport.connect(MAILSERVER, "","");
        try{
            // getAllRecipients gathers TO, CC and BCC together, and the finally block closes the
            // transport even when sending fails.
            transport.sendMessage(message, message.getAllRecipients());
        }finally{
            transport.close();
        }
        
    }
}
