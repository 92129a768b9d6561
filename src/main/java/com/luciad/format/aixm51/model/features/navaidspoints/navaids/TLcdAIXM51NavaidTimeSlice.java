/*
 * Gives typed access to a navaid slice's properties by name. The equipment list holds components
 * whose references the decoder resolves to the VOR, DME, NDB or TACAN features of the same
 * document.
 */
package com.luciad.format.aixm51.model.features.navaidspoints.navaids;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51Code;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * A time slice of an AIXM 5.1 navaid: its type, designator, name and location, and the equipment
 * (VOR, DME, NDB, TACAN features) it is made of.
 */
public class TLcdAIXM51NavaidTimeSlice extends TLcdAIXM51AbstractAIXMTimeSlice {

  public TLcdAIXM51NavaidTimeSlice(TLcdDataType aDataType) {
    super(aDataType);
  }

  public TLcdAIXM51Code getType() {
    return (TLcdAIXM51Code) getValue("type");
  }

  public String getDesignator() {
    return (String) getValue("designator");
  }

  public String getNavaidName() {
    return (String) getValue("name");
  }

  public ILcdPoint getLocation() {
    // When the document gave a numeric elevation, the location is a point whose height is that
    // elevation in meters.
    return (ILcdPoint) getValue("location");
  }

  /**
   * @return the navaid components; the list is live
   */
  @SuppressWarnings("unchecked")
  public List<TLcdAIXM51NavaidComponent> getNavaidEquipment() {
    return (List<TLcdAIXM51NavaidComponent>) getValue("navaidEquipment");
  }
}
