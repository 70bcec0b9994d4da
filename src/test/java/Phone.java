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
			ServerSocket free = new ServerSocket(0) ;
			System.setProperty("http.proxyHost", "127.0.0.1") ;
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort())) ;
			free.close() ;
		} catch (IOException e) {
			throw new RuntimeException(e) ;
		}
		Message.addListener((level, title, text, throwable) -> messages.addElement(text)) ;
	}

	/** Starts the MIDlet anew and waits for its menu. */
	public static void start() throws Exception
	{
		GifView.wallpaperCanvas = null ;
		messages.removeAllElements() ;
		Headless.main(new String[] {"--usesystemclassloader", "GifView"}) ;
		waitFor(() -> GifView.wallpaperCanvas != null && GifView.wallpaperCanvas.currentPage instanceof WallpaperMenu) ;
		canvas = GifView.wallpaperCanvas ;
		menu = (WallpaperMenu) canvas.currentPage ;
	}

	public static boolean ended() throws Exception
	{
		Field destroyed = MIDlet.class.getDeclaredField("destroyed") ;
		destroyed.setAccessible(true) ;
		return destroyed.getBoolean(canvas.midlet) ;
	}

	public static void key(int gameAction)
	{
		canvas.keyPressed(canvas.getKeyCode(gameAction)) ;
	}

	/** Acts on the command of that label once the current screen holds it. */
	public static void command(final String label) throws Exception
	{
		final Method commands = Displayable.class.getDeclaredMethod("getCommands") ;
		final Method listener = Displayable.class.getDeclaredMethod("getCommandListener") ;
		commands.setAccessible(true) ;
		listener.setAccessible(true) ;
		final Object[] found = new Object[2] ;
		waitFor(() -> {
			found[0] = GifView.display.getCurrent() ;
			for(Object c : (Vector) commands.invoke(found[0]))
			{
				found[1] = c ;
				if(((Command) c).getLabel().equals(label))
					return true ;
			}
			return false ;
		}) ;
		Displayable d = (Displayable) found[0] ;
		((CommandListener) listener.invoke(d)).commandAction((Command) found[1], d) ;
	}

	public interface Condition
	{
		boolean holds() throws Exception ;
	}

	public static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000 ;
		while(!condition.holds())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out") ;
			Thread.sleep(20) ;
		}
	}
}
