/*
 * Finds the first image among a model's elements, or in a Lightspeed layer's model, and tests
 * whether an image is multispectral. The test checks the semantics of the image's configuration.
 * Model elements are read under a read lock.
 */
package com.luciad.internal.samples.gxy.decoder.raster.multispectral;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.util.TLinBandSelectionSettings;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Enumeration;

/**
 * Finds the image that a layer or model shows, and tells whether it is multispectral.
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
    // Delegates to getImage, which handles a layer without a model by returning null.
    return getImage(aLayer.getModel());
  }

  /**
   * Returns the image of the first element of the model that holds one, or <code>null</code>
   * if there is none (or no model).
   *
   * @param aModel the model
   * @return the image of the model, or <code>null</code>
   */
  public static ALcdImage getImage(ILcdModel aModel) {
    ILcdModel model = aModel;
    if (model == null) {
      return null;
    }
    // The read lock guards the enumeration; returning from inside the try still releases it.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      Enumeration<?> elements = model.elements();
      while (elements.hasMoreElements()) {
        // Elements that do not yield an image return null here and are skipped; the first image
        // found is returned, even if later elements also hold one.
        ALcdImage image = ALcdImage.fromDomainObject(elements.nextElement());
        if (image != null) {
          return image;
        }
      }
    }
    return null;
  }

  /**
   * Returns <code>true</code> if the image has at least three bands, all of them measurements
   * (see {@link TLinBandSelectionSettings#isMultispectral}); <code>false</code> for <code>null</code>.
   *
   * @param aImage the image, may be <code>null</code>
   * @return whether the image is multispectral
   */
  public static boolean isMultispectral(ALcdImage aImage) {
    // A null image gives false instead of throwing; otherwise the decision rests on the band
    // semantics of the image's configuration.
    return aImage != null && TLinBandSelectionSettings.isMultispectral(aImage.getConfiguration().getSemantics());
  }
}
