/*
 * Adds nothing to the container; its type alone tells a document apart from a folder, both built
 * from a model reference and descriptor.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;

/**
 * A KML Document.
 */
public class TLcdKML22Document extends TLcdKML22AbstractContainer {

  public TLcdKML22Document(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    super(aModelReference, aModelDescriptor);
  }
}
