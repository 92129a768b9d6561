/*
 * Indexes the field descriptors of one record layout by numeric tag id and by tag string, and
 * holds the root descriptor that RecordWriter walks. addField updates all three maps together, so
 * a tag and its id resolve to each other. A second field with the same tag id replaces the first
 * in the id-keyed maps.
 */
package com.luciad.internal.format.iso8211;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RecordStructure {

  private Map<Integer, FieldDescriptor> fieldsByTagId = new HashMap<Integer, FieldDescriptor>();
  private FieldDescriptor root;
  private Map<String, Integer> tagIds = new HashMap<String, Integer>();
  private Map<Integer, String> tagNames = new HashMap<Integer, String>();

  public FieldDescriptor getRoot() {
    return root;
  }

  public void setRoot(FieldDescriptor aRoot) {
    this.root = aRoot;
  }

  public Collection<FieldDescriptor> getFields() {
    return fieldsByTagId.values();
  }

  public int getSubfieldCount(int aTagId) {
    return fieldsByTagId.get(aTagId).getSubfields().size();
  }

  public void addField(FieldDescriptor aField) {
    fieldsByTagId.put(aField.getTagId(), aField);
    tagIds.put(aField.getTag(), aField.getTagId());
    tagNames.put(aField.getTagId(), aField.getTag());
  }

  public FieldDescriptor getFieldById(int aTagId) {
    return fieldsByTagId.get(aTagId);
  }

  public FieldDescriptor getFieldByTag(String aTag) {
    // An unknown tag gives a null id, and no descriptor is stored under null, so the result is
    // null. StructureParser relies on this to reject a parent tag it does not know.
    return fieldsByTagId.get(tagIds.get(aTag));
  }

  public String getTagById(int aTagId) {
    return tagNames.get(aTagId);
  }

  public int getIdByTag(String aTag) {
    // The tag must already have been added: the Integer lookup is unboxed to int.
    return tagIds.get(aTag);
  }
}
