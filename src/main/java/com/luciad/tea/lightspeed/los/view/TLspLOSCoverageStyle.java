/*
 * Describes how a line-of-sight coverage raster is colored and placed: a TLcdColorMap for sample
 * values, two fixed colors for the other sample kinds, a z-order and an elevation mode. Instances
 * are built only through the builder, whose setters reject null with requireNonNull, so the
 * colors, color map and elevation mode are never null. equals and hashCode combine the superclass
 * result with the color map and the two fixed colors.
 */
package com.luciad.tea.lightspeed.los.view;

import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.awt.Color;
import java.util.Objects;

/**
 * Style of a line-of-sight coverage matrix, painted by a {@link TLspLOSCoveragePainter}: the color
 * map gives the color of the samples a target is seen at (their value is the lowest height above
 * the ground at which it is seen), the invisible color that of the samples where it is never seen,
 * and the unknown color that of the samples without terrain.
 */
public final class TLspLOSCoverageStyle extends ALspStyle implements ILspWorldElevationStyle {

  private final TLcdColorMap colorMap;
  private final Color invisibleColor;
  private final Color unknownColor;
  private final ElevationMode elevationMode;

  private TLspLOSCoverageStyle(Builder<?> aBuilder) {
    // The z-order is taken from the builder, where all copies it from any style.
    super(aBuilder.zOrder);
    colorMap = aBuilder.colorMap;
    invisibleColor = aBuilder.invisibleColor;
    unknownColor = aBuilder.unknownColor;
    elevationMode = aBuilder.elevationMode;
  }

  /**
   * Creates a builder with the default colors: red where a target on the ground is seen, through
   * orange, yellow and green to dark green where it must fly 500 m or more above the ground,
   * translucent gray where it is never seen and translucent blue where the terrain is unknown; the
   * coverage lies on the terrain.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  public Color getInvisibleColor() {
    return invisibleColor;
  }

  public Color getUnknownColor() {
    return unknownColor;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  /**
   * The raster of a coverage is transparent around the coverage area.
   */
  @Override
  public boolean isTransparent() {
    return true;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    TLspLOSCoverageStyle that = (TLspLOSCoverageStyle) aObject;
    return colorMap.equals(that.colorMap) && invisibleColor.equals(that.invisibleColor) && unknownColor.equals(that.unknownColor);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), colorMap, invisibleColor, unknownColor);
  }

  @Override
  public String toString() {
    return "LOSCoverageStyle[" + elevationMode + ", invisible " + invisibleColor + ", unknown " + unknownColor + "]";
  }

  private static TLcdColorMap createDefaultColorMap() {
    // The map's interval runs from 0 to Short.MAX_VALUE, and it gets five levels with six colors,
    // one more color than levels, in the order given.
    return new TLcdColorMap(new TLcdInterval(0, Short.MAX_VALUE),
                            new double[]{1, 50, 100, 250, 500},
                            new Color[]{new Color(0xFF0000), new Color(0xDC640A), new Color(0xFFFF00),
                                        new Color(0x00FF00), new Color(0x14A01E), new Color(0x14501E)});
  }

  /**
   * Builder of {@link TLspLOSCoverageStyle} instances.
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {

    private int zOrder = 0;
    /**
     * Each builder gets its own default map, created together with the builder.
     */
    private TLcdColorMap colorMap = createDefaultColorMap();
    /**
     * Both default fixed colors have alpha 128, so they are half transparent over what lies
     * beneath.
     */
    private Color invisibleColor = new Color(64, 64, 64, 128);
    private Color unknownColor = new Color(0, 0, 255, 128);
    private ElevationMode elevationMode = ElevationMode.ON_TERRAIN;

    private Builder() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public B all(ALspStyle aStyle) {
      // A null style fails here with a NullPointerException, before the type check.
      zOrder(aStyle.getZOrder());
      // Styles of other types only give their z-order.
      if (aStyle instanceof TLspLOSCoverageStyle) {
        TLspLOSCoverageStyle style = (TLspLOSCoverageStyle) aStyle;
        // Copies through the setters, so the source style's values pass the same null checks.
        colorMap(style.getColorMap()).invisibleColor(style.getInvisibleColor()).unknownColor(style.getUnknownColor()).elevationMode(style.getElevationMode());
      }
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B colorMap(TLcdColorMap aColorMap) {
      // requireNonNull throws a NullPointerException with this message for null and returns the
      // value otherwise, so checking and storing happen in one step.
      colorMap = Objects.requireNonNull(aColorMap, "The color map must not be null");
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B invisibleColor(Color aColor) {
      invisibleColor = Objects.requireNonNull(aColor, "The invisible color must not be null");
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B unknownColor(Color aColor) {
      unknownColor = Objects.requireNonNull(aColor, "The unknown color must not be null");
      return (B) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public B elevationMode(ElevationMode aMode) {
      // ON_TERRAIN stays the elevation mode until this is called.
      elevationMode = Objects.requireNonNull(aMode, "The elevation mode must not be null");
      return (B) this;
    }

    @Override
    public TLspLOSCoverageStyle build() {
      return new TLspLOSCoverageStyle(this);
    }
  }
}
