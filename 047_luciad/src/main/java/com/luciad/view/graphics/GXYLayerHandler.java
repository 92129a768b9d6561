package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import java.io.IOException;

/**
 * Allows storing GXYLayer.
 */
public interface GXYLayerHandler {

  /**
   * Name for presenting this handler. Even after accepts returns true, storeLayer can still fail
   * with IOException.
   */
  String getDisplayName();

  /**
   * True if the handler can store the given layer with the given name
   */
  boolean accepts(ILcdGXYLayer aLayer, String aName);

  /**
   * Store the given layer with the given name
   *
   * @param aLayer to store
   * @param aLayerName the name it should contain
   */
  void storeLayer(ILcdGXYLayer aLayer, String aLayerName) throws IOException;
}
