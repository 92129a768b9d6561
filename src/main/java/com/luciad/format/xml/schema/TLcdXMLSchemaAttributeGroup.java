/*
 * Holds an attribute group's name, its own attributes and any nested attribute groups, and
 * presents them as one flat indexed list. getAttributeCount and getAttribute recurse into nested
 * groups in the same order: direct attributes first, then each nested group in array order.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

/**
 * <p>Instances of this class represent all the information in an
 * XMLSchema attribute group definition.</p>
 */
class TLcdXMLSchemaAttributeGroup {

  private TLcdXMLName name;
  private TLcdXMLSchemaAttribute[] attributes;
  private TLcdXMLSchemaAttributeGroup[] attributeGroups;

  public TLcdXMLName getName() {
    return name;
  }

  public void setName(TLcdXMLName aName) {
    name = aName;
  }

  public TLcdXMLSchemaAttribute getAttribute(int aIndex) {
    if (attributes != null) {
      if (aIndex < attributes.length) {
        return attributes[aIndex];
      } else {
        // Shifts the index past the direct attributes; with 3 direct attributes, index 4 becomes 1
        // in the nested groups.
        aIndex -= attributes.length;
      }
    }
    if (attributeGroups != null) {
      for (int i = 0; i < attributeGroups.length; i++) {
        if (aIndex < attributeGroups[i].getAttributeCount()) {
          return attributeGroups[i].getAttribute(aIndex);
        } else {
          aIndex = aIndex - attributeGroups[i].getAttributeCount();
        }
      }
    }

    // Reached when the index is at or beyond the total count.
    throw new IndexOutOfBoundsException();
  }

  public int getAttributeCount() {
    int count = 0;
    if (attributes != null) {
      count += attributes.length;
    }
    if (attributeGroups != null) {
      for (int i = 0; i < attributeGroups.length; i++) {
        count += attributeGroups[i].getAttributeCount();
      }
    }
    return count;
  }

  public void setAttributes(TLcdXMLSchemaAttribute[] aAttributes) {
    attributes = aAttributes;
  }

  void setAttributeGroups(TLcdXMLSchemaAttributeGroup[] aAttributeGroups) {
    attributeGroups = aAttributeGroups;
  }

  void copyFrom(TLcdXMLSchemaAttributeGroup aAttributeGroup) {
    name = aAttributeGroup.getName();
    // Both groups share the same arrays, so changes to array contents show in both.
    attributes = aAttributeGroup.attributes;
    attributeGroups = aAttributeGroup.attributeGroups;
  }

}
