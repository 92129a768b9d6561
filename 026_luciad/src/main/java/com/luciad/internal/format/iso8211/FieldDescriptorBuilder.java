/*
 * Fills in a single FieldDescriptor in place through its package-private fields. build returns
 * that same instance, so setter calls made after build still change the returned descriptor.
 */
package com.luciad.internal.format.iso8211;

/**
 * Used to build a field descriptor.
 *
 */

public class FieldDescriptorBuilder {

  private FieldDescriptor descriptor = new FieldDescriptor();

  public void setTag(String aTag, int aTagId) {
    descriptor.tag = aTag;
    descriptor.tagId = aTagId;
  }

  public void setDescription(String aDescription) {
    descriptor.description = aDescription;
  }

  public void setIso8211Type(String aIso8221Type) {
    descriptor.iso8211Type = aIso8221Type;
  }

  /**
   * Subfields are kept in call order, and Iso8211Reader decodes them in that order.
   */
  public FieldDescriptorBuilder addSubfield(SubfieldDescriptor subField) {
    descriptor.subfields.add(subField);
    return this;
  }

  public FieldDescriptorBuilder setMultiSubFieldPrefix(String multiSubFieldPrefix) {
    descriptor.multiSubFieldPrefix = multiSubFieldPrefix;
    return this;
  }

  public FieldDescriptor build() {
    return descriptor;
  }

}
