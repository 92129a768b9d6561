package com.luciad.lucy.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Simple comparator for group descriptors found in a given {@link TLcyGroupDescriptor}[].</p>
 * <p>Group descriptors are ordered according to their index in the given ordering.
 * Group descriptors not present in the ordering are put after all known group descriptors.</p>
 */
public class TLcyGroupDescriptorComparator implements Comparator<TLcyGroupDescriptor> {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGroupDescriptorComparator.class.getName());

  private Map<TLcyGroupDescriptor, Integer> orderIndices = new HashMap<>();

  private static TLcyGroupDescriptor[] toDescriptors(String[] aGroups) {
    TLcyGroupDescriptor[] groups = null;
    if (aGroups != null) {
      groups = new TLcyGroupDescriptor[aGroups.length];
      for (int index = 0; index < groups.length; index++) {
        String group_as_string = aGroups[index];
        if (group_as_string != null) {
          // Whitespace is trimmed before the semicolon cut, so " A;b " becomes "A".
          groups[index] = new TLcyGroupDescriptor(group_as_string.trim());
        } else {
          // A null entry becomes an anonymous descriptor, which never equals another, so repeated
          // nulls do not count as duplicates.
          groups[index] = new TLcyGroupDescriptor(group_as_string);
        }
      }
    }
    return groups;
  }

  /**
   * Constructs a new comparator for the given ordering <tt>UID</tt>'s in <tt>aGroupDescriptorIDOrdering</tt>.
   *
   * @param aGroupDescriptorIDOrdering a list of the ID's of group descriptors introduced as {@link String}
   */
  public TLcyGroupDescriptorComparator(String[] aGroupDescriptorIDOrdering) {
    this(toDescriptors(aGroupDescriptorIDOrdering));
  }

  /**
   * Constructs a new comparator for the given ordering in <tt>aGroupDescriptorOrdering</tt>.
   *
   * @param aGroupDescriptorOrdering a list of the group descriptors, giving the ordering according to the array index.
   */
  public TLcyGroupDescriptorComparator(TLcyGroupDescriptor[] aGroupDescriptorOrdering) {
    // A null ordering gives an empty map, placing every descriptor last and all as equal.
    if (aGroupDescriptorOrdering != null) {
      for (int index = 0; index < aGroupDescriptorOrdering.length; index++) {
        TLcyGroupDescriptor group = aGroupDescriptorOrdering[index];
        // A duplicate fails the whole construction instead of silently keeping the later index.
        Integer previousValue = orderIndices.put(group, index);
        if (previousValue != null) {
          throw new IllegalArgumentException("Duplicate group descriptor[" + group + "] found in ordering at index[" + previousValue + "] and index[" + index + "]");
        }
      }
    }
  }

  /**
   * Compares the group descriptors by their index in the ordering.
   */
  @Override
  public int compare(TLcyGroupDescriptor aGroup1, TLcyGroupDescriptor aGroup2) {
    int group1_index = indexOf(aGroup1);
    int group2_index = indexOf(aGroup2);
    // Subtraction stays in range because indices are at most the array length; two unknown groups
    // give MAX_VALUE minus MAX_VALUE, i.e. 0, while any known group compares below an unknown one.
    return group1_index - group2_index;
  }

  /**
   * Returns the index associated with the group descriptor in the ordering given at construction,
   * or {@link Integer#MAX_VALUE} if the given group descriptor is not mentioned in this ordering.
   *
   * @param aGroupDescriptor the group descriptor for which to give the ordering position
   */
  private int indexOf(TLcyGroupDescriptor aGroupDescriptor) {
    Integer value = orderIndices.get(aGroupDescriptor);
    if (value != null) {
      return value;
    } else {
      // Logged at trace because unknown groups are a normal case and this runs on every
      // comparison.
      sLogger.trace("Don't know where to put unknown group[" + aGroupDescriptor + "], will put it after known groups.");
      return Integer.MAX_VALUE;
    }
  }
}
