/*
 * Starts the application: startApp shows the splash screen on the shared canvas, polls
 * splashScreen.done once a second for at most two seconds, then switches the canvas to the menu
 * page.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * GifView - shows the splash screen, then the wallpaper menu.
 */
public class GifView extends MIDlet 
{
	public static WallpaperCanvas wallpaperCanvas ;
	public static Display display ;
	
	public WallpaperMenu menu = new WallpaperMenu(this) ;
	public SplashScreen splashScreen = new SplashScreen(this); 

	public void startApp( )
	{
		display = Display.getDisplay(this) ;
		wallpaperCanvas = new WallpaperCanvas(display, this) ;
		wallpaperCanvas.init(); 
		wallpaperCanvas.setPage(splashScreen); 
		display.setCurrent(wallpaperCanvas); 
		
		// Waits at most 2 s; the loop ends early once the splash reports done.
		for(int i = 0; i < 2; i ++)
		{
			if(splashScreen.done)
				break ;
			try {
				Thread.sleep(1000) ;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}  
		}
		
		showMenu(); 
	}
	
	private void showMenu() {
		wallpaperCanvas.setPage(menu);
	}

	public void pauseApp( ) {
	}

	public void destroyApp( boolean unconditional ) {
	}
	
}
