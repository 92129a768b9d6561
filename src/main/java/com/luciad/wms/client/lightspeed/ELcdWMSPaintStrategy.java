package com.luciad.wms.client.lightspeed;

/**
 * Enumeration for specifying a strategy to request WMS maps.
 */
public enum ELcdWMSPaintStrategy {
  /**
   * The WMS map is painted as tiles.
   * This is the default strategy for `TLspWMSLayerBuilder`.
   */
  TILED,

  /**
   * The WMS map is requested as one single image.
   */
  SINGLE_IMAGE

}
