import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts GifView once in MicroEmulator's Headless and drives it as a user's keys and commands do.
 */
public class Phone
{
	public static WallpaperCanvas canvas ;
	public static WallpaperMenu menu ;
	public static final Vector messages = new Vector() ;

	static
	{
		// requests go to a loopback port where nothing listens, unless a test points them elsewhere
		try {
			// Port 0 picks a free port. The socket is closed again so that connections to the port
			// are refused.
			ServerSocket free = new ServerSocket(0) ;
			System.setProperty("http.proxyHost", "127.0.0.1") ;
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort())) ;
			free.close() ;
		} catch (IOException e) {
			throw new RuntimeException(e) ;
		}
		// Browser requests and errors show up as Message texts, which the tests read from
		// messages.
		Message.addListener((level, title, text, throwable) -> messages.addElement(text)) ;
	}

	/** Starts the MIDlet anew and waits for its menu. */
	public static void start() throws Exception
	{
		// This keeps the wait below from seeing the canvas of an earlier start.
		GifView.wallpaperCanvas = null ;
		messages.removeAllElements() ;
		Headless.main(new String[] {"--usesystemclassloader", "GifView"}) ;
		waitFor(() -> GifView.wallpaperCanvas != null && GifView.wallpaperCanvas.currentPage instanceof WallpaperMenu) ;
		canvas = GifView.wallpaperCanvas ;
		menu = (WallpaperMenu) canvas.currentPage ;
	}

	public static boolean ended() throws Exception
	{
		// This reads MIDlet's private destroyed field by reflection, so it needs the MIDlet class
		// that declares it.
		Field destroyed = MIDlet.class.getDeclaredField("destroyed") ;
		destroyed.setAccessible(true) ;
		return destroyed.getBoolean(canvas.midlet) ;
	}

	public static void key(int gameAction)
	{
		// Runs keyPressed on the test thread, so its effects are done when this returns.
		canvas.keyPressed(canvas.getKeyCode(gameAction)) ;
	}

	/** The command of that label on the current screen, or null. */
	public static Command offered(String label) throws Exception
	{
		// getCommands is private, so it is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands") ;
		commands.setAccessible(true) ;
		for(Object c : (Vector) commands.invoke(GifView.display.getCurrent()))
			if(((Command) c).getLabel().equals(label))
				return (Command) c ;
		return null ;
	}

	/** Acts on the command of that label once the current screen holds it. */
	public static void command(String label) throws Exception
	{
		// Screens change on other threads, so this waits until the command is offered.
		waitFor(() -> offered(label) != null) ;
		Displayable d = GifView.display.getCurrent() ;
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener") ;
		listener.setAccessible(true) ;
		((CommandListener) listener.invoke(d)).commandAction(offered(label), d) ;
	}

	public interface Condition
	{
		boolean holds() throws Exception ;
	}

	public static void waitFor(Condition condition) throws Exception
	{
		// Gives up after 10 seconds, checking every 20 ms.
		long end = System.currentTimeMillis() + 10000 ;
		while(!condition.holds())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out") ;
			Thread.sleep(20) ;
		}
	}
}
