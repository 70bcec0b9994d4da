/*
 * Drives the whole MIDlet through Phone, restarted before each test, checking the main menu, the
 * account record store, the collection's paging, the free wallpaper request and the credit and
 * download requests. Nothing listens on the proxy port Phone sets, so those requests fail. The
 * tests check that the error message ends the MIDlet on the next key or command.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MidletTest
{
	WallpaperCanvas canvas ;
	WallpaperMenu menu ;

	@Before
	public void start() throws Exception
	{
		Phone.start() ;
		canvas = Phone.canvas ;
		menu = Phone.menu ;
	}

	@Test
	public void startShowsMenuAndKeepsCreationStampAndCredits() throws Exception
	{
		assertSame(canvas, GifView.display.getCurrent()) ;
		assertEquals(3, menu.menuItems.length) ;
		assertEquals(0, menu.credits) ;

		// A record holding the int 7 stands for stored credits, which a new WallpaperMenu reads.
		RecordStore account = RecordStore.openRecordStore("account", true) ;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream() ;
		new DataOutputStream(bytes).writeInt(7) ;
		account.addRecord(bytes.toByteArray(), 0, bytes.size()) ;
		account.closeRecordStore() ;

		// a later start reads both back
		WallpaperMenu later = new WallpaperMenu(canvas.midlet) ;
		assertNotNull(menu.creationStamp) ;
		assertEquals(menu.creationStamp, later.creationStamp) ;
		assertEquals(7, later.credits) ;
	}

	@Test
	public void menuWrapsAndExitEnds() throws Exception
	{
		// The menu has three items, so UP from 0 wraps to 2, and three DOWNs from 0 come back to
		// 0.
		Phone.key(Canvas.UP) ;
		assertEquals(2, menu.selectedIndex) ;
		Phone.key(Canvas.DOWN) ;
		assertEquals(0, menu.selectedIndex) ;
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.DOWN) ;
		assertEquals(0, menu.selectedIndex) ;

		Phone.command("Exit") ;
		assertTrue(Phone.ended()) ;
	}

	@Test
	public void freeWallpaperAsksBrowserWithScreenSize() throws Exception
	{
		// FIRE on the first item asks for confirmation; Cancel returns to the canvas without
		// asking the browser.
		Phone.key(Canvas.FIRE) ;
		Phone.command("Cancel") ;
		Phone.waitFor(() -> GifView.display.getCurrent() == canvas) ;
		assertTrue(Phone.messages.isEmpty()) ;
		Phone.key(Canvas.FIRE) ;
		Phone.command("Yes") ;
		final String url = "http://www.downloads.example/freewallpaper.jsp?sw=" + canvas.getWidth() + "&sh=" + canvas.getHeight() ;
		// The browser request reaches Phone's listener as an emulator message whose text ends with
		// the URL.
		Phone.waitFor(() -> Phone.messages.size() == 1 && ((String) Phone.messages.elementAt(0)).endsWith(url)) ;
		assertEquals("Download Wallpaper", GifView.display.getCurrent().getTitle()) ;

		Phone.command("Continue") ;
		// Continue sets the menu as the page at once, but the display goes back to the canvas
		// later, hence the wait.
		assertSame(menu, canvas.currentPage) ;
		Phone.waitFor(() -> GifView.display.getCurrent() == canvas) ;
	}

	@Test
	public void collectionPagesThroughPageSelector() throws Exception
	{
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.FIRE) ;
		AppState app = (AppState) canvas.currentPage ;
		Phone.key(Canvas.UP) ;
		// The collection page has four rows, so UP from 0 wraps to 3.
		assertEquals(3, app.selectedIndex) ;
		Phone.key(Canvas.DOWN) ;
		assertEquals(0, app.selectedIndex) ;

		Phone.command("Page") ;
		PageSelector selector = app.pageSelector ;
		assertSame(selector, canvas.currentPage) ;
		assertEquals(2, selector.selectedPage) ;
		// LEFT from 2 reaches 1 and then wraps to page 5; RIGHT from 5 wraps to 1, and two more
		// reach 3.
		Phone.key(Canvas.LEFT) ;
		Phone.key(Canvas.LEFT) ;
		assertEquals(5, selector.selectedPage) ;
		Phone.key(Canvas.RIGHT) ;
		assertEquals(1, selector.selectedPage) ;
		Phone.key(Canvas.RIGHT) ;
		Phone.key(Canvas.RIGHT) ;
		Phone.key(Canvas.FIRE) ;
		assertSame(app, canvas.currentPage) ;
		assertEquals(3, app.currentPage) ;

		Phone.command("Page") ;
		// Back from the selector keeps the page the collection showed.
		Phone.command("Back") ;
		assertSame(app, canvas.currentPage) ;
		assertEquals(3, app.currentPage) ;
		Phone.command("Back") ;
		assertSame(menu, canvas.currentPage) ;
	}

	@Test
	public void choosingWallpaperPostsAndNetworkErrorEndsOnNextKey() throws Exception
	{
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.FIRE) ;
		AppState app = (AppState) canvas.currentPage ;
		Phone.command("Page") ;
		// Go takes the selector's starting page, 2, so DOWN then FIRE picks wallpaper (2-1)*4+1+1
		// = 6.
		Phone.command("Go") ;
		Phone.key(Canvas.DOWN) ;
		Phone.key(Canvas.FIRE) ;
		assertSame(app.downloadPage, canvas.currentPage) ;
		assertEquals("6", app.downloadPage.wallpaperId) ;

		// The post fails, and the error is shown with finished set, so the next key ends the
		// MIDlet.
		Phone.waitFor(() -> "Network connection error. Please try again later.".equals(canvas.currentText())) ;
		assertTrue(canvas.isPageHidden()) ;
		assertFalse(Phone.ended()) ;
		Phone.key(Canvas.LEFT) ;
		assertTrue(Phone.ended()) ;
	}

	@Test
	public void checkCreditsNetworkErrorEndsOnNextCommand() throws Exception
	{
		// UP wraps to the last menu item, which checks credits.
		Phone.key(Canvas.UP) ;
		Phone.key(Canvas.FIRE) ;
		Phone.waitFor(() -> canvas.finished) ;
		assertEquals("Network connection error. Please try again later.", canvas.currentText()) ;
		Phone.command("Select") ;
		assertTrue(Phone.ended()) ;
	}
}
