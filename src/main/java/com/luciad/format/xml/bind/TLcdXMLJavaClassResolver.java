package com.luciad.format.xml.bind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Defines a total order relation among the java.lang.Class objects. To do this, one has to
 * register one or more partial order relations, which describes the order in which classes
 * should appear in the total order relation. This order should preferably match the user's
 * expectation about content classification.
 * <p/>
 * One can then query specifc total orders for particular classes. This is used by the
 * {@link TLcdXMLMarshallerProvider} to find the most appropriate marshaller for a class
 * if there is no marshaller registered for that specific class.
 * <p/>
 * A specific total order for a class c contains all superclasses of c, and all interfaces
 * implemented (for classes) or extended (for interfaces).
 * <p/>
 * The total order for a class c is always consistent with the partial orders that have been
 * registered: the registered orders constrain the total order.
 */
public final class TLcdXMLJavaClassResolver
{
  /**
   * Each registered partial order, in registration order. getSmallerValues reads these to find
   * which classes must come before a given class.
   */
  private final List<List<Class<?>>> priorityLists = new ArrayList<List<Class<?>>>();
  private final Set<Class<?>> priorityClasses = new HashSet<Class<?>>();
  /**
   * Topological order of priorityClasses, rebuilt on every registration. Classes that no list
   * relates are ordered by HashSet iteration, so their relative order is not fixed.
   */
  private final List<Class<?>> sortedClasses = new ArrayList<Class<?>>();
  private final boolean includeSuperClasses;

  /**
   * Creates a new total order relation.
   */
  public TLcdXMLJavaClassResolver()
  {
    this(true);
  }

  /**
   * Creates a new total order relation, including or excluding parent classes.
   * @param aIncludeSuperClasses a flag denoting whether the parent classes
   *                                 should be included in the total order.
   */
  private TLcdXMLJavaClassResolver(boolean aIncludeSuperClasses)
  {
    includeSuperClasses = aIncludeSuperClasses;
  }

  public synchronized List<Class<?>> getSubstitutableClasses(Class<?> aJavaClass)
  {
    return getSubstitutableClasses(null, aJavaClass);
  }

  /**
   * Returns all classes that could potentially be used to substitute the
   * given java class.
   * @param aElementName the XML element name.
   * @param aJavaClass the java class to substitute
   * @return the list of all substituting classes, where the position of
   *         each class is already in total order. If a class appears at
   *         index i, then it can be substitutued by a class at an index
   *         smaller than i.
   */
  public synchronized List<Class<?>> getSubstitutableClasses(QName aElementName, Class<?> aJavaClass)
  {
    // Result order: superclasses nearest first without Object, then registered interfaces in
    // priority order, then Object last. Example: C extends B implements I, J with the list [J, I]
    // gives [B, J, I, Object].
    List<Class<?>> result = new ArrayList<Class<?>>();
    if (includeSuperClasses) {
      Class<?> c = aJavaClass.getSuperclass();
      while (c != null && c != Object.class) {
        result.add(c);
        c = c.getSuperclass();
      }
    }

    // With superclasses included, only interfaces (and aJavaClass itself if it is one) land in
    // this set. Classes come from the walk above.
    Set<Class<?>> classes = new HashSet<Class<?>>();
    collectAncestors(aJavaClass, classes, includeSuperClasses);
    // Filtering sortedClasses keeps the registered order. Interfaces that appear in no priority
    // list are left out.
    for (Class<?> clazz : sortedClasses) {
      if (classes.contains(clazz)) {
        result.add(clazz);
      }
    }

    if (includeSuperClasses) {
      result.add(Object.class);
    }

    return result;
  }

  /**
   * Registers a particular order relation for the java.lang.Class objects. The given list
   * of classes MUST NOT contradict any of the orders that has been registered before.
   * @param aClassPriorityList the partial order relation. The classes occurring in the
   *                           list will be given a position in the total order relation
   *                           (by {@link TLcdXMLJavaClassResolver#getSubstitutableClasses(Class)}
   *                           that is smaller (or equal if the same class is used in different
   *                           partial orders) than the classes occurring in the list after
   *                           this class.
   */
  public synchronized void registerClassPriorityList(List<Class<?>> aClassPriorityList)
  {
    // Stored as given, not copied.
    priorityLists.add(aClassPriorityList);
    priorityClasses.addAll(aClassPriorityList);
    // Re-sorts everything. Throws IllegalArgumentException if the lists form a cycle, for example
    // [B, A] registered after [A, B].
    sortClasses();
  }

  /**
   * Collects the given java class and its ancestors.
   * @param aJavaClass the java class to get the ancestors of.
   * @param aClasses a set where all ancestors' classes are added; the
   *                    set must NOT be null. This is an output parameter.
   * @param aIncludeAncestorClasses a flag denoting whether the ancestor classes
   *                                 should be included.
   */
  private static void collectAncestors(Class<?> aJavaClass, Set<Class<?>> aClasses, boolean aIncludeAncestorClasses)
  {
    // Interfaces are always collected. Classes are collected only when the caller does not walk
    // superclasses itself.
    if (aJavaClass.isInterface() || !aIncludeAncestorClasses) {
      aClasses.add(aJavaClass);
    }

    // Recursing through superclasses as well picks up interfaces inherited from them. The set
    // drops duplicates from diamond hierarchies.
    for (int i = 0; i < aJavaClass.getInterfaces().length; i++) {
      collectAncestors(aJavaClass.getInterfaces()[i], aClasses, aIncludeAncestorClasses);
    }

    Class<?> super_class = aJavaClass.getSuperclass();
    if (super_class != null) {
      collectAncestors(super_class, aClasses, aIncludeAncestorClasses);
    }
  }

  @Override
  public String toString()
  {
    return "Class priority list: " + sortedClasses.toString();
  }

  private void sortClasses()
  {
    sortedClasses.clear();

    Set<Class<?>> copy = new HashSet<Class<?>>(priorityClasses);
    // Each pass places one class whose predecessors are all placed, or throws. A class on a cycle
    // raises in getSmallerValues, so this loop cannot spin. Example: [A, B] and [B, C] give A, B,
    // C.
    while (!copy.isEmpty()) {
      // Search for an element that doesn't have a larger value.
      boolean element_added = false;
      Iterator<Class<?>> element_it = copy.iterator();
      while (!element_added && element_it.hasNext()) {
        Class<?> element = element_it.next();
        // Despite the names, these are the classes that must precede element, directly or
        // transitively.
        Set<Class<?>> larger_values = getSmallerValues(element);
        boolean larger_value_found = false;
        for (Class<?> larger_value : larger_values) {
          if (!sortedClasses.contains(larger_value)) {
            larger_value_found = true;
            break;
          }
        }
        if (!larger_value_found) {
          sortedClasses.add(element);
          copy.remove(element);
          element_added = true;
        }
      }
    }
  }

  /**
   * Every class that precedes aValue in some list, directly or through other classes, excluding
   * aValue. Example: [A, B] and [B, C] give {A, B} for C.
   */
  private Set<Class<?>> getSmallerValues(Class<?> aValue)
  {
    Set<Class<?>> smaller_values = new HashSet<Class<?>>();
    Set<Class<?>> smaller_values_to_process = new HashSet<Class<?>>();
    smaller_values_to_process.add(aValue);
    while (!smaller_values_to_process.isEmpty()) {
      Class<?> first = smaller_values_to_process.iterator().next();
      smaller_values_to_process.remove(first);
      smaller_values.add(first);

      for (List<Class<?>> priority_list : priorityLists) {
        int index = priority_list.indexOf(first);
        if (index > -1) {
          for (int j = 0; j < index; j++) {
            Class<?> smaller_value = priority_list.get(j);
            // Reaching aValue again means the lists require it to precede itself.
            if (smaller_value == aValue) {
              throw new IllegalArgumentException("Class priority list violates existing priority lists.");
            }
            // Skipping visited classes keeps the walk finite when lists share classes.
            if (!smaller_values.contains(smaller_value)) {
              smaller_values_to_process.add(smaller_value);
            }
          }
        }
      }
    }
    smaller_values.remove(aValue);
    return smaller_values;
  }
}
