/*
 * Interface that the stroke layer code uses to measure, merge, copy and render ALspComplexStroke
 * values, reached through StrokeAccessor's single instance. Sizes are in pixels for a given pixels
 * per radian. StrokeInfo builds its zone intervals from getOffset and getWidth, and takes maxima
 * and minima of the extent methods. appendShaderCode adds shader lines and reports whether it
 * added any.
 */
package com.luciad.internal.view.complexstroke2;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import java.awt.Color;
import java.util.List;
import java.util.Set;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

public interface StrokeEngine {
  double getUpperExtent( ALspComplexStroke aStroke, double aPixelsPerRadian );

  double getLowerExtent( ALspComplexStroke aStroke, double aPixelsPerRadian );

  double getOffset( ALspComplexStroke aStroke, double aPixelsPerRadian );

  double getWidth( ALspComplexStroke aStroke, double aPixelsPerRadian );

  double getExtent( ALspComplexStroke aStroke, double aPixelsPerRadian );

  double getSecondaryExtent( ALspComplexStroke aStroke, double aPixelsPerRadian );

  boolean hasGeometry( ALspComplexStroke aStroke, boolean hasExplicitDefaultPaint );

  boolean isDegenerate( ALspComplexStroke aStroke );

  boolean isClosed( ALspComplexStroke aStroke, boolean hasExplicitDefaultPaint );

  boolean isOpen( ALspComplexStroke aStroke, boolean hasExplicitDefaultPaint );

  boolean appendShaderCode( ALspComplexStroke aStroke, List<String> aLines, ShaderContext aContext, int aIndent, PaintContext aPaintContext,
                            double aAvailableLeft, double aAvailableRight,
                            double aAvailableBetweenLeft, double aAvailableBetweenRight, boolean aOuterOverflow,
                            boolean aInnerOverFlow, boolean aDrawGate, boolean aOverlap, boolean aClearCenter, boolean aAnchors );

  ALspComplexStroke copyWithStyle( ALspComplexStroke aStroke, boolean aForLine, double aPixelsPerRadian, int aSamples, Color aPaintColor );

  ALspComplexStroke createStroke( double aLocation, ALspComplexStroke aStroke );

  /**
   * StrokeInfo passes either two strokes or its START, CENTER and END strokes. Any of the latter
   * three may be null when that type is absent.
   */
  ALspComplexStroke mergeStrokes( ALspComplexStroke... aStrokes );

  void collectResources( ALspComplexStroke aStroke, Set<StrokeParameter> aStore );
}
