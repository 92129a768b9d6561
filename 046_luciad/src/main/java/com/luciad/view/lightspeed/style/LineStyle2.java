package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.view.style.ShaderStyleProgram;
import com.luciad.internal.view.style.StyleParameters;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspPaintPass;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class LineStyle2 extends ALspStyle implements ItemsProvider, ILspWorldElevationStyle {

  /**
   * Initial dash pattern of every LineStyleBuilder2.
   */
  static final StipplePattern DEFAULT_DASH_PATTERN = new StipplePattern((short) 0xffff, 10);

  private final ILcdExpression<Color> color;
  private final ILcdExpression<Float> opacity;
  private final boolean transparent;
  private final double width;
  private final ElevationMode elevationMode;
  private final Collection<EffectsHint> decorations;
  private final StyleParameters renderer;
  private final ILcdExpression<Boolean> visible;
  private final StipplePattern dashPattern;

  private int cachedHash = 0;

  static {
    // Runs when the class is initialised and exposes each style's renderer through
    // StyleParametersFactory.
    StyleParametersFactory.setLineStyleAccessor(line2 -> ((LineStyle2) line2).renderer);
  }

  /**
   * Creates a new default LineStyleBuilder2
   *
   * @return a new LineStyleBuilder2
   */
  public static LineStyleBuilder2<?> newBuilder() {
    return new LineStyleBuilder2<>();
  }

  /**
   * Creates a new LineStyleBuilder2 based on the data from this LineStyle2.
   *
   * @return a new LineStyleBuilder2 based on this LineStyle2
   */
  public LineStyleBuilder2<?> toBuilder() {
    return newBuilder().copyFrom(this);
  }

  /**
   * Creates a new LineStyle2 with the settings of the given LineStyleBuilder2.
   *
   * @param builder a non-null builder to copy the settings from.
   */
  LineStyle2(LineStyleBuilder2<?> builder) {
    super(builder.zOrder);
    this.color = builder.color;
    this.opacity = builder.opacity;
    this.transparent = builder.transparent;
    this.width = builder.width;
    this.elevationMode = builder.elevationMode;
    // Copied into an unmodifiable set: later builder changes do not reach this style, duplicates
    // collapse and order is lost.
    this.decorations = Collections.unmodifiableSet(new HashSet<>(builder.decorations));
    // Each style gets its own ShaderStyleProgram built from this instance.
    this.renderer = new ShaderStyleProgram(this);
    this.visible = builder.visible;
    this.dashPattern = builder.dashPattern;
  }

  /**
   * The color at which this line should be rendered. This defaults to white with alpha =
   * 0.975.
   *
   * @return the color
   */
  public ILcdExpression<Color> getColor() {
    return color;
  }

  /**
   * The opacity of this TLspLineStyle.
   *
   * @return the opacity
   */
  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  /**
   * The visibility icon expression of this TLspLineStyle.
   *
   * @return the visibility
   */
  public ILcdExpression<Boolean> isVisible() {
    return visible;
  }

  /**
   * Returns whether this style is transparent.
   *
   * @return whether this style is transparent
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * The width at which this line should be rendered. This defaults to {@code 1.0}.
   *
   * @return the width
   */
  public double getWidth() {
    return width;
  }

  public StipplePattern getDashPattern() {
    return dashPattern;
  }


  @Override
  public ElevationMode getElevationMode() {
    return this.elevationMode;
  }


  @Override
  public Collection<EffectsHint> getItems() {
    return decorations;
  }


  @Override
  public boolean isCompatible(TLspPaintPass key) {
    // OBJECT_DEPENDENT fits every key. ON_TERRAIN is rejected for NOT_DRAPING keys, and any other
    // fixed mode is rejected for DRAPING keys. Any other draping mode is accepted.
    if (!ElevationMode.OBJECT_DEPENDENT.equals(getElevationMode())) {
      boolean onTerrain = ElevationMode.ON_TERRAIN.equals(getElevationMode());
      if (onTerrain && key.getPaintDraping() == PaintDraping.NOT_DRAPING) {
        return false;
      }
      if (!onTerrain && key.getPaintDraping() == PaintDraping.DRAPING) {
        return false;
      }
    }
    return true;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    LineStyle2 other = (LineStyle2) obj;
    // Cheap early exit: hashes are cached, and styles with different hashes cannot be equal.
    if (other.hashCode() != this.hashCode()) {
      return false;
    }
    if (color != other.color) {
      return false;
    }
    if (opacity != other.opacity) {
      return false;
    }
    if (visible != null ? !visible.equals(other.visible) : other.visible != null) {
      return false;
    }
    if (elevationMode != other.elevationMode) {
      return false;
    }
    if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
      return false;
    }
    if (transparent != other.transparent) {
      return false;
    }
    if (!decorations.equals(other.decorations)) {
      return false;
    }
    if (dashPattern == null) {
      if (other.dashPattern != null) return false;
    } else if (!dashPattern.equals(other.dashPattern)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks "not yet computed". computeHash never returns 0, so the hash is computed once per
    // instance.
    if (this.cachedHash == 0) {
      this.cachedHash = computeHash();
    }
    return this.cachedHash;
  }

  private int computeHash() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + (color == null ? 0 : color.hashCode());
    result = prime * result + (opacity == null ? 0 : opacity.hashCode());
    result = prime * result + (elevationMode == null ? 0 : elevationMode.hashCode());
    long temp;
    temp = Double.doubleToLongBits(width);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + (transparent ? 1231 : 1237);
    // Hashed as a set, so the result does not depend on decoration order.
    result = prime * result + decorations.hashCode();
    result = prime * result + (visible != null ? visible.hashCode() : 0);
    result = prime * result + (dashPattern == null ? 0 : dashPattern.hashCode());
    // Maps 0 to 1 so that the result can be cached; a stored 0 would look uncomputed.
    if (result == 0) {
      result = 1;
    }
    return result;
  }

  @Override
  public String toString() {
    return "";
  }


  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
