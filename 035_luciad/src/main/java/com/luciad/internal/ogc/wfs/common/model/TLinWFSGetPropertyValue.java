package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.ogc.filter.model.TLinOGCAbstractQueryExpression;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * This class represents an XML element of type {@code wfs:GetPropertyValueType} in a WFS XML schema.
 */
public class TLinWFSGetPropertyValue extends TLinWFSBaseRequest {

  /**
   * Handles are looked up by position in GetPropertyValueType's declared properties, so indices 0
   * to 9 must follow that type's declaration order. Reordering the type silently changes which
   * attribute each accessor reads and writes.
   */
  TLcdDataProperty COUNT_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 0 );
  TLcdDataProperty OUTPUT_FORMAT_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 1 );
  TLcdDataProperty RESOLVE_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 2 );
  TLcdDataProperty RESOLVE_DEPTH_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 3 );
  TLcdDataProperty RESOLVE_PATH_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 4 );
  TLcdDataProperty RESOLVE_TIMEOUT_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 5 );
  TLcdDataProperty resultType = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 6 );
  TLcdDataProperty START_INDEX_PROPERTY = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 7 );
  TLcdDataProperty valueReference = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 8 );
  TLcdDataProperty abstractQueryExpression = SuperWFSDataTypes.GetPropertyValueType.getDeclaredProperties().get( 9 );

  public TLinWFSGetPropertyValue() {
    this( SuperWFSDataTypes.GetPropertyValueType );
  }

  /**
   * Accepts a derived type, but the property handles above are still read from
   * GetPropertyValueType, whatever aType is.
   */
  public TLinWFSGetPropertyValue(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the value of the count attribute.
   *
   * @return a value of type {@link Long}, or {@code null} if not set.
   */
  public Long getCount() {
    // Returns null when count was never set. Unlike resolve or startIndex, no default is applied.
    return (Long) getValue( COUNT_PROPERTY );
  }

  /**
   * Sets the value of {@link #getCount() count}.
   */
  public void setCount( Long aValue ) {
    setValue( COUNT_PROPERTY, aValue );
  }

  /**
   * Returns the value of the outputFormat attribute.
   *
   * @return a value of type {@link String}.
   */
  public String getOutputFormat() {
    return (String) getValue( OUTPUT_FORMAT_PROPERTY );
  }

  /**
   * Sets the value of {@link #getOutputFormat() outputFormat}.
   */
  public void setOutputFormat( String aValue ) {
    setValue( OUTPUT_FORMAT_PROPERTY, aValue );
  }

  /**
   * Returns the value of the resolve attribute. Defaults to "none" when not set.
   *
   * @return a value of type {@link ELinWFSResolveValue}.
   */
  public ELinWFSResolveValue getResolve() {
    // The default is built on each call and never stored, so an unset resolve stays null in the
    // data object while this getter reports "none".
    ELinWFSResolveValue result = (ELinWFSResolveValue) getValue( RESOLVE_PROPERTY );
    if ( result == null ) {
      return ELinWFSResolveValue.fromValue( "none" );
    }
    return result;
  }

  /**
   * Sets the value of {@link #getResolve() resolve}.
   */
  public void setResolve( ELinWFSResolveValue aValue ) {
    setValue( RESOLVE_PROPERTY, aValue );
  }

  /**
   * Returns the value of the resolveDepth attribute. Defaults to "*" when not set.
   *
   * @return a value of type {@link Object}.
   */
  public Object getResolveDepth() {
    // A set value is returned as whatever object was stored, so callers must not assume a String.
    // Only the unset default is the String "*".
    Object result = getValue( RESOLVE_DEPTH_PROPERTY );
    if ( result == null ) {
      return "*";
    }
    return result;
  }

  /**
   * Sets the value of {@link #getResolveDepth() resolveDepth}.
   */
  public void setResolveDepth( Object aValue ) {
    setValue( RESOLVE_DEPTH_PROPERTY, aValue );
  }

  /**
   * Returns the value of the resolvePath attribute.
   *
   * @return a value of type {@link String}.
   */
  public String getResolvePath() {
    return (String) getValue( RESOLVE_PATH_PROPERTY );
  }

  /**
   * Sets the value of {@link #getResolvePath() resolvePath}.
   */
  public void setResolvePath( String aValue ) {
    setValue( RESOLVE_PATH_PROPERTY, aValue );
  }

  /**
   * Returns the value of the resolveTimeout attribute. Defaults to 300 when not set.
   *
   * @return a {@code long} value.
   */
  public long getResolveTimeout() {
    // Unset reads as 300, parsed from its lexical form on each call. The setter takes a primitive
    // long, so a timeout cannot be cleared back to unset through this class.
    Long result = (Long) getValue( RESOLVE_TIMEOUT_PROPERTY );
    if ( result == null ) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong( "300" );
    }
    return result;
  }

  /**
   * Sets the value of {@link #getResolveTimeout() resolveTimeout}.
   */
  public void setResolveTimeout( long aValue ) {
    // aValue is autoboxed to Long, which matches the cast in the getter.
    setValue( RESOLVE_TIMEOUT_PROPERTY, aValue );
  }

  /**
   * Returns the value of the resultType attribute. Defaults to "results" when not set.
   *
   * @return a value of type {@link ELinWFSResultType}.
   */
  public ELinWFSResultType getResultType() {
    ELinWFSResultType result = (ELinWFSResultType) getValue( resultType );
    if ( result == null ) {
      return ELinWFSResultType.fromValue( "results" );
    }
    return result;
  }

  /**
   * Sets the value of {@link #getResultType() resultType}.
   */
  public void setResultType( ELinWFSResultType aValue ) {
    setValue( resultType, aValue );
  }

  /**
   * Returns the value of the startIndex attribute. Defaults to 0 when not set.
   *
   * @return a {@code long} value.
   */
  public long getStartIndex() {
    // Unset reads as 0, so this getter cannot tell an explicit startIndex of 0 from a missing one.
    Long result = (Long) getValue( START_INDEX_PROPERTY );
    if ( result == null ) {
      return TLcdXMLBuiltInDatatypeConverter.parseLong( "0" );
    }
    return result;
  }

  /**
   * Sets the value of {@link #getStartIndex() startIndex}.
   */
  public void setStartIndex( long aValue ) {
    setValue( START_INDEX_PROPERTY, aValue );
  }

  /**
   * Returns the value of the valueReference attribute.
   *
   * @return a value of type {@link String}.
   */
  public String getValueReference() {
    return (String) getValue( valueReference );
  }

  /**
   * Sets the value of {@link #getValueReference() valueReference}.
   */
  public void setValueReference( String aValue ) {
    setValue( valueReference, aValue );
  }

  /**
   * Returns the query expression of this request.
   *
   * @return a value of type {@link TLinOGCAbstractQueryExpression}.
   */
  public TLinOGCAbstractQueryExpression getAbstractQueryExpression() {
    // This request holds a single query expression, whereas TLinWFSLockFeature holds a list of
    // them.
    return (TLinOGCAbstractQueryExpression) getValue( abstractQueryExpression );
  }

  /**
   * Sets the value of {@link #getAbstractQueryExpression() abstractQueryExpression}.
   */
  public void setAbstractQueryExpression( TLinOGCAbstractQueryExpression aValue ) {
    setValue( abstractQueryExpression, aValue );
  }

}
