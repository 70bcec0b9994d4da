/*
 * Runs the paid or free wallpaper download step. For a paid download onShow posts credits, screen
 * size, wallpaper id and creation stamp to the server through HttpRequest on a background thread,
 * which fills responseBuffer and then calls onResponse or onError. onResponse parses the reply,
 * shows a form and may open the content URL in the platform browser or offer an SMS to get
 * credits. For a free wallpaper onShow skips the server and asks the platform to open a
 * free-download page sized to the screen; onHide clears freeWallpaper each time.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class DownloadPage implements InputListener, ConnectionListener
{
	public WallpaperCanvas canvas;
	public String wallpaperId;
	public AppState app;
	
	public String serverUrl = "http://www.downloads.example/wchecksms.jsp" ;
	
	public HttpRequest httpRequest;
	private Form form ;
	private Command continueCommand , exitCommand;
	public boolean freeWallpaper = false ;
	/**
	 * Shared with HttpRequest, which appends each response byte to it as a char before onResponse
	 * reads it.
	 */
	public StringBuffer responseBuffer ;

	public String contentUrl = null ;
	public String adText = null ;
	public String smsAddress ;
	public String smsText ;
	public Command getCreditsCommand = new Command("Get Credits", Command.OK , 1) ;
	
	public DownloadPage(AppState app)
	{
		this.app = app ;
	}
		
	public void onKeyPressed(int keyCode, int gameAction) {
	}

	public void onKeyRepeated(int keyCode, int gameAction) {
	}

	public void paint(Graphics g, int width, int height) {
		g.setColor(0x000000) ;
		g.fillRect(0, 0, width, height);
	}

	/**
	 * Read position into the response for nextToken; each successful call moves it past the
	 * separator found, so each reply must be parsed from 0.
	 */
	private int parseOffset = 0 ;
	
	public void setCanvas(BaseCanvas canvas) {
		this.canvas = (WallpaperCanvas) canvas ;
	}

	public void onShow() {
		canvas.setFullScreenMode(true) ;
		
		if(!freeWallpaper)
		{
			canvas.showMessage("Downloading") ;
			responseBuffer = new StringBuffer() ;
			httpRequest = new HttpRequest(serverUrl, "POST", responseBuffer, this) ;
			
			// Form-encoded body matching the Content-Type HttpRequest sets; a 240x320 canvas adds
			// &sw=240&sh=320.
			StringBuffer body = new StringBuffer("waid=") ;
			body.append(app.menu.credits) ;
			body.append("&sw=").append(canvas.getWidth()) ;
			body.append("&sh=").append(canvas.getHeight()) ;
			body.append("&id=").append(wallpaperId) ;
			body.append("&dc=").append(app.menu.creationStamp) ;
			httpRequest.setBody(body.toString());
			
			// The request runs on its own thread so onShow returns at once; onResponse and onError
			// are later called from that thread.
			new Thread(httpRequest).start() ;
		}
		else
		{
			if(form == null)
			{
				form = new Form("Download Wallpaper") ;
				continueCommand = new Command("Continue", Command.ITEM , 1) ;
				exitCommand = new Command("Exit", Command.EXIT, 1) ;
			}
			
			form.deleteAll();
			form.append("If your browser is not opened automatically by now, please select Exit command."); 
			form.addCommand(continueCommand) ;
			form.addCommand(exitCommand) ;
			form.setCommandListener(new CommandListener() {
				public void commandAction(Command c, Displayable d) 
				{
					if(continueCommand == c)
					{
						canvas.setPage(app.menu) ;
						canvas.display.setCurrent(canvas); 
					}
					else if(exitCommand == c)
					{
						app.menu.midlet.notifyDestroyed() ;
					}
				}
			});
			
			// The form is made current first; a ConnectionNotFoundException from platformRequest
			// is only printed, leaving the form up.
			canvas.display.setCurrent(form) ;
			try {
				StringBuffer buffer = new StringBuffer("http://www.downloads.example/freewallpaper.jsp") ;
				buffer.append("?sw=").append(canvas.getWidth()) ;
				buffer.append("&sh=").append(canvas.getHeight()) ;
				app.menu.midlet.platformRequest(buffer.toString()) ;
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void onHide() {
		canvas.setFullScreenMode(false) ;
		freeWallpaper = false ;
		if(form != null)
			form.removeCommand(getCreditsCommand) ;
	}

	public void onCommand(Command c, Displayable d) {
		if(c == app.menu.exitCommand)
		{
			app.menu.midlet.notifyDestroyed() ;
		}		
	}

	public boolean isCancelled() {
		return false;
	}

	/**
	 * Parses positional fields, each ending in '|': status, URL if status is 1, ad flag, ad text
	 * if 1, SMS flag, then SMS address and text if 1. For "1|U|0|1|A|T|" contentUrl is U, adText
	 * stays null, the SMS fields become A and T, Get Credits is offered and no browser opens.
	 */
	public void onResponse() {
		canvas.onHide() ;
		
		// Resetting the offset and the earlier results keeps a previous reply from leaking into
		// this parse.
		resetParseOffset() ;
		adText = null ;
		contentUrl = null ;
		
		String response = responseBuffer.toString() ;
		String element = nextToken(response, "|") ;
		if(element != null)
			element = element.trim() ;
		System.out.println("status :" + element);
		if("1".equals(element))
			contentUrl = nextToken(response, "|") ;
		
		element = nextToken(response, "|") ;
		if("1".equals(element))
			adText = nextToken(response, "|") ;
		
		// This third flag decides both whether SMS details follow and whether the content URL is
		// opened below.
		element = nextToken(response, "|") ;
		
		if(form == null)
		{
			form = new Form("Download Wallpaper") ;
			continueCommand = new Command("Continue", Command.OK , 1) ;
			exitCommand = new Command("Exit", Command.EXIT, 1) ;
		}
		
		form.deleteAll();
		if(adText != null)
			form.append(adText) ;
		else
			form.append("If your browser is not opened automatically by now, please select Exit command."); 
		
		if("1".equals(element))
		{
			smsAddress = nextToken(response, "|") ;
			smsText = nextToken(response, "|") ;
			form.addCommand(getCreditsCommand) ;
		}
		
		form.addCommand(continueCommand) ;
		form.addCommand(exitCommand) ;
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) 
			{
				if(continueCommand == c)
				{
					canvas.setPage(app) ;
					canvas.display.setCurrent(canvas); 
				}
				else if(exitCommand == c)
				{
					app.menu.midlet.notifyDestroyed() ;
				}
				else if(getCreditsCommand == c)
				{
					//send sms on a thread of its own, as sending blocks
					new Thread() {
					public void run() {
					MessageConnection smsconn = null;
		            try
		            {
		                // smsAddress is both the connection url and the recipient
		                smsconn = (MessageConnection) Connector.open(smsAddress);
		                TextMessage txtmessage = (TextMessage)smsconn.
		                                 newMessage(MessageConnection.TEXT_MESSAGE);
		                txtmessage.setAddress(smsAddress);
		                txtmessage.setPayloadText(smsText);
		                smsconn.send(txtmessage);
		                canvas.display.setCurrent(new Alert("Info", "Please wait for a while after you've received the corresponding SMS, and try to download wallpaper again.Thanks", null, AlertType.INFO), form) ;
		            }
		            catch(Throwable t)
		            {
		            	// Any failure, such as a bad address or a refused send, shows an error
		            	// alert; success and failure alerts both return to the form.
		            	canvas.display.setCurrent(new Alert("Error", "Connection error. Please try again later.", null, AlertType.ERROR), form) ;
		                System.out.println("Send caught: ");
		                t.printStackTrace();
		            }

		            // Closed outside the try so the connection is released after both success and
		            // failure.
		            if(smsconn != null)
		            {
		            	try {
							smsconn.close();
						} catch (IOException e) {
			                System.out.println("Closing connection caught: ");
							e.printStackTrace();
						}
		            }
					}
					}.start() ;
				}
			}
		});
		
		canvas.display.setCurrent(form) ;
		
		System.out.println("content url:" + contentUrl) ;
			
		// The browser opens only when a URL was sent and no credits are requested; with SMS flag 1
		// the user must get credits first.
		if(!"1".equals(element) && contentUrl != null)
		{
			//open new page to download the content
			try {
				app.menu.midlet.platformRequest(contentUrl);
			} catch (ConnectionNotFoundException e) {
				canvas.showMessage("Unexpected error! Please exit and try again.", true) ;
			}			
		}
	}

	/**
	 * Returns text from parseOffset to the next separator and moves past it, or null with
	 * parseOffset unchanged; text after the last separator is never returned, so for "1|U" the
	 * second call gives null.
	 */
	private String nextToken(String text, String separator)
	{
		int index = text.indexOf(separator, parseOffset) ;
		String res = null ;
		if(index != -1)
		{
			res = text.substring(parseOffset, index) ;
			parseOffset = index + 1 ; 
		}
		return res ;
	}
	
	private int resetParseOffset()
	{
		int oldOffset = parseOffset ;
		parseOffset = 0 ;
		return oldOffset ;
	}

	/**
	 * Reached from the request thread on a read or write failure, or from the HttpRequest
	 * constructor if opening fails; shows the canvas with an error message.
	 */
	public void onError(Exception e) {
		canvas.onHide() ;
		canvas.showMessage("Network connection error. Please try again later.", true) ;
		canvas.display.setCurrent(canvas) ;
	}
}
