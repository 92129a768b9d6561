package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Simple bounding box information. This is an abstract class: only subclasses can be instantiated,
 * not this class itself.
 */
abstract class AbstractBoundingBox extends TLcdDataObject {

  /**
   * Each handle is looked up by its position among the properties declared by the bounding box
   * type, so that type must keep the order srsName, srsDimension, lowerCorner, upperCorner.
   */
  public static final TLcdDataProperty srsName =
          OwsDataModel.boundingBoxType.getDeclaredProperties().get(0);

  public static final TLcdDataProperty srsDimension =
          OwsDataModel.boundingBoxType.getDeclaredProperties().get(1);

  public static final TLcdDataProperty lowerCorner =
          OwsDataModel.boundingBoxType.getDeclaredProperties().get(2);

  public static final TLcdDataProperty upperCorner =
          OwsDataModel.boundingBoxType.getDeclaredProperties().get(3);

  public AbstractBoundingBox() {
    this(OwsDataModel.boundingBoxType);
  }

  /**
   * Every accessor reads through the four handles above, so a type passed here must carry those
   * same properties.
   */
  public AbstractBoundingBox( TLcdDataType aType ) {
    super(aType);
  }

  /**
   * Returns the reference system of this bounding box.
   *
   * @return The reference system of this bounding box.
   */
  public String getSrsName() {
    return (String)getValue(srsName);
  }

  /**
   * Sets the reference system of this bounding box. Based on this reference system, the number of coordinates of the
   * lower and upper corner positions can be derived.
   *
   * @param aValue The reference system of this bounding box.
   */
  public void setSrsName( String aValue ) {
    // Only the name is stored. The dimension and the corners are not updated from it; each is kept
    // separately.
    setValue(srsName, aValue);
  }

  /**
   * Returns the number of coordinates that should be part of the corner positions.
   *
   * @return The number of coordinates that should be part of the corner positions.
   */
  public Integer getSrsDimension() {
    return (Integer)getValue(srsDimension);
  }

  /**
   * Sets the number of coordinates that should be part of the corner positions
   *
   * @param aValue The number of coordinates that should be part of the corner positions.
   */
  public void setSrsDimension( Integer aValue ) {
    setValue(srsDimension, aValue);
  }

  /**
   * Returns the position of the corner of the bounding box with the lowest coordinate values.
   *
   * @return The position of the corner of the bounding box with the lowest coordinate values.
   */
  public PositionObject getLowerCorner() {
    return (PositionObject)getValue(lowerCorner);
  }

  /**
   * Sets the position of the corner of the bounding box with the lowest coordinate values.
   *
   * @param aValue The position of the corner of the bounding box with the lowest coordinate values.
   */
  public void setLowerCorner( PositionObject aValue ) {
    setValue(lowerCorner, aValue);
  }

  /**
   * Returns the position of the corner of the bounding box with the highest coordinate values.
   *
   * @return The position of the corner of the bounding box with the highest coordinate values.
   */
  public PositionObject getUpperCorner() {
    return (PositionObject)getValue(upperCorner);
  }

  /**
   * Set the position of the corner of the bounding box with the highest coordinate values.
   *
   * @param aValue The position of the corner of the bounding box with the highest coordinate values.
   */
  public void setUpperCorner( PositionObject aValue ) {
    setValue(upperCorner, aValue);
  }

}
