package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * Round-trips brightness, outline, resolution factors, opacity and contrast of image painters;
 * other painter types are left untouched.
 */
public class ImagePainterStyleCodec implements PainterStyleCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ImagePainterStyleCodec.class.getName());
  private final String codecPrefix;

  public ImagePainterStyleCodec(String aCodecPrefix) {
    codecPrefix = aCodecPrefix;
  }

  protected final String getCodecPrefix() {
    return codecPrefix;
  }

  /**
   * Encodes the specific style properties from the aPainter into a aConfiguration.
   *
   * @param aLayer         The layer associated with the layer-painter of the XY world. It can be null.
   * @param aPainter       The painter that should be encoded.
   * @param aPrefix        A prefix for encoding properties.
   * @param aConfiguration The aConfiguration property set.
   */
  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdGXYImagePainter) {
      writeProperties((TLcdGXYImagePainter) aPainter, aPrefix + getCodecPrefix(), aConfiguration);
    }
  }

  /**
   * Decodes style properties from a property set and applies it to the aPainter.
   *
   * @param aLayer         The layer associated with the layer-painter of the XY world. It can be null.
   * @param aPainter       The painter that should be decoded.
   * @param aPrefix        A prefix for encoding properties.
   * @param aConfiguration The aConfiguration property set.
   */
  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdGXYImagePainter) {
      readProperties(aConfiguration, aPrefix + getCodecPrefix(), (TLcdGXYImagePainter) aPainter);
    }
  }


  private void writeProperties(TLcdGXYImagePainter aImagePainter, String aPrefix, ALcyProperties aConfiguration) {
    // Brightness and contrast are written as doubles but read back with getFloat, so the property
    // store has to convert between the two.
    aConfiguration.putDouble(aPrefix + "brightness", aImagePainter.getBrightness());
    aConfiguration.putBoolean(aPrefix + "forcePainting", aImagePainter.isForcePainting());
    aConfiguration.putColor(aPrefix + "outlineColor", aImagePainter.getOutlineColor());
    aConfiguration.putBoolean(aPrefix + "paintOutline", aImagePainter.isPaintOutline());
    aConfiguration.putDouble(aPrefix + "startResolutionFactor", aImagePainter.getStartResolutionFactor());
    aConfiguration.putDouble(aPrefix + "stopResolutionFactor", aImagePainter.getStopResolutionFactor());
    // Opacity is stored under the key transparency; decode reads the same key, and renaming either
    // side breaks the round trip.
    aConfiguration.putFloat(aPrefix + "transparency", aImagePainter.getOpacity());
    aConfiguration.putDouble(aPrefix + "contrast", aImagePainter.getContrast());
  }


  /**
   * Any key that is missing keeps the painter's current value, so decoding an empty configuration
   * changes nothing.
   */
  private void readProperties(ALcyProperties aConfiguration, String aPrefix, TLcdGXYImagePainter aTargetImagePainter) {
    aTargetImagePainter.setBrightness(aConfiguration.getFloat(aPrefix + "brightness", aTargetImagePainter.getBrightness()));
    aTargetImagePainter.setForcePainting(aConfiguration.getBoolean(aPrefix + "forcePainting", aTargetImagePainter.isForcePainting()));
    aTargetImagePainter.setOutlineColor(aConfiguration.getColor(aPrefix + "outlineColor", aTargetImagePainter.getOutlineColor()));
    aTargetImagePainter.setPaintOutline(aConfiguration.getBoolean(aPrefix + "paintOutline", aTargetImagePainter.isPaintOutline()));
    aTargetImagePainter.setStartResolutionFactor(aConfiguration.getDouble(aPrefix + "startResolutionFactor", aTargetImagePainter.getStartResolutionFactor()));
    aTargetImagePainter.setStopResolutionFactor(aConfiguration.getDouble(aPrefix + "stopResolutionFactor", aTargetImagePainter.getStopResolutionFactor()));
    aTargetImagePainter.setOpacity(aConfiguration.getFloat(aPrefix + "transparency", aTargetImagePainter.getOpacity()));
    aTargetImagePainter.setContrast(aConfiguration.getFloat(aPrefix + "contrast", aTargetImagePainter.getContrast()));
  }


}
