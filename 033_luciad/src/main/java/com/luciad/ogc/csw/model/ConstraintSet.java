/*
 * Wraps a query data object whose type names live in the names property and whose element-set slot
 * holds one of two forms: an ElementSetSelection, or a list of names converted through
 * CatalogXmlCodec. Both views read and write the same elementSetProperty, so setting one replaces
 * the other. Each getter returns null when the slot holds the other form.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.catalog.io.CatalogXmlCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

/**
 * Data object holding type names and either an element set selection or a list of element names.
 */
public class ConstraintSet extends TypedNamesBase {

  public ConstraintSet() {
    this( CswDataTypes.queryType );
  }

  public ConstraintSet( TLcdDataType aDataType ) {
    super( aDataType );
    // Starts the names property as an empty mutable list, so getNames returns a list rather than
    // null until something replaces it.
    setNames( new ArrayList<QName>() );
  }

  public ElementSetSelection getElementSet() {
    Object value = super.getValue( elementSetProperty );
    // Returns null when the slot holds a name list or nothing.
    return (value instanceof ElementSetSelection) ? (ElementSetSelection) value : null;
  }

  public void setElementSet( ElementSetSelection aValue ) {
    super.setValue( elementSetProperty, aValue );
  }

  public List<QName> getNameList() {
    Object value = super.getValue( elementSetProperty );
    // Converts each stored entry back with CatalogXmlCodec.toQName into a new list, so it yields
    // null while the slot holds an ElementSetSelection.
    return (value instanceof List) ? (List<QName>) ((List) value).stream()
                                                                 .map( CatalogXmlCodec::toQName )
                                                                 .collect( Collectors.toList() ) : null;
  }

  public void setNameList( List<QName> aValue ) {
    // Streams the argument, so a null list throws NullPointerException. The stored list holds the
    // fromQName conversions, not the QNames themselves.
    super.setValue( elementSetProperty, aValue.stream()
                                              .map( qName -> CatalogXmlCodec.fromQName( qName, null ) )
                                              .collect( Collectors.toList() ) );
  }

  /**
   * Delegates unchanged to the inherited setter; it is redeclared on this public class.
   */
  @Override
  public void setHeader( ResponseHeader aValue ) {super.setHeader( aValue );}

  @Override
  public List<QName> getNames() {return super.getNames();}
}
