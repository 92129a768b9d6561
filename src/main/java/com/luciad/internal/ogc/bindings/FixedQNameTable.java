package com.luciad.internal.ogc.bindings;

import javax.xml.namespace.QName;

/**
 * {@link com.luciad.internal.ogc.bindings.QNameTable} implementation that delegates all requests to a single fixed qname.
 */
class FixedQNameTable extends QNameTable
{
  /**
   * Returned by nameOf for every object. The index-based operations throw instead.
   */
  final QName name;

  FixedQNameTable(QName aName)
  {
    name = aName;
  }

  @Override
  public QName nameOf(Object aObject)
  {
    return name;
  }

  @Override
  protected int indexOfObject(Object aObject)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void assignIndex(Object aObject, int aIndex)
  {
    throw new UnsupportedOperationException();
  }
}
