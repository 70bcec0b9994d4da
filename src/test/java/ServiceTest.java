/*
 * Runs the credit check and wallpaper download against WallpaperService from stubs/, started once
 * on a free loopback port and used as the MIDlet's HTTP proxy. Each test restarts the MIDlet
 * through Phone, then points the proxy port at the service. shownText reads back the answers shown
 * in Forms. Later answers are fed straight into DownloadPage.onResponse to check how each field is
 * read.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The network jobs through the stand-ins in stubs/.
 */
public class ServiceTest
{
	static HttpServer server ;
	WallpaperCanvas canvas ;

	@BeforeClass
	public static void serve() throws Exception
	{
		// Port 0 lets the system pick a free port.
		server = WallpaperService.start(0) ;
	}

	@AfterClass
	public static void stop()
	{
		// nothing listens on its port afterwards
		server.stop(0) ;
	}

	@Before
	public void start() throws Exception
	{
		Phone.start() ;
		// Replaces the unused port chosen in Phone's static block, so requests from here on reach
		// the service.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort())) ;
		canvas = Phone.canvas ;
	}

	static String shownText()
	{
		// Expects a Form whose first item is a StringItem; anything else fails with
		// ClassCastException.
		return ((StringItem) ((Form) GifView.display.getCurrent()).get(0)).getText() ;
	}

	@Test
	public void checkCreditsShowsTheAnswerAndBackReturns() throws Exception
	{
		Phone.key(Canvas.UP) ;
		Phone.key(Canvas.FIRE) ;
		Phone.waitFor(() -> "Credits Status".equals(GifView.display.getCurrent().getTitle())) ;
		// The Form shows the answer, while the canvas still holds the message it showed during the
		// request.
		assertEquals("Account 0 has no credits.", shownText()) ;
		assertEquals("Checking credits...", canvas.currentText()) ;
		Phone.command("Back") ;
		Phone.waitFor(() -> GifView.display.getCurrent() == canvas) ;
		assertSame(Phone.menu, canvas.currentPage) ;
		// Back returns to the menu and takes the message away.
		assertFalse(canvas.isPageHidden()) ;
	}

	/** Chooses the collection's second wallpaper and waits for the service's answer. */
	AppState download() throws Exception
	{
		// The second menu item opens the collection; DOWN then FIRE picks row 1 of page 1, which
		// is wallpaper 2.
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.FIRE) ;
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.FIRE) ;
		assertEquals("Downloading", canvas.currentText()) ;
		// Get Credits is offered because the service's answer sets the SMS flag.
		Phone.waitFor(() -> GifView.display.getCurrent() instanceof Form && Phone.offered("Get Credits") != null) ;
		return Phone.menu.app ;
	}

	@Test
	public void collectionDownloadShowsAdWithGetCredits() throws Exception
	{
		download() ;
		// The ad echoes the id and the screen size the MIDlet sent as id, sw and sh.
		assertEquals("Wallpaper 2 for " + canvas.getWidth() + "x" + canvas.getHeight()
			+ " screens needs credits: select Get Credits to buy them by SMS.", shownText()) ;
		// The answer has no content URL, so the browser is not asked.
		assertTrue(Phone.messages.isEmpty()) ;
		Phone.command("Continue") ;
		assertTrue(canvas.currentPage instanceof AppState) ;
	}

	@Test
	public void getCreditsSendsTheSmsAndShowsInfo() throws Exception
	{
		download() ;
		PrintStream out = System.out ;
		ByteArrayOutputStream printed = new ByteArrayOutputStream() ;
		System.setOut(new PrintStream(printed, true)) ;
		try {
			Phone.command("Get Credits") ;
			Phone.waitFor(() -> GifView.display.getCurrent() instanceof Alert) ;
		} finally {
			System.setOut(out) ;
		}
		// The SMS text is WP, the id and the dc parameter; it matches the menu's creation stamp,
		// and the SMS connection prints it.
		assertTrue(printed.toString(), printed.toString().contains("SMS to sms://+5550100: WP 2 " + Phone.menu.creationStamp)) ;
		assertEquals("Info", GifView.display.getCurrent().getTitle()) ;
	}

	@Test
	public void paidAnswerOpensTheContentUrl() throws Exception
	{
		DownloadPage page = download().downloadPage ;
		Phone.command("Continue") ;
		// a later answer for a wallpaper that is paid for
		page.responseBuffer = new StringBuffer("1|http://content.example/w2.gif|0|0|") ;
		page.onResponse() ;
		Phone.waitFor(() -> GifView.display.getCurrent() instanceof Form) ;
		Phone.waitFor(() -> Phone.messages.size() == 1) ;
		assertTrue(((String) Phone.messages.elementAt(0)).endsWith("http://content.example/w2.gif")) ;
		assertNull(Phone.offered("Get Credits")) ;
	}

	@Test
	public void answerIsReadFieldByField() throws Exception
	{
		DownloadPage page = download().downloadPage ;
		// the status is trimmed; with an SMS the browser is not asked, even for a content URL
		page.responseBuffer = new StringBuffer(" 1 |http://content.example/w2.gif|1|Ad|1|sms://+5550101|Buy|") ;
		page.onResponse() ;
		assertEquals("http://content.example/w2.gif", page.contentUrl) ;
		assertEquals("Ad", page.adText) ;
		assertEquals("sms://+5550101", page.smsAddress) ;
		assertEquals("Buy", page.smsText) ;
		// With an ad the form shows the ad text itself.
		assertEquals("Ad", shownText()) ;

		// no URL and no ad: the form tells what to do
		page.responseBuffer = new StringBuffer("0|0|0|") ;
		page.onResponse() ;
		assertNull(page.contentUrl) ;
		assertNull(page.adText) ;
		assertTrue(shownText().startsWith("If your browser is not opened")) ;

		// an answer with no separator, such as an error page, reads the same
		page.responseBuffer = new StringBuffer("Service unavailable") ;
		page.onResponse() ;
		assertTrue(shownText().startsWith("If your browser is not opened")) ;
		// Gives any browser request time to arrive before checking that none came.
		Thread.sleep(300) ;
		assertTrue(Phone.messages.isEmpty()) ;
	}
}
