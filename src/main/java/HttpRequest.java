/*
 * Performs one HTTP exchange for a ConnectionListener. The constructor opens the connection and
 * sets headers at once, setBody supplies the form body, and run, on whatever thread starts it,
 * writes the body for POST, copies the reply into the caller's StringBuffer and ends with
 * onResponse or onError. Since run closes the connection, an instance serves a single request.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRequest implements Runnable 
{
	public String url ;
	private HttpConnection connection = null;
    private InputStream input = null;
    
    private StringBuffer buffer;
    
    private int currentByte ;
    
	public ConnectionListener listener ;
	
	private String body ;
	private String method ;
	
	public void setBody(String text)
	{
		this.body=text ;
	}
	
	public HttpRequest(String url, String method, StringBuffer buffer, ConnectionListener listener)
	{
		this.listener = listener;
		this.buffer = buffer ;
		this.url = url ;
		this.method = method ;
        try {
			// Opened with timeouts enabled; if opening fails the listener gets onError during
			// construction and connection stays null.
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
			connection.setRequestMethod(method);
	        connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
	        connection.setRequestProperty("Content-Language", "en-CA");
	        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		} catch (IOException e) {
			e.printStackTrace();
			listener.onError(e);
		}
	}
	
	/**
	 * Exceptions escaping readResponse, such as a failing close in its catch block, are only
	 * printed to stderr.
	 */
	public void run()
	{
		try 
        {
            readResponse(url);
        }
        catch (Exception e) 
        {
            System.err.println("Msg: " + e);
        }
	}
	
	public void start()
	{
		 Thread t = new Thread(this);
         try
         {
             t.start ();
         }  
         catch (Exception e) 
         {
             /*NOOP*/
         }
	}
	
	/**
	 * Sends the body (for POST requests) and reads the response into the buffer,
	 * then notifies the listener.
	 * @throws IOException
	 */

   private void readResponse(String url) throws IOException
   {
	   OutputStream os = null ;
	   try
    	{
		   // The body is written only for POST with a body set, so setBody must come before run.
		   if(method.equals("POST"))
		   {
	     		if(body != null)
	     		{
	     			os = connection.openOutputStream();
	     			os.write(body.getBytes());
	     			os.close();
	     		}
		   }
     
	     	System.out.println("processing http thread...." + url);
	     	input = connection.openInputStream();
	     	System.out.println("proccessing input...");
		 	// Each byte becomes one char, so multi-byte text arrives as separate chars; reading
		 	// stops early once the listener reports cancellation.
		 	while ( ((this.currentByte = input.read()) != -1) && !listener.isCancelled()  ) 
		 	{
		 		buffer.append((char)currentByte); 
		 	}	
		 	System.out.println("output : " + buffer.toString());

		 	input.close();
		 	connection.close();
		 	
		 	// A cancelled request gets no onResponse.
		 	if(!listener.isCancelled()) 
		 		listener.onResponse();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace() ;
    		// the stream may already be closed, or fail to close on a broken connection
    		if(os != null)
    			try { os.close(); } catch(IOException x) {}
    		if(input != null)
    			input.close(); 
    		if(connection != null)
    			connection.close(); 		
     		listener.onError(e) ;
    	}
	}
}
