/*
 * Represents an association box as a box of type ASSOC with no byte contents. Its data is the list
 * of child boxes, which is stored and returned exactly as given.
 */
package com.luciad.format.raster;

import java.util.List;

/**
 * Represents a JPEG2000 association box.
 */
public class TLcdJPEG2000AssociationBox extends TLcdJPEG2000Box {
  private final List<TLcdJPEG2000Box> subBoxes;

  public TLcdJPEG2000AssociationBox(List<TLcdJPEG2000Box> aSubBoxes) {
    // Because the contents are null, getContents returns null for this box, and only the sub-boxes
    // carry data.
    super(Type.ASSOC, null);
    subBoxes = aSubBoxes;
  }

  public List<TLcdJPEG2000Box> getSubBoxes() {
    return subBoxes;
  }

  @Override
  public String toString() {
    return "TLcdJPEG2000AssociationBox{" +
           "SubBoxes=" + subBoxes +
           '}';
  }
}
