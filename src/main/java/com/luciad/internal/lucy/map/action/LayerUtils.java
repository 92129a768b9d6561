package com.luciad.internal.lucy.map.action;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.Enumeration;

public class LayerUtils {

  private LayerUtils() {
  }

  /**
   * Returns null when the view is not an ILcdTreeLayered.
   */
  public static ILcdLayerTreeNode getRootNode2(ILcdView aView) {
    if (aView instanceof ILcdTreeLayered)
      return ((ILcdTreeLayered)aView).getRootNode();
    else return null;
  }

  /**
   * When the view is not an ILcdLayered, this returns an empty enumeration instead of null.
   */
  public static Enumeration<ILcdLayer> layersOf(ILcdView aView) {
    Enumeration enumeration = null;
    if (aView instanceof ILcdLayered)
      enumeration = ((ILcdLayered)aView).layers();
    return wrapEnumeration(enumeration);
  }

  public static Enumeration<ILcdLayer> layersBackwardsOf(ILcdView aView) {
    Enumeration enumeration = null;
    if (aView instanceof ILcdLayered)
      enumeration = ((ILcdLayered)aView).layersBackwards();
    return wrapEnumeration(enumeration);
  }

  /**
   * Returns -1, not 0, when the view is not an ILcdLayered.
   */
  public static int layerCountOf(ILcdView aView) {
    if (aView instanceof ILcdLayered)
      return ((ILcdLayered)aView).layerCount();
    else return -1;
  }



  /**
   * A null input yields an enumeration with no elements. Calling nextElement on it throws a
   * NullPointerException rather than NoSuchElementException.
   */
  private static Enumeration<ILcdLayer> wrapEnumeration(final Enumeration aEnumeration) {
    final Enumeration result = aEnumeration;
    return new Enumeration() {
      @Override
      public boolean hasMoreElements() {
        return result != null && result.hasMoreElements();
      }
      public ILcdLayer nextLayer() {
        return (ILcdLayer)result.nextElement();
      }
      @Override
      public Object nextElement() {
        return nextLayer();
      }
    };
  }

  /**
   * Returns the first layer that uses the specified ILcdModel for the provided view.
   * @param aModel the model of a layer which is sought.
   * @param aView will be searched for a layer.
   * @return the first layer that matches the model
   */
  public static ILcdLayer findLayerByModel(ILcdModel aModel, ILcdView aView){
    Enumeration<ILcdLayer> layers = layersOf(aView);
    while (layers.hasMoreElements()) {
      ILcdLayer layer = layers.nextElement();
      // Models are compared by identity, not with equals.
      if (layer.getModel() == aModel){
        return layer;
      }
    }
    return null;
  }

  /**
   * Checks whether a given layer has been added to a view.
   * @param aLayer a layer to check. May be <code>null</code>.
   * @param aView a view to search in. May be <code>null</code>.
   * @return <code>true</code> iff <code>aView</code> is an <code>ILcdLayered</code> that contains <code>aLayer</code>.
   */
  public static boolean containsLayer2(ILcdLayer aLayer, ILcdView aView) {
    // Returns false when the view is null or is not an ILcdLayered.
    return (aView instanceof ILcdLayered) && ((ILcdLayered)aView).containsLayer(aLayer);
  }

}
