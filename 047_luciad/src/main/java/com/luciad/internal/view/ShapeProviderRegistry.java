/*
 * Keeps one shared, ordered list of shape providers. createShape asks each registered provider in
 * turn, in the order register added them, and falls back to a model-bounds resolver when none of
 * them returns bounds.
 */
package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public enum ShapeProviderRegistry implements ShapeProvider {
  INSTANCE;

  private final List<ShapeProvider> providers = new ArrayList<ShapeProvider>();

  private final ShapeProvider fallback = new ModelBoundsResolver();

  private final Object lock = new ReentrantReadWriteLock();

  public static ShapeProviderRegistry getInstance() {
    return INSTANCE;
  }

  public void register(ShapeProvider aProvider) {
    try (Releasable ignore = ResourceTracker.lease(lock)) {
      providers.add(aProvider);
    }
  }

  private ShapeProvider findProvider(ILcdModel aModel) {
    try (Releasable ignore = ResourceTracker.acquire(lock)) {
      for (ShapeProvider provider : providers) {
        // A provider wins only if its createShape gives non-null bounds. createShape then calls
        // the winner again, so it runs twice for each request.
        if (provider.createShape(aModel) != null) {
          return provider;
        }
      }

      return fallback;
    }
  }

  @Override
  public ILcdBounds createShape(ILcdModel aModel) {
    ShapeProvider provider = findProvider(aModel);
    return ((provider != null) ? provider.createShape(aModel) : null);
  }
}
