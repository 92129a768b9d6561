/*
 * Groups several FieldRecord instances under one tag so that a field can hold repeated groups of
 * subfields. Children keep their insertion order, and RecordWriter writes the first child from
 * subfield 0 and each later child from the descriptor's repeat index.
 */
package com.luciad.internal.format.iso8211;

import java.util.ArrayList;
import java.util.List;

public class CompositeField
    extends FieldRecord {

  private int tagId;

  private List<FieldRecord> children = new ArrayList<FieldRecord>();

  public CompositeField(int aTagId, int aSubfieldCount) {
    super(aTagId, aSubfieldCount);

    this.tagId = aTagId;
  }

  @Override
  public int getTagId() {
    return tagId;
  }

  public void addChild(FieldRecord aRecord) {
    children.add(aRecord);
  }

  public FieldRecord getChild(int aIndex) {
    return children.get(aIndex);
  }

  public void insertChild(FieldRecord aRecord, int aIndex) {
    children.add(aIndex, aRecord);
  }

  public FieldRecord removeChild(int aIndex) {
    return children.remove(aIndex);
  }

  public int getFieldCount() {
    return children.size();
  }
}
