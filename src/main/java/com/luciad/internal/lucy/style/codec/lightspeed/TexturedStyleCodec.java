/*
 * Writes and reads the texture settings of a textured Lightspeed style under keys of the form
 * prefix + "texture." + leaf: the image, a 16-element matrix, the repeat flag and the coordinates
 * mode. Encoding stores the literal "null" for a missing texture, and decoding treats that value,
 * or a missing key, as no texture. Decoding builds a snapshot from the builder first and uses its
 * values as defaults, so absent keys keep the builder's current settings. Image read and write
 * failures are logged rather than thrown.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Encodes and decodes the texture properties of a {@link ILspTexturedStyle}.
 */
final class TexturedStyleCodec {

  /**
   * Used only for image I/O failures, which are logged so the other texture keys are still
   * handled.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TexturedStyleCodec.class.getName());

  private TexturedStyleCodec() {
  }

  /**
   * @param aTexturedStyle The {@link ILspTexturedStyle}
   * @param aPrefix        A prefix to prepend to each key.
   * @param aPropertiesSFCT The {@link ALcyProperties} to add the properties to.
   */
  public static void encodeTexture(ILspTexturedStyle aTexturedStyle,
                                   String aPrefix,
                                   ALcyProperties aPropertiesSFCT) {
    RenderedImage texture = aTexturedStyle.getTexture();

    if (texture != null) {
      try {
        // If writing fails, nothing is put under the image key, so a later decodeTexture sees its
        // "null" default and clears the texture.
        LcyPropertyUtils.writeImage(aPropertiesSFCT, aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.IMAGE, texture);
      } catch (IOException e) {
        LOGGER.error("Could not encode rendered image [" + texture + "] to byte array");
      }

    } else {
      // The "null" marker is what decodeTexture compares against before it tries to read an image.
      aPropertiesSFCT.put(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.IMAGE, "null");
    }

    // The style fills the 16-element array in place, and it is stored as a double array.
    double[] textureMatrix = new double[16];
    aTexturedStyle.getTextureMatrixSFCT(textureMatrix);
    aPropertiesSFCT.putDoubleArray(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.MATRIX, textureMatrix);

    aPropertiesSFCT.putBoolean(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.REPEAT, aTexturedStyle.isRepeatTexture());
    // Read back with valueOf, so the stored text has to match a constant name of
    // TextureCoordinatesMode.
    aPropertiesSFCT.putString(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.COORDINATES_MODE,
                              aTexturedStyle.getTextureCoordinatesMode().toString());
  }

  /**
   * @param aPrefix   A prefix for each key found in the properties.
   * @param aProperties The {@link ALcyProperties}.
   * @param aBuilderSFCT The {@link ILspTexturedStyle.Builder} to decode the texture properties to.
   */
  public static void decodeTexture(String aPrefix, ALcyProperties aProperties, ILspTexturedStyle.Builder aBuilderSFCT) {
    // A snapshot of the builder's current state, whose getters supply the defaults for every key
    // below.
    ILspTexturedStyle texturedStyle = aBuilderSFCT.build();
    String textureString = aProperties.getString(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.IMAGE, "null");
    // A missing image key yields the default "null", so the texture is cleared.
    if (!textureString.equals("null")) {
      try {
        // The current texture is passed as the fallback value for the image read.
        RenderedImage texture = LcyPropertyUtils.readImage(aProperties, aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.IMAGE, texturedStyle.getTexture());
        aBuilderSFCT.texture(texture);
      } catch (IOException e) {
        // On failure the builder keeps its current texture.
        LOGGER.error("Could not decode " + aProperties, aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.IMAGE + " in [" + aProperties + "] to a rendered image");
      }
    } else {
      // Setting the texture explicitly to null clears any texture the builder already had.
      aBuilderSFCT.texture(null);
    }

    double[] textureMatrix = new double[16];
    texturedStyle.getTextureMatrixSFCT(textureMatrix);
    // The current matrix is the default, so a missing key leaves the builder's matrix unchanged.
    textureMatrix = aProperties.getDoubleArray(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.MATRIX, textureMatrix);

    // The repeat flag and the coordinates mode also default to the snapshot's values; an unknown
    // mode name makes valueOf throw IllegalArgumentException.
    aBuilderSFCT.textureMatrix(textureMatrix)
                .repeatTexture(aProperties.getBoolean(aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.REPEAT, texturedStyle.isRepeatTexture()))
                .textureCoordinatesMode(
                    ILspTexturedStyle.TextureCoordinatesMode.valueOf(aProperties.getString(
                        aPrefix + LightspeedPropertyKeys.TEXTURE_PREFIX + LightspeedPropertyKeys.COORDINATES_MODE,
                        texturedStyle.getTextureCoordinatesMode().toString())));

  }
}
