/*
 * Check box that carries an integer index alongside its title and selected state; the index can be
 * changed after construction.
 */
package com.luciad.internal.lucy.addons.aixm;

import javax.swing.JCheckBox;

public class IndexCheckBox extends JCheckBox {
  int fIndex;

  public IndexCheckBox(String aTitle, boolean aFlag, int aIndex) {
    super(aTitle, aFlag);

    fIndex = aIndex;
  }

  public int getIndex() {
    return fIndex;
  }

  public void setIndex(int aIndex) {
    fIndex = aIndex;
  }
}
