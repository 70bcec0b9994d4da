	/**
	 * Node of a binary code tree: the no-argument constructor builds an inner node, the int one a
	 * leaf holding value.
	 */
	public class TreeNode 
	{
		public TreeNode left = null;
		public TreeNode right = null;
        public boolean leaf = false;
		public int value = 0;

		public TreeNode()
		{
			left = null;
			right = null;
			leaf = false;
		}
		
		public TreeNode( int value )
		{
			left = null;
			right = null;
			leaf = true;
			this.value = value;
		}
	}
