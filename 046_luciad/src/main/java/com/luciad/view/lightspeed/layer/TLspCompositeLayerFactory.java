package com.luciad.view.lightspeed.layer;

import com.luciad.internal.util.collections.Iterables;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Represents a factory which can act as a chain of responsibility, delegating the createLayers
 * call to a chain of ordered ILspLayerFactory instances. Iterating over these instances continues
 * until a factory says it can create a layer. Hence, the order in which these factories are
 * added is particularly important.
 */
public class TLspCompositeLayerFactory implements ILspLayerFactory {

  /**
   * Filled from varargs or through the list returned by getFactories(); when an Iterable is
   * present, it is consulted after this list.
   */
  private List<ILspLayerFactory> factories = new ArrayList<ILspLayerFactory>();
  private final Iterable<? extends ILspLayerFactory> iterableFactories;

  public TLspCompositeLayerFactory() {
    // With no arguments both sources are empty, so createLayers returns null until factories are
    // added through getFactories().
    this((Iterable<? extends ILspLayerFactory>) null);
  }

  public TLspCompositeLayerFactory(Iterable<? extends ILspLayerFactory> aFactories) {
    iterableFactories = aFactories;
  }

  public TLspCompositeLayerFactory(ILspLayerFactory... aFactories) {
    this((Iterable<? extends ILspLayerFactory>) null);
    factories.addAll(Arrays.asList(aFactories));
  }

  /**
   * Return the list of ILspLayerFactory instances handled by this composite layer factory.
   * If the factories were provided as an Iterable instance, then the return value of this
   * method is not the actual list of factories but an unmodifiable copy of these.
   *
   * @return The list of inner ILspLayerFactory instances.
   */
  public List<ILspLayerFactory> getFactories() {
    if (iterableFactories != null) {
      // A fresh copy per call: it rejects changes, and later changes in the Iterable show only on
      // the next call.
      return Collections.unmodifiableList(Iterables.toList(iterableFactories));
    } else {
      // The live list, so callers can add factories through it.
      return factories;
    }
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    // The first factory accepting the model wins, list before Iterable; later factories are not
    // asked.
    for (ILspLayerFactory factory : factories) {
      if (factory.canCreateLayers(aModel)) {
        return factory.createLayers(aModel);
      }
    }

    if (iterableFactories != null) {
      for (ILspLayerFactory factory : iterableFactories) {
        if (factory.canCreateLayers(aModel)) {
          return factory.createLayers(aModel);
        }
      }
    }

    // Null, not an empty collection, when no factory accepts the model.
    return null;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    for (ILspLayerFactory factory : factories) {
      if (factory.canCreateLayers(aModel)) {
        return true;
      }
    }

    if (iterableFactories != null) {
      for (ILspLayerFactory factory : iterableFactories) {
        if (factory.canCreateLayers(aModel)) {
          return true;
        }
      }
    }

    return false;
  }
}
