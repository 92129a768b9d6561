/*
 * Model descriptor that also stores an integer index. The index is set once at construction and
 * can only be read afterwards.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Model descriptor that carries an index.
 */
public class CameraPathModelDescriptor extends TLcdModelDescriptor {
  private int index;

  public CameraPathModelDescriptor(String aName, String aDisplayName, String aDescription, int aIndex) {
    super(aName, aDisplayName, aDescription);
    this.index = aIndex;
  }

  public int getIndex() {
    return index;
  }
}
