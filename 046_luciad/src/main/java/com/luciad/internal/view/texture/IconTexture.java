package com.luciad.internal.view.texture;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.texture.ImageTexture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A texture for a <code>PaintableIcon</code>.
 */
public class IconTexture
    extends ImageTexture {

  private ILcdIcon icon;

  /**
   * Constructs a new <code>IconTexture</code>.
   *
   * @param aIcon The icon which this texture presents.
   */
  public IconTexture( ILcdIcon aIcon ) {
    // renderIcon is static because the image must exist before the super constructor runs, and no
    // instance method may be called before then.
    super( renderIcon( aIcon ) );
    this.icon = aIcon;
  }

  /**
   * Constructs a new <code>IconTexture</code> with requested mip-mapping for OpenGL.
   *
   * @param aIcon     The icon which this texture presents.
   * @param aMipmapped Should mip map be created for the texture upon creation(<code>true</code> if yes, <code>false</code> otherwise).
   */
  public IconTexture( ILcdIcon aIcon, boolean aMipmapped ) {
    super( renderIcon( aIcon ), aMipmapped );
    this.icon = aIcon;
  }

  /**
   * @return The icon which this texture presents.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Renders the given icon.
   *
   * @param aIcon the icon to render.
   * @return the rendered icon.
   */
  private static BufferedImage renderIcon( ILcdIcon aIcon ) {
    int width = aIcon.getIconWidth();
    int height = aIcon.getIconHeight();
    // BufferedImage rejects a width or height of 0, so an empty icon fails here. Pixels are stored
    // with premultiplied alpha.
    BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB_PRE );
    Graphics2D g = image.createGraphics();
    // No component is passed, so the icon must be able to paint without one.
    aIcon.paintIcon( null, g, 0, 0 );
    g.dispose();
    return image;
  }
}
