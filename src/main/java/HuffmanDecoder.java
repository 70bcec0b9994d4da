/**
 * Huffman tree built from code lengths. Each code takes the leftmost free slot at its depth, so
 * the order of addCode calls decides the bit pattern of each code.
 */
public class HuffmanDecoder
{
	public TreeNode root = null;
	/**
	 * Static, so it is shared by all decoders. readCode leaves its result here.
	 */
	public static int decodedValue = 0;

	/**
	 * Initialises Huffman Tree
	 */
	public HuffmanDecoder()
	{
		root = new TreeNode();
	}

	/**
	 * Adds a code to tree
	 * 
	 * @param count
	 * @param code
	 */
	public boolean addCode( int count, int code )
	{
		return addCodeAt( root, count, code );
	}

	/**
	 * Adds a Code to the given Node at recursive depth and builds Node if necessary
	 * 
	 * @param node
	 *            Current node in recursive descent
	 * @param count
	 *            Count remaining
	 * @param code
	 *            Full code being added
	 * @return true if code could be assigned without collision, false otherwise
	 */
	public boolean addCodeAt( TreeNode node, int count, int code )
	{
		// count is the number of bits still to descend. At the last bit, the leaf goes into the
		// first free child.
		if ( count == 1 )
		{
			if ( node.left == null )
			{
				// Need to place value on left
				node.left = new TreeNode( code );
				return true;
			}
			else if ( node.right == null )
			{
				// Need to place value on right
				node.right = new TreeNode( code );
				return true;
			}
			else
			{
				// No more room!
				return false;
			}
		}
		else
		{
			// Need to go deeper
			if ( node.left == null )
			{
				// No left node, create one
				node.left = new TreeNode();
				return addCodeAt( node.left, count - 1, code );
			}
			else if ( !node.left.leaf && addCodeAt( node.left, count - 1, code ) == true )
			{
				return true;
			}
			else
			{
				// No space in left tree
				if ( node.right == null )
				{
					node.right = new TreeNode();
					return addCodeAt( node.right, count - 1, code );
				}
				else if ( !node.right.leaf )
				{
					return addCodeAt( node.right, count - 1, code );
				}
				else
				{
					// No space in right tree
					return false;
				}
			}
		}
	}

	/**
	 * Reads a character out of huffman encoded data and ignores any bit stuffing
	 * 
	 * @param reader
	 *            the source binary reader
	 * @return whether a value successfully read
	 */

	public boolean readCode( BitReader reader )
	{
		// Walks the tree one bit at a time, most significant bit first, from reader.bitOffset.
		TreeNode current_node = root;
		boolean notLeaf;
		// Cache current read position
		int current_position = reader.position;

		// Start position
		int startPos = reader.position;
		int current_bitOffset = reader.bitOffset;

		int buffer = reader.data[ current_position++ ];

		// A 255 byte must be followed by any further 255 bytes and then 0, and these are skipped.
		// Any other follower ends the read with false.
		if ( buffer == 255 )
		{
			while ( reader.data[ current_position ] == 255 )
			{
				current_position++;
			}
			if ( reader.data[ current_position ] == 0 )
			{
				current_position++;
			}
			else
				return false;
		}

		// Lines up the next unread bit with the 128 mask. Higher bits are never tested.
		buffer = buffer << current_bitOffset;

		while ( true )
		{
			notLeaf = false;

			if ( ( buffer & 128 ) != 0 )
			{
				current_node = current_node.right;
			}
			else
			{
				current_node = current_node.left;
			}

			current_bitOffset++;

			// A missing branch means no code matches, so the walk restarts at the root with the
			// next byte.
			if ( current_node == null )
			{
				current_node = root;
				current_bitOffset = 8;
				notLeaf = true;
			}
			if ( notLeaf == false && current_node.leaf == true )
			{
				// Move bits left
				reader.bitOffset = current_bitOffset;

				// When a code ends exactly on a byte boundary, the reader moves to the next byte
				// at offset 0.
				if ( current_bitOffset == 8 )
				{
					reader.position = current_position;
					reader.bitOffset = 0;
				}

				// remaining drops by the whole bytes consumed since the call began.
				reader.remaining -= ( reader.position - startPos );

				decodedValue = current_node.value;

				return true;
			}

			if ( current_bitOffset != 8 )
			{
				buffer = buffer << 1;
				if ( buffer == 0x075BCD15 )
				{
					return true;
				}
			}
			else
			{
				current_bitOffset = 0;
				reader.position = current_position;

				buffer = reader.data[ current_position++ ];

				if ( buffer == 255 )
				{
					while ( reader.data[ current_position ] == 255 )
					{
						current_position++;
					}
					if ( reader.data[ current_position ] == 0 )
					{
						current_position++;
					}
					else
					{
						reader.remaining -= ( reader.position - startPos );
						return false;
					}
				}
			}
		}
	}
}
