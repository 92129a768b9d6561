/*
 * Hands out label painters for drawn objects, choosing one of three data object label painters by
 * the shape held in a shape list of exactly one shape, and hands out the default painter as label
 * editor. Expressions and style set on the default painter are passed on to the curve and area
 * painters, so a single set of calls styles all three. Each painter drops a lone empty label. The
 * painters are shared instances that each request retargets with setObject, so a returned painter
 * reflects only the most recently requested object.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Provides data object label painters, choosing a curve or area painter for single-shape shape lists.
 */
public class GenericLabelPainterProvider implements ILcdGXYLabelEditorProvider, ILcdGXYLabelPainterProvider, Cloneable {

  /**
   * Zero-length array returned in place of a single empty label; one instance serves every call.
   */
  private static final String[] emptyLabels = new String[]{};

  /**
   * Example: {""} becomes the zero-length array; {"a"}, {"", "a"} and null come back unchanged.
   */
  private static String[] filterEmptyLabels(String[] aLabels) {
    // a single empty label is treated as no label at all
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return emptyLabels;
    } else {
      return aLabels;
    }
  }

  /**
   * Painter for open curves; expressions and style reach it only through the default painter's
   * overrides.
   */
  private TLcdGXYDataObjectLabelPainter curveLabelPainter = new TLcdGXYDataObjectLabelPainter() {
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };
  /**
   * Painter for closed shapes and surfaces, kept in step with the default painter in the same way.
   */
  private TLcdGXYDataObjectLabelPainter areaLabelPainter = new TLcdGXYDataObjectLabelPainter() {
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * Default painter and single place to configure all three: each override sets the value on
   * itself first, then on the curve and area painters. setWithPin is not overridden, so only this
   * painter gets the pin.
   */
  private TLcdGXYDataObjectLabelPainter defaultLabelPainter = new TLcdGXYDataObjectLabelPainter() {
    @Override
    public void setExpressions(String... newProperties) {
      super.setExpressions(newProperties);
      curveLabelPainter.setExpressions(newProperties);
      areaLabelPainter.setExpressions(newProperties);
    }

    @Override
    public void setBackground(Color aColor) {
      super.setBackground(aColor);
      curveLabelPainter.setBackground(aColor);
      areaLabelPainter.setBackground(aColor);
    }

    @Override
    public void setForeground(Color aColor) {
      super.setForeground(aColor);
      curveLabelPainter.setForeground(aColor);
      areaLabelPainter.setForeground(aColor);
    }

    @Override
    public void setSelectionColor(Color aColor) {
      super.setSelectionColor(aColor);
      curveLabelPainter.setSelectionColor(aColor);
      areaLabelPainter.setSelectionColor(aColor);
    }

    @Override
    public void setFilled(boolean aFilled) {
      super.setFilled(aFilled);
      curveLabelPainter.setFilled(aFilled);
      areaLabelPainter.setFilled(aFilled);
    }

    @Override
    public void setFrame(boolean aFrame) {
      super.setFrame(aFrame);
      curveLabelPainter.setFrame(aFrame);
      areaLabelPainter.setFrame(aFrame);
    }

    @Override
    public void setFont(Font aFont) {
      super.setFont(aFont);
      curveLabelPainter.setFont(aFont);
      areaLabelPainter.setFont(aFont);
    }

    public void setHaloEnabled(boolean aEnabled) {
      super.setHaloEnabled(aEnabled);
      curveLabelPainter.setHaloEnabled(aEnabled);
      areaLabelPainter.setHaloEnabled(aEnabled);
    }

    public void setHaloColor(Color aColor) {
      super.setHaloColor(aColor);
      curveLabelPainter.setHaloColor(aColor);
      areaLabelPainter.setHaloColor(aColor);
    }

    public void setHaloThickness(int aHaloThickness) {
      super.setHaloThickness(aHaloThickness);
      curveLabelPainter.setHaloThickness(aHaloThickness);
      areaLabelPainter.setHaloThickness(aHaloThickness);
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  public GenericLabelPainterProvider() {
    // With no arguments the varargs array is empty, so all three painters start with no
    // expressions.
    defaultLabelPainter.setExpressions();
    defaultLabelPainter.setWithPin(true);
    defaultLabelPainter.setHaloEnabled(true);
  }

  /**
   * Anything other than a shape list holding exactly one shape, or one whose shape matches neither
   * test below, is labelled by the default painter.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter result = defaultLabelPainter;
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      if (shapeList.getShapeCount() == 1) {
        ILcdShape shape = shapeList.getShape(0);
        if (shape instanceof ILcdPoint) {
          result = defaultLabelPainter;
        } else if (shape instanceof ILcdPolyline
                   || shape instanceof ILcdArc
                   || shape instanceof ILcdCircularArcBy3Points
                   || shape instanceof ILcdCircularArcByBulge
                   || shape instanceof ILcdCircularArcByCenterPoint
                   || (shape instanceof ILcdCompositeCurve && !(shape instanceof ILcdRing))
        ) {
          // A composite curve that is also a ring fails the curve test and is caught by the area
          // list below.
          result = curveLabelPainter;
        } else if (shape instanceof ILcdPolygon
                   || shape instanceof ILcdBounds
                   || shape instanceof ILcdArcBand
                   || shape instanceof ILcdDome
                   || shape instanceof ILcdSphere
                   || shape instanceof ILcdCircle
                   || shape instanceof ILcdEllipse
                   || shape instanceof ILcdCompositeCurve
        ) {
          result = areaLabelPainter;
        }
      }
    }
    // This call retargets the shared painter, so a painter returned earlier now points at this
    // object.
    result.setObject(aObject);
    return result;
  }

  /**
   * The test looks at the object itself, not at the shape inside a shape list, so a shape list
   * holding a polyline still gets the default painter as editor; the curve and area painters are
   * never handed out as editors.
   */
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    if (aObject instanceof ILcdPolyline || aObject instanceof ILcdPolygon) {
      // polylines and polygons get no label editor
      return null;
    } else {
      // Same shared painter as for painting, retargeted to this object.
      defaultLabelPainter.setObject(aObject);
      return defaultLabelPainter;
    }
  }

  /**
   * Expressions and style set on this painter also reach the curve and area painters.
   */
  public TLcdGXYDataObjectLabelPainter getDataObjectLabelPainter() {
    return defaultLabelPainter;
  }

  public GenericLabelPainterProvider copyLabelPainters() {
    // A new provider has its own painters, so changing the copy leaves this provider alone.
    GenericLabelPainterProvider clone = new GenericLabelPainterProvider();
    // Only the expressions are copied, and forwarding passes them to all three new painters;
    // colours, font and halo settings keep the constructor values.
    clone.defaultLabelPainter.setExpressions(defaultLabelPainter.getExpressions());
    return clone;
  }

  public Object clone() {
    // Clone and copyLabelPainters give the same result: a provider with its own painters.
    return copyLabelPainters();
  }

}
