/*
 * Gives each thread its own Graphics2D on a 1x1 premultiplied ABGR image, created on first get,
 * which ValueLabelPainter uses to measure label text.
 */
package com.luciad.format.raster;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class Graphics2DThreadLocal extends ThreadLocal {

  final ValueLabelPainter owner;

  Graphics2DThreadLocal(ValueLabelPainter aOwner) {
    owner = aOwner;
  }

  protected Graphics2D createGraphics() {
    return (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics();
  }

  @Override
  protected Object initialValue() {
    return createGraphics();
  }

}
