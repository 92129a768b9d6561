/*
 * A rectangle in BinPacker's tree with a position, a size and two child slots, index 0 for left
 * and 1 for right. BinPacker sets the leaf flag once a node is split or made a grown root.
 * findNode then searches its children, and only nodes without the flag count as free space.
 */
package com.luciad.internal.lightspeed.view;

class PackNode {


  private int x;
  private int y;
  private int fWidth;
  private int fHeight;

  boolean leaf = false;

  private PackNode[] children = new PackNode[2];

  public PackNode(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.fWidth = width;
    this.fHeight = height;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setWidth(int width) {
    this.fWidth = width;
  }

  public void setHeight(int height) {
    this.fHeight = height;
  }

  public boolean isLeaf() {
    return leaf;
  }

  public PackNode getLeft() {
    return children[0];
  }

  public PackNode getRight() {
    return children[1];
  }

  public void setLeft(PackNode node) {
    children[0] = node;
  }

  public void setRight(PackNode node) {
    children[1] = node;
  }

}
