/*
 * Typed wrapper over a generic data object holding a global update sequence and an update
 * sequence, both stored as Long. When the stored value is null, each getter returns -1, parsed
 * from the string "-1" by the XML built-in datatype converter, so an unset field reads as -1
 * rather than 0.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

public class TLinLTSUpdateSequence extends TLcdDataObject {

  public static final TLcdDataProperty GLOBAL_UPDATE_SEQUENCE_PROPERTY = TLinLTSDataTypes.UpdateSequence.getDeclaredProperties().get(0);
  public static final TLcdDataProperty UPDATE_SEQUENCE_PROPERTY = TLinLTSDataTypes.UpdateSequence.getDeclaredProperties().get(1);

  public TLinLTSUpdateSequence() {
    this(TLinLTSDataTypes.UpdateSequence);
  }

  public TLinLTSUpdateSequence(TLcdDataType aType) {
    super(aType);
  }

  public long getGlobalUpdateSequence() {
    Long result = (Long) getValue(GLOBAL_UPDATE_SEQUENCE_PROPERTY);
    if (result == null) {
      // The -1 fallback is parsed again on every call that finds no stored value. A stored -1 and
      // an unset field read the same.
      return TLcdXMLBuiltInDatatypeConverter.parseLong("-1");
    } else {
      return result;
    }
  }

  public void setGlobalUpdateSequence(long aValue) {
    setValue(GLOBAL_UPDATE_SEQUENCE_PROPERTY, aValue);
  }

  public long getUpdateSequence() {
    Long result = (Long) getValue(UPDATE_SEQUENCE_PROPERTY);
    if (result == null) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong("-1");
    } else {
      return result;
    }
  }

  public void setUpdateSequence(long aValue) {
    setValue(UPDATE_SEQUENCE_PROPERTY, aValue);
  }

}
