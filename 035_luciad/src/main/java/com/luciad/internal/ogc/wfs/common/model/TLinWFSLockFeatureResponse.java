package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * This class represents an XML element of type {@code wfs:LockFeatureResponseType} in a WFS XML schema.
 */
public class TLinWFSLockFeatureResponse extends TLcdDataObject {

  /**
   * Handles are picked by position from LockFeatureResponseType, so indices 0 to 2 must follow its
   * declared order.
   */
  TLcdDataProperty lockId = SuperWFSDataTypes.LockFeatureResponseType.getDeclaredProperties().get( 0 );
  TLcdDataProperty featuresLocked = SuperWFSDataTypes.LockFeatureResponseType.getDeclaredProperties().get( 1 );
  TLcdDataProperty featuresNotLocked = SuperWFSDataTypes.LockFeatureResponseType.getDeclaredProperties().get( 2 );

  public TLinWFSLockFeatureResponse() {
    this( SuperWFSDataTypes.LockFeatureResponseType );
  }

  public TLinWFSLockFeatureResponse(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the identifier of the lock.
   *
   * @return a value of type {@link String}.
   */
  public String getLockId() {
    return (String) getValue( lockId );
  }

  /**
   * Sets the value of {@link #getLockId() lockId}.
   */
  public void setLockId( String aValue ) {
    setValue( lockId, aValue );
  }

  /**
   * Returns the features that have been locked.
   *
   * @return a value of type {@link TLinWFSFeaturesLocked}.
   */
  public TLinWFSFeaturesLocked getFeaturesLocked() {
    // Returns null when no features-locked value was set. No empty default is created.
    return (TLinWFSFeaturesLocked) getValue( featuresLocked );
  }

  /**
   * Sets the value of {@link #getFeaturesLocked() featuresLocked}.
   */
  public void setFeaturesLocked( TLinWFSFeaturesLocked aValue ) {
    setValue( featuresLocked, aValue );
  }

  /**
   * Returns the features that have not been locked.
   *
   * @return a value of type {@link TLinWFSFeaturesNotLocked}.
   */
  public TLinWFSFeaturesNotLocked getFeaturesNotLocked() {
    // Also returns null when unset, so callers must null-check both this and getFeaturesLocked
    // before use.
    return (TLinWFSFeaturesNotLocked) getValue( featuresNotLocked );
  }

  /**
   * Sets the value of {@link #getFeaturesNotLocked() featuresNotLocked}.
   */
  public void setFeaturesNotLocked( TLinWFSFeaturesNotLocked aValue ) {
    setValue( featuresNotLocked, aValue );
  }

}
