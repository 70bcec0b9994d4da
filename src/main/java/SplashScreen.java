/*
 * Paints a black screen with the name centred just above the middle and the version, read from
 * midlet.menu.version, just below it. A key press only sets done, which this class never reads
 * itself; repeats, commands, show and hide do nothing, and the canvas it is given is not kept.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * First page: the MIDlet's name and version, shown while GifView starts; a key press ends it.
 */
public class SplashScreen implements InputListener
{
	public GifView midlet ;
	public boolean done = false ;

	public SplashScreen(GifView midlet)
	{
		this.midlet = midlet ;
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		done = true ;
	}

	public void onKeyRepeated(int keyCode, int gameAction) {
	}

	public void paint(Graphics g, int width, int height) {
		g.setColor(0x000000) ;
		g.fillRect(0, 0, width, height);

		g.setColor(0xF5D18E) ;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("GifView", width / 2, height / 2, Graphics.HCENTER | Graphics.BOTTOM) ;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// midlet.menu must be set before the first paint, or this throws NullPointerException.
		g.drawString("Version " + midlet.menu.version, width / 2, height / 2 + 2, Graphics.HCENTER | Graphics.TOP) ;
	}

	public void setCanvas(BaseCanvas canvas) {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onCommand(Command c, Displayable d) {
	}
}
