package com.luciad.internal.lucy.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * A service registry.
 * <p>
 * Services are stored based on their service type.
 * The service lookup is done by simply using the instanceof operator,
 * meaning that the service type can be any class,
 * including interfaces and abstract classes.
 * The order in which services are returned is determined by their priority.
 */
public class ServiceRegistry {

  /**
   * Services registered per type. A lookup for type X includes every list whose key is X or a
   * subtype of X.
   */
  private final Map<Class, ConverterList> providersByClass = new HashMap<Class, ConverterList>();
  /**
   * Providers considered for every lookup; each one is returned wherever it is an instance of the
   * requested type.
   */
  private final ConverterList globalProviders = new ConverterList();

  /**
   * Unmodifiable result lists keyed by requested type. An entry is dropped whenever a provider
   * that is an instance of its key is added or removed, so the next lookup rebuilds it.
   */
  private final Map<Class, List> servicesCache = new HashMap<Class, List>();

  /**
   * Returns all objects registered using
   * {@link #add(Object)},
   * {@link #add(Object, int)},
   * {@link #addService(Object, Class)},
   * {@link #addServiceWithPriority(Object, Class, int)}
   * that implement or are instances of the specified service type.
   * The order in which services are returned is determined by the priority of the services.
   *
   * @param aServiceClass The service type (can be an interface, an abstract class...)
   * @return All services registered that implement or are a subclass of the specified service type
   */
  public <T> List<T> getServices(Class<T> aServiceClass) {
    // Repeated calls return the same list instance until the cache entry for this type is cleared.
    List<T> cachedList = (List<T>) servicesCache.get(aServiceClass);
    if (cachedList != null) {
      return cachedList;
    }

    List<T> listForClass = createServiceList(aServiceClass);
    servicesCache.put(aServiceClass, listForClass);
    return listForClass;
  }

  /**
   * Returns the computed priority for a registered service.
   * This includes global providers (i.e., those that will be returned for all service requests).
   * @param aServiceClass the requested service class.
   * @param aIndex        an index value as can be returned by <code>getServices(aServiceClass).indexOf(service);</code>
   * @return the priority of the service.
   */
  public <T> int getPriority(Class<T> aServiceClass, int aIndex) {
    // Recomputes instead of using the cache, so aIndex must be valid for the current
    // registrations.
    ConverterList sortedList = collectServices(aServiceClass);
    return sortedList.getSortKey(aIndex);
  }

  private <T> List<T> createServiceList(Class<T> aServiceClass) {
    // First, collect the services in a sorted list
    ConverterList services = collectServices(aServiceClass);
    // Second, remove the sort key from the result and make it immutable
    List<T> resultServices = new ArrayList<T>();
    for (Iterator<T> iterator = services.iterator(); iterator.hasNext(); ) {
      T service = iterator.next();
      resultServices.add(service);
    }

    return Collections.unmodifiableList(resultServices);
  }

  private <T> ConverterList collectServices(Class<T> aServiceClass) {
    ConverterList result = new ConverterList();

    // Global providers match by a runtime instance check. The per-type lists below match by their
    // registered key class.
    for (ListIterator it = globalProviders.asList().listIterator(); it.hasNext(); ) {
      int i = it.nextIndex();
      Object service = it.next();
      if (aServiceClass.isInstance(service)) {
        result.add(globalProviders.getSortKey(i), service);
      }
    }

    Set<Map.Entry<Class, ConverterList>> entries = providersByClass.entrySet();
    for (Map.Entry<Class, ConverterList> entry : entries) {
      Class clazz = entry.getKey();
      if (aServiceClass.isAssignableFrom(clazz)) {
        ConverterList classList = entry.getValue();
        for (ListIterator it = classList.asList().listIterator(); it.hasNext(); ) {
          int index = it.nextIndex();
          Object service = it.next();
          // insertProvider skips a provider already collected. A provider registered both globally
          // and under a type, or under two matching types, therefore appears once, with the
          // priority from whichever collection comes first. Between types, HashMap iteration order
          // decides.
          insertProvider(result, service, classList.getSortKey(index));
        }
      }
    }
    return result;
  }

  /**
   * Adds an object that is returned for all service requests.
   *
   * @param aServiceProvider the service provider
   */
  public void add(Object aServiceProvider) {
    // 10000 is the default priority, the same value addService uses.
    add(aServiceProvider, 10000);
  }

  /**
   * Adds an object that is returned for all service requests.
   *
   * @param aServiceProvider the service provider
   * @param aPriorityOrdinal the priority of the service
   */
  public void add(Object aServiceProvider, int aPriorityOrdinal) {
    TLinCheck.checkNotNull(aServiceProvider, "The service provider must not be null");
    // Re-adding a provider already present does nothing. Its first priority stays and the caches
    // are kept.
    boolean added = insertProvider(globalProviders, aServiceProvider, aPriorityOrdinal);
    if (added) {
      clearCachedServices(aServiceProvider);
    }
  }

  private void clearCachedServices(Object aServiceProvider) {
    for (Iterator<Map.Entry<Class, List>> iterator = servicesCache.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<Class, List> entry = iterator.next();
      Class clazz = entry.getKey();
      // Only cached lists for types the provider is an instance of can contain it, so only those
      // entries are dropped.
      if (clazz.isInstance(aServiceProvider)) {
        iterator.remove();
      }
    }
  }

  /**
   * Removes a global service provider. A global service provider is returned for all service requests.
   *
   * @param aServiceProvider the service provider that has to be removed.
   */
  public void remove(Object aServiceProvider) {
    boolean removed = globalProviders.remove(aServiceProvider);
    if (removed) {
      clearCachedServices(aServiceProvider);
    }
  }

  /**
   * Adds a service under the specified service type with the default priority. The service will be returned when
   * service requests are made using the service type. To insert a service with another priority,
   * the {@link #addServiceWithPriority(Object, Class, int)} can be used.
   *
   * @param aServiceProvider the service provider
   * @param aServiceClass    the service type
   */
  public void addService(Object aServiceProvider, Class aServiceClass) {
    addServiceWithPriority(aServiceProvider, aServiceClass, 10000);
  }

  /**
   * Adds a service under the specified service type with the specified priority. The priority of the service determines the order in which
   * the result list of service requests is ordered.
   *
   * @param aServiceProvider the service provider
   * @param aServiceClass    the service type
   * @param aPriority        the priority of the service
   */
  public void addServiceWithPriority(Object aServiceProvider, Class aServiceClass, int aPriority) {
    TLinCheck.checkTrue(aServiceClass.isInstance(aServiceProvider), "The specified service provider[" + aServiceProvider + "] should implement the specified service[" + aServiceClass + "]");
    TLinCheck.checkNotNull(aServiceProvider, "The added service must not be null.");
    TLinCheck.checkNotNull(aServiceClass, "The class of the service must not be null.");

    ConverterList serviceProviders = getProviders(aServiceClass);
    boolean added = insertProvider(serviceProviders, aServiceProvider, aPriority);
    if (added) {
      clearCachedServices(aServiceProvider);
    }
  }

  private boolean insertProvider(ConverterList aServiceProvidersList, Object aServiceProvider, int aPriority) {
    // Duplicates are detected with equals, through List.contains.
    if (!aServiceProvidersList.asList().contains(aServiceProvider)) {
      aServiceProvidersList.add(aPriority, aServiceProvider);
      return true;
    }
    return false;
  }

  /**
   * Removes a service provider.
   *
   * @param aServiceProvider the service provider that has to be removed.
   * @param aServiceClass    the service type for which the service provider has been registered.
   */
  public void removeService(Object aServiceProvider, Class aServiceClass) {
    // getProviders creates an empty list for an unknown type, so removing under a type never used
    // leaves an empty entry in providersByClass.
    ConverterList serviceProviders = getProviders(aServiceClass);
    boolean removed = serviceProviders.remove(aServiceProvider);
    if (removed) {
      clearCachedServices(aServiceProvider);
    }
  }

  /**
   * Returns all service providers registered under a type, creating an empty list if there are none yet.
   *
   * @param aServiceClass the service type.
   * @return all service providers registered under the type.
   */
  ConverterList getProviders(Class aServiceClass) {
    ConverterList serviceProviders = providersByClass.get(aServiceClass);
    if (serviceProviders == null) {
      serviceProviders = new ConverterList();
      providersByClass.put(aServiceClass, serviceProviders);
    }
    return serviceProviders;
  }

  /**
   * Returns whether the class has its services cached. Internal.
   *
   * @return whether the given class has stored services.
   */
  boolean hasCachedServices(Class aClass) {
    return servicesCache.containsKey(aClass);
  }

}
