/*
 * Extends TLinWFSSimpleFeatureCollection with the eight properties that FeatureCollectionType
 * declares: a lock id, next and previous links, matched and returned counts, a time stamp,
 * additional objects and a truncated-response object. The accessors delegate to getValue/setValue
 * with handles fetched by index, and the inherited properties stay reachable through the
 * superclass.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;

import javax.xml.datatype.XMLGregorianCalendar;

public class TLinWFSFeatureCollection
    extends TLinWFSSimpleFeatureCollection
{
  /**
   * Indices 0 to 7 refer to the properties FeatureCollectionType declares itself, not inherited
   * ones, so these lookups depend on that declaration order.
   */
  TLcdDataProperty LOCK_ID_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(0);
  TLcdDataProperty NEXT_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(1);
  TLcdDataProperty NUMBER_MATCHED_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(2);
  TLcdDataProperty NUMBER_RETURNED_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(3);
  TLcdDataProperty PREVIOUS_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(4);
  TLcdDataProperty TIME_STAMP_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(5);
  TLcdDataProperty ADDITIONAL_OBJECTS_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(6);
  TLcdDataProperty TRUNCATED_RESPONSE_PROPERTY = SuperWFSDataTypes.FeatureCollectionType.getDeclaredProperties().get(7);

  public TLinWFSFeatureCollection() {
    this(SuperWFSDataTypes.FeatureCollectionType);
  }

  public TLinWFSFeatureCollection(TLcdDataType aType) {
    super(aType);
  }

  public String getLockId() {
    return (String) getValue(LOCK_ID_PROPERTY);
  }

  public void setLockId(String aValue) {
    setValue(LOCK_ID_PROPERTY, aValue);
  }

  /**
   * Next and previous are optional links, returned exactly as stored with no default.
   */
  public URI getNext() {
    return (URI) getValue(NEXT_PROPERTY);
  }

  public void setNext(URI aValue) {
    setValue(NEXT_PROPERTY, aValue);
  }

  /**
   * Typed as Object, so the stored value is returned and accepted without any cast or conversion.
   */
  public Object getNumberMatched() {
    return getValue(NUMBER_MATCHED_PROPERTY);
  }

  public void setNumberMatched(Object aValue) {
    setValue(NUMBER_MATCHED_PROPERTY, aValue);
  }

  /**
   * An unset count reads as 0 rather than null; for example, a fresh collection returns 0 until
   * setNumberReturned(5) stores a boxed Long 5, after which 5 is returned.
   */
  public long getNumberReturned() {
    Long result = (Long) getValue(NUMBER_RETURNED_PROPERTY);
    if(result == null) {
      return 0;
    } else {
      return result;
    }
  }

  /**
   * The long is autoboxed to Long, which matches the cast in getNumberReturned.
   */
  public void setNumberReturned(long aValue) {
    setValue(NUMBER_RETURNED_PROPERTY, aValue);
  }

  public URI getPrevious() {
    return (URI) getValue(PREVIOUS_PROPERTY);
  }

  public void setPrevious(URI aValue) {
    setValue(PREVIOUS_PROPERTY, aValue);
  }

  public XMLGregorianCalendar getTimeStamp() {
    return (XMLGregorianCalendar) getValue(TIME_STAMP_PROPERTY);
  }

  public void setTimeStamp(XMLGregorianCalendar aValue) {
    setValue(TIME_STAMP_PROPERTY, aValue);
  }

  public TLinWFSAdditionalObjects getAdditionalObjects() {
    return (TLinWFSAdditionalObjects) getValue(ADDITIONAL_OBJECTS_PROPERTY);
  }

  public void setAdditionalObjects(TLinWFSAdditionalObjects aValue) {
    setValue(ADDITIONAL_OBJECTS_PROPERTY, aValue);
  }

  public TLinWFSTruncatedResponse getTruncatedResponse() {
    return (TLinWFSTruncatedResponse) getValue(TRUNCATED_RESPONSE_PROPERTY);
  }

  public void setTruncatedResponse(TLinWFSTruncatedResponse aValue) {
    setValue(TRUNCATED_RESPONSE_PROPERTY, aValue);
  }

}
