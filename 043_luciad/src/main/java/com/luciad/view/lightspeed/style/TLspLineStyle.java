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
 * Basic line style, used to draw lines.
 * <p>
 * In order to create a basic line style, start from the methods {@link #newBuilder()},
 * which return a {@code TLspLineStyle.Builder} object.
 * </p>
 * <p>
 * For example:
 * <pre>
 *   TLspLineStyle lStyle = TLspLineStyle.newBuilder().color(Color.BLUE)
 *                                                   .width(20)
 *                                                   .build();
 * </pre>
 * </p>
 * <p>
 * You can apply an {@link ELcdInterpolationType interpolation} to a texture by using the
 * {@link TLspLineStyle.Builder#textureInterpolationType textureInterpolationType} method of the line style builder.
 * </p>
 * <p/>
 * After having associated a texture to a style, there are two texture related methods which describe respectively
 * how the texture:
 * <ul>
 * <li><ul><b>Is generated on a line path</b>
 * <li>{@link #getTextureCoordinatesMode() How texture s and t coordinates are generated on a line path}.
 * <li>{@link #getTextureMatrixSFCT(double[]) A matrix transformation for these coordinates}.
 * </ul>
 * <li><ul><b>Is applied to the geometry it is associated with</b>
 * <li>{@link #getTextureInterpolationType Interpolation type applied on a texture} is an instance of {@link ELcdInterpolationType}.
 * <li>{@link #isRepeatTexture Whether the texture should be repeated or not}.
 * </ul>
 * </ul>
 */
public class TLspLineStyle extends ALspStyle implements ILspEffectsHintStyle, ILspTexturedStyle, ILspWorldElevationStyle {

  /**
   * Describes whether or not lines should blend with overlapping lines.
   */
  public static enum BlendOverlapMode {
    /** The overlapping lines are blended. */
    ALWAYS,
    /** The overlapping lines are not blended. */
    NEVER,
    /** The mode is selected depending on the situation. */
    AUTO
  }

  /**
   * A class representing dash pattern.
   *
   */
  public static class DashPattern {

    /**
     * Each constant is a 16-bit on/off mask, one bit per pattern step; the cast keeps masks with
     * the top bit set, since 0xffff does not fit a short without it (SOLID is -1 as a short).
     */
    public static final short SOLID = (short) 0xffff;
    public static final short DOT = (short) 0x5555;
    public static final short DOT_DASH = (short) 0x2727;
    public static final short LONG_DASH = (short) 0x7777;
    public static final short LONG_SHORT_DASH = (short) 0x5757;
    public static final short SHORT_DASH = (short) 0x3333;
    public static final short DASH_DOUBLE_DOT = (short) 0x3535;

    private final short stipplePattern;
    private final int patternScale;

    /**
     * Constructor for defining a new dash pattern.
     *
     * @param aStipplePattern The 16-bit stipple pattern.
     * @param aPatternScale   The number of times each bit in the pattern is repeated.
     */
    public DashPattern(short aStipplePattern, int aPatternScale) {
      // Neither value is checked, so a zero or negative scale is stored as given.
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
      // The short widens to int with sign extension, so SOLID contributes -1 rather than 65535;
      // this is consistent with equals, which compares the same values.
      int result = stipplePattern;
      result = 31 * result + patternScale;
      return result;
    }

    @Override
    public String toString() {
      // The stipple pattern prints as a signed decimal short, so SOLID shows as -1.
      return "Pattern scale[" + patternScale + "], Stipple pattern [" + stipplePattern + "]";
    }
  }

  private final Color color;
  private final boolean transparent;
  private final double fLineWidth;
  private final DefaultTexturedStyle texture;
  private final DashPattern dashPattern;
  private final ElevationMode elevationMode;
  private final BlendOverlapMode blendOverlap;
  private final double pixelOffset;
  private final Collection<EffectsHint> effectsHints;
  /**
   * One shared instance; toString methods compare against it by reference, so an equal pattern
   * built separately still gets printed.
   */
  private final static DashPattern defaultDashPattern = new DashPattern(DashPattern.SOLID, 10);

  // Cached hash code, 0 while not yet computed
  private int cachedHashCode = 0;

  /**
   * Creates and returns a new {@code TLspLineStyle} builder.
   *
   * @return A new {@code TLspLineStyle} builder.
   *
   * @see com.luciad.view.lightspeed.style.TLspLineStyle.Builder
   */
  public static Builder<?> newBuilder() {
    return new Builder();
  }

  @Override
  public Builder<?> asBuilder() {
    // Copying through all() re-runs the builder's checks, so a style that is invalid for the
    // builder cannot be copied this way.
    return TLspLineStyle.newBuilder().all(this);
  }

  /**
   * Builder that creates {@code TLspLineStyle} instances.
   * <p>
   * Use the available methods to configure the line style properties.
   * After configuration, use {@link #build()}  build} to generate the
   * {@code TLspLineStyle}.
   * </p>
   *
   * @param <B> Type of the builder.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B>
      implements
      ILspEffectsHintStyle.Builder,
      ILspTexturedStyle.Builder,
      ILspWorldElevationStyle.Builder {
    /**
     * Alpha 0.975 rounds to 249 of 255, so even the default color counts as transparent.
     */
    private static final Color DEFAULT_LINE_COLOR = new Color(1f, 1f, 1f, 0.975f);

    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private Color color = DEFAULT_LINE_COLOR;
    /**
     * Kept in step with color: every path that changes the color goes through color(), which
     * recomputes this flag.
     */
    private boolean transparent = isTransparentColor(DEFAULT_LINE_COLOR);
    private int zOrder = 0;
    private double fLineWidth = 1;

    private DefaultTexturedStyle texture = null;
    private DashPattern dashPattern = defaultDashPattern;
    private BlendOverlapMode blendOverlap = BlendOverlapMode.AUTO;
    private List<EffectsHint> effectsHints = Collections.emptyList();
    private double pixelOffset = 0.0d;

    protected Builder() {
    }

    /**
     * Sets the color of the line style. If the color has an opacity lower than 1, the line style
     * will be indicated as transparent.
     *
     * @param aColor The color of a line style.
     *
     * @return The builder with the color specified.
     *
     * @see TLspLineStyle
     */
    public B color(Color aColor) {
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      color = aColor;
      transparent = isTransparentColor(color);
      return (B) this;
    }

    private static boolean isTransparentColor(Color aColor) {
      // Any alpha below fully opaque counts, so even 254 makes the style transparent.
      return aColor.getAlpha() < 255;
    }

    /**
     * Sets the opacity of a line style.
     *
     * @param aOpacity The constant opacity.
     *
     * @return The builder with the opacity specified.
     */
    public B opacity(float aOpacity) {
      // Reads the current color's RGB so only alpha changes; an opacity outside 0..1 makes the
      // Color constructor throw.
      float[] components = new float[4];
      color.getRGBComponents(components);
      color(new Color(components[0], components[1], components[2], aOpacity));
      return (B) this;
    }

    /**
     * Sets the width of the line style in pixels
     *
     * @param aLineWidth width, in pixels, of a line.
     *
     * @return The builder with the line width set.
     *
     * @see TLspLineStyle#getWidth()
     */
    public B width(double aLineWidth) {
      // Also rejects NaN, since NaN > 0 is false.
      TLinCheck.checkTrue(aLineWidth > 0, "The line width [" + aLineWidth + "] should be greater than zero.");
      fLineWidth = aLineWidth;
      return (B) this;
    }

    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Sets an offset, expressed in pixels, by which the line is moved.
     * <p>
     * Note: The default value is 0.
     * </p>
     *
     * @param aPixels the offset, expressed in pixels.
     *
     * @return The builder with the line offset set.
     *
     * @see TLspLineStyle#getPixelOffset()
     */
    public B pixelOffset(double aPixels) {
      pixelOffset = aPixels;
      return (B) this;
    }

    /**
     * Specifies whether the line style should be blended when overlapping lines occur within the
     * same geometry.
     *
     * @param aBlendOverlap Indicates whether the line is blended when overlapping segments occur or not.
     *
     * @return The builder with the blendOverlap option set.
     *
     * @see TLspLineStyle#isBlendOverlap()
     * @deprecated Use {@link #blendOverlap(BlendOverlapMode)} instead
     */
    @Deprecated
    public B blendOverlap(boolean aBlendOverlap) {
      if (aBlendOverlap) {
        blendOverlap = BlendOverlapMode.ALWAYS;
      } else {
        blendOverlap = BlendOverlapMode.NEVER;
      }
      return (B) this;
    }

    /**
     * Specifies how the line style should handle overlapping lines within the same geometry.
     * By default the {@link BlendOverlapMode#AUTO} mode is used.
     *
     * @param aBlendOverlap The blendOverlap mode. Must not be {@code null}.
     *
     * @return The builder with the blendOverlap option configured.
     *
     * @see TLspLineStyle#getBlendOverlap()
     */
    public B blendOverlap(BlendOverlapMode aBlendOverlap) {
      // Null is not rejected here, although the hash code dereferences this value later.
      blendOverlap = aBlendOverlap;
      return (B) this;
    }

    /**
     * {@inheritDoc}
     * The default value is {@link ElevationMode#OBJECT_DEPENDENT}.
     */
    @Override
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }

    @Override
    public B texture(RenderedImage aTexture) {
      // The first texture setter creates the textured sub-style; a builder that never calls one
      // shares DefaultTexturedStyle.getDefault() at build time.
      ensureTexture();
      texture.setTexture(aTexture);
      return (B) this;
    }

    @Override
    public B textureObject(ALsp2DTextureObject aTextureObject) {
      ensureTexture();
      texture.setTextureObject(aTextureObject);
      return (B) this;
    }

    @Override
    public B repeatTexture(boolean aRepeatTexture) {
      ensureTexture();
      texture.setRepeatTexture(aRepeatTexture);
      return (B) this;
    }

    @Override
    public B textureInterpolationType(ELcdInterpolationType aInterpolationType) {
      ensureTexture();
      texture.setInterpolationType(aInterpolationType);
      return (B) this;
    }

    @Override
    public B textureCoordinatesMode(TextureCoordinatesMode aMode) {
      ensureTexture();
      texture.setTextureCoordinatesMode(aMode);
      return (B) this;
    }

    @Override
    public B scaleTexture(double aSX, double aSY, double aSZ) {
      ensureTexture();
      this.texture.scale(aSX, aSY, aSZ);
      return (B) this;
    }

    @Override
    public B rotateTexture(double aAlpha) {
      ensureTexture();
      this.texture.rotate(aAlpha);
      return (B) this;
    }

    @Override
    public B translateTexture(double aDX, double aDY, double aDZ) {
      ensureTexture();
      this.texture.translate(aDX, aDY, aDZ);
      return (B) this;
    }

    @Override
    public B textureMatrix(double[] aTextureMatrix) {
      ensureTexture();
      texture.setTextureMatrix(aTextureMatrix);
      return (B) this;
    }

    /**
     * Created lazily so untextured builders do not allocate a textured style.
     */
    private void ensureTexture() {
      if (texture == null) {
        texture = new DefaultTexturedStyle();
      }
    }

    /**
     * Sets the pattern of the line.
     *
     * @param aDashPattern The dash pattern. It is advised to use the predefined patterns (such as DOT_DASH) available in the dashPattern class.
     *
     * @return The builder with the dashPattern option set.
     *
     * @see TLspLineStyle#getDashPattern()
     * @see DashPattern#DASH_DOUBLE_DOT
     * @see DashPattern#DOT
     * @see DashPattern#DOT_DASH
     * @see DashPattern#LONG_DASH
     * @see DashPattern#LONG_SHORT_DASH
     * @see DashPattern#SHORT_DASH
     * @see DashPattern#SOLID
     */
    public B dashPattern(DashPattern aDashPattern) {
      dashPattern = aDashPattern;
      return (B) this;
    }

    @Override
    public B effectsHints(EffectsHint... aEffectsHints) {
      // The list is backed by the caller's array, but the constructor copies it into a set, so
      // later edits to the array do not reach built styles. Duplicates collapse there and order is
      // lost.
      effectsHints = Arrays.asList(aEffectsHints);
      return (B) this;
    }

    /**
     * A style of another type is ignored and the builder is returned unchanged.
     */
    @Override
    public B all(ALspStyle aLineStyle) {
      if (aLineStyle instanceof TLspLineStyle) {
        TLspLineStyle lineStyle = (TLspLineStyle) aLineStyle;
        // Color goes through color() so the transparent flag is recomputed from the copied color.
        this.elevationMode(((TLspLineStyle) aLineStyle).getElevationMode());
        this.color(lineStyle.getColor());
        this.width(lineStyle.getWidth());
        this.blendOverlap(lineStyle.getBlendOverlap());
        this.dashPattern(lineStyle.getDashPattern());
        this.pixelOffset(lineStyle.getPixelOffset());
        // Every texture setter calls ensureTexture, so copying even an untextured style gives this
        // builder its own textured sub-style, filled with the source's values.
        this.texture(lineStyle.getTexture());
        if (lineStyle.getTextureObject() != null) {
          this.textureObject(lineStyle.getTextureObject());
        }
        this.zOrder(lineStyle.getZOrder());
        this.repeatTexture(lineStyle.isRepeatTexture());
        this.textureInterpolationType(lineStyle.getTextureInterpolationType());
        this.textureCoordinatesMode(lineStyle.getTextureCoordinatesMode());
        // The texture matrix is written as 16 values, a 4x4 matrix.
        double[] m = new double[16];
        lineStyle.getTextureMatrixSFCT(m);
        this.textureMatrix(m);
        this.effectsHints(lineStyle.getEffectsHints().toArray(new EffectsHint[lineStyle.getEffectsHints().size()]));
      }
      return (B) this;
    }

    @Override
    public TLspLineStyle build() {
      return new TLspLineStyle(this);
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("LineStyle").append("\n");
      sb.append("Color[")
        .append(color.getRed()).append(",")
        .append(color.getGreen()).append(",")
        .append(color.getBlue())
        .append("]").append('\n');
      sb.append("ElevationMode[")
        .append(elevationMode)
        .append("]")
        .append('\n');
      sb.append("Transparent[")
        .append(transparent)
        .append("]")
        .append('\n');
      sb.append("width[")
        .append(fLineWidth)
        .append("]");
      // Reference check against the shared default pattern, not equals.
      if (dashPattern != defaultDashPattern) {
        sb.append('\n')
          .append("Dash pattern[")
          .append(dashPattern)
          .append("]");
      }
      sb.append('\n')
        .append("Blend overlap[")
        .append(blendOverlap)
        .append("]");
      return sb.toString();
    }
  }

  /**
   * Creates a {@code TLspLineStyle} from the given builder.
   * <p>
   * To get an instance of this line style, use the static {@link #newBuilder()} method.
   * Then, use the method {@link Builder#build()} to create a new {@code TLspLineStyle}.
   * </p>
   * <p>
   * For example:
   * <pre>
   *   TLspLineStyle lStyle = TLspLineStyle.newBuilder()
   *                                     .width(20)
   *                                     .build();
   * </pre>
   * </p>
   *
   * @param aBuilder The builder for this line style type.
   */
  protected TLspLineStyle(TLspLineStyle.Builder aBuilder) {
    // The z-order is passed to the base class, which compares and hashes it through super.equals
    // and super.hashCode.
    super(aBuilder.zOrder);
    this.color = aBuilder.color;
    this.transparent = aBuilder.transparent;
    this.fLineWidth = aBuilder.fLineWidth;
    // A builder without texture settings maps to the shared default, so untextured styles compare
    // equal through texture.equals.
    this.texture = aBuilder.texture == null ? DefaultTexturedStyle.getDefault() : aBuilder.texture.copy();
    this.dashPattern = aBuilder.dashPattern;
    this.elevationMode = aBuilder.elevationMode;
    this.blendOverlap = aBuilder.blendOverlap;
    this.pixelOffset = aBuilder.pixelOffset;
    // Stored as an unmodifiable set, so getEffectsHints compares and hashes with set semantics
    // regardless of call order.
    this.effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.effectsHints));
  }

  /**
   * Returns the color of the line style.
   *
   * @return this style's color
   */
  public Color getColor() {
    return color;
  }

  /**
   * Returns whether the line style is transparent or not.
   * <p/>
   * Note: Transparency is defined by {@link #getColor()} has an alpha lower than 1.
   *
   * @return {@code true} if the line style is transparent.
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the width of the line style in pixels
   *
   * @return the width of this line style in pixels.
   *
   * @see TLspLineStyle.Builder#width
   */
  public double getWidth() {
    return fLineWidth;
  }

  /**
   * Indicates if the line style should be blended when overlapping line segments occur inside the
   * same geometry.
   *
   * @return {@code true} if the blend overlap mode is {@link BlendOverlapMode#ALWAYS},
   *         {@code false} otherwise.
   *
   * @deprecated Use {@link #getBlendOverlap()} instead
   */
  @Deprecated
  public boolean isBlendOverlap() {
    // AUTO reports false here, the same as NEVER.
    return BlendOverlapMode.ALWAYS.equals(blendOverlap);
  }

  /**
   * Indicates how overlapping lines within the same geometry should be handled.
   *
   * @return The current blend overlap mode.
   *
   * @see BlendOverlapMode
   */
  public BlendOverlapMode getBlendOverlap() {
    return blendOverlap;
    }

  /**
   * Returns the line offset in pixels.
   * <p/>
   * You can set this line style attribute by using the {@link Builder#pixelOffset(double)} in your {@code TLspLineStyle}-Builder.
   *
   * @return The line style pixel offset.
   *
   * @see Builder#pixelOffset
   * @see ElevationMode
   */
  public double getPixelOffset() {
    return pixelOffset;
  }

  @Override
  public RenderedImage getTexture() {
    return texture.getTexture();
  }

  @Override
  public ALsp2DTextureObject getTextureObject() {
    return texture.getTextureObject();
  }

  @Override
  public boolean isRepeatTexture() {
    return texture.isRepeatTexture();
  }

  @Override
  public ELcdInterpolationType getTextureInterpolationType() {
    return texture.getTextureInterpolationType();
  }


  @Override
  public TextureCoordinatesMode getTextureCoordinatesMode() {
    return texture.getTextureCoordinatesMode();
  }

  @Override
  public void getTextureMatrixSFCT(double[] aMatrixSFCT) {
    texture.getTextureMatrixSFCT(aMatrixSFCT);
  }

  /**
   * Indicates the dash pattern of the line style.
   * <p/>
   * To define your dash pattern, you have to use the {@link TLspLineStyle.Builder#dashPattern(DashPattern) dashPattern} in the line style builder.
   *
   * @return The line style dash pattern.
   */
  public DashPattern getDashPattern() {
    return dashPattern;
  }

  /**
   * {@inheritDoc}
   * The default value is {@link ElevationMode#OBJECT_DEPENDENT}.
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public Collection<EffectsHint> getEffectsHints() {
    return effectsHints;
  }

  /**
   * Indicates whether this line style is equivalent to another line style or not.
   * <p/>
   * Note: This method is based on color, dash pattern, elevationMode, width, texture, transparency,
   * blend overlap, pixel offset and effects hints.
   *
   * @param obj The line style to which this line style should be compared.
   *
   * @return {@code true} if both line styles are equal.
   */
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
    // Hash codes are cached, so comparing them first rejects most unequal styles cheaply; equal
    // styles must agree on every field hashed below.
    if (other.hashCode() != this.hashCode()) {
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

    // Bit comparison keeps equals consistent with the hash code: NaN equals NaN, while 0.0 and
    // -0.0 differ.
    if (Double.doubleToLongBits(fLineWidth) != Double.doubleToLongBits(other.fLineWidth)) {
      return false;
    }

    if (texture == null) {
      if (other.texture != null) {
        return false;
      }
    } else if (!texture.equals(other.texture)) {
      return false;
    }
    if (transparent != other.transparent) {
      return false;
    }
    if (blendOverlap != other.blendOverlap) {
      return false;
    }
    // Unlike the width, this uses ==, so two styles with a NaN offset are never equal even though
    // their hash codes match.
    if (pixelOffset != other.pixelOffset) {
      return false;
    }

    if (!effectsHints.equals(other.effectsHints)) {
      return false;
    }
    return true;
  }

  /**
   * Computes the hash code for this line style according to the interface {@link #hashCode()} of {@link Object}.
   *
   * @return The hash code of this line style.
   */
  @Override
  public int hashCode() {
    // Unsynchronized lazy caching; concurrent callers can at most compute the same value twice.
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((color == null) ? 0 : color.hashCode());
    result = prime * result + ((dashPattern == null) ? 0 : dashPattern.hashCode());
    result = prime * result + ((elevationMode == null) ? 0 : elevationMode.hashCode());

    long temp = Double.doubleToLongBits(fLineWidth);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(pixelOffset);
    result = prime * result + (int) (temp ^ (temp >>> 32));

    result = prime * result + ((texture == null) ? 0 : texture.hashCode());

    result = prime * result + (transparent ? 1231 : 1237);
    // Throws NullPointerException if blendOverlap(null) was used on the builder.
    result = prime * result + blendOverlap.hashCode();
    result = prime * result + effectsHints.hashCode();

    // 0 marks "not yet computed" in the cache, so a real 0 is mapped to 1 to keep it from being
    // recomputed on every call.
    if (result == 0) {
      result = 1;
    }

    return result;
  }

  /**
   * Returns a basic representation of the line style with elevation mode, color and width.
   *
   * @return A basic representation of a line style
   */
  @Override
  public String toString() {
    return "LineStyle " +
           elevationMode +
           " " +
           "Color[" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + (transparent ? "," + color.getAlpha() : "") + "]" +
           " " +
           "Width[" + fLineWidth + "]" +
           " " +
           "Blend overlap[" + blendOverlap + "]" +
           (dashPattern == defaultDashPattern ? "" : " Dash pattern[" + dashPattern + "]") +
           (getTexture() != null ? " Texture: " + getTexture() : "") +
           (getTextureObject() != null ? " TextureObject: " + getTextureObject() : "");
  }
}
