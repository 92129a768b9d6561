/*
 * Turns image sources into icons through a cache whose loader opens the source with the decoder,
 * reads it with ImageIO and wraps the image in a TLcdImageIcon. The icon-style methods key the
 * cache by the style's icon href. A style without an href counts as having nothing to read: its
 * status is CACHED and its icon is null. The listener variant for styles goes through
 * retrieveIcon(String, listener), which other code also calls directly for ground-overlay images.
 */
package com.luciad.format.kml22.util;

import com.luciad.format.kml22.model.style.TLcdKML22IconStyle;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Reads and caches the images of icon styles and overlays.
 */
public class TLcdKML22IconProvider {

  private final ResourceCache<ILcdIcon> fCache;

  TLcdKML22IconProvider(TLcdKML22ModelDecoder aDecoder) {
    fCache = new ResourceCache<>(aSourceName -> {
      // Try-with-resources closes the stream whether the image is read or the read fails.
      try (InputStream in = aDecoder.createInputStream(aSourceName)) {
        BufferedImage image = ImageIO.read(in);
        // ImageIO.read returns null rather than throwing when no installed reader recognizes the
        // data, so that case is reported as a failed read instead of giving an icon without an
        // image.
        if (image == null) {
          throw new IOException("No image format recognized in " + aSourceName);
        }
        return new TLcdImageIcon(image);
      }
    });
  }

  /**
   * @return the state of the icon of the style; CACHED for a style without icon
   */
  public ELcdKML22ResourceStatus getIconStatus(TLcdKML22IconStyle aIconStyle) {
    return aIconStyle.getIconHref() == null ? ELcdKML22ResourceStatus.CACHED : fCache.getStatus(aIconStyle.getIconHref());
  }

  /**
   * @return the cached icon of the style, or null when the style has no icon or it is not read yet
   */
  public ILcdIcon retrieveIcon(TLcdKML22IconStyle aIconStyle) {
    return aIconStyle.getIconHref() == null ? null : fCache.get(aIconStyle.getIconHref());
  }

  /**
   * Reads the icon of the style in the background unless it is cached; the listener is told once it
   * is read.
   *
   * @return the cached icon, or null
   */
  public ILcdIcon retrieveIcon(TLcdKML22IconStyle aIconStyle, ILcdKML22ResourceListener aListener) {
    return retrieveIcon(aIconStyle.getIconHref(), aListener);
  }

  /**
   * Reads the image with the source in the background unless it is cached; the listener (when not
   * null) is told once it is read.
   *
   * @return the cached image, or null
   */
  public ILcdIcon retrieveIcon(String aSourceName, ILcdKML22ResourceListener aListener) {
    return aSourceName == null ? null : fCache.request(aSourceName, aListener);
  }
}
