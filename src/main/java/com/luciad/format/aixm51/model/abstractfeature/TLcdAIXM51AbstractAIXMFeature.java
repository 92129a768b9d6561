/*
 * Reads a feature's identifier and time slices from its data object properties by name. The
 * decoder fills these properties, and the latest-state provider and the shape list view read the
 * time slice list.
 */
package com.luciad.format.aixm51.model.abstractfeature;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * An AIXM 5.1 feature: an object (an airport, an airspace, a navaid, ...) identified by its
 * identifier, whose state in time is given by its time slices.
 */
public abstract class TLcdAIXM51AbstractAIXMFeature extends TLcdDataObject {

  protected TLcdAIXM51AbstractAIXMFeature(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * @return the identifier of the feature (its gml:identifier, a UUID in most documents)
   */
  public String getIdentifier() {
    return (String) getValue("identifier");
  }

  /**
   * @return the time slices of the feature, in document order; the list is live
   */
  @SuppressWarnings("unchecked")
  public List<TLcdAIXM51AbstractAIXMTimeSlice> getTimeSlices() {
    // The cast is unchecked: the list holds whatever the data model's timeSlice property holds.
    return (List<TLcdAIXM51AbstractAIXMTimeSlice>) getValue("timeSlice");
  }
}
