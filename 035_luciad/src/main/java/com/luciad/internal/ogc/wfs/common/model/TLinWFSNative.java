package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:NativeType} in a WFS XML schema.
 */
public class TLinWFSNative extends TLinWFSAbstractTransactionAction {

  /**
   * Handles are picked by position from NativeType's declared properties, so indices 0 to 2 must
   * follow its order.
   */
  TLcdDataProperty safeToIgnore = SuperWFSDataTypes.NativeType.getDeclaredProperties().get( 0 );
  TLcdDataProperty vendorId = SuperWFSDataTypes.NativeType.getDeclaredProperties().get( 1 );
  TLcdDataProperty CONTENT_PROPERTY = SuperWFSDataTypes.NativeType.getDeclaredProperties().get( 2 );

  public TLinWFSNative() {
    this( SuperWFSDataTypes.NativeType );
  }

  public TLinWFSNative(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the value of the safeToIgnore attribute. Defaults to {@code false} when not set.
   *
   * @return a {@code boolean} value.
   */
  public boolean getSafeToIgnore() {
    // Unset reads as false, so an explicit false and a missing attribute look the same to callers.
    // The primitive setter cannot clear the value.
    Boolean result = (Boolean) getValue( safeToIgnore );
    if ( result == null ) {
      return false;
    }
    return result;
  }

  /**
   * Sets the value of {@link #getSafeToIgnore() safeToIgnore}.
   */
  public void setSafeToIgnore( boolean aValue ) {
    setValue( safeToIgnore, aValue );
  }

  /**
   * Returns the value of the vendorId attribute.
   *
   * @return a value of type {@link String}.
   */
  public String getVendorId() {
    return (String) getValue( vendorId );
  }

  /**
   * Sets the value of {@link #getVendorId() vendorId}.
   */
  public void setVendorId( String aValue ) {
    setValue( vendorId, aValue );
  }

  /**
   * Returns the content of this native action.
   *
   * @return a list of objects.
   */
  public List<Object> getContent() {
    // The cast is unchecked and no setter exists for the content.
    return (List<Object>) getValue( CONTENT_PROPERTY );
  }

}
