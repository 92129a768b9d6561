/*
 * Typed data object holding an identifier entry and a list of range specs, read through property
 * handles taken by position from the schema's entry container type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

abstract class AbstractEntryContainer extends TLcdDataObject {
  /**
   * Both handles come from the fixed entry container type by declared index (entry 0, children 1),
   * whatever type the constructor received.
   */
  TLcdDataProperty entry = (TLcdDataProperty) SchemaTypes.ENTRY_CONTAINER_TYPE.getDeclaredProperties().get(0);
  TLcdDataProperty children = (TLcdDataProperty) SchemaTypes.ENTRY_CONTAINER_TYPE.getDeclaredProperties().get(1);

  public AbstractEntryContainer() {
    this(SchemaTypes.ENTRY_CONTAINER_TYPE);
  }

  public AbstractEntryContainer(TLcdDataType type) {
    super(type);
  }

  public IdentifierHolder getEntry() {
    return (IdentifierHolder) this.getValue(this.entry);
  }

  public void setEntry(IdentifierHolder newEntry) {
    this.setValue(this.entry, newEntry);
  }

  /**
   * No setter is declared for this list property, and the unchecked cast does not verify element
   * types on reading.
   */
  public List<RangeSpec> getChildren() {
    return (List<RangeSpec>) this.getValue(this.children);
  }
}
