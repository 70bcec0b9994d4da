import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the wallpaper and credits services, which can't be had here. The MIDlet reaches it
 * as its HTTP proxy on a loopback port; it serves by the request's path and answers unpaid:
 * no account has credits, and every wallpaper asks for an SMS to buy credits.
 * main starts it on a free port and opens the MIDlet in MicroEmulator's window through it.
 */
public class WallpaperService implements HttpHandler
{
	public static final String SMS_ADDRESS = "sms://+5550100" ;

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0) ;
		server.createContext("/", new WallpaperService()) ;
		server.start() ;
		return server ;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery() ;
		if("POST".equals(exchange.getRequestMethod()))
			query = new String(exchange.getRequestBody().readAllBytes(), "UTF-8") ;
		Map<String, String> params = parse(query) ;
		System.out.println("wallpaper service: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params) ;

		String path = exchange.getRequestURI().getPath() ;
		String answer ;
		int status = 200 ;
		if(path.endsWith("/clientcredits.jsp"))
			answer = "Account " + params.get("waid") + " has no credits." ;
		else if(path.endsWith("/wchecksms.jsp"))
			// status|[url|]ad|[text|]sms|[address|text|]
			answer = "0|1|Wallpaper " + params.get("id") + " for " + params.get("sw") + "x" + params.get("sh")
				+ " screens needs credits: select Get Credits to buy them by SMS.|1|" + SMS_ADDRESS
				+ "|WP " + params.get("id") + " " + params.get("dc") + "|" ;
		else
		{
			status = 404 ;
			answer = "Not found" ;
		}
		byte[] body = answer.getBytes("UTF-8") ;
		exchange.sendResponseHeaders(status, body.length) ;
		OutputStream out = exchange.getResponseBody() ;
		out.write(body) ;
		out.close() ;
	}

	static Map<String, String> parse(String query) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>() ;
		if(query == null)
			return params ;
		for(String pair : query.split("&"))
		{
			int eq = pair.indexOf('=') ;
			if(eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8")) ;
		}
		return params ;
	}

	/** Starts the service on a free loopback port and opens MicroEmulator's window through it; the service ends with the emulator. */
	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(0) ;
		System.setProperty("http.proxyHost", "127.0.0.1") ;
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort())) ;
		org.microemu.app.Main.main(args) ;
	}
}
