package com.luciad.symbology.milstd2525b.view.swing;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Default implementation of a tree node.
 * Every node contains a reference to its parent node and a vector of child nodes. Nodes
 * do not need a parent though, e.g. root nodes have no
 * parent. Each node also has a name and a character array as object data.
 *
 * @see javax.swing.tree.TreeNode
 */
class SymbolNode implements TreeNode {

  private SymbolNode parent;
  private String fName;
  private char[] characters;
  private Vector children;

  /**
   * Constructs a new node with the given parent object.
   */
  public SymbolNode(SymbolNode aParent) {
    parent = aParent;
  }

  /**
   * Constructs a new node with given parent object, name and character array.
   */
  public SymbolNode(SymbolNode aParent, String aName, char[] aCharacters) {
    this(aParent);
    fName = aName;
    characters = aCharacters;
  }

  /**
   * Returns the name of this node
   */
  public String getName() {
    return fName;
  }

  /**
   * Sets the name of this node
   */
  void setName(String aName) {
    fName = aName;
  }

  /**
   * Returns the character array of this node
   */
  public char[] getCharacters() {
    // Returns the stored array itself, so changes to it change this node.
    return characters;
  }

  /**
   * Sets the character array of this node
   */
  void setCharacters(char[] aCharacters) {
    characters = aCharacters;
  }

  /**
   * Adds the given node to the vector of children for this object.
   *
   * @return  true ( as per the general contract of the Collection.add method).
   */
  public boolean addChild(SymbolNode aSymbolNode) {
    // The child vector is created on the first add; until then a null vector stands for no
    // children.
    if (children == null){
      children = new Vector();
    }
    // This does not set the child's parent, which is fixed at construction, so pass this node as
    // the child's parent. Duplicates are kept.
    return children.add(aSymbolNode);
  }

  /**
   * @return  a string representation of this node.
   */
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getName());
    buffer.append(' ');
    buffer.append('[');
    // The char[] overload appends the characters themselves, so name "X" with {'A','B'} gives "X
    // [AB]".
    buffer.append(getCharacters());
    buffer.append(']');
    return buffer.toString();
  }

  //
  // TreeNode implementation
  //
  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public TreeNode getChildAt(int aChildIndex) {
    // A node with no children returns null for any index instead of throwing.
    if (children == null) {
      return null;
    }
    return (TreeNode) children.get(aChildIndex);
  }

  @Override
  public int getChildCount() {
    return children == null ? 0 : children.size();
  }

  @Override
  public int getIndex(TreeNode aChildNode) {
    if (children == null) {
      return -1;
    }
    return children.indexOf(aChildNode);
  }

  @Override
  public boolean getAllowsChildren() {
    // Always true, so a node counts as a leaf only while it has no children.
    return true;
  }

  @Override
  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  @Override
  public Enumeration children() {
    return (children == null ? new EmptyEnumeration() : children.elements());
  }

  private static class EmptyEnumeration implements Enumeration {
    @Override
    public boolean hasMoreElements() {
      return false;
    }

    @Override
    public Object nextElement() {
      throw new NoSuchElementException();
    }
  }

}
