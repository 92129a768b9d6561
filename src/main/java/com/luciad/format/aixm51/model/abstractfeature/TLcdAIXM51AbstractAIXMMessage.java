/*
 * Joins a vector model and a data object. The model holds the features, and a separate
 * TLcdDataObject of the message type holds every other property. Reads of hasMember return a list
 * view backed by the model, while all writes and hasValue calls go to the property object.
 */
package com.luciad.format.aixm51.model.abstractfeature;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdVectorModel;

import java.util.AbstractList;
import java.util.List;

/**
 * An AIXM 5.1 message (an aixm:AIXMBasicMessage): a model whose elements are the features of the
 * message, and a data object that holds the properties of the message itself. Its hasMember property
 * is the list of its elements: adding a feature to that list adds it to the model.
 */
public class TLcdAIXM51AbstractAIXMMessage extends TLcdVectorModel implements ILcdDataObject {

  private final TLcdDataObject fProperties;
  /**
   * A view, not a copy: get and size read the model, and add appends to it. set and remove are not
   * overridden, so AbstractList makes them throw UnsupportedOperationException.
   */
  private final List<Object> fMembers = new AbstractList<Object>() {
    @Override
    public Object get(int aIndex) {
      return elementAt(aIndex);
    }

    @Override
    public int size() {
      return TLcdAIXM51AbstractAIXMMessage.this.size();
    }

    @Override
    public void add(int aIndex, Object aElement) {
      // Appends with NO_EVENT, so model listeners get no change event for features added through
      // the list.
      addElement(aElement, NO_EVENT);
    }
  };

  public TLcdAIXM51AbstractAIXMMessage(TLcdDataType aDataType) {
    // The properties get the message data type; the model part holds no type of its own.
    fProperties = new TLcdDataObject(aDataType);
  }

  @Override
  public TLcdDataType getDataType() {
    return fProperties.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // hasMember is answered by the model view, every other property by the property object.
    return isMembers(aProperty.getName()) ? fMembers : fProperties.getValue(aProperty);
  }

  @Override
  public Object getValue(String aName) {
    return isMembers(aName) ? fMembers : fProperties.getValue(aName);
  }

  private static boolean isMembers(String aName) {
    return "hasMember".equals(aName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    fProperties.setValue(aProperty, aValue);
  }

  @Override
  public void setValue(String aName, Object aValue) {
    fProperties.setValue(aName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return fProperties.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aName) {
    return fProperties.hasValue(aName);
  }
}
