/*
 * Indexes field descriptors by numeric tag id and keeps tag-to-id and id-to-tag maps that register
 * fills together, so every lookup direction sees the same fields. A later register with the same
 * id or tag replaces the earlier mapping. The root is stored separately by setRoot.
 */
package com.luciad.internal.format.iso8211;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FieldDescriptorRegistry {

  private Map<Integer, FieldDescriptor> fieldsById = new HashMap<>();
  private FieldDescriptor root;
  private Map<String, Integer> idsByTag = new HashMap<>();
  private Map<Integer, String> tagsById = new HashMap<>();

  public FieldDescriptor getRoot() {
    return root;
  }

  public void setRoot(FieldDescriptor root) {
    this.root = root;
  }

  public Collection<FieldDescriptor> getFields() {
    return fieldsById.values();
  }

  /**
   * An unknown id makes the lookup return null and throws NullPointerException.
   */
  public int getSubfieldCount(int tagId) {
    return fieldsById.get(tagId).getSubfields().size();
  }

  public void register(FieldDescriptor descriptor) {
    fieldsById.put(descriptor.getTagId(), descriptor);
    idsByTag.put(descriptor.getTag(), descriptor.getTagId());
    tagsById.put(descriptor.getTagId(), descriptor.getTag());
  }

  public FieldDescriptor getField(int tagId) {
    return fieldsById.get(tagId);
  }

  /**
   * An unknown tag gives a null id, and HashMap.get(null) then returns null; DescriptorReader
   * relies on that null to reject bad parent tags.
   */
  public FieldDescriptor getFieldByTag(String tag) {
    return fieldsById.get(idsByTag.get(tag));
  }

  public String getTagById(int tagId) {
    return tagsById.get(tagId);
  }

  /**
   * Unboxing throws NullPointerException for an unregistered tag.
   */
  public int getIdByTag(String tag) {
    return idsByTag.get(tag);
  }

}
