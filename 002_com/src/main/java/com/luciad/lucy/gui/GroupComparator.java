package com.luciad.lucy.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Comparator to be used for comparing group descriptors, unknown groups are
 * sorted to be at the end.
 */
public class GroupComparator implements Comparator {
  private static Logger sLogger = LoggerFactory.getLogger(GroupComparator.class.getName());

  private Map<GroupDescriptor, Integer> ordering = new HashMap<>();

  private static GroupDescriptor[] toDescriptors(String[] aUIDs) {
    GroupDescriptor[] gds = null;
    if (aUIDs != null) {
      gds = new GroupDescriptor[aUIDs.length];
      for (int i = 0; i < gds.length; i++) {
        String uid = aUIDs[i];
        // Whitespace is trimmed before the semicolon cut, so " a ;x" gives "a ". A null entry
        // becomes a descriptor equal only to itself.
        gds[i] = uid != null ? new GroupDescriptor(uid.trim()) : new GroupDescriptor(uid);
      }
    }
    return gds;
  }

  public GroupComparator(String[] aToBeEncountered) {
    this(toDescriptors(aToBeEncountered));
  }

  public GroupComparator(GroupDescriptor[] aToBeEncountered) {
    if (aToBeEncountered != null) {
      for (int i = 0; i < aToBeEncountered.length; i++) {
        GroupDescriptor gd = aToBeEncountered[i];
        // The order is the array index, and a duplicate id is rejected rather than overwritten.
        Integer n = ordering.put(gd, i);
        if (n != null) {
          throw new IllegalArgumentException("Duplicate group descriptor[" + gd + "]" +
                                             " found in ordering at index[" + n + "]" +
                                             " and index[" + i + "]");
        }
      }
    }
  }

  public int compareGroups(GroupDescriptor aG1, GroupDescriptor aG2) {
    // Indexes are non-negative and unknown groups get MAX_VALUE, so this cannot overflow. For
    // example, index 2 against an unknown group gives 2 - 2147483647, which is negative. Two
    // unknown groups compare as 0.
    return orderOf(aG1) - orderOf(aG2);
  }

  private int orderOf(GroupDescriptor aGD) {
    Integer i = ordering.get(aGD);
    if (i != null) {
      return i;
    }

    sLogger.trace("Don't know where to put unknown group[" + aGD + "], will put it after known groups.");

    // Unknown groups sort after every known one. A null ordering array makes all groups unknown
    // and equal.
    return Integer.MAX_VALUE;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Non-GroupDescriptor arguments throw ClassCastException.
    return compareGroups((GroupDescriptor) o1,
                         (GroupDescriptor) o2);
  }
}
