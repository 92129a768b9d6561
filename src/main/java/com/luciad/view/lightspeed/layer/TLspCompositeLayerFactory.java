package com.luciad.view.lightspeed.layer;

import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An {@link ILspLayerFactory} implementation that uses a set of layer factories to create the {@link ILspLayer layers} for a model.
 * The first factory that can create layers for a model is used.
 */
public class TLspCompositeLayerFactory implements ILspLayerFactory {

  /**
   * Factories passed as varargs live here and are always tried before the iterable ones.
   */
  private List<ILspLayerFactory> layerFactories = new ArrayList<>();
  private final Iterable<? extends ILspLayerFactory> iterableLayerFactories;

  /**
   * Creates a <code>TLspCompositeLayerFactory</code>.
   */
  public TLspCompositeLayerFactory() {
    // A null iterable means only the internal list is used.
    this( (Iterable<? extends ILspLayerFactory>) null );
  }

  /**
   * Creates a <code>TLspCompositeLayerFactory</code> with the given factory iterable.
   *
   * @param aLayerFactories An iterable of layer factories.
   */
  public TLspCompositeLayerFactory( Iterable<? extends ILspLayerFactory> aLayerFactories ) {
    // Kept by reference rather than copied, so changes to the iterable are seen on each later
    // call.
    iterableLayerFactories = aLayerFactories;
  }

  /**
   * Creates a <code>TLspCompositeLayerFactory</code> with the given factories.
   *
   * @param aLayerFactories the layer factories
   */
  public TLspCompositeLayerFactory( ILspLayerFactory... aLayerFactories ) {
    this( (Iterable<? extends ILspLayerFactory>) null );
    // Arrays.asList throws on a null varargs array; null elements are kept and fail only when they
    // are used.
    this.layerFactories.addAll( Arrays.asList( aLayerFactories ) );
  }

  /**
   * Returns the {@code ILspLayerFactory} instances of this factory. When this factory was created with an
   * iterable, an unmodifiable list of its factories is returned; otherwise the internal list is returned.
   *
   * @return the {@code ILspLayerFactory} instances of this factory.
   */
  public List<ILspLayerFactory> getLayerFactories() {
    // In the iterable case a fresh read-only snapshot is returned; in the other case the live
    // internal list is returned and can be changed by the caller.
    if ( iterableLayerFactories != null ) {
      List<ILspLayerFactory> layerFactories = CollectionUtils.toList( iterableLayerFactories );
      return Collections.unmodifiableList( layerFactories );
    }
    return layerFactories;
  }

  @Override
  public Collection<ILspLayer> createLayers( ILcdModel aModel ) {
    // Order decides: the first factory that accepts the model wins even if a later one would also
    // accept it.
    for ( ILspLayerFactory lf : layerFactories ) {
      if ( lf.canCreateLayers( aModel ) ) {
        return lf.createLayers( aModel );
      }
    }

    if ( iterableLayerFactories != null ) {
      for ( ILspLayerFactory layerFactory : iterableLayerFactories ) {
        if ( layerFactory.canCreateLayers( aModel ) ) {
          return layerFactory.createLayers( aModel );
        }
      }
    }

    // Returns null, not an empty collection, when no factory accepts the model.
    return null;
  }

  @Override
  public boolean canCreateLayers( ILcdModel aModel ) {
    for ( ILspLayerFactory lf : layerFactories ) {
      if ( lf.canCreateLayers( aModel ) ) {
        return true;
      }
    }

    if ( iterableLayerFactories != null ) {
      for ( ILspLayerFactory layerFactory : iterableLayerFactories ) {
        if ( layerFactory.canCreateLayers( aModel ) ) {
          return true;
        }
      }
    }

    return false;
  }
}
