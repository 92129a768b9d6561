package com.luciad.internal.lucy.addons.lightspeedformat;

import com.luciad.model.ILcdModel;

/**
 * Allows a format to meet the minimum requirements to plug into {@link LightspeedFormatPlugin}.
 */
public interface FormatPluginHost {

  /**
   * A unique name of the format.
   *
   * @return the format type name
   */
  String getTypeName();

  /**
   * The default model of the format.
   *
   * @return the model
   */
  ILcdModel getModel();

  /**
   * The name under which to show the default model in menu items.
   *
   * @return user friendly name of the model
   */
  String getActionName();
}
