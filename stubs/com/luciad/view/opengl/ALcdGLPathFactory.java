package com.luciad.view.opengl;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Stand-in for the old OpenGL 3D view module's path factories (not rebuilt: a renderer): appends the
 * vertices of shapes, in world coordinates, to a {@link TLcdGLPath} (other paths only get their line breaks).
 * Subclasses say how the segment between two model points is followed. Curved shapes are appended by their
 * defining corner points; a point outside the world reference is left out.
 */
public abstract class ALcdGLPathFactory implements ILcdGLPathFactory {

  private double fFixedModelZ;
  private boolean fUseFixedModelZ;
  /**
   * The winding and its correction flag are only stored here; polygons are appended in their own
   * point order, whereas the library's factory turns them to the set winding when correction is
   * on.
   */
  private int fPolygonWinding;
  private boolean fCorrectPolygonWinding;

  /**
   * Appends the model points after aFrom up to and including aTo (both in model coordinates).
   */
  protected abstract void appendSegment(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelXYZWorldTransformation aTransformation,
                                        ILcdGLGeneralPath aPath);

  protected void appendModelPoint(double aX, double aY, double aZ, ILcdModelXYZWorldTransformation aTransformation,
                                  ILcdGLGeneralPath aPath) {
    if (!(aPath instanceof TLcdGLPath)) {
      return;
    }
    TLcdXYZPoint world = new TLcdXYZPoint();
    try {
      aTransformation.modelPoint2worldSFCT(new TLcdXYZPoint(aX, aY, fUseFixedModelZ ? fFixedModelZ : aZ), world);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
    ((TLcdGLPath) aPath).addVertex(world.getX(), world.getY(), world.getZ());
  }

  private void appendPoints(ILcdPointList aPointList, boolean aClosed, ILcdModelXYZWorldTransformation aTransformation,
                            ILcdGLGeneralPath aPath) {
    int count = aPointList.getPointCount();
    if (count == 0) {
      return;
    }
    ILcdPoint first = aPointList.getPoint(0);
    appendModelPoint(first.getX(), first.getY(), first.getZ(), aTransformation, aPath);
    for (int i = 1; i < count; i++) {
      appendSegment(aPointList.getPoint(i - 1), aPointList.getPoint(i), aTransformation, aPath);
    }
    if (aClosed && count > 2) {
      appendSegment(aPointList.getPoint(count - 1), first, aTransformation, aPath);
    }
    aPath.breakLine();
  }

  private void appendCorners(ILcdPoint[] aCorners, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    for (ILcdPoint corner : aCorners) {
      appendModelPoint(corner.getX(), corner.getY(), corner.getZ(), aTransformation, aPath);
    }
    aPath.breakLine();
  }

  @Override
  public void append(ILcdArc aArc, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    TLcdXYPoint start = new TLcdXYPoint();
    TLcdXYPoint end = new TLcdXYPoint();
    aArc.corner2DEditablePointSFCT(ILcdArc.ARC_START_CORNER, start);
    aArc.corner2DEditablePointSFCT(ILcdArc.ARC_END_CORNER, end);
    appendCorners(new ILcdPoint[]{start, end}, aTransformation, aPath);
  }

  @Override
  public void append(ILcdArcBand aArcBand, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    ILcdPoint[] corners = new ILcdPoint[4];
    for (int i = 0; i < 4; i++) {
      TLcdXYPoint corner = new TLcdXYPoint();
      aArcBand.corner2DEditablePointSFCT(i, corner);
      corners[i] = corner;
    }
    appendCorners(corners, aTransformation, aPath);
  }

  @Override
  public void append(ILcdCircle aCircle, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    ILcdPoint c = aCircle.getCenter();
    double r = aCircle.getRadius();
    // A circle gives only four rim points, on the x and y axes through its center, with no closing
    // segment; the library's factory traces the whole circle.
    appendCorners(new ILcdPoint[]{new TLcdXYZPoint(c.getX() + r, c.getY(), c.getZ()), new TLcdXYZPoint(c.getX(), c.getY() + r, c.getZ()),
                                  new TLcdXYZPoint(c.getX() - r, c.getY(), c.getZ()), new TLcdXYZPoint(c.getX(), c.getY() - r, c.getZ())},
                  aTransformation, aPath);
  }

  @Override
  public void append(ILcdComplexPolygon aComplexPolygon, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      append(aComplexPolygon.getPolygon(i), aTransformation, aPath);
    }
  }

  @Override
  public void append(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    TLcdXYZPoint[] samples = new TLcdXYZPoint[17];
    for (int i = 0; i < samples.length; i++) {
      samples[i] = new TLcdXYZPoint();
      aCurve.computePointSFCT(i / (double) (samples.length - 1), samples[i]);
    }
    appendCorners(samples, aTransformation, aPath);
  }

  @Override
  public void append(ILcdEllipse aEllipse, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    ILcdPoint[] corners = new ILcdPoint[4];
    for (int i = 0; i < 4; i++) {
      TLcdXYPoint corner = new TLcdXYPoint();
      aEllipse.corner2DEditablePointSFCT(i, corner);
      corners[i] = corner;
    }
    appendCorners(corners, aTransformation, aPath);
  }

  @Override
  public void append(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    appendPoints(aPointList, false, aTransformation, aPath);
  }

  @Override
  public void append(ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    appendPoints(aPolygon, true, aTransformation, aPath);
  }

  @Override
  public void append(ILcdPolyline aPolyline, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    appendPoints(aPolyline, false, aTransformation, aPath);
  }

  @Override
  public void append(ILcdPolypoint aPolypoint, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    appendPoints(aPolypoint, false, aTransformation, aPath);
  }

  @Override
  public void append(ILcdShapeList aShapeList, ILcdModelXYZWorldTransformation aTransformation, ILcdGLGeneralPath aPath) {
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      ILcdShape shape = aShapeList.getShape(i);
      if (shape instanceof ILcdComplexPolygon) {
        append((ILcdComplexPolygon) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdPolygon) {
        append((ILcdPolygon) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdPolyline) {
        append((ILcdPolyline) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdPolypoint) {
        append((ILcdPolypoint) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdArc) {
        append((ILcdArc) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdArcBand) {
        append((ILcdArcBand) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdCircle) {
        append((ILcdCircle) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdEllipse) {
        append((ILcdEllipse) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdCurve) {
        append((ILcdCurve) shape, aTransformation, aPath);
      } else if (shape instanceof ILcdShapeList) {
        append((ILcdShapeList) shape, aTransformation, aPath);
      }
    }
  }

  @Override
  public double getFixedModelZ() {
    return fFixedModelZ;
  }

  @Override
  public void setFixedModelZ(double aFixedModelZ) {
    fFixedModelZ = aFixedModelZ;
  }

  @Override
  public int getPolygonWinding() {
    return fPolygonWinding;
  }

  @Override
  public void setPolygonWinding(int aPolygonWinding) {
    fPolygonWinding = aPolygonWinding;
  }

  @Override
  public boolean isCorrectPolygonWinding() {
    return fCorrectPolygonWinding;
  }

  @Override
  public void setCorrectPolygonWinding(boolean aCorrectPolygonWinding) {
    fCorrectPolygonWinding = aCorrectPolygonWinding;
  }

  @Override
  public boolean isUseFixedModelZ() {
    return fUseFixedModelZ;
  }

  @Override
  public void setUseFixedModelZ(boolean aUseFixedModelZ) {
    fUseFixedModelZ = aUseFixedModelZ;
  }
}
