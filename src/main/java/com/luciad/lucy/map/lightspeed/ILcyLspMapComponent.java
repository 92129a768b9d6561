package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Interface for TLcyLspMapComponent. It allows to use the LightSpeed API, while operating on the genericized {@link com.luciad.lucy.map.ILcyMapComponent}.
 */
public interface ILcyLspMapComponent extends ILcyGenericMapComponent<ILspView, ILspLayer> {

  /**
   * Map type identifier for the default TLcyLspMapComponent.
   * <p/>
   * The map type of a TLcyLspMapComponent can be checked via the {@link #getType()} method.
   */
  public static final String DEFAULT_MAP_TYPE = "default";

  /**
   * Map type identifier for the TLcyLspMapComponent containing a touch map.
   * <p/>
   * The map type of a TLcyLspMapComponent can be checked via the {@link #getType()} method.
   */
  public static final String TOUCH_MAP_TYPE = "touch";

  /**
   * Returns the type of this map component. Can be one of {@link #DEFAULT_MAP_TYPE}, {@link #TOUCH_MAP_TYPE} or a
   * custom map type value.
   *
   * @return the type of this map component.
   */
  String getType();

  /**
   * Returns the properties of this map component.
   *
   * @return the properties of this map component.
   */
  TLcyStringProperties getProperties();
}
