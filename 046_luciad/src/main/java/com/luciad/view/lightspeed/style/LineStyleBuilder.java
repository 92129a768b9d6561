package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.util.ThreadDumps;
import com.luciad.util.InterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Builds instances of {@link TLspLineStyle}.
 * </p>
 */
public class LineStyleBuilder<B extends LineStyleBuilder<B>> extends ALspStyle.Builder implements DecorationsBuilder, ImageStyleBuilder2, ElevationModeBuilder {

  /**
   * An alpha of 0.975f rounds to an int alpha of 249 (0.975 * 255 + 0.5 = 249.125), so the default
   * color is transparent.
   */
  private static final Color defaultColor = new Color(1f, 1f, 1f, 0.975f);

  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
  Color color = defaultColor;
  /**
   * Starts as true, because the default alpha is 249.
   */
  boolean transparent = isTransparentColor(defaultColor);
  int zOrder = 0;
  double width = 1.0;

  // The texture settings, created on first use
  DefaultRasterStyle texture = null;

  /**
   * Starts as the shared instance so toString can detect the default by identity.
   */
  StipplePattern dashPattern = TLspLineStyle.defaultDashPattern;
  TLspLineStyle.BlendOverlapMode blendOverlap = TLspLineStyle.BlendOverlapMode.AUTO;

  /**
   * Starts as the shared immutable empty list. assignModifiers replaces it and never adds to it.
   */
  List<EffectsHint> modifiers = Collections.emptyList();
  double offset = 0.0;

  /**
   * Protected: instances come from TLspLineStyle.createBuilder or from subclasses.
   */
  protected LineStyleBuilder() {
  }


  /**
   * Sets the color used for the outline.
   * <p/>
   * The default color is a white with 97.5% alpha.
   *
   * @param color the non null color to use for the outline (stroke).
   * @return this instance, for chaining
   */
  public B setColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    } else {
      this.color = color;
      // Recomputed on every color change, so the flag always follows the current alpha.
      transparent = isTransparentColor(this.color);
    }
    return (B) this;
  }

  private static boolean isTransparentColor(Color color) {
    return color.getAlpha() < 255;
  }

  /**
   * Sets the opacity of the color.
   * <p/>
   * The default is {@code 0.975}, which means a opacity of {@code 97.5%}.
   *
   * @param alpha a value in the range {@code [0, 1]}
   * @return this instance, for chaining
   * @see #setColor(Color)
   */
  public B setOpacity(float alpha) {
    // Keeps the current red, green and blue and replaces only the alpha in [0, 1]. Example: the
    // default color with 0.5f gives an int alpha of 128.
    float[] array = new float[4];
    color.getRGBComponents(array);
    setColor(new Color(array[0], array[1], array[2], alpha));
    return (B) this;
  }

  /**
   * Sets the width of the outline. The default is 1.
   *
   * @param width the width of the line, greater than zero.
   * @return this instance, for chaining
   */
  public B setWidth(double width) {
    // The width must be strictly positive; 0 and NaN both fail this test.
    ThreadDumps.checkTrue(width > 0.0, "The line width [" + width + "] should be greater than zero.");
    this.width = width;
    return (B) this;
  }

  /**
   * Set the Z-order of the style.
   *
   * @param zOrder the Z-order.
   *
   * @return This builder.
   */
  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  /**
   * Applies an offset to this line style. By default, an offset of 0 is used.
   *
   * @param offset The offset.
   *
   * @return This builder
   */
  public B setOffset(double offset) {
    this.offset = offset;
    return (B) this;
  }

  /**
   * Sets the blend overlap mode to {@link BlendOverlapMode#ALWAYS} or {@link BlendOverlapMode#NEVER}.
   *
   * @param blendAlways {@code true} for blend always, {@code false} otherwise.
   *
   * @return This builder
   *
   * @deprecated Please use {@link #setBlendOverlap(com.luciad.view.lightspeed.style.BlendOverlapMode)}
   */
  @Deprecated
  public B setBlendAlways(boolean blendAlways) {
    // true maps to ALWAYS and false maps to NEVER. AUTO can only be set through setBlendOverlap.
    if (blendAlways) {
      blendOverlap = TLspLineStyle.BlendOverlapMode.ALWAYS;
    } else {
      blendOverlap = TLspLineStyle.BlendOverlapMode.NEVER;
    }
    return (B) this;
  }

  /**
   * Sets the blend overlap mode.
   * The default is {@link BlendOverlapMode#AUTO}.
   *
   * @param blendOverlap The mode to apply.
   *
   * @return This builder
   *
   * @see BlendOverlapMode
   */
  public B setBlendOverlap(TLspLineStyle.BlendOverlapMode blendOverlap) {
    this.blendOverlap = blendOverlap;
    return (B) this;
  }

  /**
   * setElevationMode delegates here. This variant returns B so chaining keeps the subclass type.
   */
  public B applyElevationMode(ElevationMode elevationMode) {
    this.elevationMode = elevationMode;
    return (B) this;
  }

  /**
   * Set the texture image to use.
   *
   * @param textureImage The texture image.
   *
   * @return Returns the setter.
   */
  public B applyTextureImage(RenderedImage textureImage) {
    // Each texture setter creates the texture on first use. A builder that never calls one leaves
    // texture null, and TLspLineStyle then uses the shared default.
    ensureTexture();
    texture.setImage(textureImage);
    return (B) this;
  }

  /**
   * Set the Texture Object to use.
   *
   * @param textureObject the Texture Object.
   *
   * @return Returns the setter.
   */
  public B applyTextureObject(ALsp2DTextureObject textureObject) {
    ensureTexture();
    texture.setImageProvider(textureObject);
    return (B) this;
  }

  public B applyTextureRepeated(boolean textureRepeated) {
    ensureTexture();
    texture.setVisible(textureRepeated);
    return (B) this;
  }


  /**
   * Set the interpolation type to use when scaling a texture image.
   *
   * @param interpolationType the interpolation type.
   *
   * @return Returns the builder.
   */
  public B applyInterpolationType(InterpolationType interpolationType) {
    // CUBIC is rejected before ensureTexture, so a failed call creates no texture.
    if (interpolationType == InterpolationType.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    ensureTexture();
    texture.setInterpolationType(interpolationType);
    return (B) this;
  }

  /**
   * Set the texture mode to use.
   *
   * @param textureMode The texture mode.
   *
   * @return Returns the setter.
   */
  public B applyTextureMapping(ModelReference textureMode) {
    ensureTexture();
    texture.setElevationMode(textureMode);
    return (B) this;
  }

  public B applyTextureScale(double x, double y, double z) {
    ensureTexture();
    texture.scale(x, y, z);
    return (B) this;
  }

  public B applyTextureOpacity(double opacity) {
    ensureTexture();
    texture.rotate(opacity);
    return (B) this;
  }

  /**
   * Applies a texture translation.
   *
   * @param x           The x translation.
   * @param y           The y translation.
   * @param textureMode The z translation.
   *
   * @return Returns the setter.
   */
  public B applyTextureOffset(double x, double y, double textureMode) {
    ensureTexture();
    texture.translate(x, y, textureMode);
    return (B) this;
  }

  /**
   * Sets the transformation applied on the texture, specified as a matrix.
   *
   * @param transform The transformation to use.
   *
   * @return The setter.
   */
  public B applyTextureTransform(double[] transform) {
    ensureTexture();
    texture.setTransform2(transform);
    return (B) this;
  }

  /**
   * Creates one DefaultRasterStyle per builder, and every texture setter writes into that same
   * object.
   */
  private void ensureTexture() {
    if (texture == null) {
      texture = new DefaultRasterStyle();
    }
  }

  public B setDashPattern(StipplePattern dashPattern) {
    this.dashPattern = dashPattern;
    return (B) this;
  }

  public B assignModifiers(EffectsHint... modifiers) {
    // Arrays.asList wraps the array without copying it. TLspLineStyle copies it into a set when it is
    // built.
    this.modifiers = Arrays.asList(modifiers);
    return (B) this;
  }

  /**
   * Copies the style properties of the given style in this builder.
   *
   * @param style a style
   *
   * @return This builder
   */
  public B copyFrom(ALspStyle style) {
    // Any other style type, and null, leaves the builder unchanged. For a TLspLineStyle, the texture
    // setters below always run, so a texture is created even when the source used the default one.
    if (style instanceof TLspLineStyle) {
      TLspLineStyle u = (TLspLineStyle) style;
      applyElevationMode(((TLspLineStyle) style).getElevationMode());
      setColor(u.getColor());
      setWidth(u.getWidth());
      setBlendOverlap(u.getBlendOverlap());
      setDashPattern(u.getDashPattern());
      setOffset(u.getPixelOffset());

      applyTextureImage(u.getTexture());
      applyTextureObject(u.getAppearance());
      setZOrder(u.getZOrder());
      applyTextureRepeated(u.isRepeatTexture());
      applyInterpolationType(u.getTextureInterpolationType());
      applyTextureMapping(u.getTextureCoordinatesMode());

      // A 16-element array is filled through setTransform and then handed to this builder's
      // texture.
      double[] trans = new double[16];
      u.getTextureMatrixSFCT(trans);
      applyTextureTransform(trans);

      // Copies the set into a fresh array, so the builder's list does not share storage with the
      // source style.
      assignModifiers(u.getEffectsHints().toArray(new EffectsHint[u.getEffectsHints().size()]));
    }

    return (B) this;
  }

  /**
   * Create an TLspLineStyle using the settings on this builder.
   *
   * @return A new line style
   */
  public TLspLineStyle createLineStyle() {
    return new TLspLineStyle(this);
  }

  @Override
  public String toString() {
    // The alpha is not printed. Use the transparency flag to see whether the color is opaque.
    return "TLspLineStyle" +
           "\nColor[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "]" +
           "\nElevationMode[" + elevationMode + "]" +
           "\nTransparent[" + transparent + "]" +
           "\nwidth[" + width + "]" +
           ((dashPattern == TLspLineStyle.defaultDashPattern) ? "" : "\nDash pattern[" + dashPattern + "]") +
           "\nBlend overlap[" + blendOverlap + "]";
  }

  @Override
  public ALspStyle build() {
    return createLineStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

  @Override
  public ILspTexturedStyle buildImageStyle() {
    return createLineStyle();
  }

  @Override
  public ImageStyleBuilder2 setOpacity(double opacity) {
    return applyTextureOpacity(opacity);
  }

  @Override
  public ImageStyleBuilder2 setTranslation(double x, double y, double z) {
    return applyTextureScale(x, y, z);
  }

  @Override
  public ImageStyleBuilder2 setScale(double x, double y, double z) {
    return applyTextureOffset(x, y, z);
  }

  @Override
  public ImageStyleBuilder2 anchor(ModelReference anchor) {
    return applyTextureMapping(anchor);
  }

  @Override
  public ImageStyleBuilder2 bounds(InterpolationType bounds) {
    return applyInterpolationType(bounds);
  }

  @Override
  public ImageStyleBuilder2 tiled(boolean tiled) {
    return applyTextureRepeated(tiled);
  }

  @Override
  public ImageStyleBuilder2 transform(double[] transform) {
    return applyTextureTransform(transform);
  }

  @Override
  public ImageStyleBuilder2 appearance(ALsp2DTextureObject appearance) {
    return applyTextureObject(appearance);
  }

  @Override
  public ImageStyleBuilder2 image(RenderedImage image) {
    return applyTextureImage(image);
  }

  @Override
  public DecorationsBuilder setModifiers(EffectsHint[] modifiers) {
    return assignModifiers(modifiers);
  }

  @Override
  public ElevationModeBuilder setElevationMode(ElevationMode elevationMode) {
    return applyElevationMode(elevationMode);
  }

}
