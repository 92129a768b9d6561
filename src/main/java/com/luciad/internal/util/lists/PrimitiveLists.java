/*
 * Chooses a list implementation from a value class by identity comparison against the six boxed
 * numeric wrappers, falling back to a plain ArrayList. The result is typed List<?>, so callers
 * must cast to the type they asked for.
 */
package com.luciad.internal.util.lists;

import com.luciad.util.collection.ByteArrayList;
import com.luciad.util.collection.DoubleList2;
import com.luciad.util.collection.FloatList2;
import com.luciad.util.collection.IntArrayList;
import com.luciad.util.collection.LongArrayList;
import com.luciad.util.collection.ShortArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates lists that store values of a given class without boxing where the class is a boxed
 * primitive.
 */
public final class PrimitiveLists {

  private PrimitiveLists() {
  }

  /**
   * @param aValueClass the class of the values to store
   * @return a ByteList, ShortList, IntList, LongList, FloatList or DoubleList for the boxed
   * primitive classes, an ArrayList for any other class
   */
  public static List<?> createList(Class<?> aValueClass) {
    // Matching is by exact class object: int.class is not Integer.class, so primitive classes,
    // Boolean, Character and null all get the ArrayList.
    if (aValueClass == Byte.class) {
      return new ByteArrayList();
    } else if (aValueClass == Short.class) {
      return new ShortArrayList();
    } else if (aValueClass == Integer.class) {
      return new IntArrayList();
    } else if (aValueClass == Long.class) {
      return new LongArrayList();
    } else if (aValueClass == Float.class) {
      return new FloatList2();
    } else if (aValueClass == Double.class) {
      return new DoubleList2();
    }
    return new ArrayList<>();
  }
}
