/*
 * Enumerates a branch's elements by walking its children in order with one reused child
 * enumeration. setCurrentNode retargets that enumeration at each next child instead of creating a
 * new one.
 */
package com.luciad.model;

/**
 * <code>BranchNodeEnumeration</code> is an implementation of
 * <code>Enumeration</code>, specifically tailored for enumerating the
 * elements from a branch node in the bounds tree.
 */
final class BranchNodeEnumeration
    implements TreeNodeEnumeration
{
  BranchNode branch;
  int index;
  TreeNodeEnumeration leafEnumeration;

  public BranchNodeEnumeration( BranchNode aNode )
  {
    branch = aNode;
    index = 0;
    // The child enumeration's kind is fixed by child 0, so every child must be the same kind of
    // node for the casts in setCurrentNode to hold.
    leafEnumeration = (TreeNodeEnumeration) ( (BoundsTreeNode) branch.getChild( 0 ) ).elements();
  }

  @Override
  public void setCurrentNode( BoundsTreeNode aNode )
  {
    branch = (BranchNode) aNode;
    index = 0;
    leafEnumeration.setCurrentNode( (BoundsTreeNode) branch.getChild( 0 ) );
  }

  @Override
  public boolean hasMoreElements()
  {
    return ( index < branch.getChildCount() );
  }

  @Override
  public Object nextElement()
  {
    Object object = leafEnumeration.nextElement();
    if ( !leafEnumeration.hasMoreElements() ) {
      if ( ++index < branch.getChildCount() ) {
        leafEnumeration.setCurrentNode( (BoundsTreeNode) branch.getChild( index ) );
      }
    }
    return object;
  }
}
