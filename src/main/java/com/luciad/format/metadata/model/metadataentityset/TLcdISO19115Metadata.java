/*
 * Root of the metadata tree, holding two final lists: the identification entries and the
 * aggregates the data belongs to. Both start empty and are filled in place through their getters,
 * and each identification entry leads on to a citation and extents.
 */
package com.luciad.format.metadata.model.metadataentityset;

import com.luciad.format.metadata.model.identification.TLcdISO19115DataIdentification;
import com.luciad.format.metadata.model.usage.TLcdISO19115MXAggregate;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of an ISO 19115 metadata tree (MD_Metadata): the identification of the data and the series (aggregates) it belongs to.
 */
public class TLcdISO19115Metadata {

  private final List<TLcdISO19115DataIdentification> identificationInfo = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115DataIdentification> getIdentificationInfo() {
    return identificationInfo;
  }

  private final List<TLcdISO19115MXAggregate> series = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115MXAggregate> getSeries() {
    return series;
  }
}
