/*
 * Checks TextWrapper.findLineBreak, which gives the end of the next line from a start index for a
 * pixel width, or -1 at the end of the text, and BaseCanvas.reset's use of it to cut a message
 * into pieces. Widths come from the emulated device's default font, so each limit is the width of
 * a sample string.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextWrapperTest
{
	static Font font ;

	@BeforeClass
	public static void start() throws Exception
	{
		// fonts come from the emulated device
		Phone.start() ;
		font = Font.getDefaultFont() ;
	}

	@Test
	public void breaksAfterTheLastSpaceThatFits()
	{
		String text = "aaa bbb ccc ddd" ;
		// aaa bbb c fits, so the break falls after the space at 7, giving 8; from 8, ccc d breaks
		// after the space at 11, giving 12.
		assertEquals(8, TextWrapper.findLineBreak(text, font, 0, font.stringWidth("aaa bbb c"))) ;
		assertEquals(12, TextWrapper.findLineBreak(text, font, 8, font.stringWidth("ccc d"))) ;
		assertEquals(text.length(), TextWrapper.findLineBreak(text, font, 12, font.stringWidth("ddd"))) ;
		// Nothing is left past the end, so -1.
		assertEquals(-1, TextWrapper.findLineBreak(text, font, text.length(), 100)) ;
	}

	@Test
	public void cutsAWordWiderThanTheLine()
	{
		// No space falls within three letters' width, so the word is cut at 3.
		assertEquals(3, TextWrapper.findLineBreak("abcdef gh", font, 0, font.stringWidth("abc"))) ;
		// the end of the text is measured whole
		assertEquals(3, TextWrapper.findLineBreak("abcd", font, 0, font.stringWidth("abc"))) ;
	}

	@Test
	public void breaksAtNewline()
	{
		// The break falls just after the newline, at 3, even with room to spare.
		assertEquals(3, TextWrapper.findLineBreak("ab\ncd", font, 0, 1000)) ;
	}

	@Test
	public void canvasCutsItsMessageIntoPiecesThatFit() throws Exception
	{
		WallpaperCanvas canvas = Phone.canvas ;
		String text = "Network connection error. Please try again later." ;
		canvas.showMessage(text) ;
		StringBuffer joined = new StringBuffer() ;
		for(int i = 0; i < canvas.items.size(); i ++)
		{
			String piece = (String) canvas.items.elementAt(i) ;
			assertTrue(piece, canvas.font.stringWidth(piece) <= canvas.getWidth()) ;
			joined.append(piece).append(' ') ;
		}
		assertTrue(canvas.count > 1) ;
		assertEquals(canvas.items.size(), canvas.count) ;
		assertEquals(text, joined.toString().trim()) ;
		int offset = canvas.offsetX ;
		// The marquee thread moves the text left from the right edge; onHide then stops the
		// message showing.
		Phone.waitFor(() -> canvas.offsetX < offset - 5) ;
		canvas.onHide() ;
	}
}
