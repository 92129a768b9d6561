package com.luciad.internal.util.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to special list types, especially primitive list types.
 */
public class ListTypes {

  /**
   * Primitive list interfaces come first; java.util.List is last as the general fallback.
   */
  private static final List<Class<? extends List>> collectionTypes = new ArrayList<Class<? extends List>>();

  static {
    collectionTypes.add(com.luciad.util.collection.BooleanList.class);
    collectionTypes.add(com.luciad.util.collection.CharList.class);
    collectionTypes.add(com.luciad.util.collection.ByteList.class);
    collectionTypes.add(com.luciad.util.collection.ShortList.class);
    collectionTypes.add(com.luciad.util.collection.IntList.class);
    collectionTypes.add(com.luciad.util.collection.LongList.class);
    collectionTypes.add(com.luciad.util.collection.FloatList.class);
    collectionTypes.add(com.luciad.util.collection.DoubleList.class);
    collectionTypes.add(java.util.List.class);
  }

  /**
   * @return the list of collection interface types that can be used to access a collection's elements
   */
  public static List<Class<? extends List>> getCollectionTypes() {
    // Returns the shared list itself, not a copy, so modifying it affects every caller.
    return ListTypes.collectionTypes;
  }

  /**
   * Creates a best-fit list for a given base type
   */
  @SuppressWarnings({"unchecked"})
  public static <T> List<T> newListFor(Class<T> baseType) {
    // Compares by identity with the wrapper classes. Primitive classes such as int.class are not
    // matched and get an ArrayList.
    if (baseType == Boolean.class) {
      return (List<T>) new com.luciad.util.collection.BooleanArrayList();
    } else if (baseType == Character.class) {
      return (List<T>) new com.luciad.util.collection.CharArrayList();
    } else if (baseType == Byte.class) {
      return (List<T>) new com.luciad.util.collection.ByteArrayList();
    } else if (baseType == Short.class) {
      return (List<T>) new com.luciad.util.collection.ShortArrayList();
    } else if (baseType == Integer.class) {
      return (List<T>) new com.luciad.util.collection.IntArrayList();
    } else if (baseType == Long.class) {
      return (List<T>) new com.luciad.util.collection.LongArrayList();
    } else if (baseType == Float.class) {
      return (List<T>) new com.luciad.util.collection.FloatList2();
    } else if (baseType == Double.class) {
      return (List<T>) new com.luciad.util.collection.DoubleList2();
    } else {
      return new ArrayList<T>();
    }
  }

  /**
   * Returns the list class most suited to represent a sequence of a given primitive type.
   *
   * @param elementType a primitive type (i.e. Byte, Int, etc)
   * @return the list class most suited for storing a sequence of that (i.e ByteList, IntList, etc)
   */
  @SuppressWarnings({"unchecked"})
  public static <T> Class<? extends List<T>> listClassFor(Class elementType) {
    // Same mapping as newListFor but returns the list interface. Any other type, including
    // primitive classes such as int.class, maps to java.util.List.
    if (elementType == Boolean.class) {
      return (Class) com.luciad.util.collection.BooleanList.class;
    } else if (elementType == Character.class) {
      return (Class) com.luciad.util.collection.CharList.class;
    } else if (elementType == Byte.class) {
      return (Class) com.luciad.util.collection.ByteList.class;
    } else if (elementType == Short.class) {
      return (Class) com.luciad.util.collection.ShortList.class;
    } else if (elementType == Integer.class) {
      return (Class) com.luciad.util.collection.IntList.class;
    } else if (elementType == Long.class) {
      return (Class) com.luciad.util.collection.LongList.class;
    } else if (elementType == Float.class) {
      return (Class) com.luciad.util.collection.FloatList.class;
    } else if (elementType == Double.class) {
      return (Class) com.luciad.util.collection.DoubleList.class;
    } else {
      return (Class) java.util.List.class;
    }
  }
}
