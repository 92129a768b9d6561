/*
 * Wraps one entry of a navaid's equipment list. Its single reference property is filled by the
 * decoder's final reference step, after all features of the document exist.
 */
package com.luciad.format.aixm51.model.features.navaidspoints.navaids;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;

/**
 * A component of a navaid: a reference to one of its pieces of equipment (a VOR, DME, NDB or
 * TACAN feature).
 */
public class TLcdAIXM51NavaidComponent extends TLcdDataObject {

  public TLcdAIXM51NavaidComponent(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * @return the referenced equipment, or null when the reference could not be resolved
   */
  public TLcdAIXM51AbstractAIXMFeature getTheNavaidEquipment() {
    // It stays unset when no feature of the same document has the href's identifier or gml:id.
    return (TLcdAIXM51AbstractAIXMFeature) getValue("theNavaidEquipment");
  }
}
