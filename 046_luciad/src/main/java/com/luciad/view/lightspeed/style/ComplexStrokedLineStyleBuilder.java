package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.view.complexstroke2.ComplexStroke;
import com.luciad.internal.view.complexstroke2.ComplexStrokeBuilder;
import com.luciad.util.ReferenceKey;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

/**
 * Builder to construct {@link ComplexStrokedLineStyle}.
 */
public class ComplexStrokedLineStyleBuilder<B extends ComplexStrokedLineStyleBuilder<B>> extends ALspStyle.Builder implements ElevationModeBuilder {

  /**
   * Degrees; lies inside the 0 to 180 range that setSharpAngleThreshold accepts.
   */
  private static final double DEFAULT_SHARP_ANGLE_THRESHOLD = 155.0;

  int zOrder = 0;
  ComplexStrokeBuilder strokedLineBuilder = ComplexStroke.newBuilder();
  int haloThickness = 0;
  /**
   * Default is no halo (thickness 0), but the color is already set so that enabling thickness
   * alone gives a white halo.
   */
  Color haloColor = Color.WHITE;
  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
  ScalingMode2 scalingMode = ScalingMode2.VIEW_SCALING;
  double scale = 1;
  double sharpAngleThreshold = DEFAULT_SHARP_ANGLE_THRESHOLD;
  Color modulationColor = Color.white;
  /**
   * Carried over by copyFrom and cleared by each setter that affects the render cache, so a stale
   * cache never reaches a new style.
   */
  ComplexStrokedLineStyle cachedStyle = null;
  boolean cameraFacing = true;

  /**
   * Sets the Z-Order of the primitives.
   *
   * @param aZOrder an integer specifying the z-order.
   */
  public B setZOrder(int aZOrder) {
    this.zOrder = aZOrder;
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets the threshold angle, in degrees, between two adjacent edges of a segment.
   *
   * @param aSharpAngleThreshold a double between 0 and 180.
   */
  public B setSharpAngleThreshold(double aSharpAngleThreshold) {
    if (aSharpAngleThreshold < 0 || aSharpAngleThreshold > 180) {
      throw new IllegalArgumentException("Sharp angle threshold should lie between 0 and 180 degrees.");
    }
    this.sharpAngleThreshold = aSharpAngleThreshold;
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Associates a layer stroke to a scale value.
   *
   * @param aScaleValue the scale value
   * @param aStroke     the layer stroke
   * @return the builder.
   */
  public B setStrokeAtScale(double aScaleValue, ALspComplexStroke aStroke) {
    // Same as setStrokeWithReference with a null reference.
    return setStrokeWithReference(aScaleValue, null, aStroke);
  }

  /**
   * Associates a layer stroke to a scale value and to a reference.
   *
   * @param aScaleValue the scale value.
   * @param aReference  the reference. Can be null.
   * @param aStroke     the layer stroke.
   * @return the builder.
   */
  public B setStrokeWithReference(double aScaleValue, ReferenceKey aReference, ALspComplexStroke aStroke) {
    strokedLineBuilder.addLayerAt(aScaleValue, aReference, aStroke);
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets layer stroke to be used.
   * Equivalent to <code>{@link #setStrokeAt(double, ALspComplexStroke) setStrokeAt}(0, aStroke)</code>
   *
   * @param aStroke the layer stroke
   * @return the builder.
   */
  public B setStroke(ALspComplexStroke aStroke) {
    // Position 0 makes this stroke apply from the very start.
    return setStrokeAt(0, aStroke);
  }

  /**
   * Sets layer stroke to be used from the given position on the stroke.
   *
   * @param aPosition the position
   * @param aStroke   the layer stroke
   * @return the builder.
   */
  public B setStrokeAt(double aPosition, ALspComplexStroke aStroke) {
    // The main stroke goes through extendCurrentStart, while halo strokes use extendCurrentEnd.
    strokedLineBuilder.extendCurrentStart(aPosition, aStroke);
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets the halo layer stroke, starting from position 0.
   *
   * @param aHaloStroke the halo layer stroke
   * @return the builder.
   */
  public B setHaloStroke(ALspComplexStroke aHaloStroke) {
    return setHaloStrokeAt(0, aHaloStroke);
  }

  /**
   * Sets the halo layer stroke for the given position.
   *
   * @param aPosition the position
   * @param aHaloStroke the halo layer stroke.
   * @return the builder.
   */
  public B setHaloStrokeAt(double aPosition, ALspComplexStroke aHaloStroke) {
    strokedLineBuilder.extendCurrentEnd(aPosition, aHaloStroke);
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Replaces every layer added so far with the layers of the given stroke. Only copyFrom uses it.
   */
  private B setStrokedLine(ComplexStroke aStrokedLine) {
    strokedLineBuilder = aStrokedLine.toBuilder();
    cachedStyle = null;
    return (B) this;
  }

  /**
   * The halo thickness to use on all textures.
   *
   * @param aHaloThickness halo thickness, 0 to not render the halo; rounded up to whole pixels.
   * @return the builder.
   */
  public B setHaloThickness(float aHaloThickness) {
    if (aHaloThickness < 0) {
      throw new IllegalArgumentException("Thickness must be >= 0");
    }
    // Rounded up to whole pixels: 0.2 becomes 1 and 2.0 stays 2, so only exactly 0 disables the
    // halo. NaN passes the check above and casts to 0.
    haloThickness = (int) Math.ceil(aHaloThickness);
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets the halo color to use on all textures.
   */
  public B setHaloColor(Color aHaloColor) {
    // Null is rejected so the halo color set here is never null. A thickness of 0 is the way to
    // switch the halo off.
    if (aHaloColor == null) {
      throw new IllegalArgumentException("Color should not be null. Use haloThickness(0) to disable the halo.");
    }
    haloColor = aHaloColor;
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets the modulation color. By default, it's set to white.
   *
   * @param aModulationColor the color to be used as modulation color
   * @return the builder.
   */
  public B setModulationColor(Color aModulationColor) {
    if (aModulationColor == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    // cachedStyle is left alone on purpose: the cache is always rebuilt with white modulation, so
    // this color cannot affect it.
    modulationColor = aModulationColor;
    return (B) this;
  }

  /**
   * Sets the line elevation mode.
   *
   * @param aElevationMode The line elevation mode.
   * @return the builder.
   */
  public B setElevationMode(ElevationMode aElevationMode) {
    elevationMode = aElevationMode;
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets the lines camera oriented mode.
   *
   * @param aCameraMode the line camera oriented mode, faced towards camera or parallel to earth surface
   * @return the builder.
   */
  public B setCameraMode(CameraMode aCameraMode) {
    // Any other value, including null, leaves cameraFacing unchanged.
    if (aCameraMode == CameraMode.CAMERA_FACING) {
      cameraFacing = true;
    }
    if (aCameraMode == CameraMode.PARALLEL_TO_EARTH_SURFACE) {
      cameraFacing = false;
    }
    return (B) this;
  }

  /**
   * Sets the scale factor.
   *
   * @param aScale the scale factor to use, defaults to 1.
   * @return The builder.
   */
  public B setScale(double aScale) {
    scale = aScale;
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Sets the scaling mode of the stroke
   *
   * @param aScalingMode the scaling mode, by default it's {@link ScalingMode2#VIEW_SCALING}.
   * @return the builder.
   */
  public B setScalingMode(ScalingMode2 aScalingMode) {
    scalingMode = aScalingMode;
    cachedStyle = null;
    return (B) this;
  }

  /**
   * Going through the setters reruns their validation. Any other style type, including null,
   * leaves the builder unchanged.
   */
  public B copyFrom(ALspStyle aStyle) {
    if (aStyle instanceof ComplexStrokedLineStyle) {
      ComplexStrokedLineStyle style = (ComplexStrokedLineStyle) aStyle;
      setZOrder(style.getZOrder());
      setStrokedLine(style.getStrokedLine());
      setHaloColor(style.haloColor);
      setHaloThickness(style.haloThickness);
      setElevationMode(style.getElevationMode());
      setScale(style.getScale());
      setScalingMode(style.getScalingMode());
      setSharpAngleThreshold(style.sharpAngleThreshold);
      setModulationColor(style.modulationColor);
      // Assigned directly because setCameraMode takes a CameraMode rather than a boolean.
      this.cameraFacing = style.cameraFacing;
      // Must stay last: every setter call above resets cachedStyle to null.
      cachedStyle = style.cachedStyle;
    }
    return (B) this;
  }

  /**
   * Creates a {@link ComplexStrokedLineStyle complex stroked line style} instance based on
   * the attributes set on this builder.
   *
   * @return a new complex stroked line style.
   */
  public ComplexStrokedLineStyle createStyle() {
    return new ComplexStrokedLineStyle(this);
  }

  @Override
  public ALspStyle build() {
    // Same as createStyle, typed as ALspStyle for ALspStyle.Builder.
    return createStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle matching) {
    return copyFrom(matching);
  }

  @Override
  public ElevationModeBuilder elevationMode(ElevationMode aElevationMode) {
    return setElevationMode(aElevationMode);
  }
}
