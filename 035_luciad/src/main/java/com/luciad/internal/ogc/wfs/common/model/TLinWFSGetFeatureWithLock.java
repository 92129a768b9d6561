/*
 * Extends the GetFeature request with a lock expiry and a lock action, the two properties
 * GetFeatureWithLockType declares itself; everything else is inherited from TLinWFSGetFeature.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

public class TLinWFSGetFeatureWithLock
    extends TLinWFSGetFeature
{
  TLcdDataProperty EXPIRY_PROPERTY = SuperWFSDataTypes.GetFeatureWithLockType.getDeclaredProperties().get(0);
  TLcdDataProperty LOCK_ACTION_PROPERTY = SuperWFSDataTypes.GetFeatureWithLockType.getDeclaredProperties().get(1);

  public TLinWFSGetFeatureWithLock() {
    this(SuperWFSDataTypes.GetFeatureWithLockType);
  }

  public TLinWFSGetFeatureWithLock(TLcdDataType aType) {
    super(aType);
  }

  /**
   * An unset expiry reads as 300, parsed by the XML converter, and that default is not written
   * back to the object.
   */
  public long getExpiry() {
    Long result = (Long) getValue(EXPIRY_PROPERTY);
    if(result == null) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong("300");
    } else {
      return result;
    }
  }

  public void setExpiry(long aValue) {
    setValue(EXPIRY_PROPERTY, aValue);
  }

  /**
   * An unset lock action falls back to the enum value for "ALL".
   */
  public ELinWFSAllSome getLockAction() {
    ELinWFSAllSome result = (ELinWFSAllSome) getValue(LOCK_ACTION_PROPERTY);
    if(result == null) {
      return ELinWFSAllSome.fromValue("ALL");
    } else {
      return result;
    }
  }

  public void setLockAction(ELinWFSAllSome aValue) {
    setValue(LOCK_ACTION_PROPERTY, aValue);
  }

}
