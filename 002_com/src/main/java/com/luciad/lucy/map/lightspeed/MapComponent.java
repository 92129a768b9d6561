package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.map.GenericMapComponent;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * Narrows GenericMapComponent to Lightspeed views and layers.
 */
public interface MapComponent extends GenericMapComponent<ILspView, TLspLayer> {

  /**
   * String constant for the default map component type.
   */
  public static final String DEFAULT_TYPE = "default";
  /**
   * String constant for the touch based map component type.
   */
  public static final String TOUCH_TYPE = "touch";

  /**
   * Returns the type of this map component.
   *
   * @return The custom map component type
   */
  public String getType();

  /**
   * Returns the property store associated with this {@link MapComponent}.
   *
   * @return the property store.
   */
  public TLcyStringProperties getPropertyStore();

}
