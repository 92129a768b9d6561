/*
 * Describes one field kind of an ISO 8211 file: its tag text, numeric tag id, description, type
 * string, optional multi-subfield prefix and the ordered subfield descriptors.
 * FieldDescriptorBuilder fills in the package-private fields. Iso8211Reader then uses the subfield
 * list to decide which values to decode. It uses getTotalLength to decide whether another repeated
 * group still fits in what is left of a field.
 */
package com.luciad.internal.format.iso8211;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of a field: tag, tag_id and list of subfield descriptions.
 * 
 */

public class FieldDescriptor {

  String tag;
  int tagId;
  String description;
  String iso8211Type = null;
  String multiSubFieldPrefix = null;
  /**
   * No shown code adds to this list, and getChildren returns the list itself rather than a copy.
   */
  private List<FieldDescriptor> children = new ArrayList<FieldDescriptor>();
  List<SubfieldDescriptor> subfields = new ArrayList<SubfieldDescriptor>();

  FieldDescriptor() {
  }

  public String getTag() {
    return tag;
  }

  public int getTagId() {
    return tagId;
  }

  public String getDescription() {
    return description;
  }

  public List<FieldDescriptor> getChildren() {
    return children;
  }

  public List<SubfieldDescriptor> getSubfields() {
    return subfields;
  }

  public String getIso8211Type() {
    return iso8211Type;
  }

  public boolean hasMultiSubFieldPrefix() {
    return (multiSubFieldPrefix != null);
  }

  public String getMultiSubFieldPrefix() {
    return multiSubFieldPrefix;
  }

  /**
   * Sums the fixed lengths of all subfields and counts a variable-length subfield (length -1) as
   * one byte. For example, lengths 4, -1 and 2 give 7, which is the minimum number of bytes a
   * group needs.
   */
  public int getTotalLength() {
    int length = 0;
    for (int i = 0; i < getSubfields().size(); i++) {
      int fixedLength = getSubfields().get(i).getLength();
      if (fixedLength == -1) {
        // XXX avoids infinite loop for externally controlled subfields
        fixedLength = 1;
      }
      length += fixedLength;
    }
    return length;
  }

  @Override
  public String toString() {
    return "TLcdISO8211FieldDescriptor{" +
           "tag=" + tag +
           ", tagId=" + tagId +
           ", description=" + description +
           ", iso8221Type=" + iso8211Type +
           ", multiSubFieldPrefix=" + multiSubFieldPrefix +
           ", children=" + children +
           ", subfields=" + subfields +
           '}';
  }

  public static FieldDescriptorBuilder newBuilder() {
    return new FieldDescriptorBuilder();
  }
}
