/*
 * Pairs a metadata name with a modification time, and bases equality and hashing on both fields,
 * matching the name-and-time order that MetadataIndex sorts by.
 */
package com.luciad.internal.fusion.tilestore;

class IndexEntry {
  final String name;
  final long timestamp;

  IndexEntry(String name, long timestamp) {
    this.name = name;
    this.timestamp = timestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    IndexEntry h = (IndexEntry) o;

    if (timestamp != h.timestamp) return false;
    // The name must be non-null, because equals and hashCode dereference it.
    return name.equals(h.name);
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    result = 31 * result + Long.hashCode(timestamp);
    return result;
  }
}
