package com.luciad.lucy.util;

import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Generic and re-usable storage functionality for any kind of services.
 * Can be used in two different ways, depending on the constructor used.
 * <p/>
 * The version using an ILcyLucyEnv acts as a thin wrapper around the
 * services of that ILcyLucyEnv, giving you access through object
 * typed function of {@link #remove(Object)} and {@link #add(Object)} and a
 * read-only List version of the services through {@link #getList()}.
 * <p/>
 * The version without an ILcyLucyEnv acts as a simple stand-alone
 * service registry.
 */
public class TLcyGenericComposite<T> implements Iterable<T> {

  /**
   * A lower value ranks earlier, assuming the registry sorts ascending; fallback services are
   * placed after default ones.
   */
  public static final int PRIORITY_DEFAULT = 10000;

  public static final int PRIORITY_FALLBACK = 20000;

  private ConverterList storage;

  private ILcyLucyEnv fLucyEnv;

  private Class<T> serviceClass;

  /**
   * Creates a composite that stores its services itself, without an ILcyLucyEnv.
   */
  public TLcyGenericComposite() {
    storage = new ConverterList();
    fLucyEnv = null;
  }

  /**
   * storage stays null here, so every operation must go through fLucyEnv. A null environment would
   * leave the composite unusable.
   */
  public TLcyGenericComposite(ILcyLucyEnv aLucyEnv, Class<T> aServiceClass) {
    fLucyEnv = aLucyEnv;
    serviceClass = aServiceClass;
  }

  public void add(T aService) {
    this.add(aService, PRIORITY_DEFAULT);
  }

  public void add(T aService, int aPriority) {
    if (fLucyEnv != null) {
      fLucyEnv.getService(ServiceRegistry.class).addServiceWithPriority(aService, serviceClass, aPriority);
    } else {
      storage.add(aPriority, aService);
    }
  }

  public void remove(T aService) {
    if (fLucyEnv != null) {
      fLucyEnv.getService(ServiceRegistry.class).removeService(aService, serviceClass);
    } else {
      storage.remove(aService);
    }
  }

  @Override
  public Iterator<T> iterator() {
    return currentServices().iterator();
  }

  /**
   * Retrieves an unmodifiable View for the List of services.
   */
  public List<T> getList() {
    // The list is a fresh read-only view on each call. Indices match getPriority only while no
    // services are added or removed in between.
    return Collections.unmodifiableList(currentServices());
  }

  /**
   * Gets the priority of the service at the specified index in the
   * unmodifiable list retrieved through getList.
   *
   * @param aIndex The index of the service of whom the priority must be
   *               retrieved.
   */
  public int getPriority(int aIndex) {
    return fLucyEnv != null ? fLucyEnv.getService(ServiceRegistry.class).getPriority(serviceClass, aIndex) : storage.getSortKey(aIndex);
  }

  private List<T> currentServices() {
    return fLucyEnv != null ? fLucyEnv.getServices(serviceClass) : storage.asList();
  }
}
