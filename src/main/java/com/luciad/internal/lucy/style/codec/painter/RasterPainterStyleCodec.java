/*
 * Saves and restores the brightness and transparency of an Earth raster painter, and optionally
 * its indexed color map, in a property set. Keys are the caller's prefix, then the codec prefix,
 * then a fixed suffix. The color map part is active only when the two-argument constructor gets
 * true. Encoding then writes the map only if the painter's color model is a TLcdIndexColorModel,
 * and decoding installs a new index color model when a stored map can be read.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.image.ColorModel;

/**
 * Encodes and decodes drawing properties of TLcdEarthGXYRasterPainter objects.
 */
public class RasterPainterStyleCodec implements PainterStyleCodec {
  private String codecPrefix;
  /**
   * Set to false by the one-argument constructor, which turns off both writing and reading of the
   * color map.
   */
  private boolean encodeColorMap;

  public RasterPainterStyleCodec(String aCodecPrefix) {
    this(aCodecPrefix, false);
  }

  public RasterPainterStyleCodec(String aCodecPrefix, boolean encodeColorMap) {
    codecPrefix = aCodecPrefix;
    this.encodeColorMap = encodeColorMap;
  }

  @Override
  public void encode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdEarthGXYRasterPainter) {
      TLcdEarthGXYRasterPainter rasterPainter = (TLcdEarthGXYRasterPainter) aPainter;
      aConfiguration.putFloat(aPrefix + getCodecPrefix() + "brightness", rasterPainter.getBrightness());
      aConfiguration.putFloat(aPrefix + getCodecPrefix() + "transparency", rasterPainter.getTransparency());
      // Any other kind of color model is skipped, so nothing is written under the
      // "colorModel.colorMap." keys.
      if (encodeColorMap && ((TLcdEarthGXYRasterPainter) aPainter).getColorModel() instanceof TLcdIndexColorModel) {
        ColorModel colorModel = ((TLcdEarthGXYRasterPainter) aPainter).getColorModel();
        ColorMapCodec.encodeColorModel(colorModel, aPrefix + getCodecPrefix() + "colorModel." + "colorMap.", aConfiguration);
      }
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdEarthGXYRasterPainter) {
      TLcdEarthGXYRasterPainter rasterPainter = (TLcdEarthGXYRasterPainter) aPainter;
      rasterPainter.setBrightness(aConfiguration.getFloat(aPrefix + getCodecPrefix() + "brightness", rasterPainter.getBrightness()));
      rasterPainter.setTransparency(aConfiguration.getFloat(aPrefix + getCodecPrefix() + "transparency", rasterPainter.getTransparency()));
      if (encodeColorMap) {
        TLcdColorMap colorMap = readColorMap(aConfiguration, aPrefix + getCodecPrefix() + "colorModel." + "colorMap.");
        if (colorMap != null) {
          // The bit depth comes from the map's last level. If that level is 255, the model is
          // 8-bit; if it is 256 or more, the model is 16-bit.
          double level = colorMap.getLevel(colorMap.getLevelCount() - 1);
          rasterPainter.setColorModel(new TLcdIndexColorModel(level < 256 ? 8 : 16, colorMap));
        }
      }
    }
  }

  private static TLcdColorMap readColorMap(ALcyProperties aProperties, String aPrefix) throws NullPointerException, IllegalArgumentException {
    TLcdColorMap result = new TLcdColorMap();
    // Returns null when decodeColorMap reports failure, and the decoder then leaves the painter's
    // color model unchanged.
    boolean success = ColorMapCodec.decodeColorMap(result, aPrefix, aProperties);
    return success ? result : null;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }
}
