import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that paints a page and, while a message is shown, runs the message across the screen
 * in pieces no wider than the canvas.
 */
public abstract class BaseCanvas extends Canvas
{
	public Display display ;

	public boolean finished = false ;

	// the marquee that MarqueeRunner drives
	public boolean running = false ;
	public Vector items ;
	public int count ;
	public int index ;
	public int offsetX ;
	public String lastText ;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) ;

	private String message ;
	private Thread marquee ;

	public BaseCanvas(Display display)
	{
		this.display = display ;
	}

	public abstract void paintPage(Graphics g) ;

	public abstract void exitApp() ;

	protected void paint(Graphics g)
	{
		paintPage(g) ;
		// isPageHidden is tested first because items stays null until the first showMessage.
		if(isPageHidden() && index < items.size())
		{
			g.setFont(font) ;
			g.setColor(0xFFFFFF) ;
			g.drawString((String) items.get(index), offsetX, (getHeight() - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP) ;
		}
	}

	protected void keyPressed(int keyCode)
	{
		handleKey(keyCode) ;
	}

	public void handleKey(int keyCode)
	{
		// Once a finished message is showing, any key ends the MIDlet.
		if(finished)
			exitApp() ;
	}

	public void showMessage(String text)
	{
		showMessage(text, false) ;
	}

	/**
	 * Shows the text in place of the page; when finished, the next key or command ends the MIDlet.
	 */
	public void showMessage(String text, boolean finished)
	{
		this.message = text ;
		this.finished = finished ;
		running = true ;
		// While a marquee thread is alive, only the text and finished change here. The pieces,
		// index and offset are not recut.
		if(marquee == null || !marquee.isAlive())
		{
			reset() ;
			// The text starts just past the right edge.
			offsetX = getWidth() ;
			index = 0 ;
			marquee = new Thread(new MarqueeRunner(this)) ;
			marquee.start() ;
		}
		repaint() ;
	}

	/**
	 * Takes the message away and shows the page again.
	 */
	public void onHide()
	{
		running = false ;
		repaint() ;
	}

	public boolean isPageHidden()
	{
		return running ;
	}

	public String currentText()
	{
		return message ;
	}

	/**
	 * Cuts the current text into pieces that fit the canvas's width.
	 */
	public void reset()
	{
		String text = currentText() ;
		Vector pieces = new Vector() ;
		int start = 0 ;
		int end ;
		// findLineBreak gives -1 once start reaches the end of the text. An empty text therefore
		// gives no pieces.
		while((end = TextWrapper.findLineBreak(text, font, start, getWidth())) != -1)
		{
			// Trimming drops the space or newline at each break.
			pieces.addElement(text.substring(start, end).trim()) ;
			start = end ;
		}
		items = pieces ;
		count = pieces.size() ;
		lastText = text ;
	}
}
