/*
 * Holds an immutable line style that pairs a complex stroke layout with halo, scale, elevation and
 * sharp-angle settings; it is created only through the nested generic builder. The static
 * initializer registers an accessor, and the rendering code in the internal package uses it to
 * reach the private stroke and the cached shader key. Every builder setter except the modulation
 * color clears the builder's cached shader key. As a result, a style copied with asBuilder and
 * changed only in modulation color keeps the same key object. The key itself is made on first
 * request from a copy of the style whose modulation color is white.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.internal.view.lightspeed.style.complexstroke.ComplexStroke;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture2;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokedLineStyleAccessor;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.List;

public class TLspComplexStrokedLineStyle extends ALspStyle implements ILspWorldElevationStyle {
  public enum ScalingMode {
    VIEW_SCALING, WORLD_SCALING
  }

  /**
   * Built once per style from the builder's layout builder, so later builder changes do not reach
   * a style that is already built.
   */
  private final ComplexStroke complexStroke;
  private final ElevationMode elevationMode;
  private final double scale;
  private final ScalingMode scalingMode;
  private final int haloThickness;
  private final Color fHaloColor;
  private final double sharpAngleThreshold;
  private final Color modulationColor;
  /**
   * This is the only field that is not final. It is assigned lazily and is left out of equals,
   * hashCode and toString, so two equal styles may hold different key objects.
   */
  private TLspComplexStrokedLineStyle shaderKeyStyle;

  static {
    // Runs once when the class is initialized. The geometry queries below hand the caller's scale
    // factor to the stroke, together with this style's own scale, halo thickness and halo color.
    // Two styles with the same stroke but different halos can therefore report different offsets
    // and heights.
    TLinComplexStrokedLineStyleAccessor.setAccessor(new TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor() {
      @Override
      public ComplexStroke getComplexStroke(TLspComplexStrokedLineStyle aComplexStrokedLineStyle) {
        return aComplexStrokedLineStyle.getComplexStroke2();
      }

      @Override
      public String[] getShaderSource(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, boolean aDoublePrecision, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getShaderSource(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aDoublePrecision,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public List<StrokeTexture2> getTextures(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getTextures(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public List<StrokeParameter> getTextureTypes(TLspComplexStrokedLineStyle aComplexStrokedLineStyle) {
        return aComplexStrokedLineStyle.getComplexStroke2().getTextureTypes();
      }

      @Override
      public double getFixedOffsetStart(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMaxFixedOffsetLeft(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public double getRelativeOffsetStart(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMaxRelativeOffsetLeft(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public double getFixedOffsetEnd(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMaxFixedOffsetRight(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public double getRelativeOffsetEnd(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMaxRelativeOffsetRight(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public double getMaxHeight(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMaxHeight(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public double getMinHeight(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, double aScaleFactor) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMinHeight(
            aScaleFactor,
            aComplexStrokedLineStyle.scale,
            aComplexStrokedLineStyle.getHaloThickness(),
            aComplexStrokedLineStyle.getHaloColor()
        );
      }

      @Override
      public boolean isMultiSampling(TLspComplexStrokedLineStyle aComplexStrokedLineStyle) {
        return aComplexStrokedLineStyle.getComplexStroke2().getMultiSampling();
      }

      @Override
      public void setMultiSampling(TLspComplexStrokedLineStyle aComplexStrokedLineStyle, boolean aMultiSampling) {
        aComplexStrokedLineStyle.getComplexStroke2().setMultiSampling(aMultiSampling);
      }

      @Override
      public Object getShaderKey(TLspComplexStrokedLineStyle aComplexStrokedLineStyle) {
        return aComplexStrokedLineStyle.getShaderKey2();
      }
    });
  }

  /**
   * Takes the builder's zOrder for the superclass. It carries over any cached shader key the
   * builder still holds, which is only non-null right after all() copied it and no setter other
   * than modulationColor ran since.
   */
  private TLspComplexStrokedLineStyle(Builder aBuilder) {
    super(aBuilder.zOrder);
    complexStroke = aBuilder.layoutBuilder.build2();
    haloThickness = aBuilder.haloThickness;
    fHaloColor = aBuilder.fHaloColor;
    elevationMode = aBuilder.elevationMode;
    scalingMode = aBuilder.scalingMode;
    scale = aBuilder.scale;
    sharpAngleThreshold = aBuilder.sharpAngleThreshold;
    modulationColor = aBuilder.modulationColor;
    shaderKeyStyle = aBuilder.shaderKeyStyle;
  }

  private ComplexStroke getComplexStroke2() {
    return complexStroke;
  }

  private void initShaderKeyStyle() {
    // asBuilder copies this style, including the key field, which is null here. modulationColor
    // does not clear that field, so the new key style ends up with a null key of its own. If the
    // modulation color is already white, the key is a separate object that is equal to this style.
    shaderKeyStyle = asBuilder().modulationColor(Color.white).build();
  }

  // The shader key is a copy of this style with a white modulation color, created lazily.
  private Object getShaderKey2() {
    if (shaderKeyStyle == null) {
      initShaderKeyStyle();
    }
    return shaderKeyStyle;
  }

  /**
   * Creates a new builder instance.
   * @return a newly created builder for {@link TLspComplexStrokedLineStyle} instances.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // all() resets the fresh builder to this style's values, including its current cached shader
    // key.
    return newBuilder().all(this);
  }

  @Override
  public boolean isTransparent() {
    // Reports false for every instance, whatever the halo or modulation colors.
    return false;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  public double getScale() {
    return scale;
  }

  public double getSharpAngleThreshold() {
    return sharpAngleThreshold;
  }

  public ScalingMode getScalingMode() {
    return scalingMode;
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public Color getHaloColor() {
    return fHaloColor;
  }

  public Color getModulationColor() {
    return modulationColor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass is compared, an instance of a subclass is never equal to a base-class
    // instance, even when every field matches.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLspComplexStrokedLineStyle that = (TLspComplexStrokedLineStyle) o;

    if (haloThickness != that.haloThickness) return false;
    // Double.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, which matches
    // the doubleToLongBits hashing below.
    if (Double.compare(that.scale, scale) != 0) return false;
    if (!complexStroke.equals(that.complexStroke)) return false;
    if (elevationMode != that.elevationMode) return false;
    if (fHaloColor != null ? !fHaloColor.equals(that.fHaloColor) : that.fHaloColor != null) return false;
    if (scalingMode != that.scalingMode) return false;
    if (Double.compare(that.sharpAngleThreshold, sharpAngleThreshold) != 0) return false;
    if (modulationColor != null ? !modulationColor.equals(that.modulationColor) : that.modulationColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares, on top of the superclass hash, so equal
    // styles get equal hashes. Enums contribute their ordinal rather than their identity hash.
    int result = super.hashCode();
    result = 31 * result + complexStroke.hashCode();
    result = 31 * result + elevationMode.ordinal();
    long temp;
    temp = Double.doubleToLongBits(scale);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + scalingMode.ordinal();
    result = 31 * result + haloThickness;
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    result = 31 * result + (modulationColor != null ? modulationColor.hashCode() : 0);
    temp = Double.doubleToLongBits(sharpAngleThreshold);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TLspComplexStrokedLineStyle{");
    sb.append("StrokedLine=").append(complexStroke);
    sb.append(", ElevationMode=").append(elevationMode);
    sb.append(", ZOrder=").append(getZOrder());
    sb.append(", ScalingMode=").append(scalingMode);
    sb.append(", ScaleFactor=").append(scale);
    // The halo fields are printed only when a halo is present. With thickness 0 the color is left
    // out, even though equals still compares it.
    if (haloThickness > 0){
      sb.append(", HaloThickness=").append(haloThickness);
      sb.append(", HaloColor=").append(fHaloColor);
    }
    sb.append(", SharpAngleThreshold=").append(sharpAngleThreshold);
    sb.append(", ModulationColor=").append(modulationColor);
    sb.append('}');
    return sb.toString();
  }

  /**
   * B is the concrete builder type, so chained setters on a subclass builder keep returning that
   * subclass. Each (B) this is an unchecked cast that depends on B being the builder's own type.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {

    /**
     * Degrees. The setter accepts any value from 0 through 180 inclusive.
     */
    private static final double DEFAULT_SHARP_ANGLE_THRESHOLD = 155;

    private int zOrder = 0;
    /**
     * Collects the stroke layout. build2 is called on it at each build, so one builder can produce
     * several styles.
     */
    private ComplexStroke.Builder layoutBuilder = ComplexStroke.newBuilder();
    private int haloThickness = 0;
    private Color fHaloColor = Color.WHITE;
    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private ScalingMode scalingMode = ScalingMode.VIEW_SCALING;
    private double scale = 1.0;
    private double sharpAngleThreshold = DEFAULT_SHARP_ANGLE_THRESHOLD;
    private Color modulationColor = Color.white;
    /**
     * A cached key taken from a source style by all(). Any setter that could change the key resets
     * it to null.
     */
    private TLspComplexStrokedLineStyle shaderKeyStyle = null;

    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      shaderKeyStyle = null;
      return (B) this;
    }

    public B sharpAngleThreshold(double aSharpAngleThreshold) {
      // This checks the caller's argument before it is stored.
      if (aSharpAngleThreshold < 0 || aSharpAngleThreshold > 180) {
        throw new IllegalArgumentException("Sharp angle threshold should lie between 0 and 180 degrees.");
      }
      sharpAngleThreshold = aSharpAngleThreshold;
      shaderKeyStyle = null;
      return (B) this;
    }

    public B decoration(double aRelativeLocation, ALspComplexStroke aStroke) {
      // A null alignment is passed straight to the layout builder.
      return decoration(aRelativeLocation, null, aStroke);
    }

    public B decoration(double aRelativeLocation, ELcdHorizontalAlignment aAlignment, ALspComplexStroke aStroke) {
      layoutBuilder.addAlignedStroke(aRelativeLocation, aAlignment, aStroke);
      shaderKeyStyle = null;
      return (B) this;
    }

    public B regular(ALspComplexStroke aStroke) {
      // Uses anchor 0. fallback does the same below.
      return regular(0, aStroke);
    }

    public B regular(double aAnchor, ALspComplexStroke aStroke) {
      layoutBuilder.addRegularStrokeAt(aAnchor, aStroke);
      shaderKeyStyle = null;
      return (B) this;
    }

    public B fallback(ALspComplexStroke aStroke) {
      return fallback(0, aStroke);
    }

    public B fallback(double aAnchor, ALspComplexStroke aStroke) {
      layoutBuilder.addFallbackStrokeAt(aAnchor, aStroke);
      shaderKeyStyle = null;
      return (B) this;
    }

    private B setComplexStroke(ComplexStroke aComplexStroke) {
      // Replaces the whole layout builder, so strokes added through decoration, regular or
      // fallback before this call are discarded.
      layoutBuilder = aComplexStroke.toBuilder();
      shaderKeyStyle = null;
      return (B) this;
    }

    public B haloThickness(float aThickness) {
      if (aThickness < 0) {
        throw new IllegalArgumentException("Thickness must be >= 0");
      }
      // Fractional thicknesses are rounded up, so 0.2 becomes 1 and 2.0 stays 2. Zero disables the
      // halo, and negatives are rejected before anything is stored.
      haloThickness = (int) Math.ceil(aThickness);
      shaderKeyStyle = null;
      return (B) this;
    }

    public B haloColor(Color aColor) {
      if (aColor == null) {
        // A null color is rejected, so a built style always has a non-null halo color. The default
        // is white.
        throw new IllegalArgumentException("Color should not be null. Use haloThickness(0) to disable the halo.");
      }
      fHaloColor = aColor;
      shaderKeyStyle = null;
      return (B) this;
    }

    public B modulationColor(Color aColor) {
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      // The cached shader key is left in place on purpose, because the key is built with white
      // modulation and does not depend on this value.
      modulationColor = aColor;
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      shaderKeyStyle = null;
      return (B) this;
    }

    public B scale(double aScaleFactor) {
      scale = aScaleFactor;
      shaderKeyStyle = null;
      return (B) this;
    }

    public B scalingMode(ScalingMode aScalingMode) {
      scalingMode = aScalingMode;
      shaderKeyStyle = null;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // If the style is not this type, nothing is copied, including the superclass properties, and
      // the builder is returned unchanged.
      if (aStyle instanceof TLspComplexStrokedLineStyle) {
        TLspComplexStrokedLineStyle cps = (TLspComplexStrokedLineStyle) aStyle;
        zOrder(cps.getZOrder());
        setComplexStroke(cps.getComplexStroke2());
        // These setters go through the same checks as caller input. The int halo thickness widens
        // to float and comes back unchanged through the ceiling.
        haloColor(cps.fHaloColor);
        haloThickness(cps.haloThickness);
        elevationMode(cps.getElevationMode());
        scale(cps.getScale());
        scalingMode(cps.getScalingMode());
        sharpAngleThreshold(cps.sharpAngleThreshold);
        modulationColor(cps.modulationColor);
        // Assigned last because each setter above cleared the field. This lets a copied style
        // reuse the source's cached key when it exists.
        shaderKeyStyle = cps.shaderKeyStyle;
      }
      return (B) this;
    }

    @Override
    public TLspComplexStrokedLineStyle build() {
      // Each call creates a new style with its own stroke, while the builder stays usable for more
      // changes.
      return new TLspComplexStrokedLineStyle(this);
    }
  }

}
