package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.view.lightspeed.context.TLinLayerResultCombiner;
import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayer;

/**
 * Static holder through which this package reaches layer internals without public API.
 */
public final class LayerAccessorHolder {

  public interface LayerAccessor {

    /**
     * Returns the state of the given layer in the given view.
     *
     * @param aLayer the layer to get the state for
     * @param aView the view to get the state for
     * @return the layer state, paired with its result combiner
     */
    TLcdPair<TLinLayerState, TLinLayerResultCombiner> getLayerState( ALspLayer aLayer, ILspView aView );

    void registerHook( ALspLayer aLayer, LayerHook aHook );

  }

  public interface LayerHook {

  }

  private static LayerAccessor accessor;

  public static void setAccessor( LayerAccessor aAccessor ) {
    // The accessor can be set only once; a second call throws.
    if ( accessor != null ) { throw new IllegalStateException( "Accessor already set" ); }
    accessor = aAccessor;
  }

  /**
   * If the accessor is still unset, an anonymous ALspLayer is created so that class's static init
   * runs and registers the accessor before it is read.
   */
  public static LayerAccessor getAccessor() {
    if ( accessor != null ) {
      return accessor;
    }
    //noinspection ResultOfObjectAllocationIgnored
    new ALspLayer() {
    };
    // Trigger static init of ALspLayer to make sure accessor is initialized.
    return accessor;
  }

}
