package com.luciad.internal.lucy.map.action;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayerTree;
import com.luciad.view.ILcdView;

import java.util.Enumeration;

/**
 * <p>Utility functions that operate on whole map views and their layers
 * for classes that implement the <code>LayerContainerView</code> interface
 * or the <code>ILcdTreeLayered</code> interface.</p>
 *
 */
public class ViewUtils {

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private ViewUtils() {
    }

  /**
   * Returns the layer tree for this map view.
   * @return the layer tree for this map view if the map view extends the <code>ILcdTreeLayered</code> interface.
   */
  public static LayerTree getLayerTree( ILcdView aMapView ) {
    // Null for views that are not layer containers.
    return aMapView instanceof ILcdTreeLayered ? ((ILcdTreeLayered) aMapView).getLayerTree() : null;
  }

  /**
   * Returns an enumeration of all layers in this map view.
   *
   * @param aMapView The map view for which te layers must be returned
   * @return An enumeration of all layers in this map view if the map view extends the <code>LayerContainerView</code> interface.
   */
  public static Enumeration<ILcdLayer> getLayers( ILcdView aMapView ) {
    Enumeration layers = null;
    if ( aMapView instanceof ILcdLayered) {
      layers = (( ILcdLayered) aMapView).layers();
    }
    // A null enumeration is wrapped as an empty one, so callers can iterate without a null check.
    return wrapEnumeration(layers);
  }

  /**
   * Returns an enumeration of the selectable layers in this map view.
   *
   * @param aMapView The map view for which te layers must be returned
   * @return An enumeration of the selectable layers in this map view if the map view extends the <code>LayerContainerView</code> interface.
   */
  public static Enumeration<ILcdLayer> getSelectableLayers( ILcdView aMapView ) {
    Enumeration layers = null;
    if ( aMapView instanceof ILcdLayered) {
      layers = (( ILcdLayered) aMapView).selectableLayers();
    }
    return wrapEnumeration(layers);
  }

  /**
   * Returns the number of layers in this map view.
   *
   * @param aMapView The map view for which the number of layers must be returned
   * @return The number of layers in this map view if the map view extends the <code>LayerContainerView</code> interface
   * and -1 otherwise.
   */
  public static int getLayerCount( ILcdView aMapView ) {
    // -1 tells a view without layer support apart from a view holding zero layers.
    return aMapView instanceof ILcdLayered ? (( ILcdLayered) aMapView).layerCount() : -1;
  }

  /**
   * Returns a new enumeration of layers that wraps the enumeration passed as argument.
   * @param aNavigator The original enumeration of layers.
   * @return The wrapping enumeration.
   */
  private static Enumeration<ILcdLayer> wrapEnumeration( Enumeration aNavigator) {
    return new LayerEnumeration(aNavigator);
  }

  /**
   * Finds a layer with a given model as its source.
   */
  public static ILcdLayer findLayerByModel(final ILcdModel aModel, final ILcdView aView) {
    Enumeration<ILcdLayer> e = ViewUtils.getLayers(aView);
    while (e.hasMoreElements()) {
      ILcdLayer l = e.nextElement();
      // Matches by identity and returns the first layer in enumeration order; null if no layer
      // uses this model or the view is not a LayerContainerView.
      if (l.getModel() == aModel) {
        return l;
      }
    }
    return null;
  }

  /**
   * Checks whether a layerContainerView contains an association to a certain layer
   * @param aLayer the layer than might be returned by <code>aLayerContainerView</code>
   * @param aLayerContainerView the <code>LayerContainerView</code> to verify
   * @return <code>true</code> if <code>aLayerContainerView</code> contains <code>aLayer</code>, otherwise <code>false</code>
   */
  public static boolean containsLayer(ILcdLayer aLayer, ILcdView aLayerContainerView){
    // False for any view that is not a LayerContainerView.
    return aLayerContainerView instanceof ILcdLayered &&
            ((ILcdLayered)aLayerContainerView).contains(aLayer);
  }
}
