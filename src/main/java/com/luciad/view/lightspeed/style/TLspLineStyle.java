package com.luciad.view.lightspeed.style;

import com.luciad.internal.util.TLinCheck;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * <p>Specifies the line style used for objects.</p>
 * <p>
 *   This style uses the following default settings:
 *   <ul>
 *     <li>{@link ElevationMode}: {@link ElevationMode#OBJECT_DEPENDENT}</li>
 *     <li>Color: {@link Color}(255, 255, 255, 249),</li>
 *     <li>{@link EffectsHint}s: none</li>
 *     <li>{@link BlendOverlapMode}: {@link BlendOverlapMode#AUTO}</li>
 *     <li>Dash pattern: {@link TLspLineStyle#DEFAULT_DASH_PATTERN}</li>
 *     <li>Line width: <i>1.0</i></li>
 *   </ul>
 * </p>
 */
public class TLspLineStyle extends ALspStyle implements ILspEffectsHintStyle, ILspTexturedStyle, ILspWorldElevationStyle {

  /**
   * Short -1 has all 16 bits set, so this pattern draws every bit as a dash at a scale of 10
   * pixels.
   */
  private static final DashPattern DEFAULT_DASH_PATTERN = new DashPattern((short) -1, 10);

  private final Color color;
  private final boolean transparent;
  private final double fLineWidth;
  private final DefaultTexturedStyle textureHolder;
  private final DashPattern dashPattern;
  private final ElevationMode elevationMode;
  private final BlendOverlapMode blendOverlap;
  private final double pixelOffset;
  private final Collection<EffectsHint> effectsHints;
  /**
   * Zero means "not yet computed"; computeHash() never returns 0, so the cache is filled on the
   * first call and then reused.
   */
  private int hashValue = 0;

  public static Builder<?> newBuilder() {
    return new Builder();
  }

  public Builder<?> asBuilder() {
    return (Builder<?>) newBuilder().all(this);
  }

  protected TLspLineStyle(Builder aBuilder) {
    super(aBuilder.zOrder);

    color = aBuilder.color;
    transparent = aBuilder.transparent;
    fLineWidth = aBuilder.fLineWidth;
    // Styles without any texture settings share DefaultTexturedStyle.getDefault() instead of each
    // getting an empty holder.
    textureHolder = aBuilder.textureHolder == null ? DefaultTexturedStyle.getDefault() : aBuilder.textureHolder.copy();
    dashPattern = aBuilder.dashPattern;
    elevationMode = aBuilder.elevationMode;
    blendOverlap = aBuilder.blendOverlap;
    pixelOffset = aBuilder.pixelOffset;
    // The hints are copied into a set, so duplicates collapse and their order is lost; equals
    // compares them as sets.
    effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.effectsHintList));
  }

  /**
   * Returns the color used to paint this line.
   * @return the color used to paint this line.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Returns <code>true</code> iff the color used to paint this line is transparent.
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the width (expressed in pixels) of the line.
   * @return the width (expressed in pixels) of the line.
   */
  public double getWidth() {
    return fLineWidth;
  }

  /**
   * Returns how the blend overlap for this line style is configured.
   * @return how the blend overlap for this line style is configured.
   */
  public BlendOverlapMode getBlendOverlap() {
    return blendOverlap;
  }

  /**
   * Returns whether overlapping parts of lines with this style are always blended (the boolean
   * form of {@link #getBlendOverlap()}: true only for {@link BlendOverlapMode#ALWAYS}).
   * @return whether overlapping parts are always blended
   */
  public boolean isBlendOverlap() {
    return blendOverlap == BlendOverlapMode.ALWAYS;
  }

  /**
   * Returns the pixel offset used for painting this line style.
   * @return the pixel offset used for painting this line style.
   */
  public double getPixelOffset() {
    return pixelOffset;
  }

  /**
   * Returns the texture image for this line, or null.
   *
   * @return the texture image for this line, or null.
   */
  @Override
  public RenderedImage getTexture() {
    return textureHolder.getTexture();
  }

  /**
   * Returns the <code>ALsp2DTextureObject</code> of this line style.
   *
   * @return the <code>ALsp2DTextureObject</code> of this line style.
   */
  @Override
  public ALsp2DTextureObject getTextureObject() {
    return textureHolder.getTextureObject();
  }

  /**
   * Returns how the texture repeats along the line
   * @return how the texture repeats along the line
   */
  public boolean isRepeatTexture() {
    return textureHolder.isRepeatTexture();
  }

  /**
   * Returns the interpolation type used to map texture colors to the screen
   *
   * @return the interpolation type used to map texture colors to the screen
   */
  public ELcdInterpolationType getTextureInterpolationType() {
    return textureHolder.getTextureInterpolationType();
  }

  /**
   * Returns the texture coordinates mode.
   *
   * @return the texture coordinates mode.
   */
  @Override
  public TextureCoordinatesMode getTextureCoordinatesMode() {
    return textureHolder.getTextureCoordinatesMode();
  }

  /**
   * Returns the <code>TextureMatrixSFCT</code>
   *
   * @param aMatrixSFCT the matrix to fill in
   */
  public void getTextureMatrixSFCT(double[] aMatrixSFCT) {
    textureHolder.getTextureMatrixSFCT(aMatrixSFCT);
  }

  /**
   * Returns the dash pattern for this line style.
   *
   * @return the dash pattern for this line style.
   */
  public DashPattern getDashPattern() {
    return dashPattern;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public Collection<EffectsHint> getEffectsHints() {
    return effectsHints;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TLspLineStyle other = (TLspLineStyle) obj;

    // The cached hashes are compared first as a cheap early exit before the field-by-field checks
    // below.
    if (other.hashCode() != hashCode()) {
      return false;
    }

    if (color == null) {
      if (other.color != null) {
        return false;
      }
    } else if (!color.equals(other.color)) {
      return false;
    }
    if (dashPattern == null) {
      if (other.dashPattern != null) {
        return false;
      }
    } else if (!dashPattern.equals(other.dashPattern)) {
      return false;
    }
    if (elevationMode != other.elevationMode) {
      return false;
    }
    if (Double.doubleToLongBits(fLineWidth) != Double.doubleToLongBits(other.fLineWidth)) {
      return false;
    }
    if (textureHolder == null) {
      if (other.textureHolder != null) {
        return false;
      }
    } else if (!textureHolder.equals(other.textureHolder)) {
      return false;
    }
    if (transparent != other.transparent) {
      return false;
    }
    if (blendOverlap != other.blendOverlap) {
      return false;
    }
    // The pixel offset is compared with == here, while the hash uses its bit pattern, so 0.0 and
    // -0.0 compare equal but hash differently.
    if (pixelOffset != other.pixelOffset) {
      return false;
    }
    if (!effectsHints.equals(other.effectsHints)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if (hashValue == 0) {
      hashValue = computeHash();
    }
    return hashValue;
  }

  private int computeHash() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + (color == null ? 0 : color.hashCode());
    result = prime * result + (dashPattern == null ? 0 : dashPattern.hashCode());
    result = prime * result + (elevationMode == null ? 0 : elevationMode.hashCode());
    long temp;
    temp = Double.doubleToLongBits(fLineWidth);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(pixelOffset);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + (textureHolder == null ? 0 : textureHolder.hashCode());
    result = prime * result + (transparent ? 1231 : 1237);
    result = prime * result + (blendOverlap.hashCode());
    result = prime * result + (effectsHints.hashCode());
    // A result of 0 is mapped to 1 so it can't clash with the "not yet computed" marker in
    // hashValue.
    if(result == 0) {
      result = 1;
    }
    return result;
  }

  @Override
  public String toString() {
    // The alpha is printed only when the color is transparent; the dash pattern is printed only
    // when it is not the same instance as the default.
    return "LineStyle " + elevationMode +
           " Color[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + (transparent ? "," + color.getAlpha() : "") + "]" +
           " Width[" + fLineWidth + "]" +
           " Blend overlap[" + blendOverlap + "]" +
           (dashPattern == DEFAULT_DASH_PATTERN ? "" : " Dash pattern[" + dashPattern + "]") +
           (getTexture() != null ? " Texture: " + getTexture() : "") +
           (getTextureObject() != null ? " TextureObject: " + getTextureObject() : "");
  }

  /**
   * Defines whether overlapping parts of a line should be blended: always, never, or automatically.
   */
  public enum BlendOverlapMode {
    ALWAYS,
    NEVER,
    AUTO;
  }

  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B>
      implements ILspEffectsHintStyle.Builder, ILspTexturedStyle.Builder, ILspWorldElevationStyle.Builder {

    /**
     * 0.975f times 255 rounds to alpha 249, so the default line color is already transparent.
     */
    private static final Color DEFAULT_LINE_COLOR = new Color(1f, 1f, 1f, 0.975f);
    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private Color color = DEFAULT_LINE_COLOR;
    /**
     * The flag is computed from the default color so that it stays consistent with it even when
     * color() is never called.
     */
    private boolean transparent = isAlphaTranslucent(DEFAULT_LINE_COLOR);
    private int zOrder = 0;
    private double fLineWidth = 1;
    private DefaultTexturedStyle textureHolder = null;
    private DashPattern dashPattern = DEFAULT_DASH_PATTERN;
    private BlendOverlapMode blendOverlap = BlendOverlapMode.AUTO;
    private List<EffectsHint> effectsHintList = Collections.emptyList();
    private double pixelOffset = 0;

    protected Builder() {
      super();
    }

    /**
     * <p>Sets the {@link Color} used for painting the line.</p>
     * @param aColor The specified color.
     * @return this builder, for chaining calls.
     */
    public B color(Color aColor) {
      if (aColor == null) throw new IllegalArgumentException("Color should not be null.");
      color = aColor;
      transparent = isAlphaTranslucent(color);
      return (B) this;
    }

    private static boolean isAlphaTranslucent(final Color aColor) {
      return aColor.getAlpha() < 255;
    }

    /**
     * Sets the opacity of the line color.
     *
     * @param aOpacity a float in the range 0..1.
     * @return This builder.
     */
    public B opacity(float aOpacity) {
      float[] components = new float[4];
      color.getRGBComponents(components);
      color(new Color(components[0], components[1], components[2], aOpacity));
      return (B) this;
    }

    /**
     * Sets the line width.
     *
     * @param aLineWidth The width in pixels; must be greater than zero.
     * @return This builder, for chaining calls.
     */
    public B width(double aLineWidth) {
      // Rejects zero and negative widths; NaN also fails the comparison and is rejected.
      TLinCheck.checkTrue(aLineWidth > 0, "The line width [" + aLineWidth + "] should be greater than zero.");
      fLineWidth = aLineWidth;
      return (B) this;
    }

    /**
     * Sets the z-order of the line.
     *
     * @param aZOrder the new z-order
     * @return This builder, for chaining calls.
     *
     * @see ALspStyle#getZOrder()
     */
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Sets the pixel offset used for painting the line.
     *
     * @param aMarginPixels the offset in pixels
     * @return This builder.
     */
    public B pixelOffset(double aMarginPixels) {
      pixelOffset = aMarginPixels;
      return (B) this;
    }

    /**
     * Defines how overlapping parts of a line should be blended.
     *
     * @param aBlendOverlap How to render overlapping lines when transparent.
     * @return This builder, for chaining calls.
     */
    public B blendOverlap(BlendOverlapMode aBlendOverlap) {
      blendOverlap = aBlendOverlap;
      return (B) this;
    }

    /**
     * Sets the blend overlap with a boolean: true is {@link BlendOverlapMode#ALWAYS}, false
     * {@link BlendOverlapMode#NEVER}.
     */
    public B blendOverlap(boolean aBlendOverlap) {
      return blendOverlap(aBlendOverlap ? BlendOverlapMode.ALWAYS : BlendOverlapMode.NEVER);
    }

    /**
     * Sets the elevation mode of this style.
     *
     * @param aMode the specified elevation mode.
     * @return this builder, for chaining calls.
     *
     * @see ILspWorldElevationStyle#getElevationMode()
     */
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }

    /**
     * Sets the texture image.
     *
     * @param aTexture The texture image.
     * @return This builder, for chaining calls.
     */
    public B texture(RenderedImage aTexture) {
      // Every texture setter first creates this builder's own holder, so the shared default holder
      // is never changed.
      ensureTextureHolder();
      textureHolder.setTexture(aTexture);
      return (B) this;
    }

    /**
     * Sets the {@link ALsp2DTextureObject} for this line style.
     * @param aTextureObject the {@code ALsp2DTextureObject} for this line style
     * @return This builder, for chaining calls
     */
    public B textureObject(ALsp2DTextureObject aTextureObject) {
      ensureTextureHolder();
      textureHolder.setTextureObject(aTextureObject);
      return (B) this;
    }

    /**
     * Specifies whether the texture should be repeated along the line.
     *
     * @param aRepeatTexture <tt>true</tt> to repeat the texture.
     * @return This builder, for chaining calls.
     */
    public B repeatTexture(boolean aRepeatTexture) {
      ensureTextureHolder();
      textureHolder.setRepeatTexture(aRepeatTexture);
      return (B) this;
    }

    /**
     * Specifies the interpolation type to be used when mapping texture colors to the screen
     *
     * @param aInterpolationType the texture interpolation type for this line style.
     * @return This builder, for chaining calls.
     */
    public B textureInterpolationType(ELcdInterpolationType aInterpolationType) {
      ensureTextureHolder();
      textureHolder.setInterpolationType(aInterpolationType);
      return (B) this;
    }

    /**
     * Sets the texture coordinates mode.
     *
     * @param aMode the new texture coordinates mode.
     * @return This builder.
     */
    public B textureCoordinatesMode(TextureCoordinatesMode aMode) {
      ensureTextureHolder();
      textureHolder.setTextureCoordinatesMode(aMode);
      return (B) this;
    }

    /**
     * Sets the new texture matrix.
     *
     * @param aTextureMatrix the new texture matrix.
     * @return this builder.
     */
    public B textureMatrix(double[] aTextureMatrix) {
      ensureTextureHolder();
      textureHolder.setTextureMatrix(aTextureMatrix);
      return (B) this;
    }

    public B translateTexture(double aTx, double aTy, double aTz) {
      ensureTextureHolder();
      textureHolder.translate(aTx, aTy, aTz);
      return (B) this;
    }

    public B scaleTexture(double aSx, double aSy, double aSz) {
      ensureTextureHolder();
      textureHolder.scale(aSx, aSy, aSz);
      return (B) this;
    }

    public B rotateTexture(double aAngle) {
      ensureTextureHolder();
      textureHolder.rotate(aAngle);
      return (B) this;
    }

    private void ensureTextureHolder() {
      if (textureHolder == null) {
        textureHolder = new DefaultTexturedStyle();
      }
    }

    /**
     * <p>Sets the new dash pattern for this line style.</p>
     * <p>A dash pattern combines a stipple pattern with a pattern scale, see {@link DashPattern}.</p>
     *
     * @param aDashPattern A new dash pattern for this style.
     * @return This builder, for chaining calls.
     */
    public B dashPattern(DashPattern aDashPattern) {
      dashPattern = aDashPattern;
      return (B) this;
    }

    /**
     * Sets the new hints to be used during rendering.
     * @param aEffectsHints The new <code>EffectsHint</code> values.
     * @return This builder, for chaining calls.
     *
     * @see ILspEffectsHintStyle#getEffectsHints()
     */
    public B effectsHints(EffectsHint... aEffectsHints) {
      // The list is a view over the caller's array, so changing that array before build() changes
      // the hints. The set copy in the constructor cuts that link.
      effectsHintList = Arrays.asList(aEffectsHints);
      return (B) this;
    }

    /**
     * Initializes this builder with the given style.
     *
     * @param aLineStyle The initialization style.
     * @return This builder, for chaining calls.
     */
    public B all(ALspStyle aLineStyle) {
      if (aLineStyle instanceof TLspLineStyle) {
        TLspLineStyle lineStyle = (TLspLineStyle) aLineStyle;
        // Each value is copied through its setter. The texture setters always create a holder,
        // even when the source style has no texture.
        elevationMode(((TLspLineStyle) aLineStyle).getElevationMode());
        color(lineStyle.getColor());
        width(lineStyle.getWidth());
        blendOverlap(lineStyle.getBlendOverlap());
        dashPattern(lineStyle.getDashPattern());
        pixelOffset(lineStyle.getPixelOffset());
        texture(lineStyle.getTexture());
        if (lineStyle.getTextureObject() != null) {
          textureObject(lineStyle.getTextureObject());
        }
        zOrder(lineStyle.getZOrder());
        repeatTexture(lineStyle.isRepeatTexture());
        textureInterpolationType(lineStyle.getTextureInterpolationType());
        textureCoordinatesMode(lineStyle.getTextureCoordinatesMode());
        // 16 doubles, a 4x4 matrix, is the size expected by getTextureMatrixSFCT.
        double[] m = new double[16];
        lineStyle.getTextureMatrixSFCT(m);
        textureMatrix(m);
        effectsHints(lineStyle.getEffectsHints().toArray(new EffectsHint[lineStyle.getEffectsHints().size()]));
      }
      return (B) this;
    }

    @Override
    public TLspLineStyle build() {
      return new TLspLineStyle(this);
    }

    @Override
    public String toString() {
      // Unlike the style's toString, this one never prints the alpha value.
      return "LineStyle\n" +
             "Color[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "]\n" +
             "ElevationMode[" + elevationMode + "]\n" +
             "Transparent[" + transparent + "]\n" +
             "width[" + fLineWidth + "]" +
             (dashPattern == DEFAULT_DASH_PATTERN ? "" : "\nDash pattern[" + dashPattern + "]") +
             "\nBlend overlap[" + blendOverlap + "]";
    }

  }

  public static class DashPattern {

    private final short stipplePattern;
    private final int patternScale;

    /**
     * Creates a dash pattern.
     * @param aStipplePattern the stipple pattern bits
     * @param aPatternScale How many pixels must be drawn for one bit in the stipple pattern.
     */
    public DashPattern(short aStipplePattern, int aPatternScale) {
      stipplePattern = aStipplePattern;
      patternScale = aPatternScale;
    }

    public short getStipplePattern() {
      return stipplePattern;
    }

    public int getPatternScale() {
      return patternScale;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      DashPattern that = (DashPattern) o;

      if (patternScale != that.patternScale) return false;
      if (stipplePattern != that.stipplePattern) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // The short is sign-extended when it becomes an int, so the pattern -1 contributes -1 to the
      // hash.
      int result = stipplePattern;
      result = 31 * result + patternScale;
      return result;
    }

    @Override
    public String toString() {
      return "Pattern scale[" + patternScale + "], Stipple pattern [" + stipplePattern + "]";
    }
  }
  
}
