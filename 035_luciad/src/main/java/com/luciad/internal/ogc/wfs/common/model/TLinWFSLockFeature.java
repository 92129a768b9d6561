package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.filter.model.TLinOGCAbstractQueryExpression;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:LockFeatureType} in a WFS XML schema.
 */
public class TLinWFSLockFeature extends TLinWFSBaseRequest {

  /**
   * Handles are picked by position from LockFeatureType's declared properties, so indices 0 to 3
   * must follow its declaration order.
   */
  TLcdDataProperty expiry = SuperWFSDataTypes.LockFeatureType.getDeclaredProperties().get( 0 );
  TLcdDataProperty lockAction = SuperWFSDataTypes.LockFeatureType.getDeclaredProperties().get( 1 );
  TLcdDataProperty lockId = SuperWFSDataTypes.LockFeatureType.getDeclaredProperties().get( 2 );
  TLcdDataProperty abstractQueryExpression = SuperWFSDataTypes.LockFeatureType.getDeclaredProperties().get( 3 );

  public TLinWFSLockFeature() {
    this( SuperWFSDataTypes.LockFeatureType );
  }

  public TLinWFSLockFeature(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the expiry period of the lock. Defaults to 300 when not set.
   *
   * @return a {@code long} value.
   */
  public long getExpiry() {
    // Unset reads as 300, parsed from its lexical form on each call and never stored. The
    // primitive setter cannot restore the unset state.
    Long result = (Long) getValue( expiry );
    if ( result == null ) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong( "300" );
    }
    return result;
  }

  /**
   * Sets the value of {@link #getExpiry() expiry}.
   */
  public void setExpiry( long aValue ) {
    setValue( expiry, aValue );
  }

  /**
   * Returns whether all or only some of the requested features must be locked.
   * Defaults to "ALL" when not set.
   *
   * @return a value of type {@link ELinWFSAllSome}.
   */
  public ELinWFSAllSome getLockAction() {
    // Unset reads as ALL, so by default every requested feature must be locked. The default is not
    // written back.
    ELinWFSAllSome result = (ELinWFSAllSome) getValue( lockAction );
    if ( result == null ) {
      return ELinWFSAllSome.fromValue( "ALL" );
    }
    return result;
  }

  /**
   * Sets the value of {@link #getLockAction() lockAction}.
   */
  public void setLockAction( ELinWFSAllSome aValue ) {
    setValue( lockAction, aValue );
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
   * Returns the query expressions that select the features to lock.
   *
   * @return a list of {@link TLinOGCAbstractQueryExpression} values.
   */
  public List<TLinOGCAbstractQueryExpression> getAbstractQueryExpression() {
    // Unlike TLinWFSGetPropertyValue, this request holds a list of query expressions. The cast is
    // unchecked and no setter is offered.
    return (List<TLinOGCAbstractQueryExpression>) getValue( abstractQueryExpression );
  }

}
