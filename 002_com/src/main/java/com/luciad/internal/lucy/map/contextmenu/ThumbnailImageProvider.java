/*
 * An image action whose image is a freshly captured thumbnail of one map.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.gui.ImageSaveAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Image;

class ThumbnailImageProvider extends ImageSaveAction {

  private final ILcyGenericMapComponent<? extends ILspView, ? extends com.luciad.view.lightspeed.layer.ILspLayer> map;

  ThumbnailImageProvider(ILcyGenericMapComponent<? extends ILspView, ? extends com.luciad.view.lightspeed.layer.ILspLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(null, aLucyEnv);
    map = aMapComponent;
    // Enabled only if the superclass left it enabled and the main view has the type that
    // captureThumbnail casts it to.
    setEnabled(isEnabled() && map.getMainView() instanceof com.luciad.view.lightspeed.a_2);
  }

  @Override
  protected Image createImage() {
    // Returns null when the view yields no image.
    return MapThumbnail.captureThumbnail(map);
  }
}
