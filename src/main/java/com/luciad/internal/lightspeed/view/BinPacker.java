/*
 * Packs rectangles into one enclosing area using a binary tree of free regions. pack sorts the
 * caller's list in place, pads each item, and sizes the root to the first item. For each item it
 * either uses a free node found by findNode or replaces the root with a larger one through
 * chooseGrowth. Placing an item splits its node into a strip below and a strip to the right, and
 * writes the padding-inset position back to the item.
 */
package com.luciad.internal.lightspeed.view;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

public class BinPacker {

  private PackNode root;
  private int padding = 0;

  BinPacker() {
  }

  public BinPacker(int padding) {
    this.padding = padding;
  }

  /**
   * Throws IllegalArgumentException for a null or empty list. With padding 0, two 10x10 items
   * first give a 10x10 root. The second item fits neither empty strip, so the root grows right to
   * 20x10 and the item lands at (10, 0).
   */
  public Dimension pack(List<PackItem> items) {
    if (items != null && items.size() != 0) {
      Collections.sort(items, new PackItemComparator());
      applyPadding(items);
      final int initialWidth = items.get(0).getPaddedWidth();
      final int initialHeight = items.get(0).getPaddedHeight();
      root = new PackNode(0, 0, initialWidth, initialHeight);
      for (PackItem item : items) {
        PackNode node = findNode(root, item.getPaddedWidth(), item.getPaddedHeight());
        if (node != null) {
          placeInNode(node, item);
        } else {
          chooseGrowth(root, item);
        }
      }
      return new Dimension(root.getWidth(), root.getHeight());
    } else {
      throw new IllegalArgumentException("Please supply a list of rectangles with at least one element.");
    }
  }

  /**
   * Sets leaf so findNode descends into the two new strips instead of matching this node again.
   */
  private void placeInNode(PackNode node, PackItem item) {
    node.leaf = true;
    node.setLeft(new PackNode(node.getX(), node.getY() + item.getPaddedHeight(),
                              node.getWidth(), node.getHeight() - item.getPaddedHeight()));
    node.setRight(new PackNode(node.getX() + item.getPaddedWidth(), node.getY(),
                               node.getWidth() - item.getPaddedWidth(), item.getPaddedHeight()));
    item.x = node.getX() + padding;
    item.y = node.getY() + padding;
  }

  private void chooseGrowth(PackNode node, PackItem item) {
    // canGrowDown means the item's height fits the current height, which the new column of
    // growRight needs. For a 10x30 root and a 10x10 item, 30 >= 10 + 10, so the root grows right.
    boolean canGrowRight = item.getPaddedWidth() <= node.getWidth();
    boolean canGrowDown = item.getPaddedHeight() <= node.getHeight();
    boolean shouldGrowRight = canGrowDown && (node.getHeight() >= (node.getWidth() + item.getPaddedWidth()));
    // attempt to keep square-ish by growing right when height is much greater than width
    boolean shouldGrowDown = canGrowRight && (node.getWidth() >= (node.getHeight() + item.getPaddedHeight()));
    // attempt to keep square-ish by growing down  when width  is much greater than height
    if (shouldGrowRight) {
      growRight(node, item);
    } else if (shouldGrowDown) {
      growDown(node, item);
    } else if (canGrowDown) {
      growRight(node, item);
    } else if (canGrowRight) {
      growDown(node, item);
    } else {
      throw new IllegalStateException("Could not grow tree. This is probably because the list was not correctly sorted at start, " +
                                      "or the start size of the" +
                                      "tree was not big enough.");
    }
  }

  /**
   * Makes the old tree the left child and adds a column of the item's width at the old right edge
   * as the right child.
   */
  private void growRight(PackNode node, PackItem item) {
    root = new PackNode(0, 0, node.getWidth() + item.getPaddedWidth(), node.getHeight());
    root.leaf = true;
    root.setLeft(node);
    root.setRight(new PackNode(node.getWidth(), 0, item.getPaddedWidth(), node.getHeight()));
    PackNode n = findNode(root, item.getPaddedWidth(), item.getPaddedHeight());
    if (n != null) {
      placeInNode(n, item);
    } else {
      throw new IllegalStateException("This should not happen");
    }
  }

  /**
   * The new row at the old bottom edge becomes the left child, and the old tree becomes the right
   * child.
   */
  private void growDown(PackNode node, PackItem item) {
    root = new PackNode(0, 0, node.getWidth(), node.getHeight() + item.getPaddedHeight());
    root.leaf = true;
    root.setLeft(new PackNode(0, node.getHeight(), node.getWidth(), item.getPaddedHeight()));
    root.setRight(node);

    PackNode n = findNode(root, item.getPaddedWidth(), item.getPaddedHeight());
    if (n != null) {
      placeInNode(n, item);
    } else {
      throw new IllegalStateException("This should not happen");
    }
  }

  /**
   * Searches the right child before the left. Only nodes without the leaf flag are free
   * rectangles, and they match when the size fits.
   */
  private PackNode findNode(PackNode node, double width, double height) {
    if (node.isLeaf()) {
      PackNode tmp = findNode(node.getRight(), width, height);
      return tmp != null ? tmp : findNode(node.getLeft(), width, height);
    } else {
      return width <= node.getWidth() && height <= node.getHeight() ? node : null;
    }
  }

  private void applyPadding(List<PackItem> items) {
    if (padding > 0) {
      for (PackItem item : items) {
        item.setPadding(padding);
      }
    }
  }
}
