package com.luciad.view.lightspeed.style;

import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.view.lightspeed.style.ParameterizedStyleSource;
import com.luciad.internal.view.lightspeed.style.ShaderStyleAdapter;
import com.luciad.internal.view.lightspeed.style.StyleAccessors;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Line style to be used with Lightspeed layer painters, in which the color, opacity and visibility
 * are defined using expressions.
 * It supports a customizable line width, color and dash pattern.
 */
public final class TLspParameterizedLineStyle extends ALspStyle implements ILspEffectsHintStyle, ILspWorldElevationStyle {

  /**
   * Pattern 0xFFFF sets every bit of the 16-bit mask, so the default line is drawn solid. The
   * scale of 10 only stretches a pattern that never leaves a gap.
   */
  private static final TLspLineStyle.DashPattern DEFAULT_DASH_PATTERN = new TLspLineStyle.DashPattern((short) 0xFFFF, 10);

  static {
    // Runs once when the class is loaded. It lets internal code reach a style's shader adapter
    // through the accessor, and it assumes the accessor only receives instances of this class.
    StyleAccessors.registerLineAccessor(aStyle -> ((TLspParameterizedLineStyle) aStyle).internalStyleHelper);
  }

  private final ILcdExpression<Color> color;
  private final ILcdExpression<Float> opacity;
  private final boolean transparent;
  private final double fLineWidth;
  private final ElevationMode elevationMode;
  private final Collection<EffectsHint> effectsHints;

  private final ParameterizedStyleSource internalStyleHelper;

  private final ILcdExpression<Boolean> visibility;

  private final TLspLineStyle.DashPattern dashPattern;
  private int cachedHashCode = 0;

  /**
   * Creates a new <code>Builder</code> instance used to create a line style.
   *
   * @return A new <code>Builder</code> instance.
   */
  public static TLspParameterizedLineStyle.Builder<?> newBuilder() {
    return new TLspParameterizedLineStyle.Builder<>();
  }

  @Override
  public TLspParameterizedLineStyle.Builder<?> asBuilder() {
    return TLspParameterizedLineStyle.newBuilder().all(this);
  }


  private TLspParameterizedLineStyle(Builder<?> aBuilder) {
    super(aBuilder.zOrder);
    this.color = aBuilder.color;
    this.opacity = aBuilder.opacity;
    this.transparent = aBuilder.transparent;
    this.fLineWidth = aBuilder.fLineWidth;
    this.elevationMode = aBuilder.elevationMode;
    // The hints are copied into an unmodifiable set, so duplicates collapse and order is lost.
    // Later changes to the builder's array do not leak into this style.
    this.effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.effectsHints));
    this.visibility = aBuilder.visibility;
    // The adapter is given `this` while the constructor is still running, before dashPattern is
    // assigned. It must not read style fields at construction time.
    this.internalStyleHelper = new ShaderStyleAdapter(this);
    this.dashPattern = aBuilder.dashPattern;
  }

  /**
   * Returns the color of this line style.
   * <ul>
   * <li>A line color is specified using an ILcdExpression function</li>
   * <li>The default color is a nearly opaque white color (RGBA 255, 255, 255, 249).</li>
   * </ul>
   *
   * @return the color of this line style.
   */
  public ILcdExpression<Color> getColor() {
    return color;
  }

  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  public ILcdExpression<Boolean> getVisibility() {
    return visibility;
  }

  /**
   * The transparent flag of the builder: true for the translucent default colour and for any
   * colour expression set on it.
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * The line width of this line style.
   *
   * @return the line width of this line style.
   */
  public double getWidth() {
    return fLineWidth;
  }

  public TLspLineStyle.DashPattern getDashPattern() {
    return dashPattern;
  }

  /**
   * Returns the elevation mode used when painting the line.
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }


  /**
   * Returns the collection of effects hints used when painting this line.
   */
  @Override
  public Collection<EffectsHint> getEffectsHints() {
    return effectsHints;
  }


  @Override
  public boolean isCompatible(TLspPaintPass aPaintPass) {
    // OBJECT_DEPENDENT styles fit every pass. ON_TERRAIN styles only fit draping passes, and any
    // other fixed mode only fits non-draping passes.
    if (!ElevationMode.OBJECT_DEPENDENT.equals(getElevationMode())) {
      boolean draped = ElevationMode.ON_TERRAIN.equals(getElevationMode());
      if (draped && aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING) {
        return false;
      }
      if (!draped && aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The superclass check runs before the class check, so it must cope with a null argument
    // itself.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TLspParameterizedLineStyle other = (TLspParameterizedLineStyle) obj;
    // A cheap rejection step that uses the cached hash codes before the fields are compared.
    if (other.hashCode() != this.hashCode()) {
      return false;
    }
    // Colour and opacity are compared by reference, not with equals. Two styles built from equal
    // but distinct expressions are therefore unequal, even though their hash codes may match.
    if (color != other.color) {
      return false;
    }
    if (opacity != other.opacity) {
      return false;
    }
    if (visibility != null ? !visibility.equals(other.visibility) : other.visibility != null) {
      return false;
    }
    if (elevationMode != other.elevationMode) {
      return false;
    }
    if (Double.doubleToLongBits(fLineWidth) != Double.doubleToLongBits(other.fLineWidth)) {
      return false;
    }
    if (transparent != other.transparent) {
      return false;
    }
    // effectsHints is never null here, because the constructor always builds a set.
    if (!effectsHints.equals(other.effectsHints)) {
      return false;
    }
    if (dashPattern == null) {
      if (other.dashPattern != null) {
        return false;
      }
    } else if (!dashPattern.equals(other.dashPattern)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((color == null) ? 0 : color.hashCode());
    result = prime * result + ((opacity == null) ? 0 : opacity.hashCode());
    result = prime * result + ((elevationMode == null) ? 0 : elevationMode.hashCode());
    long temp;
    temp = Double.doubleToLongBits(fLineWidth);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    result = prime * result + (transparent ? 1231 : 1237);
    result = prime * result + effectsHints.hashCode();
    result = prime * result + (visibility != null ? visibility.hashCode() : 0);
    result = 31 * result + (dashPattern == null ? 0 : dashPattern.hashCode());

    // 0 marks the cached hash code as not yet computed
    if (result == 0) {
      result = 1;
    }
    return result;
  }

  /**
   * Returns a textual description of this line style.
   *
   * @return A <code>String</code> description of this style
   */
  @Override
  public String toString() {
    return "";
  }

  /**
   * Builder class to create a <code>TLspParameterizedLineStyle</code> instance.
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspEffectsHintStyle.Builder, ILspWorldElevationStyle.Builder {

    // Default values
    private static final Color DEFAULT_LINE_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.975f);

    // Instance variables
    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private ILcdExpression<Color> color = TLcdExpressionFactory.constant(DEFAULT_LINE_COLOR);
    private ILcdExpression<Float> opacity = TLcdExpressionFactory.constant(0.975f);
    /**
     * The default colour has an alpha of about 249 (0.975), so this starts as true.
     */
    private boolean transparent = isTranslucent(DEFAULT_LINE_COLOR);
    private int zOrder = 0;
    private double fLineWidth = 1.0;
    private List<EffectsHint> effectsHints = Collections.emptyList();

    private ILcdExpression<Boolean> visibility = TLcdExpressionFactory.constant(true);
    private TLspLineStyle.DashPattern dashPattern = DEFAULT_DASH_PATTERN;

    private Builder() {

    }

    /**
     * Specifies the color used when rendering this line style.
     *
     * @param aColorExpression The color value stored in this <code>Builder</code>
     *                         when the method is called.
     *
     * @return This builder
     */
    @SuppressWarnings("unchecked")
    public B color(ILcdExpression<Color> aColorExpression) {
      if (aColorExpression == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }

      this.color = aColorExpression;
      // Any explicit colour marks the style transparent, whatever its alpha. Because all() calls
      // this setter, a rebuilt style always has transparent set to true.
      transparent = true;
      return (B) this;
    }

    public B opacity(ILcdExpression<Float> aOpacity) {
      this.opacity = aOpacity;
      return (B) this;
    }

    /**
     * Specifies the visibility expression
     *
     * @return This builder
     */
    public B visibility(ILcdExpression<Boolean> aVisibilityExpression) {
      this.visibility = aVisibilityExpression;
      return (B) this;
    }

    private static boolean isTranslucent(Color aColor) {
      // For example, alpha 249 is below 255 and counts as translucent; only a fully opaque alpha
      // of 255 does not.
      return aColor.getAlpha() < 0xff;
    }

    /**
     * Specifies the width of line style.
     *
     * @param aLineWidth The width of the line to use.
     *
     * @return This builder
     */
    @SuppressWarnings("unchecked")
    public B width(double aLineWidth) {
      // Rejects zero, negative and NaN widths, because NaN > 0 is false.
      TLinCheck.checkTrue(aLineWidth > 0, "The line width [" + aLineWidth + "] should be greater than zero.");
      this.fLineWidth = aLineWidth;
      return (B) this;
    }

    /**
     * Set the dash pattern parameters.
     *
     * @param aDashPattern The new dash pattern value.
     *
     * @return this Builder object
     */
    @SuppressWarnings("unchecked")
    public B dashPattern(TLspLineStyle.DashPattern aDashPattern) {
      Objects.requireNonNull(aDashPattern, "The dash pattern must not be null.");
      this.dashPattern = aDashPattern;
      return (B) this;
    }

    /**
     * Specifies the <code>zOrder</code> to use for the style
     *
     * @param aZOrder The z-order to use.
     *
     * @return This builder
     */
    @SuppressWarnings("unchecked")
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Sets the elevation mode for the style.
     *
     * @param aMode The elevation mode to use.
     *
     * @return this Builder object
     */
    @Override
    @SuppressWarnings("unchecked")
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }


    /**
     * Sets the effects hints used for rendering.
     *
     * @param aEffectsHints The effects hints to use.
     *
     * @return this Builder object
     */
    @Override
    @SuppressWarnings("unchecked")
    public B effectsHints(EffectsHint... aEffectsHints) {
      effectsHints = Arrays.asList(aEffectsHints);
      return (B) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public B all(ALspStyle aLineStyle) {
      if (aLineStyle instanceof TLspParameterizedLineStyle) {
        TLspParameterizedLineStyle lineStyle = (TLspParameterizedLineStyle) aLineStyle;
        elevationMode(lineStyle.getElevationMode());
        // Calling color() also sets transparent to true, whatever value the source style had.
        color(lineStyle.getColor());
        opacity(lineStyle.getOpacity());
        // Goes through width(), so the positive-width check runs again; it cannot fail for a value
        // taken from a built style.
        width(lineStyle.getWidth());
        zOrder(lineStyle.getZOrder());
        visibility(lineStyle.getVisibility());
        effectsHints(lineStyle.getEffectsHints().toArray(new EffectsHint[lineStyle.getEffectsHints().size()]));
        dashPattern(lineStyle.getDashPattern());
      }
      return (B) this;
    }

    /**
     * Creates a new <code>TLspParameterizedLineStyle</code> instance from the information stored in this builder.
     *
     * @return The <code>TLspParameterizedLineStyle</code> instance as described by the parameters
     * which were supplied to this builder.
     */
    @Override
    public TLspParameterizedLineStyle build() {
      return new TLspParameterizedLineStyle(this);
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      String newLine = "\n";

      sb.append("LineStyle");
      sb.append(newLine);
      sb.append("ElevationMode[").append(elevationMode).append("]").append(newLine);
      sb.append("Transparent[").append(transparent).append("]").append(newLine);

      sb.append("width[").append(fLineWidth).append("]");

      return sb.toString();
    }
  }
}
