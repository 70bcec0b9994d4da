/*
 * Sends no message: send only prints the address and text to standard output, where a real
 * MessageConnection transmits it; receive and setMessageListener throw IOException, and
 * numberOfSegments always gives 1.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS centre: Connector.open("sms://...") finds this class ahead of the
 * jsr-120 jar's one; send prints the address and the text it was given.
 */
public class Connection implements MessageConnection, ClosedConnection
{
	private String address ;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		Connection connection = new Connection() ;
		connection.address = name ;
		return connection ;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, address) ;
	}

	public Message newMessage(String type, String address)
	{
		if(!TEXT_MESSAGE.equals(type))
			throw new IllegalArgumentException("only text messages: " + type) ;
		Text message = new Text() ;
		message.setAddress(address) ;
		return message ;
	}

	public int numberOfSegments(Message message)
	{
		return 1 ;
	}

	public Message receive() throws IOException
	{
		throw new IOException("this SMS centre only sends") ;
	}

	public void send(Message message) throws IOException
	{
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText()) ;
	}

	public void setMessageListener(MessageListener listener) throws IOException
	{
		throw new IOException("this SMS centre only sends") ;
	}

	public void close() throws IOException
	{
	}

	static class Text implements TextMessage
	{
		private String address ;
		private String text ;
		private Date timestamp = new Date() ;

		public String getAddress()
		{
			return address ;
		}

		public void setAddress(String address)
		{
			this.address = address ;
		}

		public Date getTimestamp()
		{
			return timestamp ;
		}

		public String getPayloadText()
		{
			return text ;
		}

		public void setPayloadText(String text)
		{
			this.text = text ;
		}
	}
}
