package com.luciad.internal.lucy.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <p>The <code>ServiceRegistry</code> maintains a list of providers per service class.
 * For each registered service provider the <code>ServiceRegistry</code> supports
 * the storing of a priority linked to the service.</p>
 *
 * <p>Providers can be registered in general, in which case they are offered for
 * every service class they implement, or explicitly for a specific service class.</p>
 */
public class ServiceRegistry {

  /**
   * serviceLists holds explicit per-class registrations, providers holds general registrations,
   * and servicesCache holds the built lists per requested class.
   */
  private final Map<Class, PriorityList> serviceLists = new HashMap<Class, PriorityList>();
  private final PriorityList providers = new PriorityList();
  private final Map<Class, List> servicesCache = new HashMap<Class, List>();

  /**
   * Returns the cached unmodifiable list until an add or remove touching this class invalidates
   * it.
   */
  public <T> List<T> getServices(Class<T> aServiceClass) {
    List cachedList = servicesCache.get(aServiceClass);
    if (cachedList != null) {
      return cachedList;
    } else {
      List buildList = buildServiceList(aServiceClass);
      servicesCache.put(aServiceClass, buildList);
      return buildList;
    }
  }

  /**
   * Returns the priority stored at position aIndex of a freshly collected list. The cache is not
   * used.
   */
  public <T> int indexOfService(Class<T> aServiceClass, int aIndex) {
    PriorityList serviceList = collectProviders(aServiceClass);
    return serviceList.getPriority(aIndex);
  }

  private <T> List<T> buildServiceList(Class<T> aServiceClass) {
    PriorityList providerList = collectProviders(aServiceClass);
    List<T> orderedList = new ArrayList<T>();
    for (Iterator<T> iterator = providerList.iterator(); iterator.hasNext(); ) {
      orderedList.add(iterator.next());
    }
    return Collections.unmodifiableList(orderedList);
  }

  private <T> PriorityList collectProviders(Class<T> aServiceClass) {
    // Create a new priority list to collect all providers for the given service class.
    PriorityList priorityList = new PriorityList();

    // Add all providers for the given service class.
    ListIterator providerIterator = providers.getValues().listIterator();
    while (providerIterator.hasNext()) {
      // This is the provider's position in providers, used to look up its stored priority.
      int priority = providerIterator.nextIndex();
      Object provider = providerIterator.next();
      // General providers match by instance; explicit ones match when their registered class is a
      // subtype of aServiceClass.
      if (aServiceClass.isInstance(provider)) {
        priorityList.add(providers.getPriority(priority), provider);
      }
    }

    // Add all relevant service-specific providers for the given service class.
    Iterator entryIterator = serviceLists.entrySet().iterator();
    while (entryIterator.hasNext()) {
      Map.Entry entry = (Map.Entry) entryIterator.next();
      Class c = (Class) entry.getKey();
      if (aServiceClass.isAssignableFrom(c)) {
        PriorityList list = (PriorityList) entry.getValue();
        ListIterator listIterator = list.getValues().listIterator();
        while (listIterator.hasNext()) {
          int i = listIterator.nextIndex();
          Object o = listIterator.next();
          // A provider already collected keeps its first priority. Across several matching
          // classes, HashMap iteration order decides which entry comes first.
          insertIfAbsent(priorityList, o, list.getPriority(i));
        }
      }
    }
    return priorityList;
  }

  /**
   * <p>Adds <code>aProvider</code> to the registry with a priority of
   * <code>10000</code>. If the given provider is already in the registry,
   * this method has no effect.</p>
   */
  public void add(Object aProvider) {
    add(aProvider, 10000);
  }

  /**
   * <p>Adds <code>aProvider</code> to the registry with the given priority.
   * If the given provider is already in the registry, this method has no effect.</p>
   */
  public void add(Object aProvider, int aPriority) {
    // A null provider is rejected before anything is stored.
    Preconditions.checkNotNull(aProvider, "The service provider must not be null");
    if (insertIfAbsent(providers, aProvider, aPriority)) {
      invalidateCache(aProvider);
    }
  }

  /**
   * Drops the cached list of every class the provider is an instance of. This also covers its
   * explicit class, since addServiceWithPriority requires the provider to be an instance of it.
   */
  private void invalidateCache(Object aProvider) {
    for (Iterator<Map.Entry<Class, List>> iterator = servicesCache.entrySet().iterator(); iterator.hasNext(); ) {
      Class serviceClass = iterator.next().getKey();
      if (serviceClass.isInstance(aProvider)) {
        iterator.remove();
      }
    }
  }

  /**
   * <p>Removes the provider from the list where it is registered. If the
   * given provider is also in other places some listing (service specific list),
   * then it is not removed from those places.</p>
   */
  public void remove(Object aProvider) {
    // Only the general registration is removed; explicit registrations stay.
    if (providers.remove(aProvider)) {
      invalidateCache(aProvider);
    }
  }

  /**
   * <p>Registers an object <code>aService</code> as the implementation for an
   * explicit service, identified by the class <code>aServiceClass</code>.
   * The service has a priority of <code>10000</code>. If the given provider
   * is already in the registry, this method has no effect.</p>
   */
  public void addService(Object aService, Class aServiceClass) {
    addServiceWithPriority(aService, aServiceClass, 10000);
  }

  /**
   * <p>Registers an object <code>aService</code> as the implementation for an
   * explicit service, identified by the class <code>aServiceClass</code>,
   * using the given <code>aPriority</code>. If the given provider
   * is already registered for that service, this method has no effect.</p>
   */
  public void addServiceWithPriority(Object aService, Class aServiceClass, int aPriority) {
    // A null aService fails this check first, because isInstance(null) is false. A null
    // aServiceClass throws NullPointerException here.
    Preconditions.checkTrue(aServiceClass.isInstance(aService),
                            "The specified service provider[" + aService + "] should implement the specified service[" + aServiceClass + "]");
    Preconditions.checkNotNull(aService, "The added service must not be null.");
    Preconditions.checkNotNull(aServiceClass, "The class of the service must not be null.");

    PriorityList providerList = getOrCreateList(aServiceClass);
    if (insertIfAbsent(providerList, aService, aPriority)) {
      invalidateCache(aService);
    }
  }

  private boolean insertIfAbsent(PriorityList aPriorityList, Object aProvider, int aPriority) {
    // Add the provider only if it is not already in the list.
    if (!aPriorityList.getValues().contains(aProvider)) {
      aPriorityList.add(aPriority, aProvider);
      return true;
    }

    return false;
  }

  /**
   * <p>Removes <code>aService</code> from the list where it is registered for
   * <code>aServiceClass</code>. If the given provider is also in other
   * places some listing (general list or another service specific list),
   * then it is not removed from those places.</p>
   */
  public void removeService(Object aService, Class aServiceClass) {
    // An unknown class gets an empty list created and stored, even on removal.
    if (getOrCreateList(aServiceClass).remove(aService)) {
      invalidateCache(aService);
    }
  }

  PriorityList getOrCreateList(Class aServiceClass) {
    PriorityList providerList = serviceLists.get(aServiceClass);
    if (providerList == null) {
      providerList = new PriorityList();
      serviceLists.put(aServiceClass, providerList);
    }

    return providerList;
  }

  boolean isCached(Class<?> aServiceClass) {
    // True only while a built list for the class is held and has not been invalidated.
    return servicesCache.containsKey(aServiceClass);
  }
}
