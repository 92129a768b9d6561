package com.luciad.internal.util.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers for lists. ListUtil is not meant to be instantiated.
 */
public class ListUtil {

  /**
   * Return true if list and other contain the same entries in the same order. Null-safe.
   *
   * @param list a list to compare for equality
   * @param other another list to compare for equality
   *
   * @return true if list and other contain the same entries in the same order
   */
  public static boolean listsEqual(List list, List other) {
    // Identical references, including two nulls, are equal without visiting any elements.
    if (list == other) {
      return true;
    }
    if (list == null || other == null) {
      return false;
    }
    // Sizes are compared first, so lists of different lengths return false without any get calls.
    int n = list.size();
    if (n != other.size()) {
      return false;
    }
    for (int i = 0; i < n; ++i) {
      Object a = list.get(i);
      Object b = other.get(i);
      if (a != b) {
        //different references are only equal if both are non-null and equal according to equals().
        if (a == null) {
          return false;
        }
        if (b == null) {
          return false;
        }
        if (!a.equals(b)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns the given object as a list: an empty list for null, the object itself if it is a list,
   * and a singleton list containing the object otherwise.
   *
   * @param o the object to return as a list
   *
   */
  public static <T> List<T> asList(Object o) {
    if (o == null) {
      return Collections.emptyList();
    }
    if (o instanceof List) {
      // The list itself is returned, not a copy, so later changes to it show through.
      return (List<T>) o;
    }
    return Collections.singletonList((T) o);
  }

  /**
   * Split the input list to list of sub-list.
   *
   * @param list          The list to be split
   * @param partitionSize The partition size.
   *
   */
  public static <T> List<List<T>> partition(List<T> list, int partitionSize) {
    Objects.requireNonNull(list);
    if (partitionSize <= 0)
      throw new IllegalArgumentException("Partition size should be larger than 0");
    List<List<T>> partitions = new ArrayList<>();
    // Example: 10 elements with size 3 give ceil(10/3) = 4 partitions, the last holding one
    // element. An empty list gives no partitions.
    int totalPartitions = (int) Math.ceil((double) list.size() / partitionSize);
    for (int i = 0; i < totalPartitions; i++) {
      int endIndex = Math.min((i + 1) * partitionSize, list.size());
      // Each partition is a subList view backed by the input list, not a copy.
      partitions.add(list.subList(i * partitionSize, endIndex));
    }
    return partitions;
  }
}
