/*
 * Each append overload takes one shape type, transforms its points with the given model-to-world
 * transformation, and adds the result to the given general path. A painter therefore chooses the
 * overload by the shape's static type. The settings below apply to the appends of this factory. A
 * fixed model Z can replace each point's own Z when its use is switched on. Polygons can be given
 * a chosen winding when winding correction is on.
 */
package com.luciad.view.opengl;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

/**
 * Builds the OpenGL paths of shapes: it appends the outline of a shape, transformed from model
 * to world coordinates, to an {@link ILcdGLGeneralPath}, e.g. along geodesics or straight lines.
 * The points can be given a fixed model Z instead of their own, and polygons can be given a fixed
 * winding.
 */
public interface ILcdGLPathFactory {

  void append( ILcdArc aArc, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdArcBand aArcBand, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdCircle aCircle, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdComplexPolygon aComplexPolygon, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdCurve aCurve, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdEllipse aEllipse, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdPointList aPointList, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdPolyline aPolyline, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdPolypoint aPolypoint, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  void append( ILcdShapeList aShapeList, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath );

  /**
   * The fixed Z and its switch are separate settings. For example, to append a polygon flat at
   * model Z 0, set the fixed Z to 0 and switch isUseFixedModelZ on.
   */
  double getFixedModelZ();

  void setFixedModelZ( double aFixedModelZ );

  /**
   * The winding value is read together with isCorrectPolygonWinding, which tells whether polygons
   * are given this winding.
   */
  int getPolygonWinding();

  void setPolygonWinding( int aPolygonWinding );

  boolean isCorrectPolygonWinding();

  void setCorrectPolygonWinding( boolean aCorrectPolygonWinding );

  boolean isUseFixedModelZ();

  void setUseFixedModelZ( boolean aUseFixedModelZ );
}
