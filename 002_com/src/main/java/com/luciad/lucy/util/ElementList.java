/*
 * Holds elements either in a local PriorityList or, when built with an ILcyLucyEnv, in that
 * environment's ServiceRegistry under the given type. Every method chooses the backing store by
 * checking lucyEnv, so the choice made at construction holds for the object's whole life.
 */
package com.luciad.lucy.util;

import com.luciad.internal.lucy.util.PriorityList;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Convenience wrapper, listing source objects depending on whether they were
 * plugged into a LcyEnv.
 *
 * If no ILcyLucyEnv is set, a priority list will be used, otherwise Service Registry is used.
 */
public class ElementList<T> implements Iterable<T> {

  /**
   * The priority that add(T) uses when the caller passes none.
   */
  public static final int PRIORITY_DEFAULT = 10_000;
  public static final int PRIORITY_FALLBACK = 20_000;

  private PriorityList prioritizedList;
  private ILcyLucyEnv lucyEnv;
  private Class<T> type;

  public ElementList() {
    prioritizedList = new PriorityList();
    this.lucyEnv = null;
  }

  /**
   * In this mode prioritizedList stays null and every call is routed through the environment.
   */
  public ElementList(ILcyLucyEnv aLucyEnv, Class<T> aType) {
    this.lucyEnv = aLucyEnv;
    this.type = aType;
  }

  public void add(T aElement) {
    add(aElement, PRIORITY_DEFAULT);
  }

  public void add(T aElement, int aPriority) {
    if (lucyEnv != null) {
      lucyEnv.getService(ServiceRegistry.class).addServiceWithPriority(aElement, type, aPriority);
    } else {
      prioritizedList.add(aPriority, aElement);
    }
  }

  public void remove(T aElement) {
    if (lucyEnv != null) {
      lucyEnv.getService(ServiceRegistry.class).removeService(aElement, type);
    } else {
      prioritizedList.remove(aElement);
    }
  }

  @Override
  public Iterator<T> iterator() {
    return currentList().iterator();
  }

  public List<T> getList() {
    // A read-only view of the store as it is at call time. With an environment, each call asks it
    // again for the current services of type.
    return Collections.unmodifiableList(currentList());
  }

  private List<T> currentList() {
    return lucyEnv != null ? lucyEnv.getServices(type) : prioritizedList.getValues();
  }

  public int getPriority(int aIndex) {
    return lucyEnv != null ? lucyEnv.getService(ServiceRegistry.class).indexOfService(type, aIndex) : prioritizedList.getPriority(aIndex);
  }
}
