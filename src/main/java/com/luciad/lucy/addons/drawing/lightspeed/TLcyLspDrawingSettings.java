package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyDrawingSettings;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * <p>
 * A collection of global settings related to the Lightspeed drawing support module.
 * </p>
 */
public final class TLcyLspDrawingSettings extends ALcyDrawingSettings<ILspView, ILspLayer> {

  /**
   * Creates the drawing settings for the given Lucy environment.
   *
   * @param aLucyEnv the lucy environment in which the drawing support module runs.
   */
  TLcyLspDrawingSettings(ILcyLucyEnv aLucyEnv) {
    // Holds no state of its own; all settings come from the shared drawing base class.
    super(aLucyEnv);
  }
}
