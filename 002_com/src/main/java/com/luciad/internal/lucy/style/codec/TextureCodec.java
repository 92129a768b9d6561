package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.util.image.ImagePropertiesIO;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.style.Texture;
import com.luciad.view.lightspeed.style.TextureBuilder;
import com.luciad.view.lightspeed.style.TextureCoordinatesMode;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Utility class to save and load the texture settings of a style.
 */
final class TextureCodec {
  private static final Logger LOG = LoggerFactory.getLogger(TextureCodec.class.getName());

  private TextureCodec() {
    // static utility class, shouldn't be instantiated
  }

  /**
   * Writes the settings of the given texture.
   *
   * @param aTexture    The texture of the style being saved.
   * @param aPrefix     The prefix to save the properties with.
   * @param aProperties The properties to write to.
   */
  public static void writeTexture(Texture aTexture, String aPrefix, ALcyProperties aProperties) {
    // texture
    RenderedImage image = aTexture.getImage();
    // A missing image is saved as the text "null". readTexture treats both this text and an absent
    // key as no image.
    if (image != null) {
      try {
        ImagePropertiesIO.writeImage(aProperties, aPrefix + StyleKeys.texturePrefix + StyleKeys.image, image);
      } catch (IOException e) {
        // The error is only logged; the matrix, repeat and coordinates mode are still written.
        LOG.error("Could not encode rendered image [" + image + "] to byte array");
      }
    } else {
      aProperties.put(aPrefix + StyleKeys.texturePrefix + StyleKeys.image, "null");
    }

    // getMatrix fills a caller-supplied array, which must hold the 16 values the matrix key
    // stores.
    double[] matrix = new double[16];
    aTexture.getMatrix(matrix);
    aProperties.putDoubleArray(aPrefix + StyleKeys.texturePrefix + StyleKeys.matrix, matrix);

    aProperties.setBoolean(aPrefix + StyleKeys.texturePrefix + StyleKeys.repeat, aTexture.isRepeat());

    // Read back with TextureCoordinatesMode.valueOf, so the saved text must be a name valueOf
    // accepts; any other text makes reading throw IllegalArgumentException.
    aProperties.setString(aPrefix + StyleKeys.texturePrefix + StyleKeys.coordinatesMode, aTexture.getCoordinatesMode().toString());
  }

  /**
   * Reads the texture settings and applies them to the given builder.
   *
   * @param aPrefix     The prefix to read the properties with.
   * @param aProperties The properties to read from.
   * @param builder     The builder to configure with the read properties.
   */
  public static void readTexture(String aPrefix, ALcyProperties aProperties, TextureBuilder builder) {
    // texture
    Texture texture = builder.build();
    // The texture built just above reflects the builder's current settings. It supplies the
    // default for every key that is missing.
    if (!aProperties.getString(aPrefix + StyleKeys.texturePrefix + StyleKeys.image, "null").equals("null")) {
      try {
        // The current image is passed as the fallback for readImage.
        builder.image(ImagePropertiesIO.readImage(aProperties, aPrefix + StyleKeys.texturePrefix + StyleKeys.image, texture.getImage()));
      } catch (IOException e) {
        // On a decode failure the error is logged and the builder keeps its current image.
        LOG.error("Could not decode " + aProperties, aPrefix + StyleKeys.texturePrefix + StyleKeys.image + " in [" + aProperties + "] to a rendered image");
      }
    } else {
      builder.image(null);
    }

    // Seeded with the current matrix, so a missing matrix key leaves it unchanged.
    double[] matrix = new double[16];
    texture.getMatrix(matrix);
    builder.matrix(aProperties.getDoubleArray(aPrefix + StyleKeys.texturePrefix + StyleKeys.matrix, matrix))
           .repeat(aProperties.getBoolean(aPrefix + StyleKeys.texturePrefix + StyleKeys.repeat, texture.isRepeat()))
           .coordinatesMode(TextureCoordinatesMode.valueOf(aProperties.getString(aPrefix + StyleKeys.texturePrefix + StyleKeys.coordinatesMode, texture.getCoordinatesMode().toString())));
  }

}
