package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Data object for the ValueCollectionType complex type.</p>
 */
public class TLinWFSValueCollection extends TLcdDataObject {

  /**
   * Eight properties taken by position from ValueCollectionType's declared order; the paging
   * links, counts and timestamp come before member, additionalValues and truncatedResponse.
   * Reordering the type shifts these indices.
   */
  TLcdDataProperty NEXT_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(0);
  TLcdDataProperty NUMBER_MATCHED_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(1);
  TLcdDataProperty NUMBER_RETURNED_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(2);
  TLcdDataProperty PREVIOUS_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(3);
  TLcdDataProperty TIME_STAMP_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(4);
  TLcdDataProperty MEMBER_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(5);
  TLcdDataProperty ADDITIONAL_VALUES_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(6);
  TLcdDataProperty TRUNCATED_RESPONSE_PROPERTY = SuperWFSDataTypes.ValueCollectionType.getDeclaredProperties().get(7);

  public TLinWFSValueCollection() {
    this(SuperWFSDataTypes.ValueCollectionType);
  }

  /**
   * Constants come from ValueCollectionType, so aType is expected to be that type or one derived
   * from it.
   */
  public TLinWFSValueCollection(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the next property.
   */
  public URI getNext() {
    // next and previous are null when unset.
    return (URI) getValue(NEXT_PROPERTY);
  }

  /**
   * Sets the value of the next property.
   */
  public void setNext(URI aValue) {
    setValue(NEXT_PROPERTY, aValue);
  }

  /**
   * Gets the value of the numberMatched property.
   */
  public Object getNumberMatched() {
    // The value is returned as stored, with no cast, so its type is whatever was set; callers must
    // check it before casting.
    return getValue(NUMBER_MATCHED_PROPERTY);
  }

  /**
   * Sets the value of the numberMatched property.
   */
  public void setNumberMatched(Object aValue) {
    setValue(NUMBER_MATCHED_PROPERTY, aValue);
  }

  /**
   * Gets the value of the numberReturned property.
   */
  public long getNumberReturned() {
    Long result = (Long) getValue(NUMBER_RETURNED_PROPERTY);
    // An unset numberReturned reads as 0, so an unset value and an explicit 0 cannot be told
    // apart.
    if (result == null) {
      result = 0L;
    }
    return result;
  }

  /**
   * Sets the value of the numberReturned property.
   */
  public void setNumberReturned(long aValue) {
    // The primitive is boxed to Long, which keeps the cast in getNumberReturned valid; a value of
    // another numeric type stored through setValue directly would make that cast throw
    // ClassCastException.
    setValue(NUMBER_RETURNED_PROPERTY, aValue);
  }

  /**
   * Gets the value of the previous property.
   */
  public URI getPrevious() {
    return (URI) getValue(PREVIOUS_PROPERTY);
  }

  /**
   * Sets the value of the previous property.
   */
  public void setPrevious(URI aValue) {
    setValue(PREVIOUS_PROPERTY, aValue);
  }

  /**
   * Gets the value of the timeStamp property.
   */
  public XMLGregorianCalendar getTimeStamp() {
    return (XMLGregorianCalendar) getValue(TIME_STAMP_PROPERTY);
  }

  /**
   * Sets the value of the timeStamp property.
   */
  public void setTimeStamp(XMLGregorianCalendar aValue) {
    setValue(TIME_STAMP_PROPERTY, aValue);
  }

  /**
   * Gets the value of the member property.
   */
  public List<TLinWFSMemberProperty> getMember() {
    //noinspection unchecked
    return (List<TLinWFSMemberProperty>) getValue(MEMBER_PROPERTY);
  }

  /**
   * Gets the value of the additionalValues property.
   */
  public TLinWFSAdditionalValues getAdditionalValues() {
    return (TLinWFSAdditionalValues) getValue(ADDITIONAL_VALUES_PROPERTY);
  }

  /**
   * Sets the value of the additionalValues property.
   */
  public void setAdditionalValues(TLinWFSAdditionalValues aValue) {
    setValue(ADDITIONAL_VALUES_PROPERTY, aValue);
  }

  /**
   * Gets the value of the truncatedResponse property.
   *
   * @see com.luciad.internal.ogc.wfs.common.model.TLinWFSTruncatedResponse
   */
  public TLinWFSTruncatedResponse getTruncatedResponse() {
    return (TLinWFSTruncatedResponse) getValue(TRUNCATED_RESPONSE_PROPERTY);
  }

  /**
   * Sets the value of the truncatedResponse property.
   *
   * @see com.luciad.internal.ogc.wfs.common.model.TLinWFSTruncatedResponse
   */
  public void setTruncatedResponse(TLinWFSTruncatedResponse aValue) {
    setValue(TRUNCATED_RESPONSE_PROPERTY, aValue);
  }

}
