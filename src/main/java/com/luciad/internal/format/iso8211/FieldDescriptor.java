package com.luciad.internal.format.iso8211;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor of a simple or compound field.
 *
 * @see RecordStructure
 */
public class FieldDescriptor {

  private String tag;
  private int tagId;

  private String description;
  private List<FieldDescriptor> children = new ArrayList<FieldDescriptor>();

  private List<Subfield> subfields = new ArrayList<Subfield>();
  private int repeatIndex;

  /**
   * Instances come only from Builder.
   */
  private FieldDescriptor() {
  }

  /**
   * The tag that is used to identify the field type.
   *
   * @return the tag name.
   */
  public String getTag() {
    return tag;
  }

  /**
   * A unique integer identifier for the field type.
   *
   * @return the tag id.
   */
  public int getTagId() {
    return tagId;
  }

  /**
   * A textual description for the field type.
   *
   * @return the field description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * The set of elementary field types that are grouped in this compound field type.
   *
   * @return a list of the child fields.
   */
  public List<FieldDescriptor> getChildren() {
    return children;
  }

  /**
   * The subfields of this compound field.
   *
   * @return a list of subfields.
   */
  public List<Subfield> getSubfields() {
    // Returns the live list in declaration order; readField indexes record slots by this order.
    return subfields;
  }

  /**
   * Whether this field contains repeating subfields.
   *
   * @return <code>true</code> if this field contains repeating subfields, <code>false</code> otherwise.
   */
  public boolean isRepeating() {
    return repeatIndex >= 0;
  }

  /**
   * The start position of the repeating subfields (relative to the field start).
   * The value <code>-1</code> is returned if this field is not repeating.
   *
   * @return the start index of any repeating subfields, or <code>-1</code> if this field is not repeating.
   */
  public int getRepeatIndex() {
    return repeatIndex;
  }

  /**
   * The minimum length in bytes required by the field.
   *
   * @return the minimum field length in bytes.
   */
  public int getMinimumLength() {
    // Example: subfield lengths 2, -1 and 4 with repeat index 1 give 1 + 4 = 5; without repetition
    // all three count, giving 7.
    int minimumLength = 0;
    int startIndex = 0;

    // When there are repeating subfields, the minimum length corresponds to the
    // minimum length of the subfields from the first repeating one onwards.
    // Subfields with unknown length ("variable") correspond to 1 byte each.
    if (isRepeating()) {
      startIndex = getRepeatIndex();
    }

    for (int i = startIndex; i < getSubfields().size(); ++i) {
      int length = getSubfields().get(i).getLength();
      if (length == -1) {
        length = 1;
      }
      minimumLength += length;
    }
    return minimumLength;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {

    /**
     * build() returns this same instance, so setter calls after build change the built descriptor.
     */
    private FieldDescriptor descriptor = new FieldDescriptor();

    public void setTag(String aTag, int aTagId) {
      descriptor.tag = aTag;
      descriptor.tagId = aTagId;
    }

    public void setDescription(String aDescription) {
      descriptor.description = aDescription;
    }

    public Builder addSubfield(Subfield aSubfield) {
      descriptor.subfields.add(aSubfield);
      return this;
    }

    public FieldDescriptor build() {
      // Reset on every build; the first subfield whose label starts with "*" marks where
      // repetition begins, -1 when none does.
      descriptor.repeatIndex = -1;
      for (int i = 0; i < descriptor.subfields.size(); ++i) {
        if (descriptor.subfields.get(i).getLabel().startsWith("*")) {
          descriptor.repeatIndex = i;
          break;
        }
      }

      return descriptor;
    }

  }

}
