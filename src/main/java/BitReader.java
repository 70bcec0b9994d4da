/**
 * Huffman coded bytes (0..255) and the read position within them.
 */
public class BitReader
{
	public int[] data;
	public int position = 0;
	/**
	 * Counts the bits already read from data[position].
	 */
	public int bitOffset = 0;
	/**
	 * Counts the bytes from position to the end.
	 */
	public int remaining = 0;
}
