package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.gui.ExportUtil;
import com.luciad.lucy.map.MapComponent;

import java.awt.image.BufferedImage;

class ThumbnailPainter implements Runnable {
  final MapComponent map;
  final BufferedImage image;

  ThumbnailPainter(MapComponent aMap, BufferedImage aImage) {
    map = aMap;
    image = aImage;
  }

  @Override
  public void run() {
    // Paints the overlay container into the captured image that captureThumbnail returns.
    ExportUtil.paintToImage(map.getOverlayContainer(), image, map.getOverlayContainer());
  }
}
