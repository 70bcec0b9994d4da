/**
 * Scrolls canvas.items one pixel every 50 ms until canvas.running is cleared or items becomes
 * null.
 */
public class MarqueeRunner implements Runnable
{
	private BaseCanvas canvas =null;

	public MarqueeRunner(BaseCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public void run()
	{
		while(canvas.running && canvas.items != null)
		{
					
			// A text change restarts the scroll from just past the right edge, at the first item.
			if(! canvas.currentText().equals( canvas.lastText))
			{
				canvas.reset() ;
			canvas.offsetX = canvas.getWidth() + 5;
			canvas.index = 0;
			}
	
			canvas.offsetX -= 1;
			
			canvas.repaint();
			
			//determine if current item has scroll out of the screen
			if( canvas.offsetX + canvas.font.stringWidth((String) canvas.items.get(canvas.index)) <= 0)
			{
				// locate to the next item
				canvas.index ++;
				if(canvas.index >= canvas.count)
				{
					canvas.index = 0;
				}
				
				// reset x
				canvas.offsetX = canvas.getWidth();
			}
			
			// sleep 
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		
	}
}
