import javax.microedition.lcdui.Font;

public class TextWrapper 
{
	/**
	 * Returns the index just past the end of the line starting at startIndex that fits pixelWidth,
	 * or -1 when startIndex is at or past the end. A line is never empty: a word too wide on its
	 * own is cut inside. Example: if "ab" fits but "ab cd" does not, the break falls at the space
	 * and the result is 3.
	 */
	public static int findLineBreak(String text, Font wrapFont, int startIndex, int pixelWidth )
	{
		    // Find next word boundary
            int last_index = startIndex;
            int index = startIndex;
            int length = text.length();
                    
                    if ( last_index >= length ) return -1;
                    
                    int spaceCount = 0;
                    while(true) 
                    {
						// Start a word or skip whitespace
						
                        while ((index < length) && (text.charAt(index) > ' ')) 
                        {
                                index++;        
                        } 
						
                        if( index < length ) 
                        {
                            if( text.charAt(index) == ' ' ) 
                            {
                                spaceCount++;
                            }
                        }
						
                        //Test to see if it fits even without breaking up words
                        int lineWidth = wrapFont.stringWidth(text.substring(startIndex, index) );
						
                        if( lineWidth > pixelWidth ) 
                        { 
                            // A space stands before this word (the one after it, if any, is counted too)
                            if( spaceCount > 1 || ( spaceCount == 1 && ( index == length || text.charAt(index) != ' ' ) ) ) 
                            {
                                index--;
                        
                                // Step back to the previous space
                                while (text.charAt(index) != ' ' ) 
                                { 
                                                index--;
                                } 
                            } 
                            else 
                            {
								// Scan for the last character that fits on the line, keeping at least one
                                do
                                {
                                    index--;
                                } while( index > startIndex && wrapFont.stringWidth(text.substring(startIndex, index + 1)) > pixelWidth );
                            }
                            
                            // The caller gets last_index + 1, so a break at a space keeps the
                            // space on this line.
                            last_index = index;
                            break;
                                                
                        } 
                        else 
                        {
                            if( lineWidth <= pixelWidth) 
                            {
                                last_index = index;
                            }

                            // If we reached the end
                            if( ( lineWidth > pixelWidth) || ( index >= length ) || ( text.charAt(index) == '\n'))
                            {
                                break;
                            }
                            else 
                            {
                                index++;
                            }
						}
                    }
                    
					// When the rest of the text fits, the end of the text is returned.
					if( last_index >= length)
					{
						return length;
					}
					else
					{
						return last_index + 1;
					}                
	}
}
