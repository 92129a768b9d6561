/*
 * Turns an al layer style into an aj style through the aj.fFx() builder, always with the same
 * white icon and o.TtN. The size provider depends on the layer style's fFF() mode. Under ao.TxA it
 * combines medianPointSpacing, resolved through the i(...) helper, with the base size. In any
 * other mode it combines the base size with the icon size, which gives 32f for a 32-pixel icon.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.gui.aa;
import com.luciad.gui.j;
import com.luciad.view.lightspeed.k.aj;
import com.luciad.view.lightspeed.k.al;
import com.luciad.view.lightspeed.k.ao;
import com.luciad.view.lightspeed.k.o;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PointCloudStyleFactory {
  private PointCloudStyleFactory() {
  }

  private static final int iconSize = 32;

  private static j createWhiteIcon() {
    // TYPE_INT_RGB has no alpha channel, so every pixel of the icon is opaque white.
    BufferedImage image = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, iconSize, iconSize);
    graphics.dispose();
    return new aa(image);
  }

  // Always a white 32x32 icon.
  private static final j whiteIcon = createWhiteIcon();

  private static com.luciad.util.d.a<Float> createSizeProvider(com.luciad.util.d.a<Float> baseSize, ao sizeMode) {
    if (sizeMode == ao.TxA) {
      return com.luciad.util.d.c.j(com.luciad.internal.view.e.i.a.a.a.i(PointCloudLayerPainter.medianPointSpacing), baseSize);
    }

    return com.luciad.util.d.c.h(baseSize, (float) iconSize);
  }

  /**
   * Translates a point cloud layer style object into an actual style.
   */
  public static aj createPointCloudStyle(al aLayerStyle) {
    return aj.fFx()
        .K(aLayerStyle.fFe())
        .s(o.TtN)
        .X(whiteIcon)
        .L(aLayerStyle.ehM())
        .J(createSizeProvider(aLayerStyle.ehF(), aLayerStyle.fFF()))
        .I(aLayerStyle.ehN())
        .ts(false)
        .c(aLayerStyle.getEyeDomeLighting()).fFC();
  }
}
