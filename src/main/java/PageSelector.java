/*
 * Lets the user pick a page number and jump to it. Left and right move selectedPage through
 * 1..app.pageCount with wrap-around, fire acts as Go, and Go returns the canvas to the app page
 * before asking it to switch from currentPage to selectedPage; Back returns without switching.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PageSelector implements InputListener
{
	public int currentPage = 1;
	public int selectedPage = 1 ;

	public BaseCanvas canvas ;
	
	public AppState app;
	
	public Command goCommand  = new Command("Go", Command.ITEM, 1) ;
	
	public PageSelector(AppState app)
	{
		this.app = app ;
	}
	
	public void onKeyPressed(int keyCode, int gameAction) {
		if(gameAction == BaseCanvas.LEFT)
		{
			selectedPage -- ;
			// Wraps from 1 to the last page, e.g. 1 becomes app.pageCount.
			if(selectedPage <= 0)
				selectedPage = app.pageCount ;
			canvas.repaint() ;
		}
		else if(gameAction == BaseCanvas.RIGHT)
		{
			selectedPage ++ ;
			if(selectedPage > app.pageCount)
				selectedPage = 1 ;
			canvas.repaint() ;
		}	
		else if(gameAction == BaseCanvas.FIRE)
		{
			onCommand(goCommand, canvas) ;
		}
	}

	public void onKeyRepeated(int keyCode, int gameAction) {
	}

	public void paint(Graphics g, int width, int height) {
		g.setColor(0x3C6768);
		g.fillRect( 0, 0, width, height);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0x97B9D7);
		g.fillRect(0, 0, width, g.getFont().getHeight() ) ;
		
		g.setColor(0);
		g.drawString("Current page : " + currentPage , 4, 2, Graphics.LEFT | Graphics.TOP) ;

		g.setColor(0x5F9EA0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.fillRect( 5 , height / 2 - g.getFont().getHeight() - 5, width - 10, g.getFont().getHeight() * 2 + 10) ;
		
		g.setColor(0x000000) ;
		g.drawString("GO TO" , width / 2, height / 2 - 2, Graphics.HCENTER | Graphics.BOTTOM) ;
		g.drawString("PAGE < " + selectedPage + " > / " + app.pageCount, width / 2, height / 2 + 2, Graphics.HCENTER | Graphics.TOP) ;
	}

	public void setCanvas(BaseCanvas canvas) {
		this.canvas = canvas ;
	}

	public void onShow() {
		canvas.addCommand(goCommand);
		canvas.addCommand(app.backCommand);
		
		// Preselects the page after the current one, wrapping: with 5 pages, page 2 gives 3 and
		// page 5 gives 1; app.pageCount must be at least 1, as the modulo throws
		// ArithmeticException on zero.
		selectedPage = currentPage % app.pageCount + 1 ;
	}

	public void onHide() {
		canvas.removeCommand(goCommand);
		canvas.removeCommand(app.backCommand);
	}

	public void onCommand(Command c, Displayable d) 
	{	
		if(c == app.backCommand)
		{
			((WallpaperCanvas) canvas).setPage(app) ;
			canvas.repaint() ;
		}
		else if(c == goCommand)
		{
			((WallpaperCanvas) canvas).setPage(app);
			// setPage first hides this selector, removing its commands, before the app changes
			// page.
			app.selectPage( currentPage, selectedPage);
		}
	}
	
}
