package com.luciad.lucy.addons.datarepository;

import com.luciad.util.K;

import java.util.Vector;

/**
 * Node in the repository tree; the KIND_* constants distinguish root, folder and data entries.
 * Children keep insertion order.
 */
class RepositoryNode {
  public static final int KIND_ROOT = 0;
  public static final int KIND_FOLDER = 1;
  public static final int KIND_DATA = 2;

  private boolean selected = false;
  private boolean expanded = false;
  /**
   * Nodes start named; when this is false, RepositoryNodeItem uses the decoder's display name
   * instead of displayName.
   */
  private boolean named = true;
  private String fileName;
  private String directory;
  private String displayName;
  private String layerFileName;

  private K scaleRange; // May be null!

  private RepositoryNode parent;
  private Vector children = new Vector();

  public K getScaleRange() {
    return scaleRange;
  }

  public void setScaleRange(K scaleRange) {
    this.scaleRange = scaleRange;
  }

  public int getChildCount() {
    return children.size();
  }

  /**
   * Valid indexes run from 0 to getChildCount() - 1; other values throw
   * ArrayIndexOutOfBoundsException.
   */
  public RepositoryNode getChild(int index) {
    return (RepositoryNode) children.elementAt(index);
  }

  /**
   * Also points the child's parent at this node. The child is not removed from any earlier parent,
   * and adding it twice stores it twice.
   */
  public void addChild(RepositoryNode node) {
    children.addElement(node);
    node.setParent(this);
  }

  /**
   * Only a direct child can be removed; otherwise IllegalArgumentException is thrown and nothing
   * changes. Only the first occurrence is removed, and its parent is cleared.
   */
  public void removeChild(RepositoryNode node) {
    if (children.contains(node)) {
      children.removeElement(node);
      node.setParent(null);
    } else {
      throw new IllegalArgumentException("not a child of this node[" + node + "]");
    }
  }

  public boolean containsChild(RepositoryNode node) {
    return children.contains(node);
  }

  public void addListener(NodeListener listener) {

  }

  public void removeListener(NodeListener listener) {

  }

  /**
   * Returns the <code>fileName</code> property.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Sets the <code>fileName</code> property.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Returns the <code>directory</code> property.
   */
  public String getDirectory() {
    return directory;
  }

  /**
   * Sets the <code>directory</code> property.
   */
  public void setDirectory(String directory) {
    this.directory = directory;
  }

  /**
   * Returns the <code>displayName</code> property.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Sets the <code>displayName</code> property.
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Returns the <code>layerFileName</code> property.
   */
  public String getLayerFileName() {
    return layerFileName;
  }

  /**
   * Sets the <code>layerFileName</code> property.
   */
  public void setLayerFileName(String layerFileName) {
    this.layerFileName = layerFileName;
  }

  /**
   * Returns the <code>parent</code> property.
   */
  public RepositoryNode getParent() {
    return parent;
  }

  /**
   * Sets the <code>parent</code> property.
   * Note that this does NOT add the node as a child
   * to the parent.
   */
  public void setParent(RepositoryNode parent) {
    this.parent = parent;
  }

  /**
   * Returns the <code>selected</code> property.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Sets the <code>selected</code> property.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Returns the <code>expanded</code> property.
   */
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Sets the <code>expanded</code> property.
   */
  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public boolean isNamed() {
    return named;
  }

  public void setNamed(boolean named) {
    this.named = named;
  }
}
