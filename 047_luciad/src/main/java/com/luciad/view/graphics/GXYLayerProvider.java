package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Creates a GXYLayer for a given model.
 */
public interface GXYLayerProvider {

  /**
   * Name for presenting this provider. A positive canCreate does not rule out an IOException from
   * createLayer.
   */
  String getDisplayName();

  /**
   * True if a GXYLayer can be created for the given model and name.
   */
  boolean canCreate(ILcdModel aModel, String aName);

  /**
   * Create a GXYLayer for the given model and name
   *
   * @param aModel its model
   * @param aLayerName its name
   * @return the created GXYLayer
   */
  ILcdGXYLayer createLayer(ILcdModel aModel, String aLayerName) throws IOException;
}
