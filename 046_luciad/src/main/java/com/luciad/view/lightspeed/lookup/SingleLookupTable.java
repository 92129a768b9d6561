/*
 * Style wrapping one lookup table, which it reads straight from a SingleLookupTableBuilder's
 * field. It is always opaque, and it compares and hashes by the base style plus that table.
 */
package com.luciad.view.lightspeed.lookup;

import com.luciad.imaging.lut.LookupTable;
import com.luciad.view.lightspeed.style.ALspStyle;

public class SingleLookupTable extends ALspStyle{

  private final LookupTable lookupTable;

  /**
   * The table is null when the builder is built without calling setLookupTable, because only the
   * setter rejects null.
   */
  SingleLookupTable(SingleLookupTableBuilder<?> singleLookupTableBuilder) {
    super(0);
    this.lookupTable = singleLookupTableBuilder.lookupTable;
  }

  public LookupTable getLookupTable(){
    return lookupTable;
  }

  public static SingleLookupTableBuilder builder() {
    return new SingleLookupTableBuilder();
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  public SingleLookupTableBuilder toBuilder() {
    return builder().copyFrom(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SingleLookupTable)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    SingleLookupTable that = (SingleLookupTable) o;

    // Null-safe: two styles with no table are equal, and hashCode uses 0 for that case so the two
    // methods agree.
    if (lookupTable == null ? that.lookupTable != null : !(((Object) lookupTable).equals(that.lookupTable))) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (lookupTable == null ? 0 : ((Object) lookupTable).hashCode());
    return result;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }

}
