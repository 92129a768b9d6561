package com.luciad.internal.lightspeed.view;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewBuilder;

/**
 * Creates the view of a stereoscopic device, configured for that device.
 */
public interface ILinStereoDeviceViewFactory {

  /**
   * Builds a view for the device.
   *
   * @param aViewBuilder  the builder holding the view settings
   * @param aExternalView {@code true} to build an external view, {@code false} for an AWT view
   * @return the new view
   */
  public ILspView createView(TLspViewBuilder aViewBuilder, boolean aExternalView);
}
