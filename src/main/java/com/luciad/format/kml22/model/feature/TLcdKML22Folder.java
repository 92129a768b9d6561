/*
 * A container with no extra state; its class alone marks it as a folder rather than a document.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;

/**
 * A KML Folder.
 */
public class TLcdKML22Folder extends TLcdKML22AbstractContainer {

  public TLcdKML22Folder(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    super(aModelReference, aModelDescriptor);
  }
}
