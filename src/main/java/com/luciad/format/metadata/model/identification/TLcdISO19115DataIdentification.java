/*
 * Links one data set's citation, a single reference that is null until set, with its extents,
 * which sit in a final list that starts empty and is edited in place. The setter stores the
 * reference it is given.
 */
package com.luciad.format.metadata.model.identification;

import com.luciad.format.metadata.model.citation.TLcdISO19115Citation;
import com.luciad.format.metadata.model.extent.TLcdISO19115Extent;

import java.util.ArrayList;
import java.util.List;

/**
 * The identification of a data set (MD_DataIdentification): its citation and extents.
 */
public class TLcdISO19115DataIdentification {

  private TLcdISO19115Citation citation;

  public TLcdISO19115Citation getCitation() {
    return citation;
  }

  public void setCitation(TLcdISO19115Citation aCitation) {
    citation = aCitation;
  }

  private final List<TLcdISO19115Extent> extent = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115Extent> getExtent() {
    return extent;
  }
}
