/*
 * Hands out label painters for drawn objects, using a polyline or polygon label painter when a
 * shape list holds exactly one polyline or one polygon and a data object label painter otherwise.
 * Expressions, pin and style set on the default painter are passed on to the other two, so one set
 * of calls configures all three. Each painter drops a lone empty label. The painters are shared
 * instances retargeted with setObject on each request.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolygonLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Provides data object label painters, using polyline and polygon label painters for single-shape shape lists.
 */
public class PolylinePolygonLabelPainterProvider implements ILcdGXYLabelEditorProvider, ILcdGXYLabelPainterProvider, Cloneable {

  /**
   * Zero-length array returned in place of a single empty label; the same instance is reused.
   */
  private static final String[] emptyLabels = new String[]{};

  /**
   * Example: {""} yields the zero-length array; {"a"}, {"", "a"} and null are returned unchanged.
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
   * Labels single-polyline shape lists; configured only through the default painter's overrides.
   */
  private TLcdGXYDataObjectPolylineLabelPainter polylineLabelPainter = new TLcdGXYDataObjectPolylineLabelPainter() {
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * Labels single-polygon shape lists; configured the same way as the polyline painter.
   */
  private TLcdGXYDataObjectPolygonLabelPainter polygonLabelPainter = new TLcdGXYDataObjectPolygonLabelPainter() {
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * Default painter and single configuration point; unlike the other two providers in this
   * package, it also forwards setWithPin, so the pin set in the constructor reaches the polyline
   * and polygon painters.
   */
  private TLcdGXYDataObjectLabelPainter defaultLabelPainter = new TLcdGXYDataObjectLabelPainter() {
    public void setExpressions(String... newProperties) {
      super.setExpressions(newProperties);
      polylineLabelPainter.setExpressions(newProperties);
      polygonLabelPainter.setExpressions(newProperties);
    }

    @Override
    public void setWithPin(boolean aWithPin) {
      super.setWithPin(aWithPin);
      polylineLabelPainter.setWithPin(aWithPin);
      polygonLabelPainter.setWithPin(aWithPin);
    }

    @Override
    public void setBackground(Color aColor) {
      super.setBackground(aColor);
      polylineLabelPainter.setBackground(aColor);
      polygonLabelPainter.setBackground(aColor);
    }

    @Override
    public void setForeground(Color aColor) {
      super.setForeground(aColor);
      polylineLabelPainter.setForeground(aColor);
      polygonLabelPainter.setForeground(aColor);
    }

    @Override
    public void setSelectionColor(Color aColor) {
      super.setSelectionColor(aColor);
      polylineLabelPainter.setSelectionColor(aColor);
      polygonLabelPainter.setSelectionColor(aColor);
    }

    @Override
    public void setFilled(boolean aFilled) {
      super.setFilled(aFilled);
      polylineLabelPainter.setFilled(aFilled);
      polygonLabelPainter.setFilled(aFilled);
    }

    @Override
    public void setFrame(boolean aFrame) {
      super.setFrame(aFrame);
      polylineLabelPainter.setFrame(aFrame);
      polygonLabelPainter.setFrame(aFrame);
    }

    @Override
    public void setFont(Font aFont) {
      super.setFont(aFont);
      polylineLabelPainter.setFont(aFont);
      polygonLabelPainter.setFont(aFont);
    }

    public void setHaloEnabled(boolean aEnabled) {
      super.setHaloEnabled(aEnabled);
      polylineLabelPainter.setHaloEnabled(aEnabled);
      polygonLabelPainter.setHaloEnabled(aEnabled);
    }

    public void setHaloColor(Color aColor) {
      super.setHaloColor(aColor);
      polylineLabelPainter.setHaloColor(aColor);
      polygonLabelPainter.setHaloColor(aColor);
    }

    public void setHaloThickness(int aHaloThickness) {
      super.setHaloThickness(aHaloThickness);
      polylineLabelPainter.setHaloThickness(aHaloThickness);
      polygonLabelPainter.setHaloThickness(aHaloThickness);
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  public PolylinePolygonLabelPainterProvider() {
    // An empty varargs call, so all three painters start with no expressions.
    defaultLabelPainter.setExpressions();
    defaultLabelPainter.setWithPin(true);
    defaultLabelPainter.setHaloEnabled(true);
  }

  /**
   * Arcs, circles, points, several-shape lists and non-list objects all get the default painter;
   * only a lone polyline or polygon changes the choice.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter result = defaultLabelPainter;
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      if (shapeList.getShapeCount() == 1) {
        ILcdShape shape = shapeList.getShape(0);
        if (shape instanceof ILcdPolyline) {
          result = polylineLabelPainter;
        } else if (shape instanceof ILcdPolygon) {
          result = polygonLabelPainter;
        }
      }
    }
    // Retargets the shared painter, so a painter returned earlier now points at this object.
    result.setObject(aObject);
    return result;
  }

  /**
   * Checks the object itself, not the shape inside a shape list, so a shape list wrapping a
   * polyline still gets the default painter as editor.
   */
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    if (aObject instanceof ILcdPolyline || aObject instanceof ILcdPolygon) {
      // polylines and polygons get no label editor
      return null;
    } else {
      defaultLabelPainter.setObject(aObject);
      return defaultLabelPainter;
    }
  }

  /**
   * Settings made on this painter also reach the polyline and polygon painters.
   */
  public TLcdGXYDataObjectLabelPainter getDataObjectLabelPainter() {
    return defaultLabelPainter;
  }

  public PolylinePolygonLabelPainterProvider copyLabelPainters() {
    // A new provider has its own painters, so changing the copy leaves this provider alone.
    PolylinePolygonLabelPainterProvider clone = new PolylinePolygonLabelPainterProvider();
    // Only expressions are copied; colours, font, halo and pin keep the constructor values of the
    // new provider.
    clone.defaultLabelPainter.setExpressions(defaultLabelPainter.getExpressions());
    return clone;
  }

  public Object clone() {
    // Same result as copyLabelPainters, a provider whose painters are its own.
    return copyLabelPainters();
  }

}
