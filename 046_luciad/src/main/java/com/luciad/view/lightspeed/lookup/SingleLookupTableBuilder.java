/*
 * Builder for SingleLookupTable; outside this package it is reached only through
 * SingleLookupTable.builder, since its constructor is package-private.
 */
package com.luciad.view.lightspeed.lookup;

import com.luciad.imaging.lut.LookupTable;
import com.luciad.view.lightspeed.style.ALspStyle;

public class SingleLookupTableBuilder<B extends SingleLookupTableBuilder<B>> extends ALspStyle.Builder {

  LookupTable lookupTable;

  SingleLookupTableBuilder(){}

  /**
   * The setter refuses null, yet the field still starts as null until it is set.
   */
  public B setLookupTable(LookupTable lookupTable){
    if (lookupTable == null){
      throw new NullPointerException();
    }
    this.lookupTable = lookupTable;
    return (B)this;
  }

  public B copyFrom(ALspStyle baseStyle) {
    if (baseStyle instanceof SingleLookupTable) {
      // Copies the table reference, which may itself be null; any other style type leaves the
      // current table as it is.
      this.lookupTable = ((SingleLookupTable) baseStyle).getLookupTable();
    }
    return (B) this;
  }

  public SingleLookupTable buildSingleLookupTable() {
    return new SingleLookupTable(this);
  }

  @Override
  public ALspStyle build() {
    return buildSingleLookupTable();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle baseStyle) {
    return copyFrom(baseStyle);
  }
}
