package com.luciad.internal.lightspeed.view;

/**
 * One rectangle to pack, labelled with a user object. Its x and y are -1 until BinPacker.pack
 * assigns them.
 */
public class PackItem {

  private final Object userObject;
  private final int width;
  private final int height;
  /**
   * Set by BinPacker.placeInNode to the top-left of the unpadded content. For example, with node x
   * 10 and padding 2, x becomes 12.
   */
  int x = -1;
  int y = -1;
  private int padding = 0;

  public PackItem(Object userObject, int width, int height) {
    this.userObject = userObject;
    this.width = width;
    this.height = height;
  }

  /**
   * Gets the user object with which this <code>PackItem</code> is labeled.
   *
   * @return the user object with which this <code>PackItem</code> is labeled.
   */
  public Object getObject() {
    return userObject;
  }

  /**
   * Gets the width of this <code>PackItem</code>.
   *
   * @return the width of this <code>PackItem</code>.
   */
  public int getWidth() {
    return (width);
  }

  /**
   * Gets the height of this <code>PackItem</code>.
   *
   * @return the height of this <code>PackItem</code>.
   */
  public int getHeight() {
    return (height);
  }

  /**
   * Gets the width of the node with padding added
   *
   * @return the node width
   */
  final int getPaddedWidth() {
    // With width 40 and padding 2, the padded width is 44.
    return (width + (padding * 2));
  }

  /**
   * Gets the height of the node with padding added
   *
   * @return the node height
   */
  final int getPaddedHeight() {
    return (height + (padding * 2));
  }

  final void setPadding(int padding) {
    this.padding = padding;
  }

  /**
   * Gets the x position once packed. Only meaningful after a call to  <code>BinPacker.pack()</code>
   *
   * @return the assigned x position
   */
  public int getX() {
    // -1 marks an item that has not been packed, so reading the position before packing throws.
    if (x == -1) {
      throw new IllegalStateException("Please use the bin packer before calling this method.");
    } else {
      return x;
    }
  }

  /**
   * Gets the y position once packed. Only meaningful after a call to <code>BinPacker.pack()</code>
   *
   * @return the assigned y position
   */
  public int getY() {
    if (x == -1) {
      throw new IllegalStateException("Please use the bin packer before calling this method.");
    } else {
      return y;
    }
  }
}
