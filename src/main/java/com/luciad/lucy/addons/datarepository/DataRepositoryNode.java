/*
 * Holds one node of a data repository tree: its names, path, layer file name, scale range, its
 * parent link and its ordered children. Leaf and root status are plain flags set by whoever builds
 * the tree; they are not derived from the children or the parent. addChild and removeChild keep
 * the parent link in step with the children list.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.util.ILcdInterval;

import java.util.Vector;

/**
 * A <code>DataRepositoryNode</code> is a node in a data repository tree; leaf
 * nodes refer to decodable data.
 */
class DataRepositoryNode {
  public static final int NODE_KIND_DEFAULT = 0;
  public static final int NODE_KIND_FIRST   = 1;
  public static final int NODE_KIND_SECOND  = 2;

  /**
   * Independent of the child count, so a leaf flag and children can coexist.
   */
  private boolean leaf = false;
  private boolean root = false;
  /**
   * Starts true; the menu builder clears it when more than one provider accepts this node.
   */
  private boolean uniqueDecoded = true;

  private String nodeName;
  private String nodePath;
  private String displayName;
  private String layerFileName;
  private ILcdInterval scaleRange;

  private DataRepositoryNode parent;
  private Vector children = new Vector();
  
  public ILcdInterval getScaleRange() {
    return scaleRange;
  }
	
  public void setScaleRange(ILcdInterval aScaleRange) {
    scaleRange = aScaleRange;
  }

  public int getChildCount() {
    return children.size();
  }

  public DataRepositoryNode getChild(int aIndex) {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
    // getChildCount()-1.
    return (DataRepositoryNode)children.elementAt(aIndex);
  }

  /**
   * Appends without a duplicate check and points the child's parent at this node; the child is not
   * removed from any earlier parent's list.
   */
  public void addChild(DataRepositoryNode aDataRepositoryNode) {
    children.addElement(aDataRepositoryNode);
    aDataRepositoryNode.setParent(this);
  }

  /**
   * Removes the first occurrence and clears the child's parent; a node not in the list raises
   * IllegalArgumentException instead of being ignored.
   */
  public void removeChild(DataRepositoryNode aDataRepositoryNode) {
    if (children.contains(aDataRepositoryNode)) {
      children.removeElement(aDataRepositoryNode);
      aDataRepositoryNode.setParent(null);
    } else {
      throw new IllegalArgumentException("not a child of this node[" + aDataRepositoryNode + "]");
    }
  }

  public boolean hasChild(DataRepositoryNode aDataRepositoryNode) {
    return children.contains(aDataRepositoryNode);
  }

  public void addListener(EventHandler aDataRepositoryNodeListener) {
  }

  public void removeListener(EventHandler aDataRepositoryNodeListener) {
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setNodeName(String aNodeName) {
    nodeName = aNodeName;
  }

  public String getNodePath() {
    return nodePath;
  }

  public void setNodePath(String aNodePath) {
    nodePath = aNodePath;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aNodeDisplayName) {
    displayName = aNodeDisplayName;
  }

  public String getLayerFileName() {
    return layerFileName;
  }

  public void setLayerFileName(String aNodeLayerFileName) {
    layerFileName = aNodeLayerFileName;
  }

  public DataRepositoryNode getParent() {
    return parent;
  }

  public void setParent(DataRepositoryNode aParentNode) {
    parent = aParentNode;
  }


  public boolean isLeaf() {
    return leaf;
  }

  public void setLeaf(boolean aLeafNode) {
    leaf = aLeafNode;
  }

  public boolean isRoot() {
    return root;
  }

  public void setRoot(boolean aRootNode) {
    root = aRootNode;
  }

  public boolean isUniqueDecoded() {
    return uniqueDecoded;
  }

  public void setUniqueDecoded(boolean aUniqueDecoded) {
    uniqueDecoded = aUniqueDecoded;
  }

}
