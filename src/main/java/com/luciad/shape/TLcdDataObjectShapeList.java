package com.luciad.shape;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * TLcdDataObjectShapeList class extends the TLcdShapeList class. The TLcdDataObjectShapeList is an ILcdDataObject wrapper for Shape lists.
 * <p>It can be used to extend the data object capacities to the shape list in order to use the data
 * model API to describe the content of a shape list.
 */
public class TLcdDataObjectShapeList extends TLcdShapeList implements ILcdDataObject {

  /**
   * Every ILcdDataObject method forwards to this delegate; it is null-checked nowhere.
   */
  private ILcdDataObject dataObject;

  /**
   * Creates a new TLcdDataObjectShapeList which delegates all its method calls to the given ILcdDataObject.
   *
   * @param aDelegate the ILcdDataObject.
   */
  public TLcdDataObjectShapeList(ILcdDataObject aDelegate){
    // The given object is shared, not copied, so values set through this list show up on the
    // delegate as well.
    dataObject = aDelegate;
  }

  /**
   * Creates a new TLcdDataObjectShapeList which delegates all its method calls to a TLcdDataObject based on the given TLcdDataType.
   *
   * @param aDataType the TLcdDataType for the implicit TLcdDataObject.
   */
  public TLcdDataObjectShapeList(TLcdDataType aDataType){
    dataObject = new TLcdDataObject(aDataType);
  }

  /**
   * Creates a new TLcdDataObjectShapeList which delegates all its method calls to a TLcdDataObject based on the given TLcdDataType, and which uses the
   * provided shapes.
   *
   * @param aDataType the TLcdDataType for the implicit TLcdDataObject.
   * @param aShapes the array of ILcdShape which will be controlled by the shape list.
   */
  public TLcdDataObjectShapeList(TLcdDataType aDataType, ILcdShape... aShapes){
    // The shape array is handed to TLcdShapeList as is.
    super(aShapes);
    dataObject = new TLcdDataObject(aDataType);
  }

  // ILcdDataObject implementation.

  @Override
  public TLcdDataType getDataType() {
    return dataObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return dataObject.getValue(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return dataObject.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    dataObject.setValue(aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    dataObject.setValue(aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return dataObject.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return dataObject.hasValue(aPropertyName);
  }

  /**
   * Gets the ILcdDataObject that is used to implement the data object API.
   * @return the ILcdDataObject.
   */
  public ILcdDataObject getDataObject() {
    return dataObject;
  }

  /**
   * Sets an ILcdDataObject to delegate all ILcdDataObject method calls to.
   *
   * @param aDataObject  the ILcdDataObject.
   */
  public void setDataObject(ILcdDataObject aDataObject) {
    // Replacing the delegate changes the data type and every value this list reports from then on.
    dataObject = aDataObject;
  }

}
