/*
 * Supplies fixed encodings and factories for coverage computations: the five sentinel values that
 * mark a visibility cell, a visibility descriptor that maps each value to its interpretation, and
 * a colour map that gives each value its own colour. It also supplies an altitude descriptor for
 * two altitude sentinels, and radar propagation functions bound to a terrain elevation provider.
 * The visibility constants, the descriptor and the colour map must stay in step, since each colour
 * band is cut halfway between neighbouring values.
 */
package com.luciad.internal.lucy.addons.tea.coverage;

import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeInterpretation;
import com.luciad.tea.TLcdEarthRepresentationMode;
import com.luciad.tea.TLcdP2PRadarPropagationFunction;
import com.luciad.tea.TLcdP2PRadarPropagationFunctionSkyBackground;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class CoverageDescriptors {

  /**
   * Five distinct values, each becoming its own entry in the visibility descriptor. Changing one
   * also means updating the level values in createColorMap, which lie halfway between them.
   */
  public static final double VISIBLE_VALUE = -32767.0;
  public static final double INVISIBLE_VALUE = -32766.0;
  public static final double UNCERTAIN_VALUE = -32765.0;
  public static final double OUTSIDE_SHAPE_VALUE = -32764.0;
  public static final double NOT_COMPUTED_VALUE = -32763.0;

  private CoverageDescriptors() {
  }

  public static TLcdVisibilityDescriptor createVisibilityDescriptor() {
    // The five constants are distinct, so the map holds five entries and no interpretation
    // overwrites another.
    Map<Double, TLcdVisibilityInterpretation> definitions = new HashMap<Double, TLcdVisibilityInterpretation>();
    definitions.put( VISIBLE_VALUE, TLcdVisibilityInterpretation.VISIBLE );
    definitions.put( INVISIBLE_VALUE, TLcdVisibilityInterpretation.INVISIBLE );
    definitions.put( UNCERTAIN_VALUE, TLcdVisibilityInterpretation.UNCERTAIN );
    definitions.put( OUTSIDE_SHAPE_VALUE, TLcdVisibilityInterpretation.OUTSIDE_SHAPE );
    definitions.put( NOT_COMPUTED_VALUE, TLcdVisibilityInterpretation.NOT_COMPUTED );
    return new TLcdVisibilityDescriptor( definitions );
  }

  public static TLcdColorMap createDefaultColorMap() {
    // Visible is opaque green, invisible opaque red, uncertain opaque yellow, outside the shape
    // fully transparent (alpha 0), and not computed half-transparent grey (alpha 128).
    return createColorMap( new Color( 0, 255, 0 ),
                           new Color( 255, 0, 0 ),
                           new Color( 255, 255, 0 ),
                           new Color( 255, 255, 255, 0 ),
                           new Color( 128, 128, 128, 128 ) );
  }

  /**
   * Example: a cell holding UNCERTAIN_VALUE, -32765.0, lies between the levels -32765.5 and
   * -32764.5, the third band, so it gets aUncertainColor.
   */
  public static TLcdColorMap createColorMap( Color aVisibleColor, Color aInvisibleColor, Color aUncertainColor, Color aOutsideShapeColor, Color aNotComputedColor ) {
    // The range runs from -32768.0 to NOT_COMPUTED_VALUE, so it spans all five special values.
    // Colors are given in the same order as the values; each band of the map, between the levels
    // halfway between two values, holds one value and gets its color.
    TLcdColorMap color_map = new TLcdColorMap(
        new TLcdInterval( -32768.0, -32763.0 ),
        new double[]{
            CoverageDescriptors.VISIBLE_VALUE + 0.5,
            CoverageDescriptors.INVISIBLE_VALUE + 0.5,
            CoverageDescriptors.UNCERTAIN_VALUE + 0.5,
            CoverageDescriptors.OUTSIDE_SHAPE_VALUE + 0.5,
        },
        new Color[]{
            aVisibleColor,
            aInvisibleColor,
            aUncertainColor,
            aOutsideShapeColor,
            aNotComputedColor
        }
    );
    return color_map;
  }

  public static TLcdAltitudeDescriptor createAltitudeDescriptor() {
    Map<Double, TLcdAltitudeInterpretation> definitions = new HashMap<Double, TLcdAltitudeInterpretation>();
    // These are separate literals, not the visibility constants, even though they share the
    // numbers of VISIBLE_VALUE and INVISIBLE_VALUE; they are read only through this altitude
    // descriptor.
    definitions.put( -32767.0, TLcdAltitudeInterpretation.UNKNOWN_ELEVATION );
    definitions.put( -32766.0, TLcdAltitudeInterpretation.OUTSIDE_SHAPE );
    return new TLcdAltitudeDescriptor( definitions );
  }

  public static TLcdVisibilityMatrixViewFactory createVisibilityMatrixViewFactory() {
    return new TLcdVisibilityMatrixViewFactory();
  }

  public static ILcdP2PPropagationFunction createRadarPropagationFunction( ILcdAltitudeProvider aAltitudeProvider ) {
    // A null provider also fails this check, since instanceof is false for null.
    if ( !(aAltitudeProvider instanceof ALcdTerrainElevationProvider) ) {
      throw new IllegalArgumentException( "The altitude provider must be an instanceof ALcdTerrainElevationProvider" );
    }

    // Uses a spherical earth with a fixed radius; the third argument is fixed at 1.0.
    return new TLcdP2PRadarPropagationFunction(
        TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS,
        (ALcdTerrainElevationProvider) aAltitudeProvider,
        1.0 );
  }

  public static ILcdP2PPropagationFunction createSkyBackgroundPropagationFunction( ILcdAltitudeProvider aAltitudeProvider, final double aMaxReliefDepression ) {
    // Same check as the radar function, and null is rejected here too.
    if ( !(aAltitudeProvider instanceof ALcdTerrainElevationProvider) ) {
      throw new IllegalArgumentException( "The altitude provider must be an instanceof ALcdTerrainElevationProvider" );
    }

    // Built like the radar function, with aMaxReliefDepression passed through unchanged as the
    // last argument.
    return new TLcdP2PRadarPropagationFunctionSkyBackground(
        TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS,
        (ALcdTerrainElevationProvider) aAltitudeProvider,
        1.0,
        aMaxReliefDepression );
  }
}
