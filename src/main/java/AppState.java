/*
 * Shows one page of a numbered wallpaper list and lets the user move a highlighted row, open the
 * download page for that row, or switch page. Keys change selectedIndex and repaint the canvas.
 * FIRE turns the page and row into a wallpaper number and hands the canvas to downloadPage. The
 * Page command gives pageSelector the shown page and shows it. setCanvas must run before any key,
 * show, hide or command, since each of those uses canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Babes Collection: pages of four wallpapers each, numbered from 1 in order. Choosing one shows
 * the download page; the page selector moves to another page.
 */
public class AppState implements InputListener
{
	public WallpaperMenu menu ;
	public WallpaperCanvas canvas ;
	public DownloadPage downloadPage ;
	public PageSelector pageSelector ;

	public int pageCount = 5 ;
	public int pageSize = 4 ;
	public int currentPage = 1 ;
	public int selectedIndex = 0 ;

	public Command backCommand = new Command("Back", Command.BACK, 1) ;
	public Command pageCommand = new Command("Page", Command.SCREEN, 1) ;

	public AppState(WallpaperMenu menu)
	{
		this.menu = menu ;
		downloadPage = new DownloadPage(this) ;
		pageSelector = new PageSelector(this) ;
	}

	/**
	 * Shows the selected page; the selection starts at its first wallpaper unless it is the page shown.
	 */
	public void selectPage(int currentPage, int selectedPage)
	{
		// The parameter currentPage shadows the field, so this compares the caller's page with the
		// chosen one; choosing the page already shown keeps the highlighted row.
		if(selectedPage != currentPage)
			selectedIndex = 0 ;
		this.currentPage = selectedPage ;
		canvas.repaint() ;
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		if(gameAction == BaseCanvas.UP)
		{
			// Rows wrap: UP from row 0 goes to 3 with pageSize 4, and DOWN from 3 goes back to 0.
			selectedIndex -- ;
			if(selectedIndex < 0)
				selectedIndex = pageSize - 1 ;
			canvas.repaint() ;
		}
		else if(gameAction == BaseCanvas.DOWN)
		{
			selectedIndex ++ ;
			if(selectedIndex >= pageSize)
				selectedIndex = 0 ;
			canvas.repaint() ;
		}
		else if(gameAction == BaseCanvas.FIRE)
		{
			// Numbers run on across pages: page 2, row 1 gives (2-1)*4+1+1 = 6.
			downloadPage.wallpaperId = String.valueOf((currentPage - 1) * pageSize + selectedIndex + 1) ;
			canvas.setPage(downloadPage) ;
		}
	}

	public void onKeyRepeated(int keyCode, int gameAction) {
	}

	public void paint(Graphics g, int width, int height) {
		g.setColor(0x3C6768);
		g.fillRect( 0, 0, width, height);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Rows are four pixels taller than the font, and the list starts two rows down, below a
		// header bar only as tall as the font.
		int rowHeight = g.getFont().getHeight() + 4 ;
		g.setColor(0x97B9D7);
		g.fillRect(0, 0, width, g.getFont().getHeight() ) ;

		g.setColor(0);
		g.drawString("Page " + currentPage + " / " + pageCount, 4, 2, Graphics.LEFT | Graphics.TOP) ;

		int y = rowHeight * 2 ;
		// Number of the page's first row: page 3 gives 9, so its rows show 9 to 12.
		int first = (currentPage - 1) * pageSize + 1 ;
		for(int i = 0; i < pageSize; i ++)
		{
			if(i == selectedIndex)
			{
				g.setColor(0x5F9EA0);
				g.fillRect(5, y, width - 10, rowHeight) ;
			}
			g.setColor(0xFFFFFF) ;
			g.drawString("Wallpaper " + (first + i), width / 2, y + 2, Graphics.HCENTER | Graphics.TOP) ;
			y += rowHeight ;
		}
	}

	public void setCanvas(BaseCanvas canvas) {
		// The cast throws ClassCastException for any other kind of BaseCanvas.
		this.canvas = (WallpaperCanvas) canvas ;
	}

	public void onShow() {
		canvas.addCommand(backCommand);
		canvas.addCommand(pageCommand);
	}

	public void onHide() {
		canvas.removeCommand(backCommand);
		canvas.removeCommand(pageCommand);
	}

	public void onCommand(Command c, Displayable d) {
		if(c == backCommand)
		{
			canvas.setPage(menu) ;
		}
		else if(c == pageCommand)
		{
			pageSelector.currentPage = currentPage ;
			canvas.setPage(pageSelector) ;
		}
	}
}
