package com.luciad.internal.material;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.io.ImageLoader;
import com.luciad.internal.mesh.image.ImageMath;
import com.luciad.internal.mesh.image.MaterialSlot;
import com.luciad.internal.mesh.model.provider.MaterialProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Common material and texture utility methods
 */
public final class TextureUtils {

  /** Logger */
  private static final Logger log = LoggerFactory.getLogger(TextureUtils.class);

  private static final int SAMPLE_SIZE = 4;

  /** Default color */
  public static final Color DEFAULT_COLOR = Color.white;

  // Hide constructor
  private TextureUtils() {
    throw new UnsupportedOperationException("Utility class, not to be instantiated");
  }

  /**
   * If the material is non null the color defined by the material under the given MaterialSlot is returned
   * If the material is null or doesn't contain a color the default color defined in the MaterialSlot will be returned
   * @param aMaterial The material
   * @param aMaterialSlot the material slot
   * @return The color or its default value
   */
  public static Color getColorOrDefault(Material aMaterial, MaterialSlot aMaterialSlot) {
    if (aMaterial == null) {
      return aMaterialSlot.getDefaultColor();
    }
    Color color = aMaterial.getColor(aMaterialSlot);
    return color == null ? aMaterialSlot.getDefaultColor() : color;
  }

  /**
   * If the material is non null the color defined by the material is returned, else white will be returned.
   *
   * @param aMaterial The material
   * @return The color
   */
  public static Color getColorOrWhite(Material aMaterial) {
    if (aMaterial == null) {
      return DEFAULT_COLOR;
    }
    Color color = aMaterial.getColor(null);
    return color == null ? DEFAULT_COLOR : color;
  }

  /**
   * If the {@link MaterialProvider#getMaterial()} has a {@link Material} defined IF this is a placeholder it returns
   * true else it returns false
   * @param aMaterialProvider The material provider has a material or not
   * @return the placeholder flag of the material, or false if the provider has no material
   */
  public static boolean isTextureRepeatingOrFalse(MaterialProvider aMaterialProvider) {
    Material materialProviderMaterial = aMaterialProvider.getMaterial();
    if (materialProviderMaterial == null) {
      return false;
    }
    return materialProviderMaterial.isPlaceholder();
  }

  public static String getTexturePathOrNull(Material aMaterial) {
    if (aMaterial == null) {
      return null;
    }
    return aMaterial.getPrimaryTexturePath();
  }

  public static BufferedImage loadDefaultTexture(Material aMaterial, ImageLoader<BufferedImage> aPayloadLoader) throws IOException {
    if (aMaterial == null) {
      return null;
    }
    return aMaterial.loadDefaultTexture(aPayloadLoader);
  }

  public static BufferedImage loadTextureForSlot(Material aMaterial, MaterialSlot aMaterialSlot, ImageLoader<BufferedImage> aPayloadLoader) throws IOException {
    if (aMaterial == null) {
      return null;
    }
    BufferedImage texture = aMaterial.loadTexture(aPayloadLoader, aMaterialSlot);
    if (texture == null) {
      log.debug("Texture was requested for " + aMaterialSlot.name() + ", no texture found, returning null.");
    }
    return texture;
  }

  /**
   * Create a image of the right type to contain the color value. It is BufferedImage.TYPE_INT_ARGB when the color
   * has an alpha below 255, else BufferedImage.TYPE_INT_RGB.
   *
   * @param aColor the color to paint the image with.
   * @return the packed color data as a SAMPLE_SIZE x SAMPLE_SIZE BufferedImage
   */
  static BufferedImage createSolidImage(Color aColor) {
    // Only a colour with alpha below 255 gets an alpha channel, so opaque colours are stored as
    // TYPE_INT_RGB.
    boolean hasAlpha = aColor.getAlpha() < 255;
    int packedARGB_TYPE = hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    // Every solid image is SAMPLE_SIZE x SAMPLE_SIZE, 4 x 4, whatever the colour.
    BufferedImage packedRGB = new BufferedImage((int) SAMPLE_SIZE, (int) SAMPLE_SIZE, packedARGB_TYPE);
    Graphics2D graphics2D = packedRGB.createGraphics();
    graphics2D.setColor(aColor);
    graphics2D.fillRect(0, 0, packedRGB.getWidth(), packedRGB.getHeight());
    graphics2D.dispose();
    return packedRGB;
  }

  /**
   * Samples the texture at the given texture position.
   *
   * @param aTexturePosition The texture position
   * @param aTextureImage    The texture to sample
   * @param aLinearSampling  if true the texture will be sampled not from the exact coordinate but linear sampling will be used.
   * @return a color determined by the texture Image and its UV value
   */
  public static Color sampleTexture(ILcdPoint aTexturePosition, BufferedImage aTextureImage, boolean aLinearSampling) {
    // U scales by the width and V by the height, and V is flipped because image rows run top-down.
    // For a 256 x 128 image, (0.25, 0.25) maps to (64, 96).
    TexCoord textureCoordinate = new TexCoord(aTexturePosition.getX() * aTextureImage.getWidth(), aTextureImage.getHeight() - aTexturePosition.getY() * aTextureImage.getHeight());
    if (!aLinearSampling) {
      // Nearest sampling wraps with floorMod and drops alpha. Coordinates below zero also wrap
      // back into range.
      return new Color(aTextureImage.getRGB(Math.floorMod((int) Math.floor(textureCoordinate.getX()), aTextureImage.getWidth()), Math.floorMod((int) Math.floor(textureCoordinate.getY()), aTextureImage.getHeight())));
    }

    // The ceil of x - 1 is the pixel column just below x. For x = 64.3 this is 64, and the three
    // columns checked start at 63.
    Point lowerLeftPixel = new Point((int) Math.ceil(textureCoordinate.getX() - 1), (int) Math.ceil(textureCoordinate.getY() - 1));

    // 3 x 3 grid of overlap areas, indexed as [row][column]
    double[][] gridArea = new double[3][3];
    // The sample covers a unit square centred on the texture coordinate, and the weight of each
    // neighbour pixel is its overlap with this square.
    ILcd2DEditableBounds texturePixelArea = new TLcdXYBounds(textureCoordinate.getX() - 0.5, textureCoordinate.getY() - 0.5, 1.0, 1.0);

    //Determine the area overlapped by each grid cell.
    double xCol1Area = Math.max(0, Math.min(texturePixelArea.getMaxX(), lowerLeftPixel.x) - Math.max(texturePixelArea.getMinX(), lowerLeftPixel.x - 1));
    // Each axis overlap is clamped at zero, so pixels outside the unit square get no weight. The
    // three column overlaps add up to 1.
    double xCol2Area = Math.max(0, Math.min(texturePixelArea.getMaxX(), lowerLeftPixel.x + 1) - Math.max(texturePixelArea.getMinX(), lowerLeftPixel.x));
    double xCol3Area = Math.max(0, Math.min(texturePixelArea.getMaxX(), lowerLeftPixel.x + 2) - Math.max(texturePixelArea.getMinX(), lowerLeftPixel.x + 1));

    // The row overlaps follow the same rule as the columns. Because both axes sum to 1, the nine
    // products in gridArea also sum to 1.
    double yRow1Area = Math.max(0, Math.min(texturePixelArea.getMaxY(), lowerLeftPixel.y) - Math.max(texturePixelArea.getMinY(), lowerLeftPixel.y - 1));
    double yRow2Area = Math.max(0, Math.min(texturePixelArea.getMaxY(), lowerLeftPixel.y + 1) - Math.max(texturePixelArea.getMinY(), lowerLeftPixel.y));
    double yRow3Area = Math.max(0, Math.min(texturePixelArea.getMaxY(), lowerLeftPixel.y + 2) - Math.max(texturePixelArea.getMinY(), lowerLeftPixel.y + 1));

    gridArea[0][0] = xCol1Area * yRow1Area;
    gridArea[0][1] = xCol2Area * yRow1Area;
    gridArea[0][2] = xCol3Area * yRow1Area;
    gridArea[1][0] = xCol1Area * yRow2Area;
    gridArea[1][1] = xCol2Area * yRow2Area;
    gridArea[1][2] = xCol3Area * yRow2Area;
    gridArea[2][0] = xCol1Area * yRow3Area;
    gridArea[2][1] = xCol2Area * yRow3Area;
    gridArea[2][2] = xCol3Area * yRow3Area;

    double accumulatedRed = 0;
    double accumulatedGreen = 0;
    double accumulatedBlue = 0;
    double accumulatedAlpha = 0;

    int topLeftPixelX = (int) (lowerLeftPixel.getX() - 1);
    int topLeftPixelY = (int) (lowerLeftPixel.getY() - 1);

    //Looping over a 3 x 3 grid
    //Texture pixel is topLeftPixel + (TexturePixelCol, TexturePixelRow)
    for (int TexturePixelRow = 0; TexturePixelRow < 3; TexturePixelRow++) {
      for (int TexturePixelCol = 0; TexturePixelCol < 3; TexturePixelCol++) {

        //Ignore pixels without overlap
        if (gridArea[TexturePixelRow][TexturePixelCol] > 0) {
          //Need the true texture pixel, wrapping around the texture edges
          int pixelXValue = (topLeftPixelX + TexturePixelCol) % aTextureImage.getWidth();
          // Java % keeps the sign of the dividend, so a negative remainder is moved back into
          // range. This wraps sampling around the texture edges.
          if (pixelXValue < 0) pixelXValue = aTextureImage.getWidth() + pixelXValue;
          int pixelYValue = (topLeftPixelY + TexturePixelRow) % aTextureImage.getHeight();
          if (pixelYValue < 0) pixelYValue = aTextureImage.getHeight() + pixelYValue;

          // Colours are read with alpha so that transparency is blended as well.
          Color sampledColor = new Color(aTextureImage.getRGB(pixelXValue, pixelYValue), true);
          accumulatedRed += sampledColor.getRed() * gridArea[TexturePixelRow][TexturePixelCol];
          accumulatedGreen += sampledColor.getGreen() * gridArea[TexturePixelRow][TexturePixelCol];
          accumulatedBlue += sampledColor.getBlue() * gridArea[TexturePixelRow][TexturePixelCol];
          accumulatedAlpha += sampledColor.getAlpha() * gridArea[TexturePixelRow][TexturePixelCol];
        }

      }
    }

    // The weights sum to 1, so the rounded sums stay within 0..255.
    return new Color((int) Math.round(accumulatedRed), (int) Math.round(accumulatedGreen), (int) Math.round(accumulatedBlue), (int) Math.round(accumulatedAlpha));
  }

  /**
   * Apply max texture-size constraints to the input material
   *
   * @param aInputMaterial the initial / input material
   * @param aContext       the overall write context
   * @param aSize          the maximum texture size
   * @return a material that conforms to the texture constraints
   */
  public static Material downscaleMaterial(Material aInputMaterial, MeshFormat aContext, int aSize) throws IOException {
    int maxTextureSize = aSize;

    int textureWidth = Math.max(aInputMaterial.getTextureWidth(), aInputMaterial.getTextureHeight());
    if (textureWidth <= maxTextureSize) {
      return aInputMaterial;
    } else {
      // The builder is given aContext so that build() resolves the downscaled images through it.
      MaterialBuilder result = aInputMaterial.toBuilder().setContext(aContext);

      downscaleTexture(
        aInputMaterial.getBaseColorTexturePath(),
        result::setBaseColorImage,
        result::setBaseColorTexturePath,
        aContext,
        maxTextureSize
      );

      downscaleTexture(
        aInputMaterial.getMetallicRoughnessTexturePath(),
        result::setMetallicRoughnessImage,
        result::setMetallicRoughnessTexturePath,
        aContext,
        maxTextureSize
      );

      return result.build();
    }
  }

  private static void downscaleTexture(String aPath, Consumer<BufferedImage> aSetImage, Consumer<String> aSetPath, MeshFormat aContext, int maxTextureSize) throws IOException {
    if (aPath == null) {
      // texture is not set, nothing to do
      return;
    }

    ImageLoader<BufferedImage> imageLoader = aContext.getImageLoader();
    BufferedImage image = imageLoader.load(aPath);
    BufferedImage resultImage;
    int textureWidth = Math.max(image.getWidth(), image.getHeight());

    if (textureWidth <= maxTextureSize) {
      resultImage = image;
    } else {
      // The ratio keeps the aspect. A 4096 x 2048 image with a limit of 1024 becomes 1024 x 512.
      double scaleRatio = maxTextureSize / (double) textureWidth;
      int newWidth = ImageMath.toPixels(image.getWidth() * scaleRatio);
      int newHeight = ImageMath.toPixels(image.getHeight() * scaleRatio);
      resultImage = new BufferedImage(newWidth, newHeight, image.getType() != BufferedImage.TYPE_CUSTOM ? image.getType() : (image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB));
      resultImage.getGraphics().drawImage(image, 0, 0, newWidth, newHeight, null);
      // Only a resized image gets a new path, so the original texture file is never overwritten.
      aSetPath.accept(appendSizeSuffix(aPath, maxTextureSize));
    }

    // The image is always handed on, even when it already fits.
    aSetImage.accept(resultImage);
  }

  private static String appendSizeSuffix(String aFileName, int aSize) {
    StringBuilder sb = new StringBuilder(aFileName);
    // The suffix goes before the last dot, so "a/b.png" with 512 becomes "a/b_512.png". With no
    // dot, lastIndexOf gives -1 and the suffix is put at the front.
    sb.insert(Math.max(0, aFileName.lastIndexOf(".")), "_" + aSize);
    return sb.toString();
  }
}
