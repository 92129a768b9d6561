/*
 * Style that holds an ordered list of lookup tables and is always reported as opaque. Instances
 * come from LookupTableListBuilder, which checks each table's kind. toBuilder seeds a new builder
 * with a copy of the list. Equality and hashing combine the base style with the list's contents
 * and order.
 */
package com.luciad.view.lightspeed.lookup;

import com.luciad.imaging.lut.table.LookupTableBase;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

public class LookupTableList extends ALspStyle{

  private final List<LookupTableBase> lookupTables;

  LookupTableList(List<LookupTableBase> lookupTables) {
    super(0);
    this.lookupTables = lookupTables;
  }

  public static LookupTableListBuilder<?> builder() {
    return new LookupTableListBuilder();
  }

  public List<LookupTableBase> getLookupTables(){
    return lookupTables;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  public LookupTableListBuilder<?> toBuilder() {
    return builder().copyFrom(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LookupTableList)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    LookupTableList that = (LookupTableList) o;

    // List equality depends on order, so the same tables in another order make two styles unequal.
    if (!(lookupTables.equals(that.lookupTables))) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + lookupTables.hashCode();
    return result;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }

}
