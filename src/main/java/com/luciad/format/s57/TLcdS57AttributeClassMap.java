/*
 * Looks up S-57 attribute classes by numeric code and by acronym. addDescriptor registers a
 * descriptor. If it has an acronym, that acronym goes into both lookup maps. The descriptor itself
 * goes into a 500-slot array indexed by code, or into a hash map for codes 500 and up. Lookups by
 * code use the same test to pick the store.
 */
package com.luciad.format.s57;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLcdS57AttributeClassMap implements ILcdS57AttributeClassMap {

  private final Map<String, Integer> acronymToCode = new HashMap<String, Integer>();
  private final Map<Integer, String> codeToAcronym = new HashMap<Integer, String>();

  private static final int ARRAY_SIZE = 500;
  private final Map<Integer, TLcdS57AttributeClassDescriptor> overflowDescriptors = new HashMap<Integer, TLcdS57AttributeClassDescriptor>();
  private TLcdS57AttributeClassDescriptor[] descriptors = new TLcdS57AttributeClassDescriptor[ARRAY_SIZE];

  public List<Integer> getAttributeClasses() {
    // Only codes registered with an acronym appear, sorted ascending.
    List<Integer> attributeClasses = new ArrayList<Integer>(codeToAcronym.keySet());
    Collections.sort(attributeClasses);
    return attributeClasses;
  }

  public int getAttributeClassFromString(String aAttributeCode) {
    Object id = acronymToCode.get(aAttributeCode);
    // An unknown acronym yields 0, not an exception.
    return id == null ? 0 : (Integer)id;
  }

  public String getStringFromAttributeClass(int aAttributeClassCode) {
    return codeToAcronym.get(aAttributeClassCode);
  }

  public TLcdS57AttributeClassDescriptor getAttributeClassDescriptor(int aAttributeClassCode) {
    // Code 42 reads array slot 42 and code 1300 reads the map; a negative code throws
    // ArrayIndexOutOfBoundsException.
    return aAttributeClassCode < ARRAY_SIZE ? descriptors[aAttributeClassCode] : overflowDescriptors.get(aAttributeClassCode);
  }

  void addDescriptor(TLcdS57AttributeClassDescriptor aDescriptor) {
    Integer code = aDescriptor.getCode();
    String acronym = aDescriptor.getAcronym();

    if (acronym != null) {
      this.acronymToCode.put(acronym, code);
      this.codeToAcronym.put(code, acronym);
    }

    if (code < ARRAY_SIZE) {
      // Adding a second descriptor with the same code replaces the earlier one in the array or the
      // map.
      descriptors[code] = aDescriptor;
    } else {
      overflowDescriptors.put(code, aDescriptor);
    }
  }

  TLcdS57AttributeClassDescriptor getDescriptorFromAcronym(String aAcronym) {
    Integer key = acronymToCode.get(aAcronym);
    return key != null ? getAttributeClassDescriptor(key) : null;
  }
}
