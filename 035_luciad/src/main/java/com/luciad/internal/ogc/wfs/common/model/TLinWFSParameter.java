package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:ParameterType} in a WFS XML schema.
 */
public class TLinWFSParameter extends TLcdDataObject {

  /**
   * Name is at index 0 and content at index 1 of ParameterType's declared properties. Reordering
   * the type swaps the two accessors.
   */
  TLcdDataProperty NAME_PROPERTY = SuperWFSDataTypes.ParameterType.getDeclaredProperties().get( 0 );
  TLcdDataProperty CONTENT_PROPERTY = SuperWFSDataTypes.ParameterType.getDeclaredProperties().get( 1 );

  public TLinWFSParameter() {
    this( SuperWFSDataTypes.ParameterType );
  }

  public TLinWFSParameter(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the name of the parameter.
   *
   * @return a value of type {@link String}.
   */
  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  /**
   * Sets the value of {@link #getName() name}.
   */
  public void setName( String aValue ) {
    setValue( NAME_PROPERTY, aValue );
  }

  /**
   * Returns the content of the parameter.
   *
   * @return a list of objects.
   */
  public List<Object> getContent() {
    // The cast is unchecked, so elements of any type may be present. No setter is offered.
    return (List<Object>) getValue( CONTENT_PROPERTY );
  }

}
