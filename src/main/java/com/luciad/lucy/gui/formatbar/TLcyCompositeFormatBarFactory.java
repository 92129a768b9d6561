package com.luciad.lucy.gui.formatbar;

import com.luciad.internal.lucy.util.ConverterList;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * Composite {@link ALcyFormatBarFactory} which tries to find a factory that supports
 * the specified view or layer.
 * <p>
 *   The registered factories are tried in the order of the prioritized list, and the
 *   first factory that can create a format bar is used.
 * </p>
 */
public class TLcyCompositeFormatBarFactory extends ALcyFormatBarFactory {

  /**
   * Holds factories only when no Lucy environment is given; otherwise the environment's service
   * registry is used instead.
   */
  private final ConverterList prioritizedFactories = new ConverterList();
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new, empty composite format bar factory.
   * <p>
   * Use {@link #addFormatBarFactory(ALcyFormatBarFactory)} to add some format bar
   * factories.
   */
  public TLcyCompositeFormatBarFactory() {
    // Without an environment all factories live in the local prioritized list.
    this(null);
  }

  /**
   * Creates a new, empty composite format bar factory.
   * <p>
   * Use {@link #addFormatBarFactory(ALcyFormatBarFactory)} to add some format bar
   * factories. When a Lucy environment is given, the factories are registered as services in it.
   */
  public TLcyCompositeFormatBarFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Adds a new factory to the prioritized list, with priority 10000.
   *
   * @param aFormatBarFactory a format bar factory to be added
   */
  public void addFormatBarFactory(ALcyFormatBarFactory aFormatBarFactory) {
    // Every factory added this way shares priority 10000, so their relative order is left to the
    // list or registry.
    addFormatBarFactory(aFormatBarFactory, 10000);
  }

  /**
   * Adds a new factory to the prioritized list.
   *
   * @param aFormatBarFactory  a format bar factory to be added
   * @param aServicePriority   Priority of the service in the list.
   */
  public void addFormatBarFactory(ALcyFormatBarFactory aFormatBarFactory, int aServicePriority) {
    // The storage choice is fixed at construction; with an environment the factory becomes a
    // registry service visible to anyone looking up ALcyFormatBarFactory.
    if (fLucyEnv != null) {
      ServiceRegistry lookupManager = fLucyEnv.getService(ServiceRegistry.class);
      lookupManager.addServiceWithPriority(aFormatBarFactory, ALcyFormatBarFactory.class, aServicePriority);
    } else {
      prioritizedFactories.add(aServicePriority, aFormatBarFactory);
    }
  }

  /**
   * Removes a format bar factory from the prioritized list.
   *
   * @param aFormatBarFactory the format bar factory to remove
   */
  public void removeFormatBarFactory(ALcyFormatBarFactory aFormatBarFactory) {
    if (fLucyEnv != null) {
      // Removal must use the same store as addition, which holds because fLucyEnv is final.
      ServiceRegistry lookupManager = fLucyEnv.getService(ServiceRegistry.class);
      lookupManager.removeService(aFormatBarFactory, ALcyFormatBarFactory.class);
    } else {
      prioritizedFactories.remove(aFormatBarFactory);
    }
  }

  /**
   * True as soon as any factory accepts; an empty list yields false.
   */
  @Override
  public boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer) {
    List<ALcyFormatBarFactory> formatBarFactories = listFactories();
    for (ALcyFormatBarFactory factory : formatBarFactories) {
      if (factory.canCreateFormatBar(aView, aLayer)) {
        return true;
      }
    }
    return false;
  }

  /**
   *{@inheritDoc} This method assumes that {@link #canCreateFormatBar(com.luciad.view.ILcdView,
   * com.luciad.view.ILcdLayer)} was called before.
   */
  @Override
  public ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer) {
    // The list is fetched again on every call, so factories added or removed since
    // canCreateFormatBar are taken into account.
    List<ALcyFormatBarFactory> formatBarFactories = listFactories();

    for (ALcyFormatBarFactory factory : formatBarFactories) {
      if (factory.canCreateFormatBar(aView, aLayer)) {
        try {
          // A factory that accepts but then throws IllegalArgumentException is skipped and the
          // next accepting factory is tried; other exceptions propagate.
          return factory.createFormatBar(aView, aLayer);
        } catch (IllegalArgumentException e) {
          // try if other factories can create a format bar
        }
      }
    }

    // Reached when the list is empty, no factory accepts, or every accepting one threw.
    throw new IllegalArgumentException("Cannot create format bar. Call canCreateFormatBar before createFormatBar.");
  }

  /**
   * Single source for all lookups, so the count and index accessors follow the same store as
   * creation.
   */
  private List<ALcyFormatBarFactory> listFactories() {
    if (fLucyEnv != null) {
      return fLucyEnv.getServices(ALcyFormatBarFactory.class);
    }

    return prioritizedFactories.asList();
  }

  public int getFormatBarFactoryCount() {
    return listFactories().size();
  }

  public ALcyFormatBarFactory getFormatBarFactory(int aIndex) {
    // Index must be in 0..count-1; as the list is refetched each call, count and index stay
    // consistent only while no factory is added or removed in between.
    return listFactories().get(aIndex);
  }

}
