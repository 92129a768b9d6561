package com.luciad.internal.samples.gxy.decoder.raster.multispectral;

import com.luciad.imaging.ALcdImage;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Enumeration;

/**
 * Finds the image that a layer shows.
 */
public final class MultispectralImageUtil {

  private MultispectralImageUtil() {
  }

  /**
   * Returns the image of the first element of the layer's model that holds one, or <code>null</code>
   * if there is none.
   *
   * @param aLayer the layer
   * @return the image of the layer, or <code>null</code>
   */
  public static ALcdImage findImage(ILspLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    if (model == null) {
      return null;
    }
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      Enumeration<?> elements = model.elements();
      while (elements.hasMoreElements()) {
        ALcdImage image = ALcdImage.fromDomainObject(elements.nextElement());
        if (image != null) {
          return image;
        }
      }
    }
    return null;
  }
}
