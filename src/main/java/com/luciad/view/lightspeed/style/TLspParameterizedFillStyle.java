package com.luciad.view.lightspeed.style;

import com.luciad.internal.view.lightspeed.style.ParameterizedStyleSource;
import com.luciad.internal.view.lightspeed.style.ShaderStyleAdapter;
import com.luciad.internal.view.lightspeed.style.StyleAccessors;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;

import java.awt.Color;
import java.util.Objects;

/**
 * <p>
 * This class represents a fill style.
 * </p>
 * <p>
 * In order to create a basic fill style, start from the methods {@link #newBuilder()},
 * which return a {@code TLspParameterizedFillStyle.Builder} object.
 * </p>
 * <p>
 * For example:
 * <pre>
 * {@code
 * TLspParameterizedFillStyle lStyle = TLspParameterizedFillStyle.newBuilder()
 *                                             .color(TLcdExpressionFactory.constant(Color.BLUE))
 *                                             .zOrder(10)
 *                                             .build();
 * }
 * </pre>
 * </p>
 */
public final class TLspParameterizedFillStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Creates a new instance of a {@code TLspParameterizedFillStyle.Builder} to construct an
   * immutable {@code TLspParameterizedFillStyle} object.
   * A fill style can be build as following:
   * <pre>
   *   TLspParameterizedFillStyle.newBuilder()
   *                             .color(TLcdExpressionFactory.constant(Color.RED))
   *                             .zOrder(4)
   *                             .build();
   * </pre>
   *
   * @return a new instance of {@code TLspParameterizedFillStyle.Builder}.
   */
  public static Builder<?> newBuilder() {
    return new Builder();
  }

  // Immutable attributes
  private final ILcdExpression<Color> color;
  /**
   * Kept as an expression separate from color, so it can vary independently.
   */
  private final ILcdExpression<Float> opacity;
  private final ILspWorldElevationStyle.ElevationMode elevationMode;

  // Cached hash code, 0 while not yet computed
  private int cachedHashCode = 0;
  /**
   * Built once per style around this instance and handed to the renderer through the accessor
   * registered in the static block.
   */
  private final ParameterizedStyleSource styleState;
  /**
   * Not final, but it is only assigned in the constructor.
   */
  private ILcdExpression<Boolean> visibility;

  /**
   * Creates a new instance of a {@link Builder} to construct an
   * immutable {@code TLspParameterizedFillStyle} object with settings from the current style.
   *
   * @return a new instance of {@link Builder}.
   */
  @Override
  public Builder<?> asBuilder() {
    return TLspParameterizedFillStyle.newBuilder().all(this);
  }

  /**
   * Builder that creates {@code TLspParameterizedFillStyle} instances.
   * <p>
   * Use the available methods to configure the {@code TLspParameterizedFillStyle}
   * properties.
   * After configuration, use {@link #build()}  build} to generate the
   * {@code TLspParameterizedFillStyle}.
   * </p>
   *
   * @param <B> Type of the builder
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B>
      implements
      ILspWorldElevationStyle.Builder {
    private static final float DEFAULT_OPACITY = 0.75f;
    /**
     * The default color carries alpha 0.75, yet the default opacity expression is 1, so the two
     * are set separately; isTransparent always reports true.
     */
    private static final Color DEFAULT_FILL_COLOR = new Color(0.1f, 0.7f, 0.1f, DEFAULT_OPACITY);

    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private ILcdExpression<Color> color = TLcdExpressionFactory.constant(DEFAULT_FILL_COLOR);
    private int zOrder = 0;
    private ILcdExpression<Float> opacity = TLcdExpressionFactory.constant(1f);
    private ILcdExpression<Boolean> visibility = TLcdExpressionFactory.constant(true);

    private Builder() {
    }

    /**
     * Sets the color of the fill style.
     *
     * @param aColorExpression The color expression of a fill style.
     *
     * @return The builder with the color expression specified.
     *
     * @see TLspParameterizedFillStyle
     */
    public B color(ILcdExpression<Color> aColorExpression) {
      if (aColorExpression == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      color = aColorExpression;
      return (B) this;
    }

    /**
     * Sets the opacity of a fill style.
     *
     * @param aOpacity The opacity expression. A float between 0 and 1 where 1 is fully opaque.
     *
     * @return The builder with the opacity specified.
     */
    public B opacity(ILcdExpression<Float> aOpacity) {
      // Null is accepted here; equals and hashCode go through Objects, so they accept a null
      // opacity.
      this.opacity = aOpacity;
      return (B) this;
    }

    /**
     * Sets the visibility of a fill style.
     *
     * @param aVisibilityExpression The visibility expression.
     *
     * @return The builder with the visibility specified.
     */
    public B visibility(ILcdExpression<Boolean> aVisibilityExpression) {
      this.visibility = aVisibilityExpression;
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

    /**
     * Sets the z-ordering of this style.
     *
     * @param aZOrder z-order value for this style.
     *
     * @return The builder with specified z-order.
     *
     * @see TLspParameterizedFillStyle#getZOrder()
     */
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Set builder properties to match aStyle properties
     *
     * @param aStyle The style which properties are used to set builder properties.
     *
     * @return the builder with properties set according to the style
     */
    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspParameterizedFillStyle) {
        TLspParameterizedFillStyle fillStyle = (TLspParameterizedFillStyle) aStyle;
        this.elevationMode(fillStyle.getElevationMode());
        this.color(fillStyle.getColor());
        this.opacity(fillStyle.getOpacity());
        this.visibility(fillStyle.getVisibility());
        this.zOrder(fillStyle.getZOrder());
      }
      return (B) this;
    }

    @Override
    public TLspParameterizedFillStyle build() {
      return new TLspParameterizedFillStyle(this);
    }

  }

  /*
   * Private constructor of the {@code TLspParameterizedFillStyle}. To get
   * an instance of this fill style, create a builder with {@link #newBuilder()}
   * and call
   * {@link com.luciad.view.lightspeed.style.TLspParameterizedFillStyle.Builder#build()}.
   * Example:
   * {@code
   *   TLspParameterizedFillStyle fStyle = TLspParameterizedFillStyle.newBuilder()
   *                                           .zOrder(-3)
   *                                           .build();
   * }
   *
   * @param aBuilder The builder for this fill style type.
   */
  private TLspParameterizedFillStyle(Builder<?> aBuilder) {
    super(aBuilder.zOrder);
    this.color = aBuilder.color;
    this.opacity = aBuilder.opacity;
    this.elevationMode = aBuilder.elevationMode;
    this.visibility = aBuilder.visibility;
    // Created last, after all fields are set, since the adapter receives this style.
    styleState = new ShaderStyleAdapter(this);
  }

  /**
   * Returns the color expression of the fill style.
   *
   * @return this style's color expression
   */
  public ILcdExpression<Color> getColor() {
    return color;
  }

  /**
   * Returns the opacity expression of the fill style.
   *
   * @return this style's opacity
   */
  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  /**
   * Returns the visibility expression of the fill style.
   *
   * @return this style's visibility
   */
  public ILcdExpression<Boolean> getVisibility() {
    return visibility;
  }

  /**
   * Returns the elevation mode of the fill style, see {@link ILspWorldElevationStyle.ElevationMode}.
   *
   * @return this style's elevation mode
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean isTransparent() {
    // Always true, since the color or opacity expressions may produce translucent values.
    return true;
  }

  @Override
  public boolean isCompatible(TLspPaintPass aPaintPass) {
    // OBJECT_DEPENDENT fits every pass. ON_TERRAIN needs a draping pass, and any other mode needs
    // a non-draping pass.
    if (ElevationMode.OBJECT_DEPENDENT != getElevationMode()) {
      boolean draped = ElevationMode.ON_TERRAIN == getElevationMode();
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
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    if (!super.equals(aO)) return false;
    TLspParameterizedFillStyle that = (TLspParameterizedFillStyle) aO;
    // Expressions are compared with their own equals, so two separately built but equivalent
    // expressions count as equal only if that type says so.
    return Objects.equals(color, that.color) &&
           Objects.equals(opacity, that.opacity) &&
           Objects.equals(visibility, that.visibility) &&
           elevationMode == that.elevationMode;
  }

  @Override
  public int hashCode() {
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    int hash = Objects.hash(super.hashCode(), color, elevationMode, opacity, visibility);
    // 0 is reserved as the "not computed" marker, so a hash of 0 becomes 1.
    return hash != 0 ? hash : 1;
  }


  static {
    // Runs once when the class loads, so the renderer can get each fill style's styleState without
    // a public getter; the cast assumes only styles of this class are passed in.
    StyleAccessors.registerFillAccessor(aStyle -> ((TLspParameterizedFillStyle) aStyle).styleState);
  }
}
