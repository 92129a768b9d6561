/*
 * The two kinds of change a MapChangeEvent reports.
 */
package com.luciad.util.collection;

public enum MapEventType {
  ENTRY_ADDED, ENTRY_REMOVED
}
