package com.luciad.model;

/**
 * <code>LeafNodeEnumeration</code> is an implementation of
 * <code>Enumeration</code>, specifically tailored for enumerating the
 * elements from a leaf node in the bounds tree.
 */
final class LeafNodeEnumeration
    implements TreeNodeEnumeration
{
  /**
   * Walks the children of one leaf by index.
   */
  LeafNode leaf;
  int index;

  public LeafNodeEnumeration( LeafNode aLeaf )
  {
    leaf = aLeaf;
    index = 0;
  }

  /**
   * Points this enumeration at another leaf, so that BranchNodeEnumeration can reuse one object
   * for all sibling leaves.
   */
  @Override
  public void setCurrentNode( BoundsTreeNode aLeaf )
  {
    leaf = (LeafNode) aLeaf;
    index = 0;
  }

  @Override
  public boolean hasMoreElements()
  {
    return ( index < leaf.getChildCount() );
  }

  @Override
  public Object nextElement()
  {
    return leaf.getChild( index++ );
  }
}
