package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSMetadata;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * This class represents an XML element of type {@code wfs:ParameterExpressionType} in a WFS XML schema.
 */
public class TLinWFSParameterExpression extends TLcdDataObject {

  /**
   * Handles are picked by position from ParameterExpressionType, so indices 0 to 4 must follow its
   * declared order.
   */
  TLcdDataProperty NAME_PROPERTY = SuperWFSDataTypes.ParameterExpressionType.getDeclaredProperties().get( 0 );
  TLcdDataProperty TYPE_PROPERTY = SuperWFSDataTypes.ParameterExpressionType.getDeclaredProperties().get( 1 );
  TLcdDataProperty TITLE_PROPERTY = SuperWFSDataTypes.ParameterExpressionType.getDeclaredProperties().get( 2 );
  TLcdDataProperty ABSTRACT_PROPERTY = SuperWFSDataTypes.ParameterExpressionType.getDeclaredProperties().get( 3 );
  TLcdDataProperty METADATA_PROPERTY = SuperWFSDataTypes.ParameterExpressionType.getDeclaredProperties().get( 4 );

  public TLinWFSParameterExpression() {
    this( SuperWFSDataTypes.ParameterExpressionType );
  }

  public TLinWFSParameterExpression(TLcdDataType aType) {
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
   * Returns the type of the parameter.
   *
   * @return a value of type {@link QName}.
   */
  public QName getType() {
    // The type is kept as a QName, so equality compares namespace URI and local part and ignores
    // the prefix.
    return (QName) getValue( TYPE_PROPERTY );
  }

  /**
   * Sets the value of {@link #getType() type}.
   */
  public void setType( QName aValue ) {
    setValue( TYPE_PROPERTY, aValue );
  }

  /**
   * Returns the titles of the parameter.
   *
   * @return a list of {@link TLinWFSTitle} values.
   */
  public List<TLinWFSTitle> getTitle() {
    // Title, abstract and metadata are lists with unchecked casts and no setters. A wrong element
    // type fails only when an element is read as the declared type.
    return (List<TLinWFSTitle>) getValue( TITLE_PROPERTY );
  }

  /**
   * Returns the abstracts of the parameter.
   *
   * @return a list of {@link TLinWFSAbstract} values.
   */
  public List<TLinWFSAbstract> getAbstract() {
    return (List<TLinWFSAbstract>) getValue( ABSTRACT_PROPERTY );
  }

  /**
   * Returns the metadata of the parameter.
   *
   * @return a list of {@link TLcdOWSMetadata} values.
   */
  public List<TLcdOWSMetadata> getMetadata() {
    return (List<TLcdOWSMetadata>) getValue( METADATA_PROPERTY );
  }

}
