package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.model.element.MetadataElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Generic type object whose elements can be looked up by qualified name.
 */
public class NamedElementContainer extends CswAbstractRecord {

  /**
   * The no-argument constructor relies on the superclass to pick the data type.
   */
  public NamedElementContainer() {
  }

  public NamedElementContainer( TLcdDataType aDataType ) {
    super( aDataType );
  }

  /**
   * Returns the first element with the given name, or null if not found.
   */
  public MetadataElement findElement( QName aQName ) {
    // Searches the sort-key elements in order and returns the first match; a null name throws
    // NullPointerException.
    return getSortKeys().stream()
                        .filter( element -> aQName.equals( element.getName() ) )
                        .findFirst()
                        .orElse( null );
  }

  /**
   * Returns the values of all elements with the given name.
   */
  public List<Object> findValues( QName aQName ) {
    // Flattens the values of every matching element in encounter order; with no match the list is
    // empty, never null.
    return getSortKeys().stream()
                        .filter( element -> aQName.equals( element.getName() ) )
                        .collect(
                            ArrayList::new,
                            (list, element) -> list.addAll( element.getValues() ),
                            ArrayList::addAll
                        );
  }

  /**
   * Returns the text of the first element with the given name, or null if not found.
   */
  public String findText( QName aQName ) {
    MetadataElement element = findElement( aQName );
    // Only the first matching element is used; later duplicates are ignored.
    return element != null ? element.getText() : null;
  }

}
