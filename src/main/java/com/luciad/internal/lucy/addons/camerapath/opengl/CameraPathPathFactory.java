/*
 * Wraps another path factory and forwards every call to it unchanged, with one exception for
 * curves. A composite curve is taken apart here, and each member curve is appended in turn with a
 * line break after it, so consecutive members are not joined into one line. The wrapper keeps no
 * settings of its own: fixed Z and polygon winding are read from and written to the delegate.
 * Changing them through this wrapper therefore also affects any other user of the same delegate.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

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
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.ILcdGLPathFactory;

/**
 * {@code CameraPathPathFactory} delegates the construction
 * of {@link com.luciad.view.opengl.ILcdGLGeneralPath} instances
 * to another {@link com.luciad.view.opengl.ILcdGLPathFactory} instance.
 * The curves of {@link com.luciad.shape.ILcdCompositeCurve}
 * instances are appended one by one, breaking the line after each curve.
 */
class CameraPathPathFactory implements ILcdGLPathFactory {

  /**
   * Holds all path-building behaviour and all settings; this class adds only the composite-curve
   * splitting.
   */
  private ILcdGLPathFactory delegate;

  /**
   * The delegate is stored as given.
   */
  public CameraPathPathFactory( ILcdGLPathFactory aPathFactoryDelegate ) {
    delegate = aPathFactoryDelegate;
  }

  @Override
  public void append( ILcdArc aArc, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    // Arcs need no splitting and go straight to the delegate.
    delegate.append( aArc, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdArcBand aArcBand, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    delegate.append( aArcBand, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdCircle aCircle, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    delegate.append( aCircle, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdComplexPolygon aComplexPolygon, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    delegate.append( aComplexPolygon, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdCurve aCurve, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    // Members are appended through this method rather than the delegate, so nested composite
    // curves are split too. For example, [A, [B, C]] produces A, break, B, break, C, break, break.
    // An empty composite appends nothing and adds no break.
    if ( aCurve instanceof ILcdCompositeCurve ) {
      ILcdCompositeCurve composite_curve = ( ILcdCompositeCurve ) aCurve;
      for ( ILcdCurve curve : composite_curve.getCurves() ) {
        append( curve, aModelXYZWorldTransformation, aGLGeneralPath );
        // A break follows every member, including the last one, so the path always ends on a break
        // after a non-empty composite.
        aGLGeneralPath.breakLine();
      }
    } else {
      // Ordinary curves are handed to the delegate with the same transformation and target path.
      delegate.append( aCurve, aModelXYZWorldTransformation, aGLGeneralPath );
    }
  }

  @Override
  public void append( ILcdEllipse aEllipse, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    delegate.append( aEllipse, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdPointList aPointList, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    // Point lists go directly to the delegate without any line breaks added here.
    delegate.append( aPointList, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    delegate.append( aPolygon, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdPolyline aPolyline, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    // Polylines are single lines, so no break handling is applied.
    delegate.append( aPolyline, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdPolypoint aPolypoint, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    delegate.append( aPolypoint, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public void append( ILcdShapeList aShapeList, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGLGeneralPath aGLGeneralPath ) {
    // Shape lists go straight to the delegate, so any composite curves inside them bypass the
    // splitting done above by this class.
    delegate.append( aShapeList, aModelXYZWorldTransformation, aGLGeneralPath );
  }

  @Override
  public double getFixedModelZ() {
    // Reads the delegate's value; this wrapper keeps no copy.
    return delegate.getFixedModelZ();
  }

  @Override
  public void setFixedModelZ( double aFixedModelZ ) {
    // Writes through to the delegate, which affects every path it builds from now on.
    delegate.setFixedModelZ( aFixedModelZ );
  }

  @Override
  public int getPolygonWinding() {
    return delegate.getPolygonWinding();
  }

  @Override
  public void setPolygonWinding( int aPolygonWinding ) {
    // The winding setting is stored only in the delegate.
    delegate.setPolygonWinding( aPolygonWinding );
  }

  @Override
  public boolean isCorrectPolygonWinding() {
    return delegate.isCorrectPolygonWinding();
  }

  @Override
  public void setCorrectPolygonWinding( boolean aCorrectPolygonWinding ) {
    // Like the other setters, this changes the shared delegate.
    delegate.setCorrectPolygonWinding( aCorrectPolygonWinding );
  }

  @Override
  public boolean isUseFixedModelZ() {
    return delegate.isUseFixedModelZ();
  }

  @Override
  public void setUseFixedModelZ( boolean aUseFixedModelZ ) {
    // Whether the fixed Z value is used is also decided by the delegate alone.
    delegate.setUseFixedModelZ( aUseFixedModelZ );
  }
}
