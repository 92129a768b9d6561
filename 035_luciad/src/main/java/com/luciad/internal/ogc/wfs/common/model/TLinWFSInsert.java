package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;
import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:InsertType} in a WFS XML schema.
 */
public class TLinWFSInsert extends TLinWFSAbstractTransactionAction {

  /**
   * Handles are taken by position from InsertType's declared properties, so indices 0 to 2 must
   * match that type's declaration order.
   */
  TLcdDataProperty inputFormat = SuperWFSDataTypes.InsertType.getDeclaredProperties().get( 0 );
  TLcdDataProperty srsName = SuperWFSDataTypes.InsertType.getDeclaredProperties().get( 1 );
  TLcdDataProperty ANY_PROPERTY = SuperWFSDataTypes.InsertType.getDeclaredProperties().get( 2 );

  public TLinWFSInsert() {
    this( SuperWFSDataTypes.InsertType );
  }

  public TLinWFSInsert(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the value of the inputFormat attribute.
   *
   * @return a value of type {@link String}.
   */
  public String getInputFormat() {
    return (String) getValue( inputFormat );
  }

  /**
   * Sets the value of {@link #getInputFormat() inputFormat}.
   */
  public void setInputFormat( String aValue ) {
    setValue( inputFormat, aValue );
  }

  /**
   * Returns the value of the srsName attribute.
   *
   * @return a value of type {@link URI}.
   */
  public URI getSrsName() {
    return (URI) getValue( srsName );
  }

  /**
   * Sets the value of {@link #getSrsName() srsName}.
   */
  public void setSrsName( URI aValue ) {
    setValue( srsName, aValue );
  }

  /**
   * Returns the content elements of this insert action.
   *
   * @return a list of objects.
   */
  public List<Object> getAny() {
    // The cast is unchecked, so element types are not verified here. No setter is offered for the
    // content.
    return (List<Object>) getValue( ANY_PROPERTY );
  }

}
