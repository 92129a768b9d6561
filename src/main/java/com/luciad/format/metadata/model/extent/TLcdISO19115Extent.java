/*
 * Holds an extent's bounding boxes in a final list that starts empty and is edited in place
 * through its getter.
 */
package com.luciad.format.metadata.model.extent;

import java.util.ArrayList;
import java.util.List;

/**
 * An extent (EX_Extent): its geographic elements.
 */
public class TLcdISO19115Extent {

  private final List<TLcdISO19115GeographicBoundingBox> geographicElement = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115GeographicBoundingBox> getGeographicElement() {
    return geographicElement;
  }
}
