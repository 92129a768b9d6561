/*
 * Holds a record's code, kind, length and offset, a list of multi-fields, and a growable array of
 * text values. Callers reserve capacity before adding values. getSortedObjects then trims the
 * array to the values actually added and sorts them by code.
 */
package com.luciad.format.s57;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class S57RecordSet {

  private static final TextValue[] EMPTY_ARRAY = new TextValue[0];
  private static final Comparator CODE_COMPARATOR = new ObjectCodeComparator();

  long offset;

  int recordCode;
  int kind;
  int length;
  private TextValue[] objects;
  private int count;

  com.luciad.internal.format.iso8211.MultiField record;
  List<com.luciad.internal.format.iso8211.MultiField> records = new ArrayList<com.luciad.internal.format.iso8211.MultiField>();

  public S57RecordSet(int anIntCode, int length, int kind) {
    this.recordCode = anIntCode;
    this.length = length;
    this.kind = kind;
    count = 0;
  }

  /**
   * Trims and sorts in place and returns the internal array, so later changes to it affect this
   * set.
   */
  public TextValue[] getSortedObjects() {
    // remove empty values from array
    if (objects != null) {
      if (objects.length != count) {
        TextValue[] reduced = new TextValue[count];
        System.arraycopy(objects, 0, reduced, 0, count);
        objects = reduced;
      }

      Arrays.sort(objects, CODE_COMPARATOR);
      return objects;
    } else {
      return EMPTY_ARRAY;
    }
  }

  /**
   * Grows by size on top of the current length. After a trim, growth starts from the count. For
   * example, reserve 5, add 3, sort, then reserve 2 gives room for two more.
   */
  public void reserve(int size) {
    if (objects == null) {
      objects = new TextValue[size];
    } else {
      TextValue[] extended = new TextValue[objects.length + size];
      System.arraycopy(objects, 0, extended, 0, objects.length);
      objects = extended;
    }
  }

  /**
   * Has no bounds check: adding before any reserve, or beyond the reserved room, throws.
   */
  public void add(TextValue object) {
    objects[count++] = object;
  }

  public void addRecord(com.luciad.internal.format.iso8211.MultiField aRecord) {
    records.add(aRecord);
  }

  public void setRecord(com.luciad.internal.format.iso8211.MultiField record) {
    this.record = record;
  }
}
