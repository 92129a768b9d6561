package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Common utilities for working with the caches.
 */
public class CacheUtils {

  public static TLcyDomainObjectContext[] createContexts(ALcyProperties aProperties,
                                                         String aPrefix,
                                                         String[] aShapeList
  ) {
    // A null shape list gives null, not an empty array; entries whose context cannot be read stay
    // null.
    if (aShapeList != null) {
      TLcyDomainObjectContext[] context_list = new TLcyDomainObjectContext[aShapeList.length];

      for (int i = 0; i < aShapeList.length; i++) {
        context_list[i] = ShapeListProperties.getDomainObjectContext(aProperties, aPrefix, aShapeList[i]);
      }
      return context_list;
    }
    return null;
  }

  public static TLcyDomainObjectContext[] getAllContexts(ALcyProperties aProperties, String aPrefix) {
    String[] shape_list = ShapeListProperties.getShapeList(aProperties, aPrefix, null);
    return createContexts(aProperties, aPrefix, shape_list);
  }

  /**
   * Removes all the elements of an array, if they point to objects in the given model.
   *
   * @param aProperties Properties which contain a list of shapes with a common prefix.
   * @param aPrefix      the prefix of the list
   * @param aModel       The model for which the contexts must be removed.
   */
  public static void removeModelShapes(ALcyProperties aProperties,
                                       String aPrefix,
                                       ILcdModel aModel
  ) {
    List shape_list_to_remove = new ArrayList();
    List shape_list_to_keep = new ArrayList();
    // Shapes whose context cannot be read are dropped from the kept list but their properties are
    // not removed.
    String[] shape_list = ShapeListProperties.getShapeList(aProperties, aPrefix, new String[0]);
    for (int i = 0; i < shape_list.length; i++) {
      String shape = shape_list[i];
      TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext(aProperties, aPrefix, shape);
      if (context != null) {
        // Matching is by model identity, not equals.
        if (aModel == context.getModel()) {
          shape_list_to_remove.add(shape);
        } else {
          shape_list_to_keep.add(shape);
        }
      }
    }
    for (int i = 0; i < shape_list_to_remove.size(); i++) {
      // The trailing dot keeps one shape's removal from matching a shape name that merely starts
      // with it.
      PropertyUtil.removePropertiesWithPrefix(aProperties, aPrefix + shape_list_to_remove.get(i) + ".");
    }
    ShapeListProperties.setShapeList(aProperties, aPrefix, (String[]) shape_list_to_keep.toArray(new String[shape_list_to_keep.size()]));
  }

  public static void removeChangedShapes(ALcyProperties aProperties,
                                         String aPrefix,
                                         TLcdModelChangedEvent aEvent
  ) {
    List shape_list_to_remove = new ArrayList();
    List shape_list_to_keep = new ArrayList();
    String[] shape_list = ShapeListProperties.getShapeList(aProperties, aPrefix, new String[0]);
    for (int i = 0; i < shape_list.length; i++) {
      String shape = shape_list[i];
      TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext(aProperties, aPrefix, shape);
      if (context != null) {
        // Entries are removed when the event lists their domain object as changed.
        if (aEvent.containsElement(context.getDomainObject())) {
          shape_list_to_remove.add(shape);
        } else {
          shape_list_to_keep.add(shape);
        }
      }
    }
    for (int i = 0; i < shape_list_to_remove.size(); i++) {
      PropertyUtil.removePropertiesWithPrefix(aProperties, aPrefix + shape_list_to_remove.get(i) + ".");
    }
    ShapeListProperties.setShapeList(aProperties, aPrefix, (String[]) shape_list_to_keep.toArray(new String[shape_list_to_keep.size()]));
  }

  /**
   * Clear a cache.
   *
   * @param aCache the cache to clear
   */
  public static void clearCache(Map aCache) {
    aCache.clear();
  }

  /**
   * Removes entries from a cache, if they are not registered via TLcyDomainObjectContext arrays.
   *
   * @param aCache       The cache itself
   * @param aContextList The list of contexts, which lead to the shapes, which are contained within the cache.
   */
  public static void removeStaleEntries(Map aCache, TLcyDomainObjectContext[] aContextList
  ) {
    // A null context list leaves the cache untouched, whereas an empty one removes every entry.
    if (aContextList != null) {
      List list_to_delete = new ArrayList();
      for (Iterator it = aCache.keySet().iterator(); it.hasNext(); ) {
        boolean found = false;
        Object object = it.next();
        for (int i = 0; i < aContextList.length; i++) {
          TLcyDomainObjectContext context = aContextList[i];
          if (context != null) {
            // Keys are matched to domain objects by identity, not equals.
            if (context.getDomainObject() == object) {
              found = true;
            }
          }
        }
        if (!found) {
          // Keys are gathered first and removed afterwards, so the key set is not changed while it
          // is being iterated.
          list_to_delete.add(object);
        }
      }
      for (int i = 0; i < list_to_delete.size(); i++) {

        aCache.remove(list_to_delete.get(i));
      }
    }
  }

  /**
   * Removes elements from a map, if they are contained (via TLcyDomainObjectContext arrays) within a given model.
   *
   * @param aCache       The cache from which elements should be removed.
   * @param aContextList The list of contexts, which lead to the shapes, which are contained within the cache.
   * @param aModel       The model, for which the elements should be removed.
   * @return true if elements were deleted from the cache.
   */
  public static boolean removeModelEntries(Map aCache,
                                           TLcyDomainObjectContext[] aContextList,
                                           ILcdModel aModel) {
    boolean changed = false;

    if (aContextList != null) {
      for (int i = 0; i < aContextList.length; i++) {
        TLcyDomainObjectContext context = aContextList[i];
        if (context != null) {
          if (context.getModel() == aModel) {
            aCache.remove(context.getDomainObject());
            // Reports true for any matching context, even if the cache held no entry for it.
            changed = true;
          }
        }
      }
    }
    return changed;
  }

  /**
   * Removes all the elements of the cache, which have been changed, given the information from a TLcdModelChangedEvent
   *
   * @return true if elements were deleted from the cache.
   */
  public static boolean removeChangedEntries(Map aCache,
                                             TLcyDomainObjectContext[] aContextList,
                                             TLcdModelChangedEvent aEvent) {
    boolean changed = false;

    if (aContextList != null) {
      for (int i = 0; i < aContextList.length; i++) {
        TLcyDomainObjectContext context = aContextList[i];
        if (context != null) {
          if (aEvent.containsElement(context.getDomainObject())) {
            aCache.remove(context.getDomainObject());
            // Also removes an entry keyed by the context array itself.
            aCache.remove(aContextList);
            changed = true;
          }
        }
      }
    }
    return changed;
  }

  /**
   * Verifies whether a list of contexts contains one or more which have been changed by means of a model changed event.
   */
  public static boolean containsChangedContext(TLcyDomainObjectContext[] aContextList,
                                                      TLcdModelChangedEvent aEvent) {

    if (aContextList != null) {
      for (int i = 0; i < aContextList.length; i++) {
        TLcyDomainObjectContext context = aContextList[i];
        if (context != null) {
          if (aEvent.containsElement(context.getDomainObject())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Verifies whether two arrays contain equal elements.
   *
   * @param aObject1 one array
   * @param aObject2 another array
   * @return true if the arrays contain equal elements.
   */

  public static boolean arraysEqual(Object aObject1, Object aObject2) {
    // Two nulls are reported as not equal.
    if (aObject1 == null) {
      return false;
    }
    if (aObject2 == null) {
      return false;
    }
    if (!aObject1.getClass().isArray()) {
      return false;
    }
    if (!aObject2.getClass().isArray()) {
      return false;
    }

    // Primitive arrays pass the isArray checks but fail this cast with a ClassCastException.
    Object[] object1 = (Object[]) aObject1;
    Object[] object2 = (Object[]) aObject2;
    if (object2.length != object1.length) {
      return false;
    }

    for (int i = 0; i < object1.length; i++) {
      Object o1 = object1[i];
      Object o2 = object2[i];
      // false if one is null and other isn't, or if they are not equal
      if (o1 == null ? o2 != null : !o1.equals(o2)) {
        return false;
      }
    }

    return true;
  }
}
