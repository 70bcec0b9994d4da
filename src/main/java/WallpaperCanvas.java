import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that shows one InputListener page at a time and forwards painting, keys and commands to
 * it.
 */
public class WallpaperCanvas extends BaseCanvas implements CommandListener{
	
	public WallpaperCanvas(Display screen, GifView midlet)
	{
		super(screen);
		
		this.midlet = midlet;
		index = 0;
		
		setCommandListener(this) ;
	}
	
	public int index;
	
	public int scrollX = 0 ;
	public int scrollY = 0 ;
	
	public InputListener currentPage ; 
	
	public void init()
	{
	}

	public MIDlet midlet ;

	public void exitApp()
	{
		midlet.notifyDestroyed() ;
	}

	/**
	 * The old page's onHide runs before the new page gets the canvas and its onShow, so one page's
	 * commands are removed before the next adds its own. page must not be null. serviceRepaints
	 * forces the paint before returning.
	 */
	public void setPage(InputListener page)
	{
		if(currentPage != null)
			currentPage.onHide() ;
		this.currentPage = page ;
		currentPage.setCanvas(this) ;
		page.onShow();
		
		this.repaint() ;
		this.serviceRepaints() ;
	}
  
	public void paintPage(Graphics g)
	{
		// While the page is hidden, the screen is filled black instead.
		if(!isPageHidden())
		{
			currentPage.paint(g, getWidth(), getHeight()) ;
		}
		else
		{
			g.setColor(0) ;
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		
	}

	/**
	 * A key has been pressed
	 * @param keyCode	The code of the key pressed
	 */
	public void handleKey(int keyCode) 
	{
		super.handleKey(keyCode);
		
		int gameAction = getGameAction(keyCode) ;
		// A page must have been set with setPage before keys arrive.
		currentPage.onKeyPressed(keyCode, gameAction) ;
	}

	/**
	 * A key is being held down
	 * @param keyCode	The code of the key being held
	 */
	public void keyRepeated(int keyCode) 
	{
		int gameAction = getGameAction(keyCode) ;
		currentPage.onKeyRepeated(keyCode, gameAction) ;
	}
	

	/**
	 * Forwards commands to the current page
	 * @param command
	 * @param displayable
	 */
	public void commandAction(Command command, Displayable displayable) 
	{
		// Once finished is set, any command exits the app instead of reaching the page.
		if(finished)
			exitApp() ;
		else if(currentPage != null)
			currentPage.onCommand(command, displayable) ;
	}
}
