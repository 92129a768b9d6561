package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for type <code>GeoReferenceType</code>.
 */
public class GeoReferenceData extends TLcdDataObject {

  //properties
  public static final TLcdDataProperty title = LtsDataModel.geoReferenceType.getProperties().get(0);

  public GeoReferenceData() {
    this(LtsDataModel.geoReferenceType);
  }

  public GeoReferenceData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the property Title.
   *
   * @return The value of the property Title.
   */
  public String getTitle() {
    // The title field is index 0 of getProperties(), which also counts inherited properties,
    // unlike the getDeclaredProperties() lookups in the other classes.
    return (String) getValue(title);
  }

  /**
   * Sets the value of the property Title.
   *
   * @param aTitle The value of the property Title.
   */
  public void setTitle(String aTitle) {
    setValue(title, aTitle);
  }
}
