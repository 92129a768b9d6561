package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.internal.view.style.ParameterInvalidator;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * The PointStyle defines how a point is rendered with an icon.
 * <p/>
 * Using {@link #newBuilder()} to create a new {@code PointStyle} will use {@link ScalingMode#VIEW_SCALING}, by default.
 * This scaling mode can be changed using the {@link PointStyleBuilder#setScalingMode(ScalingMode)} builder method.
 *
 * @see #newBuilder()
 */
public final class PointStyle extends ALspStyle implements ItemsProvider, ILspWorldElevationStyle {

  private final ILcdExpression<? extends ILcdIcon> icon;
  private final ILcdExpression<java.awt.Color> color;
  private final ILcdExpression<Float> opacity;
  private final ILcdExpression<Float> scale;
  private final ILcdExpression<Boolean> visible;
  private final boolean clamped;
  private final ILcdExpression<Float> minScale;
  private final ILcdExpression<Float> maxScale;
  private final ScalingMode scalingMode;
  private final ILcdExpression<Float> maxDistance;
  private final ElevationMode elevationMode;
  private final Collection<EffectsHint> decorations;
  private final ILcdExpression<Integer> priority;

  /**
   * 0 means "not yet computed". The fields are final, so the hash cannot change once computed. A
   * computed value of 0 is not kept and is recomputed on every call.
   */
  private int cachedHash = 0;
  private ParameterInvalidator propertyListener;

  static {
    // lazily creates one listener per style and registers it on all given items
    StyleParametersFactory.setFriendAccessor((point, itemProperties) -> {
      // Only the first call creates the listener and registers it on the given items. Later calls
      // return that same listener and leave their items untouched.
      if (((PointStyle) point).propertyListener == null) {
        ((PointStyle) point).propertyListener = new ParameterInvalidator(point);
        itemProperties.forEach(props ->
                                 props.addPropertyChangeListener(((PointStyle) point).propertyListener)
                              );
      }
      return ((PointStyle) point).propertyListener;
    });
  }

  /**
   * Constructs a new PointStyle with the settings of the given PointStyleBuilder.
   *
   * @param builder a matching builder
   */
  PointStyle(PointStyleBuilder<?> builder) {
    super(builder.zOrder);
    // Expressions are taken by reference, so styles built from one builder hold the same
    // expression instances.
    this.icon = builder.icon;
    this.color = builder.color;
    this.opacity = builder.opacity;
    this.scale = builder.scale;
    this.minScale = builder.minScale;
    this.maxScale = builder.maxScale;
    this.clamped = builder.clamped;
    this.maxDistance = builder.maxDistance;
    this.scalingMode = builder.scalingMode;
    this.elevationMode = builder.elevationMode;
    this.priority = builder.priority;
    // Copied into an unmodifiable set, so later changes to the builder's list do not reach this
    // style. Duplicates collapse to one entry and the given order is lost.
    this.decorations = Collections.unmodifiableSet(new HashSet<>(builder.decorations));
    this.visible = builder.visible;
  }

  /**
   * Creates a new PointStyleBuilder which can be used to create a PointStyle
   *
   * @return a new PointStyleBuilder
   */
  public static PointStyleBuilder<?> newBuilder() {
    return new PointStyleBuilder<>();
  }

  /**
   * Returns the icon of this PointStyle.
   *
   * @return an ILcdExpression&lt;Icon&gt; returning the icon
   */
  public ILcdExpression<? extends ILcdIcon> getIcon() {
    return icon;
  }

  /**
   * Returns the scale factor of this PointStyle.
   *
   * @return an ILcdExpression&lt;Float&gt; returning the icon scale
   */
  public ILcdExpression<Float> getScale() {
    return scale;
  }

  public ILcdExpression<java.awt.Color> getColor() {
    return color;
  }

  /**
   * Returns the opacity of this PointStyle.
   *
   * @return the opacity
   */
  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  /**
   * Returns the minimum scale value of this point style.
   *
   * @return the minimum scale value.
   */
  public ILcdExpression<Float> getMinScale() {
    return minScale;
  }

  /**
   * Returns the maximum scale value of this point style.
   *
   * @return the maximum scale value.
   */
  public ILcdExpression<Float> getMaxScale() {
    return maxScale;
  }

  /**
   * Returns whether the icon is clamped.
   *
   * @return a boolean, indicating whether or not the icon is clamped.
   */
  public boolean isClamped() {
    return clamped;
  }

  public ScalingMode getScalingMode() {
    return scalingMode;
  }

  /**
   * Returns the maximum distance of this {@link PointStyle}.
   * The default value is {@code 50,000}.
   *
   * @return the maximum distance
   */
  public ILcdExpression<Float> getMaxDistance() {
    return maxDistance;
  }

  /**
   * Returns the priority for an object that is styled with this style.
   *
   * @return the priority of the style (default value is {@code 0}).
   */
  public ILcdExpression<Integer> getPriority() {
    return priority;
  }

  public ILcdExpression<Boolean> isVisible() {
    return visible;
  }

  /**
   * Creates a new PointStyleBuilder based on this PointStyle.
   *
   * @return a new PointStyleBuilder.
   */
  public PointStyleBuilder<?> toBuilder() {
    // The returned builder starts from this style's values, so a variant can be built without
    // altering this style.
    return newBuilder().copyFrom(this);
  }

  @Override
  public Collection<EffectsHint> getItems() {
    return decorations;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PointStyle that = (PointStyle) o;

    if (!super.equals(o)) return false;
    if (clamped != that.clamped) return false;
    if (maxDistance != null ? !maxDistance.equals(that.maxDistance) : that.maxDistance != null) return false;
    if (maxScale != null ? !maxScale.equals(that.maxScale) : that.maxScale != null) return false;
    if (minScale != null ? !minScale.equals(that.minScale) : that.minScale != null) return false;
    if (priority != null ? !priority.equals(that.priority) : that.priority != null) return false;
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
    if (color != null ? !color.equals(that.color) : that.color != null) return false;
    if (opacity != null ? !opacity.equals(that.opacity) : that.opacity != null) return false;
    if (scale != null ? !scale.equals(that.scale) : that.scale != null) return false;
    if (scalingMode != that.scalingMode) return false;
    if (elevationMode != that.elevationMode) return false;
    // Decorations compare as sets, so the order given to the builder does not affect equality.
    if (decorations != null ? !decorations.equals(that.decorations) : that.decorations != null) return false;
    return visible != null ? visible.equals(that.visible) : that.visible == null;
  }

  @Override
  public int hashCode() {
    // Unsynchronized. Concurrent callers at worst compute the same value twice.
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    // Hashes exactly the fields compared in equals, so equal styles hash equally. A new field has
    // to be added to both methods.
    int result = super.hashCode();
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (opacity != null ? opacity.hashCode() : 0);
    result = 31 * result + (scale != null ? scale.hashCode() : 0);
    result = 31 * result + (clamped ? 1 : 0);
    result = 31 * result + (scalingMode != null ? scalingMode.hashCode() : 0);
    result = 31 * result + (maxDistance != null ? maxDistance.hashCode() : 0);
    result = 31 * result + (minScale != null ? minScale.hashCode() : 0);
    result = 31 * result + (maxScale != null ? maxScale.hashCode() : 0);
    result = 31 * result + (priority != null ? priority.hashCode() : 0);
    result = 31 * result + (elevationMode != null ? elevationMode.hashCode() : 0);
    result = 31 * result + (decorations != null ? decorations.hashCode() : 0);
    result = 31 * result + (visible != null ? visible.hashCode() : 0);
    return result;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
