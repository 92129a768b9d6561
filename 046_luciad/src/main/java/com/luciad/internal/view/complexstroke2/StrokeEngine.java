package com.luciad.internal.view.complexstroke2;

import java.awt.Color;
import java.util.List;
import java.util.Set;

import com.luciad.view.lightspeed.stroke.Stroke;

/**
 * This is the package's single entry point for stroke operations. The one instance is registered
 * through StrokeAccessor.setInstance.
 */
public interface StrokeEngine {
  double getUpperExtent( Stroke aStroke, double aPixelsPerRadian );

  double getLowerExtent( Stroke aStroke, double aPixelsPerRadian );

  double getOffset( Stroke aStroke, double aPixelsPerRadian );

  double getWidth( Stroke aStroke, double aPixelsPerRadian );

  double getExtent( Stroke aStroke, double aPixelsPerRadian );

  double getSecondaryExtent( Stroke aStroke, double aPixelsPerRadian );

  boolean hasGeometry( Stroke aStroke, boolean hasExplicitDefaultPaint );

  boolean isDegenerate( Stroke aStroke );

  boolean isClosed( Stroke aStroke, boolean hasExplicitDefaultPaint );

  boolean isOpen( Stroke aStroke, boolean hasExplicitDefaultPaint );

  /**
   * Returns whether any code was written. The lines are appended to aLines at the given indent.
   */
  boolean appendShaderCode( Stroke aStroke, List<String> aLines, ShaderContext aContext, int aIndent, PaintContext aPaintContext,
                            double aAvailableLeft, double aAvailableRight,
                            double aAvailableBetweenLeft, double aAvailableBetweenRight, boolean aOuterOverflow,
                            boolean aInnerOverFlow, boolean aDrawGate, boolean aOverlap, boolean aClearCenter, boolean aAnchors );

  Stroke copyWithStyle( Stroke aStroke, boolean aForLine, double aPixelsPerRadian, int aSamples, Color aPaintColor );

  Stroke createStroke( double aLocation, Stroke aStroke );

  /**
   * StrokeInfo passes null entries for stroke types that are absent.
   */
  Stroke mergeStrokes( Stroke... aStrokes );

  void collectResources( Stroke aStroke, Set<ResourceRef> aStore );
}
