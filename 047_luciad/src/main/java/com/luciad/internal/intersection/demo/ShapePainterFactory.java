/*
 * Picks and configures a painter or editor for a shape. The first matching instanceof branch in
 * getGXYPainter chooses the painter type, and the stored line, fill and icon styles and the filled
 * flag set it up. Shape lists get a multi-shape painter with a fresh factory carrying the same
 * settings, so each member is painted by the same rules.
 */
package com.luciad.internal.intersection.demo;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TextShape;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.ArcBandPainter;
import com.luciad.view.gxy.editor.ArcEditor;
import com.luciad.view.gxy.editor.BoundsEditor;
import com.luciad.view.gxy.editor.CircleEditor;
import com.luciad.view.gxy.editor.IconPainterImpl;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.gxy.editor.SegmentPainterImpl;
import com.luciad.view.gxy.editor.TextEditor;

public class ShapePainterFactory implements ILcdGXYPainterProvider {

  Style lineStyle, fillStyle;
  ILcdIcon iconStyle;
  /**
   * Stays filled when the three-argument constructor is used.
   */
  private boolean filled = true;

  public ShapePainterFactory(Style lineStyle, Style fillStyle, ILcdIcon iconStyle) {
    this.lineStyle = lineStyle;
    this.fillStyle = fillStyle;
    this.iconStyle = iconStyle;
  }

  public ShapePainterFactory(Style lineStyle, Style fillStyle, ILcdIcon iconStyle, boolean filled) {
    this(lineStyle, fillStyle, iconStyle);
    this.filled = filled;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object shape) {
    // Branch order matters: a shape matching several types takes the first branch, so a polygon
    // that is also a complex polygon would be painted as a polygon.
    if (shape instanceof Ellipse2D2) {
      PlaceholderLayer painter = new PlaceholderLayer();
      // Ellipse2D2 always gets mode 4 with only a line style, whatever the filled flag says.
      painter.setMode(4);
      painter.setLineStyle(lineStyle);
      painter.setPaintCache(false);
      painter.setObject(shape);
      return painter;
    } else if (shape instanceof ILcdPolygon) {
      PlaceholderLayer painter = new PlaceholderLayer();

      // Mode 2 when filled, otherwise 0; the fill style is set either way.
      painter.setMode(filled ? 2 : 0);
      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(shape);
      return painter;
    } else if (shape instanceof ILcdComplexPolygon) {
      PlaceholderLayer painter = new PlaceholderLayer();

      painter.setMode(filled ? 2 : 0);
      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(shape);
      return painter;
    } else if (shape instanceof ILcdCircle) {
      CircleEditor editor = new CircleEditor();

      // Circles follow the same mode rule as polygons.
      editor.setMode(filled ? 2 : 0);
      editor.setLineStyle(lineStyle);
      editor.setFillStyle(fillStyle);
      editor.setPaintCache(false);
      editor.setObject(shape);

      return editor;
    }else if (shape instanceof ILcdArc) {
      // Arcs get only a line style, with no mode and no fill, so the filled flag has no effect on
      // them.
      ArcEditor editor = new ArcEditor();
      editor.setLineStyle(lineStyle);
      editor.setPaintCache(false);
      editor.setObject(shape);

      return editor;
    }
    else if (shape instanceof Geometry2D) {
      SegmentPainterImpl painter = new SegmentPainterImpl();

      painter.setMode(filled ? 2 : 0);
      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(shape);

      return painter;
    } else if (shape instanceof ILcdArcBand) {
      ArcBandPainter painter = new ArcBandPainter();

      painter.setMode(filled ? 2 : 0);
      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(shape);

      return painter;
    } else if (shape instanceof ILcdShapeList) {
      MultiShapePainterImpl painter = new MultiShapePainterImpl();

      painter.setObject(shape);
      // Members are painted by a new factory that has the same styles and filled flag.
      painter.setGxyPainterProvider(new ShapePainterFactory(lineStyle, fillStyle, iconStyle, filled));

      return painter;
    } else if( shape instanceof ILcdPoint) {
      // Points ignore both styles and are drawn with the icon only.
      IconPainterImpl painter = new IconPainterImpl();
      painter.setIcon(iconStyle);
      painter.setObject(shape);
      return painter;
    } else if( shape instanceof ILcdBounds) {
      BoundsEditor editor = new BoundsEditor();
      editor.setMode(filled ? 2 : 0);
      editor.setLineStyle(lineStyle);
      editor.setFillStyle(fillStyle);
      editor.setPaintCache(false);
      editor.setObject(shape);

      return editor;
    } else if( shape instanceof TextShape) {
      TextEditor editor = new TextEditor();
      editor.setObject(shape);
      // The fill style also serves as the font style.
      editor.setFillStyle(fillStyle);
      editor.setFontStyle(fillStyle);

      return editor;
    }
    else
      return null;
  }

  @Override
  public Object clone() {
    // Callers that clone this provider receive null, not a copy.
    return null;
  }
}
