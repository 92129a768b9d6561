/*
 * Saves and loads the brightness, the transparency and, optionally, the color map of an
 * EarthImagePainter, and ignores other painters. Keys are the caller's prefix, then this codec's
 * prefix, then a fixed name. The color map is handled only when the codec was created with
 * storeColorMap set to true.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.earth.view.painter.EarthImagePainter;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ColorMap;
import com.luciad.util.EncoderResultFilter;
import com.luciad.view.gxy.GxyPainter;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>
 * Codec for persisting image layer style properties.
 * </p>
 */
public class ImageLayerStyleCodec implements StyleCodec {

  private String prefix;
  /**
   * False with the one-argument constructor. When true, writeStyle stores the map only if the
   * painter's color model is an EncoderResultFilter.
   */
  private boolean storeColorMap;

  public ImageLayerStyleCodec(String prefix) {
    this(prefix, false);
  }

  public ImageLayerStyleCodec(String prefix, boolean aStoreColorMap) {
    this.prefix = prefix;
    this.storeColorMap = aStoreColorMap;
  }

  @Override
  public void writeStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof EarthImagePainter) {
      EarthImagePainter imageLayer = (EarthImagePainter)aPainter;
      properties.setFloat(prefix + getPrefix() + "brightness", imageLayer.getBrightness());
      properties.setFloat(prefix + getPrefix() + "transparency", imageLayer.getTransparency());
      if (storeColorMap && ((EarthImagePainter) aPainter).getColorModel() instanceof EncoderResultFilter) {
        ColorMapCodec.encode(((EarthImagePainter)aPainter).getColorModel(),
                             prefix + getPrefix() + "colorModel.colorMap.",
                             properties);
      }
    }
  }

  @Override
  public void readStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof EarthImagePainter) {
      EarthImagePainter imageLayer = (EarthImagePainter)aPainter;
      imageLayer.setBrightness(
            properties.getFloat(prefix + getPrefix() + "brightness", imageLayer.getBrightness()));
      imageLayer.setTransparency(properties.getFloat(prefix + getPrefix() + "transparency", imageLayer.getTransparency()));

      if (storeColorMap) {
        ColorMap colorMap = readColorMap(properties,
                                         prefix + getPrefix() + "colorModel.colorMap.");

        // When no map is decoded, the painter's color model is left unchanged. The first
        // constructor argument is chosen from the map's last level: 8 when it is below 256,
        // otherwise 16. For example, a last level of 255 gives 8 and a last level of 1000 gives
        // 16.
        if (colorMap != null) {
          double maxNum = colorMap.getLevel(colorMap.getLevelCount() - 1);
          EncoderResultFilter colorModel = new EncoderResultFilter(maxNum < 256 ? 8 : 16, colorMap);
          imageLayer.setColorModel(colorModel);
        }
      }
    }
  }

  /**
   * Returns the decoded map, or null when ColorMapCodec.decode reports false. The declared
   * exceptions are caught neither here nor in readStyle, so they reach readStyle's caller.
   */
  private static ColorMap readColorMap(ALcyProperties aProperties, String aKeyPrefix) throws NullPointerException, IllegalArgumentException {
    ColorMap colorMap = new ColorMap();
    if (ColorMapCodec.decode(colorMap, aKeyPrefix, aProperties)) {
      return colorMap;
    }

    return null;
  }

  protected String getPrefix() {
    return prefix;
  }
}
