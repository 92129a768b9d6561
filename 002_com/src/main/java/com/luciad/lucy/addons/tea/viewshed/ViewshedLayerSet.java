package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Registry to bind viewshed layers between properties and layer listeners
 */
class ViewshedLayerSet {

  /**
   * The bindings of the viewshed layers
   */
  ViewshedLayerBinding[] layers = new ViewshedLayerBinding[0];

  /**
   * The properties containing the layer ids
   */
  final ALcyProperties properties;

  /**
   * Create a registry
   * @param aProperties the properties
   */
  public ViewshedLayerSet(ALcyProperties aProperties) {
    properties = aProperties;
    // Only changes to the viewshed key list are observed; the sync listener rebuilds the bindings
    // array from them.
    aProperties.addPropertyChangeListener(TLcyViewshedAddOn.VIEWSHED_KEYS, new ViewshedLayerSyncListener(this));
  }
}
