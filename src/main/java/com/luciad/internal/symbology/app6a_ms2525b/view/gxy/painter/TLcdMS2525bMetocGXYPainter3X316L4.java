/*
 * Paints red polygons with an icon of a fixed MS2525b symbol in the middle. The icon is drawn into
 * an image at a requested size by the icon provider. Only the image for the most recent size is
 * cached. The constructor builds the first image at size 64, and getIcon rebuilds it only when a
 * different size is asked for.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Paints red polygons with the icon of the MS2525b symbol "WAS-WSTSH-P----" in the middle.
 */
class TLcdMS2525bMetocGXYPainter3X316L4 extends ALcdSymbologyRoundedPolygonMiddleGXYPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bMetocGXYPainter3X316L4.class.getName());
  private static final Color fillColor = Color.red;

  /**
   * Provider owned by this painter; its default style's symbol size is changed on every rebuild.
   */
  private TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
  /**
   * The symbol whose icon is drawn; it is set once in the constructor.
   */
  private TLcdEditableMS2525bObject symbolObject;
  /**
   * Size of the cached image; it starts at 64 to match the image built in the constructor.
   */
  private int cachedSize = 64;
  private BufferedImage cachedImage;

  public TLcdMS2525bMetocGXYPainter3X316L4() {
    symbolObject = new TLcdEditableMS2525bObject("WAS-WSTSH-P----");
    cachedImage = createSymbolImage(cachedSize);
  }

  /**
   * Sets the provider's symbol size, asks for the icon and paints it into an ARGB image of the
   * icon's own size. Returns null when the provider gives no icon.
   */
  private BufferedImage createSymbolImage(int aSize) {
    BufferedImage image = null;
    // iconProvider's default icon use default parameters for the icon. This is used as a basis for the icon representing symbol_object
    iconProvider.getDefaultStyle().setSizeSymbol(aSize);
    ILcdIcon icon = iconProvider.getIcon(symbolObject);
    if (icon != null) {
      image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      Graphics graphics = image.getGraphics();
      // Paints with a null component at the image origin.
      icon.paintIcon(null, graphics, 0, 0);
    }
    return image;
  }

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    // Always red, whatever the style.
    return fillColor;
  }

  @Override
  protected Image getIcon(int aSize) {
    // Single-entry cache: switching between two sizes rebuilds the image each time, and a null
    // image is returned until the size changes.
    if (aSize != cachedSize) {
      cachedImage = createSymbolImage(aSize);
      cachedSize = aSize;
    }
    return cachedImage;
  }

}
