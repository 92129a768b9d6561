/*
 * Typed accessors for an element set query and a list of qualified type names held on an
 * elementSetNameType data object.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

import javax.xml.namespace.QName;

abstract class CswAbstractQuery
    extends TLcdDataObject {

  /**
   * QUERY is the first of all properties, inherited ones included, while TYPE_NAMES is the first
   * property declared on this type itself. Both are chosen by position.
   */
  public static final TLcdDataProperty QUERY = CswDataTypes.elementSetNameType.getProperties().get(0);
  public static final TLcdDataProperty TYPE_NAMES = CswDataTypes.elementSetNameType.getDeclaredProperties().get(0);

  public CswAbstractQuery() {
    this(CswDataTypes.elementSetNameType);
  }

  public CswAbstractQuery(final TLcdDataType aType) {
    super(aType);
  }

  public ElementSet getQuery() {
    return (ElementSet) getValue(QUERY);
  }

  public void setQuery(ElementSet aQuery) {
    setValue(QUERY, aQuery);
  }

  public List<QName> getTypeNames() {
    return (List) getValue(TYPE_NAMES);
  }

  public void setTypeNames(final List<QName> aTypeNames) {
    setValue(TYPE_NAMES, aTypeNames);
  }
}
