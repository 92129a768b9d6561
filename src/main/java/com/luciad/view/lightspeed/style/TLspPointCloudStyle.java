package com.luciad.view.lightspeed.style;

import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.awt.Color;

/**
 * A style for drawing point cloud data that represent large amounts of points in 3D environment.
 * The {@link #getColor() color} of each point is defined by an expression, which can access the domain object data attributes, and some mathematical operations.
 *
 * <p>For a builder-type of formatting point clouds, please use {@link #newBuilder()}.
 * To create extensions of an existing style, use {@link #asBuilder()}.</p>
 */
public final class TLspPointCloudStyle extends ALspStyle {

  /*Icon types. Render the points as spheres or cubes */
  public static enum IconType {
    SQUARE, SPHERE
  }

  /**
   * Defines the rendered size of the the point cloud dataset. Two scaling modes are supported:
   * <p>
   * <li>PIXEL_SIZE: The scale factor is expressed in screen pixels and each point of the dataset is rendered
   * with constant screen space size of a PxP square.
   * <li>ADAPTIVE_WORLD_SIZE: An adaptive height-based method is used to ensure that the points will be displayed
   * with correct size according to the current camera height. The world size is automatically set depending on
   * the distance of the 3D camera to the point cloud dataset. The points will always keep their proportional
   * geometrical world size on screen to the geometry of other non-point cloud data, independently to the camera
   * distance to the point cloud dataset.
   */
  public static enum ScalingMode {
    PIXEL_SIZE, ADAPTIVE_WORLD_SIZE
  }

  private final ILcdExpression<Color> color;
  private final ILcdExpression<Float> opacity;
  private final ILcdExpression<Float> scale;
  private final ILcdExpression<Boolean> visibility;
  private final IconType iconType;
  private final ScalingMode scalingMode;
  /**
   * Lazily cached hash; 0 means "not computed yet". A hash that really is 0 is simply recomputed
   * each time. The fields are final, so the cached value never goes stale.
   */
  private int cachedHashCode = 0;

  private TLspPointCloudStyle(Builder<?> aBuilder) {
    // The z-order is the only value passed to the parent; all other values are copied from the
    // builder.
    super(aBuilder.zOrder);
    this.color = aBuilder.color;
    this.opacity = aBuilder.opacity;
    this.scale = aBuilder.scale;
    this.visibility = aBuilder.visibility;
    this.iconType = aBuilder.iconType;
    this.scalingMode = aBuilder.scalingMode;
  }

  /**
   * Return a {@link com.luciad.view.lightspeed.style.TLspPointCloudStyle.Builder} for creating a
   * {@code TLspPointCloudStyle}
   *
   * @return a newly created {@code TLspPointCloudStyle.Builder}.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns the icon type that should be used.
   *
   * @return the icon type
   */
  public IconType getIconType() {
    return iconType;
  }

  /**
   * Returns the size for the point cloud geometry.
   *
   * @return the size
   */
  public ILcdExpression<Float> getScale() {
    return scale;
  }

  /**
   * Returns the modulation color.
   *
   * @return the modulation color.
   */
  public ILcdExpression<Color> getColor() {
    return color;
  }

  /**
   * Returns the opacity to be used
   *
   * @return the opacity to be used
   */
  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  /**
   * Returns the scaling mode.
   *
   * @return the scaling mode
   */
  public ScalingMode getScalingMode() {
    return scalingMode;
  }

  /**
   * Returns the visibility expression
   *
   * @return the visibility expression
   */
  public ILcdExpression<Boolean> getVisibility(){
    return visibility;
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    if (!super.equals(aO)) return false;

    TLspPointCloudStyle that = (TLspPointCloudStyle) aO;

    if (visibility != null ? !visibility.equals(that.visibility) : that.visibility != null) return false;
    if (color != null ? !color.equals(that.color) : that.color != null) return false;
    if (opacity != null ? !opacity.equals(that.opacity) : that.opacity != null) return false;
    if (scale != null ? !scale.equals(that.scale) : that.scale != null) return false;
    if (scalingMode != that.scalingMode) return false;
    if (iconType != that.iconType) return false;

    // Visibility was already compared above, so this line repeats that check and has the same
    // result.
    return visibility != null ? visibility.equals(that.visibility) : that.visibility == null;
  }

  @Override
  public int hashCode() {
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    int result = super.hashCode();
    // Uses the same fields as equals, so equal styles get equal hashes even though the order is
    // different.
    result = 31 * result + (iconType != null ? iconType.hashCode() : 0);
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (opacity != null ? opacity.hashCode() : 0);
    result = 31 * result + (scale != null ? scale.hashCode() : 0);
    result = 31 * result + (scalingMode != null ? scalingMode.hashCode() : 0);
    result = 31 * result + (visibility != null ? visibility.hashCode() : 0);
    return result;
  }

  /**
   * Builder for {@code TLspPointCloudStyle} objects.
   * The builder can be created using {@link TLspPointCloudStyle#newBuilder()} or
   * {@link com.luciad.view.lightspeed.style.TLspPointCloudStyle#asBuilder()}.
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {
    private int zOrder = 0;
    private ILcdExpression<Float> scale = TLcdExpressionFactory.constant(1.0f);
    private ScalingMode scalingMode = ScalingMode.ADAPTIVE_WORLD_SIZE;
    private ILcdExpression<Color> color = TLcdExpressionFactory.constant(Color.white);
    private ILcdExpression<Float> opacity = TLcdExpressionFactory.constant(1.0f);
    private ILcdExpression<Boolean> visibility = TLcdExpressionFactory.constant(true);
    private IconType iconType = IconType.SPHERE;

    /**
     * Sets the iconType, either sphere or square.
     *
     * @param aIconType the iconType
     * @return this builder instance
     */
    public B iconType(IconType aIconType) {
      this.iconType = aIconType;
      return (B) this;
    }

    /**
     * Sets the scalefactor for the icon
     *
     * @param aScaleFactorExpression the scalefactor
     * @return this builder instance
     */
    public B scale(ILcdExpression<Float> aScaleFactorExpression) {
      this.scale = aScaleFactorExpression;
      return (B) this;
    }

    /**
     * Sets the scaling mode
     *
     * @param aScalingMode the scaling mode
     * @return this builder instance
     */
    public B scalingMode(ScalingMode aScalingMode) {
      this.scalingMode = aScalingMode;
      return (B) this;
    }

    /**
     * Sets the visibility expression
     *
     * @param aVisibilityExpression the visibility expression
     * @return this builder instance
     */
    public B visibility(ILcdExpression<Boolean> aVisibilityExpression) {
      this.visibility = aVisibilityExpression;
      return (B) this;
    }

    /**
     * Sets the z order to be used
     *
     * @param aZOrder the z order to be used
     * @return this builder instance
     */
    public B zOrder(int aZOrder) {
      this.zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Sets the modulation color expression
     *
     * @param aColorExpression the modulation color expression
     * @return this builder instance
     */
    public B color(ILcdExpression<Color> aColorExpression) {
      this.color = aColorExpression;
      return (B) this;
    }

    /**
     * Sets the opacity.
     *
     * @param aOpacity the opacity
     * @return this builder instance
     */
    public B opacity(ILcdExpression<Float> aOpacity) {
      this.opacity = aOpacity;
      return (B) this;
    }

    /**
     * Returns the newly created style.
     *
     * @return the newly created style.
     */
    public TLspPointCloudStyle build() {
      return new TLspPointCloudStyle(this);
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspPointCloudStyle) {
        TLspPointCloudStyle style = (TLspPointCloudStyle) aStyle;
        iconType(style.getIconType());
        color(style.getColor());
        // Copies the z-order as well, so the copy keeps the source's draw order.
        zOrder(style.getZOrder());
        scale(style.getScale());
        scalingMode(style.getScalingMode());
        opacity(style.getOpacity());
        visibility(style.getVisibility());
      }
      return (B) this;
    }
  }
}
