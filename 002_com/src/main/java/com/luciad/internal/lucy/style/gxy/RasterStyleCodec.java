/*
 * Saves and loads eight RasterPainter settings as properties: brightness, force painting, outline
 * color, paint outline, start and stop resolution factors, opacity and contrast. Other painters
 * are ignored. Keys are the caller's prefix, then this codec's prefix, then a fixed name.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerProvider;
import com.luciad.view.gxy.GxyPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.painter.RasterPainter;

/**
 * <p>
 * Codec for persisting raster style properties.
 * </p>
 */
public class RasterStyleCodec implements StyleCodec {

  private static final Logger logger = LoggerProvider.getLogger(RasterStyleCodec.class.getName());

  private final String prefix;

  /**
   * The prefix is fixed at construction. getPrefix is final, so subclasses cannot change the key
   * layout through it.
   */
  public RasterStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected final String getPrefix() {
    return prefix;
  }

  @Override
  public void writeStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof RasterPainter) {
      writeRasterFields((RasterPainter) aPainter, prefix + getPrefix(), properties);
    }
  }

  @Override
  public void readStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof RasterPainter) {
      readRasterFields(properties, prefix + getPrefix(), (RasterPainter) aPainter);
    }
  }

  private void writeRasterFields(RasterPainter aRaster, String aPrefix, ALcyProperties aProperties) {
    aProperties.setDouble(aPrefix + "brightness", aRaster.getBrightness());
    aProperties.setBoolean(aPrefix + "forcePainting", aRaster.isForcePainting());
    aProperties.setColor(aPrefix + "outlineColor", aRaster.getOutlineColor());
    aProperties.setBoolean(aPrefix + "paintOutline", aRaster.isPaintOutline());
    aProperties.setDouble(aPrefix + "startResolutionFactor", aRaster.getStartResolutionFactor());
    aProperties.setDouble(aPrefix + "stopResolutionFactor", aRaster.getStopResolutionFactor());
    // Opacity is stored under the "transparency" key, and readRasterFields reads it from that same
    // key, so the two must change together.
    aProperties.setFloat(aPrefix + "transparency", aRaster.getOpacity());
    aProperties.setDouble(aPrefix + "contrast", aRaster.getContrast());
  }

  /**
   * Each setting falls back to the painter's current value, so missing keys leave those settings
   * as they are. Types match the writer: opacity is read as a float and the other numeric values
   * as doubles.
   */
  private void readRasterFields(ALcyProperties aProperties, String aPrefix, RasterPainter aRaster) {
    aRaster.setBrightness(aProperties.getDouble(aPrefix + "brightness", aRaster.getBrightness()));
    aRaster.setForcePainting(aProperties.getBoolean(aPrefix + "forcePainting", aRaster.isForcePainting()));
    aRaster.setOutlineColor(aProperties.getColor(aPrefix + "outlineColor", aRaster.getOutlineColor()));
    aRaster.setPaintOutline(aProperties.getBoolean(aPrefix + "paintOutline", aRaster.isPaintOutline()));
    aRaster.setStartResolutionFactor(aProperties.getDouble(aPrefix + "startResolutionFactor", aRaster.getStartResolutionFactor()));
    aRaster.setStopResolutionFactor(aProperties.getDouble(aPrefix + "stopResolutionFactor", aRaster.getStopResolutionFactor()));
    aRaster.setOpacity(aProperties.getFloat(aPrefix + "transparency", aRaster.getOpacity()));
    aRaster.setContrast(aProperties.getDouble(aPrefix + "contrast", aRaster.getContrast()));
  }
}
