/*
 * Camera link manager for Lucy map components; it only fixes the two icon strings and the
 * north-west overlay location that it passes to the base manager.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

class MapComponentCameraLinks extends CameraLinkingManager<ILcyGenericMapComponent<?, ?>> {

  private static final String NORMAL_ICON = "camera_link?size=size_32";
  private static final String EMPHASIZED_ICON = "camera_link_emphasized?size=size_32";

  public MapComponentCameraLinks(ILcyLucyEnv lucyEnv) {
    super(lucyEnv, NORMAL_ICON, EMPHASIZED_ICON, TLcdOverlayLayout.Location.NORTH_WEST);
  }
}
