/*
 * Message models an HTTP response. Subclasses fill msg, size and code in fillMessage, and toString
 * puts an HTTP/1.0 status line and headers before that body. Until fillMessage succeeds, size and
 * code stay 0.
 */
package message;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image d'un message
 */
public abstract class Message {

    /**
     * Subclasses set this to msg.length(). Each body character holds one ISO-8859-1 byte, so this
     * equals the byte count.
     */
    protected int size;
    protected int code;
    protected StringBuffer msg;
    protected String type;

    /**
     * @param type le type du message
     */
    public Message(String type) {
        super();
        msg = new StringBuffer();
        this.type = type;
    }


    /**
     * Returns false when there is no content to produce, leaving code and size at 0.
     */
    public abstract boolean fillMessage();


    /**
     * @return la taille du message
     */
    public int getSize() {
        return size;
    }

    /**
     * @return le contenu du message
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The reason phrase is "OK" whatever the code is.
        sb.append("HTTP/1.0 " + getCode() + " OK\n");
        Date aujourdhui = new Date();
        DateFormat fullDateFormatEN =  DateFormat.getDateTimeInstance (
                DateFormat.FULL, DateFormat.FULL, new Locale("EN","en"));
        sb.append("Date: " + fullDateFormatEN.format(aujourdhui) + "\n");
        sb.append("Server: Lucien Simple HTTP and REST Serveur\n");
        sb.append("Content-Type: " + getType() + "\n");
        // If fillMessage was never called or returned false, this header reads 0.
        sb.append("Content-Length: " + getSize() + "\n");
        sb.append("Expires: Sat, 01 Jan 2020 00:59:59 GMT\n");
        sb.append("Last-modified: Fri, 09 Aug 1996 14:21:40 GMT\n");
        sb.append("\n");
        sb.append(msg);
        return sb.toString();
    }

    /**
     * @return le type du message
     */
    public String getType() {
        return type;
    }

    /**
     * @return le code du message
     */
    public int getCode() {
        return code;
    }
}
