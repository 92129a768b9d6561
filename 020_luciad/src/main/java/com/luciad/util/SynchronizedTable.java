/*
 * Maps string keys to TableEntry objects, with every method synchronized on this table so calls
 * never interleave. put replaces any earlier entry for a key, and dispatch silently skips unknown
 * keys. getValue needs the key to be present, since a missing key yields a null entry.
 */
package com.luciad.util;

import java.util.Hashtable;

final class SynchronizedTable {

  private final Hashtable<String, TableEntry> entries = new Hashtable<String, TableEntry>(3);

  synchronized boolean containsKey(String sTypeReference) {
    return entries.containsKey(sTypeReference);
  }

  synchronized void put(String sTypeReference, int iNextNumber) {
    entries.put(sTypeReference, new TableEntry(sTypeReference, iNextNumber));
  }

  synchronized int getValue(String sTypeReference) {
    return entries.get(sTypeReference).getValue();
  }

  synchronized void dispatch(String sTypeReference, Object value, Object rotationPointHint) {
    TableEntry tableEntry = entries.get(sTypeReference);
    if (tableEntry != null) {
      tableEntry.accept(value, rotationPointHint);
    }
  }

}
