/*
 * Gives typed access to an airspace slice's geometryComponent list. The base class's shape list
 * view finds the projections inside these components by walking them.
 */
package com.luciad.format.aixm51.model.features.airspace;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;

import java.util.List;

/**
 * A time slice of an AIXM 5.1 airspace: its type, designator and name, and its geometry components,
 * each an airspace volume (a horizontal projection between a lower and an upper limit).
 */
public class TLcdAIXM51AirspaceTimeSlice extends TLcdAIXM51AbstractAIXMTimeSlice {

  public TLcdAIXM51AirspaceTimeSlice(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * @return the geometry components (AirspaceGeometryComponentType objects); the list is live
   */
  @SuppressWarnings("unchecked")
  public List<ILcdDataObject> getGeometryComponents() {
    // The cast is unchecked: the elements are whatever the decoder stored in the property.
    return (List<ILcdDataObject>) getValue("geometryComponent");
  }
}
