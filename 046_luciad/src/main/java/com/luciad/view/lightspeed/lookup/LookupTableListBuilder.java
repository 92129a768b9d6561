/*
 * Collects lookup tables for a LookupTableList and accepts only the two supported table kinds. The
 * self-typed parameter keeps the subclass type through chained calls.
 */
package com.luciad.view.lightspeed.lookup;

import com.luciad.imaging.lut.table.ExtendedLookupTable;
import com.luciad.imaging.lut.table.LookupTableBase;
import com.luciad.imaging.lut.table.StandardLookupTable;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;

public class LookupTableListBuilder<B extends LookupTableListBuilder<B>> extends ALspStyle.Builder {

  private ArrayList<LookupTableBase> lookupTables = new ArrayList();

  public B addLookupTable(LookupTableBase lookupTable) {
    // A null argument fails both instanceof checks, so it is rejected with
    // IllegalArgumentException instead of being stored.
    if (!((Object) lookupTable instanceof StandardLookupTable) && !((Object) lookupTable instanceof ExtendedLookupTable)) {
      throw new IllegalArgumentException("Unsupported lookup table: " + lookupTable);
    }
    lookupTables.add(lookupTable);
    return (B) this;
  }

  public B copyFrom(ALspStyle baseStyle) {
    if (baseStyle instanceof LookupTableList) {
      // Replaces rather than appends, so tables added earlier are dropped, and the new ArrayList
      // keeps later additions out of the source style's list. Any other style type leaves the
      // builder unchanged.
      this.lookupTables = new ArrayList<LookupTableBase>(((LookupTableList) baseStyle).getLookupTables());
    }
    return (B) this;
  }

  public LookupTableList buildLookupTableList() {
    return new LookupTableList(lookupTables);
  }

  @Override
  public ALspStyle build() {
    return buildLookupTableList();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle baseStyle) {
    return copyFrom(baseStyle);
  }
}
