/*
 * Collects material properties through chained setters; build() then applies any alpha, resolves
 * textures against the MeshFormat context and constructs the Material. A texture arrives either as
 * a path, with a width and height copied by copyFrom, or as an in-memory image. An image is handed
 * to a TextureResolver, which supplies the stored path, size and source path. A colour-only format
 * instead drops both textures and uses the base-colour image's colour. Builder state survives
 * build(), and build() writes alpha into the baseColor array in place.
 */
package com.luciad.internal.material;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.image.MaterialSlot;
import com.luciad.internal.mesh.model.texture.TextureOptions;
import com.luciad.internal.mesh.model.texture.TextureRef;
import com.luciad.internal.mesh.model.texture.TextureResolver;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class MaterialBuilder {

  private static final Logger log = LoggerFactory.getLogger(MaterialBuilder.class);

  private String sourcePath;
  private String name;
  private TextureOptions textureOptions;
  /**
   * A null context skips the colour-only check and is passed as null to the TextureResolver.
   */
  private MeshFormat context = null;
  /**
   * A null value means no alpha override was set.
   */
  private Float alpha;

  private BufferedImage baseColorImage;
  private String baseColorTexturePath;

  private BufferedImage metallicRoughnessImage;
  private String metallicRoughnessTexturePath;

  private double[] baseColor;
  /**
   * Defaults of 1 match the cyan fallback texture in Material.
   */
  private double metallic = 1;
  private double roughness = 1;

  /**
   * A path of null together with a zero width and height means no base-colour texture was given,
   * which resolveTextures checks before defaulting to white.
   */
  private int baseColorTextureWidth;
  private int baseColorTextureHeight;

  private int metallicRoughnessTextureWidth;
  private int metallicRoughnessTextureHeight;

  MaterialBuilder() {
    // package-private for instantiation
  }

  /**
   * Copies texture paths and sizes but not images, options, context or alpha, so build() on this
   * copy resolves nothing unless an image is set afterwards.
   */
  public MaterialBuilder copyFrom(Material aMaterial) {
    sourcePath = aMaterial.getSourcePath();
    name = aMaterial.getName();

    // The base colour array is copied, so build() setting alpha on it leaves the source material
    // unchanged.
    baseColor = aMaterial.getBaseColorValues() == null ? null : aMaterial.getBaseColorValues().clone();
    metallic = aMaterial.getMetallic();
    roughness = aMaterial.getRoughness();

    baseColorTexturePath = aMaterial.getBaseColorTexturePath();
    baseColorTextureWidth = aMaterial.getBaseColorTextureWidth();
    baseColorTextureHeight = aMaterial.getBaseColorTextureHeight();

    metallicRoughnessTexturePath = aMaterial.getMetallicRoughnessTexturePath();
    metallicRoughnessTextureWidth = aMaterial.getMetallicRoughnessTextureWidth();
    metallicRoughnessTextureHeight = aMaterial.getMetallicRoughnessTextureHeight();

    return this;
  }

  @Deprecated
  public MaterialBuilder setSourcePath(String aSourcePath) {
    sourcePath = aSourcePath;
    return this;
  }

  public MaterialBuilder setName(String aName) {
    name = aName;
    return this;
  }

  public MaterialBuilder setContext(MeshFormat aContext) {
    context = aContext;
    return this;
  }

  /**
   * The array is kept without copying, so a later setAlpha and build() write into the caller's
   * array.
   */
  public MaterialBuilder setBaseColorValues(double[] aBaseColorValues) {
    baseColor = aBaseColorValues;
    return this;
  }

  /**
   * Converts sRGB to linear; an sRGB channel of 0.5 becomes ((0.5 + 0.055) / 1.055)^2.4, about
   * 0.214.
   */
  public MaterialBuilder setBaseColor(Color aBaseColor) {
    baseColor = ColorUtils.toLinearRgba(aBaseColor);
    return this;
  }

  public MaterialBuilder setMetallic(double aMetallic) {
    metallic = aMetallic;
    return this;
  }

  public MaterialBuilder setRoughness(double aRoughness) {
    roughness = aRoughness;
    return this;
  }

  public MaterialBuilder setBaseColorImage(BufferedImage aImage) {
    // Null is allowed here and leaves the base colour untextured.
    assert aImage == null || aImage.getType() == BufferedImage.TYPE_INT_RGB || aImage.getType() == BufferedImage.TYPE_INT_ARGB;
    this.baseColorImage = aImage;
    return this;
  }

  public MaterialBuilder setBaseColorTexturePath(String aBaseColorTexturePath) {
    this.baseColorTexturePath = aBaseColorTexturePath;
    return this;
  }

  public MaterialBuilder setTextureOptions(TextureOptions aTextureOptions) {
    this.textureOptions = aTextureOptions;
    return this;
  }

  public MaterialBuilder setMetallicRoughnessImage(BufferedImage aImage) {
    // Unlike setBaseColorImage, this assertion dereferences the image, so a non-null image is
    // expected.
    assert aImage.getType() == BufferedImage.TYPE_INT_RGB || aImage.getType() == BufferedImage.TYPE_INT_ARGB;
    this.metallicRoughnessImage = aImage;
    return this;
  }

  public MaterialBuilder setMetallicRoughnessTexturePath(String aMetallicRoughnessTexturePath) {
    this.metallicRoughnessTexturePath = aMetallicRoughnessTexturePath;
    return this;
  }

  public MaterialBuilder setAlpha(float aAlpha) {
    alpha = aAlpha;
    return this;
  }

  /**
   * Alpha is written before textures are resolved. For example, setAlpha(0.5) with no base colour
   * yields {1, 1, 1, 0.5}. In colour-only mode resolveTextures replaces the whole array with an
   * opaque averaged colour, so this alpha is not kept.
   */
  public Material build() {
    if (alpha != null) {
      if (baseColor == null) {
        baseColor = new double[]{1.0, 1.0, 1.0, 1.0};
      }
      baseColor[3] = alpha;
    }

    resolveTextures();

    // Fresh TextureRefs are built from the current fields on each call, with null paths and zero
    // sizes standing for an absent texture.
    return new Material(
      sourcePath,
      name,
      baseColor,
      metallic,
      roughness,
      new TextureRef(this.baseColorTexturePath, this.baseColorTextureWidth, this.baseColorTextureHeight),
      new TextureRef(this.metallicRoughnessTexturePath, this.metallicRoughnessTextureWidth, this.metallicRoughnessTextureHeight)
    );
  }

  private void resolveTextures() {
    // Colour-only formats keep metallic and roughness but clear both texture slots; with no
    // base-colour image the colour becomes white.
    if (context != null && context.getTextureInfo().isColorOnly()) {
      baseColor = ColorUtils.toLinearRgba(averageColor(baseColorImage));

      baseColorTexturePath = null;
      baseColorTextureWidth = 0;
      baseColorTextureHeight = 0;

      metallicRoughnessTexturePath = null;
      metallicRoughnessTextureWidth = 0;
      metallicRoughnessTextureHeight = 0;
    } else {
      TextureResolver resolver = new TextureResolver(context);

      BufferedImage opaqueBaseColorTextureImage = baseColorImage != null
        ? baseColorImage
        : null;

      // The resolver receives the current path, possibly null, and its result replaces the path,
      // size and source path, overriding any setSourcePath value.
      if (opaqueBaseColorTextureImage != null) {
        TextureRef textureRef = resolver.resolve(
          opaqueBaseColorTextureImage,
          baseColorTexturePath,
          this.textureOptions,
          MaterialSlot.BASE_COLOR
        );
        sourcePath = resolver.getSourcePath();
        baseColorTexturePath = textureRef.getPath();
        baseColorTextureWidth = textureRef.getWidth();
        baseColorTextureHeight = textureRef.getHeight();
      } else {
        // base color texture is null, if no color is defined, set to white
        if (baseColor == null && baseColorTexturePath == null && baseColorTextureWidth == 0 && baseColorTextureHeight == 0) {
          baseColor = new double[]{1, 1, 1, 1};
        }
      }

      BufferedImage transparentMetallicRoughnessTextureImage = metallicRoughnessImage != null
        ? metallicRoughnessImage
        : null;

      if (transparentMetallicRoughnessTextureImage != null) {
        TextureRef textureRef = resolver.resolve(
          transparentMetallicRoughnessTextureImage,
          metallicRoughnessTexturePath,
          this.textureOptions,
          MaterialSlot.METALLIC_ROUGHNESS
        );
        // This overwrites the source path from the base-colour step, so when both images are set
        // the metallic-roughness resolution decides it.
        sourcePath = resolver.getSourcePath();
        metallicRoughnessTexturePath = textureRef.getPath();
        metallicRoughnessTextureWidth = textureRef.getWidth();
        metallicRoughnessTextureHeight = textureRef.getHeight();
      }
    }
  }

  /**
   * Returns white for a null image; otherwise the whole image is drawn scaled into one pixel of
   * the same image type.
   */
  private Color averageColor(BufferedImage aTexture) {
    if (aTexture == null) {
      return Color.white;
    }

    // scale the texture down to a single pixel
    BufferedImage block = new BufferedImage(1, 1, aTexture.getType());
    block.getGraphics().drawImage(aTexture, 0, 0, 1, 1, 0, 0, aTexture.getWidth(), aTexture.getHeight(), null);
    // The int Color constructor ignores the alpha bits, so the result is always opaque.
    return new Color(block.getRGB(0, 0));
  }
}
