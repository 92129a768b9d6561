package com.luciad.internal.samples.common.editing;

import com.luciad.util.z;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

/**
 * A utility class to observe which layers are added or removed from a given view and
 * which layers are added to a given collection of layers. Subclasses should perform
 * specific operations in the methods they override.
 */
public abstract class AbstractLayerObserver<S extends u, T extends ILcdLayer> implements z {
  /**
   * Package-visible so the listener classes can pass it to the callbacks.
   */
  final S view;
  private final com.luciad.util.a.d<ILcdLayer> layers;

  private final ElementAddedListener collectionListener;
  private final LayerStateListener layerStateListener;

  /**
   * Registers both listeners at once, and callers must call dispose to detach them. Layers already
   * in the collection before construction are never passed to onLayerRegistered.
   */
  protected AbstractLayerObserver(S view, com.luciad.util.a.d<ILcdLayer> layers) {
    this.view = view;
    this.layers = layers;

    //listen for layers added to the collection of layers
    this.collectionListener = new ElementAddedListener(this);
    layers.a(collectionListener);

    //listen to the layers in the view being added or removed
    this.layerStateListener = new LayerStateListener(this);
    view.a(layerStateListener);

  }

  protected abstract void onLayerAdded(S view, T layer);

  protected abstract void onLayerRemoved(S view, T layer);

  /**
   * Called for layers added to the layers collection. onLayerAdded and onLayerRemoved follow the
   * view instead.
   */
  protected abstract void onLayerRegistered(S view, T layer);

  @Override
  public void dispose() {
    view.b(layerStateListener);
    layers.b(collectionListener);
  }

}
