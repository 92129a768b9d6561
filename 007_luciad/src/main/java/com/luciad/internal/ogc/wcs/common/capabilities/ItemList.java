/*
 * Keeps NamedItem entries in insertion order, backed by a raw Vector; indexes outside 0..count-1
 * make Vector throw.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import java.util.Vector;

/**
 * Contains a list of items.
 *
 * @see NamedItem
 */
public class ItemList {

  // inline lists
  private Vector items = new Vector();

  public void addItem(NamedItem item) {
    items.addElement(item);
  }

  public int getItemCount() {
    return items.size();
  }

  public void removeItem(int i) {
    items.removeElementAt(i);
  }

  public NamedItem getItem(int i) {
    // The cast always holds because addItem is the only way in and it accepts only NamedItem.
    return (NamedItem) items.elementAt(i);
  }

}
