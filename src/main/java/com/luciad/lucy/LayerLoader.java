package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * Failures are reported as the unchecked LayerLoadException, which tells whether the failure is
 * fatal and which loader and component it concerns.
 */
interface LayerLoader {

  /**
   * Loads the source object in the view of a map component.
   *
   * @param aLCyMapComponent the map component
   */
  void load( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLCyMapComponent ) throws LayerLoadException;

  /**
   * Returns a list of map components based on the given list and map component.
   *
   * @param aLCyLayers       the list of map components
   * @param aLcyMapComponent the map component
   */
  List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> appendLayer(
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aLCyLayers, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aLcyMapComponent
  ) throws LayerLoadException;

  /**
   * @return a human readable string describing the source.
   */
  String getDescription();

  /**
   * @return the source object.
   */
  Object getSource();
}
