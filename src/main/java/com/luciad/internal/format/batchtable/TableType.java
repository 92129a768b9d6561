package com.luciad.internal.format.batchtable;

/**
 * {@link TableType} can be one of {@link #BATCH_TABLE} or {@link #PROPERTY_TABLE}.
 */
public enum TableType {
  BATCH_TABLE,
  PROPERTY_TABLE;
}
