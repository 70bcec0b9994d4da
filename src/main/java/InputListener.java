import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A page shown on the canvas: it receives the canvas's keys, paint and commands.
 */
public interface InputListener
{
	public void onKeyPressed(int keyCode, int gameAction);

	public void onKeyRepeated(int keyCode, int gameAction);

	public void paint(Graphics g, int width, int height);

	public void setCanvas(BaseCanvas canvas);

	/**
	 * AppState adds its commands here and takes them off in onHide, so the two calls come in
	 * pairs.
	 */
	public void onShow();

	public void onHide();

	public void onCommand(Command c, Displayable d);
}
