package com.luciad.internal.k.d.texture;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.texture.MaterialSlot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Stores textures on disk and generates the corresponding {@link TextureRef textures references}.
 * The textures are defined using the {@link BufferedImage} convention.
 */
public class TextureResolver {

  private final MeshFormat context;

  public TextureResolver(MeshFormat context) {
    this.context = context;
  }

  /**
   * Gets the path to the directory where the textures will be stored.
   *
   * @return the path to the directory where the textures will be stored
   */
  public String getTextureDirectory() {
    // Ends with a separator so a texture name can be appended directly.
    return context.getWorkDirectory() + File.separator + "texture" + File.separator;
  }

  /**
   * Stores the image in disk and returns the associated texture reference.
   *
   * @param image The buffered image to store.
   * @param format The format in which the image should be stored.
   * @param slot The slot in which the image should be put on the resulting material.
   *
   * @return the associated texture reference.
   */
  public TextureRef cacheTexture(BufferedImage image, String textureName, TextureOptions format, MaterialSlot slot) {
    // With no format given, one is picked from the image's alpha and the PNG setting.
    if (format == null) {
      format = chooseFormat(image);
    }
    if (textureName == null) {
      // Generated names look like "12_TEXTURE_" before the extension is added, giving
      // "12_TEXTURE_.jpg".
      textureName = (context != null ? context.nextNodeId() : 0) + "_" +
                    (slot != null ? slot.toString() : "TEXTURE") + "_";
    }
    // The extension is added only when missing: "a.png" stays as is for PNG, while "a.jpg" becomes
    // "a.jpg.png".
    if (!textureName.endsWith("." + format.getExtension())) {
      textureName = textureName + "." + format.getExtension();
    }

    BufferedImage filledImage = image;
    int width = filledImage.getWidth();
    int height = filledImage.getHeight();
    // A PNG is always stored with alpha; an opaque image is redrawn into a TYPE_INT_ARGB copy of
    // the same size.
    if (format == TextureOptions.PNG && !image.getColorModel().hasAlpha()) {
      // if the image has no alpha channel -> copy it into an image with one
      filledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      filledImage.getGraphics().drawImage(image, 0, 0, width, height, null);
    }

    try {
      if (context != null) {
        context.getTextureCache().store(textureName, filledImage);
      } else {
        throw new RuntimeException("Without context, the texture " + textureName + " can not properly get cached for later use.");
      }
    } catch (IOException e) {
      throw new RuntimeException("Could not store texture " + textureName + " in cache: ", e);
    }
    // The reference holds the final name, extension included, and the original size.
    return new TextureRef(textureName, width, height);
  }

  /**
   * Chooses the format that will be used to cache the given image.
   */
  private TextureOptions chooseFormat(BufferedImage image) {
    // A forced PNG setting wins over the alpha check.
    if (context != null && context.getSettings().isPngForced()) {
      return TextureOptions.PNG;
    }
    // JPG only when the image is neither TYPE_INT_ARGB nor has an alpha channel, since JPG cannot
    // keep transparency.
    if (image.getType() != BufferedImage.TYPE_INT_ARGB && !image.getColorModel().hasAlpha()) { // no alpha needed
      return TextureOptions.JPG;
    }
    return TextureOptions.PNG;
  }
}
