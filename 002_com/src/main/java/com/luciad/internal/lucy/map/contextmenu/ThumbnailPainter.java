/*
 * Paints a map's overlay panel into a given image; MapThumbnail runs it with invokeAndWait so the
 * image is filled before it is returned.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.gui.ExportUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.image.BufferedImage;

class ThumbnailPainter implements Runnable {
  final ILcyGenericMapComponent map;
  final BufferedImage image;

  ThumbnailPainter(ILcyGenericMapComponent aMap, BufferedImage aImage) {
    map = aMap;
    image = aImage;
  }

  @Override
  public void run() {
    ExportUtil.paintToImage(map.getMapOverlayPanel(), image, map.getMapOverlayPanel());
  }
}
