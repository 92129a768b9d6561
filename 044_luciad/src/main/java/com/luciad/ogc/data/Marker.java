/*
 * Data object over OwsDataModel.rangeType with a shape and three KeywordItem positions, start,
 * middle and end, each kept under one declared property.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class Marker extends TLcdDataObject {

  /**
   * The four properties are picked by position, so indices 0 to 3 must match the order in which
   * rangeType declares them.
   */
  public static final TLcdDataProperty shape =
          OwsDataModel.rangeType.getDeclaredProperties().get(0);

  public static final TLcdDataProperty start =
          OwsDataModel.rangeType.getDeclaredProperties().get(1);

  public static final TLcdDataProperty middle =
          OwsDataModel.rangeType.getDeclaredProperties().get(2);

  public static final TLcdDataProperty end =
          OwsDataModel.rangeType.getDeclaredProperties().get(3);

  public Marker() {
    this(OwsDataModel.rangeType);
  }

  public Marker( TLcdDataType aType ) {
    super(aType);
  }

  public DefaultValues getShape() {
    // When no shape is stored, the label "closed" is returned as the default but not written back,
    // so the stored value stays null and setShape(null) brings the default back on the next read.
    DefaultValues shp = (DefaultValues)getValue(shape);
    if( shp == null ) {
      shp = DefaultValues.fromLabel("closed");
    }
    return shp;
  }

  public void setShape( DefaultValues aValue ) {
    setValue(shape, aValue);
  }

  public KeywordItem getStart() {
    return (KeywordItem)getValue(start);
  }

  public void setStart( KeywordItem aValue ) {
    setValue(start, aValue);
  }

  public KeywordItem getMiddle() {
    return (KeywordItem)getValue(middle);
  }

  public void setMiddle( KeywordItem aValue ) {
    setValue(middle, aValue);
  }

  public KeywordItem getEnd() {
    return (KeywordItem)getValue(end);
  }

  public void setEnd( KeywordItem aValue ) {
    setValue(end, aValue);
  }
}
