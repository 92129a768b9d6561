/*
 * Maps objects to qualified names through integer indexes: subclasses store and fetch an index per
 * object, and this class keeps the list of names by index. A static, unsynchronized registry keyed
 * by class holds one table per class, and registerName installs a table that returns one name for
 * every object.
 */
package com.luciad.internal.ogc.bindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Marshalling helper that assigns an id to every named object
 */
public abstract class QNameTable<T>
{
  private final static Map<Class<?>,QNameTable<?>> REGISTRY = new HashMap<>();

  public static <T> QNameTable<T> forClass(Class<T> aClass)
  {
    // Returns null for a class that was never registered; registering again for the same class
    // replaces the earlier table.
    return (QNameTable<T>) REGISTRY.get(aClass);
  }

  public static <T> void register(Class<T> aClass, QNameTable<T> aTable)
  {
    REGISTRY.put(aClass, aTable);
  }

  protected abstract int indexOfObject(T aObject);

  protected abstract void assignIndex(T aObject, int aIndex);

  final List<QName> names = new ArrayList<>();

  public QName nameOf(T aObject)
  {
    // Throws IndexOutOfBoundsException when the subclass returns an index outside the list, such
    // as -1.
    return names.get(indexOfObject(aObject));
  }

  public QName nameAt(int aIndex)
  {
    return names.get(aIndex);
  }

  public int indexOfName(QName aName)
  {
    return names.indexOf(aName);
  }

  public void assignName(T aObject, QName aName)
  {
    // A name that is not in the list passes index -1 to the subclass.
    assignIndex(aObject, names.indexOf(aName));
  }

  protected void putName(int aCapacity, QName aName)
  {
    // Pads with nulls so that index aCapacity exists, e.g. with two names and aCapacity 4, three
    // nulls are added and slot 4 is then set, leaving slots 2 and 3 null.
    while(names.size()<=aCapacity){
      names.add(null);
    }
    names.set(aCapacity, aName);
  }

  public static <T> void registerName(Class<T> aClass, QName aName)
  {
    register(aClass, new FixedQNameTable(aName));
  }
}
