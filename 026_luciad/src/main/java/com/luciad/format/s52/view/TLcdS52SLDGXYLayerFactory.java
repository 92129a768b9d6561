package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.internal.format.s52.sld.S52SldSupport;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGXYLayerFactory;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.List;

/**
 * Creates S-52 GXYLayer from an S-57 data model using an S-57 SLD specifying the S-52 rendering parameters.
 */
@LcdService(service = ILcdSLDGXYLayerFactory.class, priority = 20000)
public class TLcdS52SLDGXYLayerFactory implements ILcdSLDGXYLayerFactory {
  /**
   * Same defaults as TLcdS52GXYLayerFactory, but kept here as separate literals. Changing one does
   * not change the other.
   */
  private boolean antiAliasing = true;
  private double scaleFactor = 3.0;

  @Override
  public ILcdGXYLayer createLayerFromSld(ILcdModel aModel, List<SldStyle> aSlds) {
    // Get the S52 display settings from the style, if any.
    DisplaySettings displaySettings = S52SldSupport.getDisplaySettings(aSlds, false);
    // Styles without S52 display settings are declined, so other SLD layer factories can handle
    // the model.
    if (displaySettings == null) {
      return null;
    }

    // Create a fully configured S52 GXY layer factory based on the found settings.
    TLcdS52GXYLayerFactory factory = new TLcdS52GXYLayerFactory(
        displaySettings
    );
    // Each setter rebuilds the product factories only when the value differs from the factory's
    // default.
    factory.setAntiAliasing(antiAliasing);
    factory.setScaleFactor(scaleFactor);
    return factory.createGXYLayer(aModel);
  }

  /**
   * Determines whether anti-aliasing is enabled (default) for S52 layers created by this factory.
   * @param aAntiAliasing a <code>boolean</code> indicating wether or not anti-aliasing should be
   *                      used for created S52 layers.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Indicates whether or not anti-aliasing is used for S52 layers created by this factory.
   * @return Whether or not anti-aliasing is used.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets the factor by which all S52 symbols created by this factory are scaled.
   * @param aScaleFactor the scale factor
   */
  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
  }

  /**
   * Returns the scale factor with which S52 symbols are scaled.
   * @return the scale factor
   */
  public double getScaleFactor() {
    return scaleFactor;
  }
}
