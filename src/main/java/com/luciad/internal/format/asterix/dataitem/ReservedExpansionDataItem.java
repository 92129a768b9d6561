/*
 * An optional data item for a category's Reserved Expansion Field, either under the fixed name
 * with no contents definition or under a given name with a given definition.
 */
package com.luciad.internal.format.asterix.dataitem;

/**
 * The Reserved Expansion Field of a category: a length-prefixed item, with or without a definition
 * of its contents.
 */
public class ReservedExpansionDataItem extends OptionalDataItem implements DataItem {

  private static final String reservedExpansionName = "Reserved Expansion Field";

  public ReservedExpansionDataItem() {
    // No contents definition is given here, so the item is handled without a known structure.
    super(reservedExpansionName, null, false);
  }

  public ReservedExpansionDataItem(String aName, DataItem aDataItem) {
    // Uses the caller's name and contents definition.
    super(aName, aDataItem);
  }
}
