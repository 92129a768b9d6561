package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.gui.ShapeIcon;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builder for {@link IconStyle}.
 *
 * @see IconStyle
 */
@SuppressWarnings("unchecked")
public class IconStyleBuilder<B extends IconStyleBuilder<B>> extends StyleBuilder implements DecorationsBuilder, ElevationModeBuilder {

  /**
   * Default icon, used until setIcon replaces it.
   */
  ILcdIcon icon = new ShapeIcon(16, 9, Color.WHITE, new Color(93, 58, 0));
  boolean clipped = false;

  double scale = 1.0;
  double offsetX = 0;
  double offsetY = 0;
  /**
   * Default world size. It goes with the scaling mode; see setScalingMode and setWorldSize.
   */
  double worldSize = 50000.0;
  ScalingMode scalingMode = ScalingMode.VIEW_SCALING;
  Color color = Color.WHITE;
  int zOrder = 0;
  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
  /**
   * Starts as the shared immutable empty list. assignModifiers replaces the list; nothing adds to
   * it in place.
   */
  List<Decoration> modifiers = Collections.emptyList();
  int minimumSize = 0;

  /**
   * Set the Z order for an icon style.
   *
   * @param zOrder the desired Z order for the icon spec.
   *
   * @return This builder
   */
  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    // Self-typed cast so chained calls keep the subclass type B. It holds as long as each subclass
    // binds B to itself. The class-level SuppressWarnings covers every such cast in this builder.
    return (B) this;
  }

  /**
   * Set the icon.
   *
   * @param icon the new icon, not null.
   *
   * @return This builder
   */
  public B setIcon(ILcdIcon icon) {
    this.icon = icon;
    if (icon == null) {
      throw new NullPointerException("Icon should not be null. If you don't want to paint an icon, avoid calling the ALspStyleCollector with a TLspIconStyle.");
    }
    return (B) this;
  }

  /**
   * Sets whether the icon is clipped.
   *
   * @param clipped the clipped flag.
   *
   * @return This builder
   */
  public B setClipped(boolean clipped) {
    this.clipped = clipped;
    return (B) this;
  }

  /**
   * Set the icon scale factor.
   * By default, the scale is 1.
   *
   * @param scale the scale factor to be applied to the icon.
   *
   * @return This builder
   */
  public B setScale(double scale) {
    this.scale = scale;
    return (B) this;
  }

  /**
   * Set the offset of the icon.
   *
   * @param xOffset the horizontal offset.
   * @param yOffset the vertical offset.
   *
   * @return This builder
   */
  public B setOffset(double xOffset, double yOffset) {
    this.offsetX = xOffset;
    this.offsetY = yOffset;
    return (B) this;
  }

  /**
   * Set the icon color. By default, the color is {@link Color#WHITE}.
   *
   * @param color the desired icon color, not null
   *
   * @return This builder
   */
  public B setColor(Color color) {
    // The color must stay non-null because setOpacity reads its components.
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    } else {
      this.color = color;
    }
    return (B) this;
  }

  /**
   * Set the scaling mode of the icon. The default is {@link ScalingMode#VIEW_SCALING}.
   *
   * @param scalingMode the scaling mode.
   *
   * @return This builder
   *
   * @see IconStyleBuilder#setWorldSize(double)
   */
  public B setScalingMode(ScalingMode scalingMode) {
    this.scalingMode = scalingMode;
    return (B) this;
  }

  /**
   * Set the world size of the icon. The default is 50,000.
   *
   * @param worldSize the desired world size to set.
   *
   * @return This builder
   *
   * @see IconStyleBuilder#setScalingMode(ScalingMode)
   */
  public B setWorldSize(double worldSize) {
    this.worldSize = worldSize;
    return (B) this;
  }

  /**
   * Set opacity to use for icon.
   *
   * @param alpha the opacity to use for the icon
   *
   * @return This builder
   */
  public B setOpacity(float alpha) {
    // Keeps the red, green and blue of the current color and replaces only its alpha.
    // getRGBComponents fills four slots, so the array needs length 4. The result goes through
    // setColor, and an alpha outside [0, 1] makes the Color constructor throw
    // IllegalArgumentException. Example: WHITE with 0.5f gives (1, 1, 1, 0.5), an int alpha of 128
    // after rounding.
    float[] array = new float[4];
    color.getRGBComponents(array);
    setColor(new Color(array[0], array[1], array[2], alpha));
    return (B) this;
  }

  /**
   * setElevationMode below returns ElevationModeBuilder and delegates here. This variant returns B
   * so chaining keeps the subclass type.
   */
  public B assignElevationMode(ElevationMode elevationMode) {
    this.elevationMode = elevationMode;
    return (B) this;
  }

  public B assignModifiers(Decoration... modifiers) {
    // Arrays.asList wraps the caller's array without copying it, so later writes to that array
    // show through this fixed-size list. A null array throws NullPointerException.
    this.modifiers = Arrays.asList(modifiers);
    return (B) this;
  }

  /**
   * Set the minimum size of this icon in pixels.
   * The default is zero.
   *
   * @param minimumSize the minimum size of the icon, in pixels
   *
   * @return This builder
   */
  public B setMinimumSize(int minimumSize) {
    this.minimumSize = minimumSize;
    return (B) this;
  }

  /**
   * Copies the style properties of the given style in this builder.
   *
   * @param style The style.
   *
   * @return This builder.
   */
  public B copyFrom(BaseStyle style) {
    // Any other style type, and null, fails instanceof and leaves the builder unchanged.
    if (style instanceof IconStyle) {
      IconStyle l = (IconStyle) style;
      setZOrder(l.getZOrder());
      setColor(l.getColor());
      setIcon(l.getIcon());
      setScale(l.getScale());
      setOffset(l.getOffsetX(), l.getOffsetY());
      setClipped(l.isFixedSize());
      setWorldSize(l.getWorldSize());
      setScalingMode(l.getScaling());
      assignElevationMode(l.getElevationMode());
      // Copies the items into a fresh array, so the builder's list does not share storage with the
      // style's collection.
      assignModifiers(l.getItems().toArray(new Decoration[l.getItems().size()]));
      setMinimumSize(l.getZOrder2());
    }
    return (B) this;
  }

  /**
   * Create an IconStyle using the settings on this builder.
   *
   * @return A new icon style
   */
  public IconStyle createIconStyle() {
    // Each call returns a new IconStyle, and the builder stays usable for further changes.
    return new IconStyle(this);
  }

  @Override
  public String toString() {
    return "Builder [Icon=" + icon + ", Color=" + color + ", ElevationMode=" + elevationMode + ", OffsetX=" + offsetX + ", OffsetY=" + offsetY + ", ScalingMode=" + scalingMode + ", WorldSize=" + worldSize + ", ScaleFactor=" + scale + ", ZOrder=" + zOrder + ", MinimumSize=" + minimumSize + "]";
  }

  @Override
  public BaseStyle build() {
    return createIconStyle();
  }

  /**
   * Satisfies StyleBuilder by delegating to copyFrom. The narrower B is still returned at runtime.
   */
  @Override
  public StyleBuilder all(BaseStyle style) {
    return copyFrom(style);
  }

  @Override
  public ElevationModeBuilder setElevationMode(ElevationMode elevationMode) {
    return assignElevationMode(elevationMode);
  }

  @Override
  public DecorationsBuilder setModifiers(Decoration[] modifiers) {
    return assignModifiers(modifiers);
  }
}
