/*
 * Picks a painter or an editor for a shape by testing its type against a fixed chain of types.
 * Before returning the chosen instance, it binds that instance to the shape with setObject. A
 * single instance of each painter is made up front and reused, so a returned painter stays bound
 * only until the next request sends another object to it. Style, icon, scale and mode setters
 * reach fixed subsets of the painters, and each getter reads back from one of them. clone rebuilds
 * a fresh styler from those getters.
 */
package com.luciad.format.database.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.geodesic.Oriented;
import com.luciad.shape.shape2D.MutableArc2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;
import com.luciad.shape.shape2D.MutablePolygon2D;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.ArcEditor;
import com.luciad.view.gxy.editor.BoundsEditor;
import com.luciad.view.gxy.editor.CircleEditor;
import com.luciad.view.gxy.editor.IconPainterImpl;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.gxy.editor.ScaleUnit;
import com.luciad.view.gxy.editor.ShapeEditor;

public class ShapeStyler implements ILcdGXYPainterProvider, GXYEditorProvider {

  /**
   * Each field is the one shared instance returned for its kind of shape. Go by getGXYPainter and
   * getGXYEditor, not the field names, for which shapes reach it.
   */
  private IconPainterImpl iconPainter;
  private ShapeEditor surfacePainter;
  private ShapeEditor linePainter;
  private ShapeEditor fillPainter;
  private ShapeEditor outlinePainter;
  private BoundsEditor shapePainter;
  private CircleEditor pathPainter;
  private ArcEditor arcPainter;
  private MultiShapePainterImpl measurePainter;
  /**
   * Kept so clone can hand the same flag to the new styler's constructor.
   */
  private boolean paintCache;

  public ShapeStyler(boolean paintCache) {
    this(paintCache, null, null);
  }

  /**
   * The painters are built first because setLineStyle, setFillStyle and setMode below write into
   * them; the icon and shape-list painters get no paint-cache flag.
   */
  public ShapeStyler(boolean paintCache, Style lineStyle, Style fillStyle) {
    iconPainter = new IconPainterImpl();
    surfacePainter = new ShapeEditor(3);
    linePainter = new ShapeEditor(4);
    fillPainter = new ShapeEditor(2);
    outlinePainter = new ShapeEditor(2);
    shapePainter = new BoundsEditor();
    pathPainter = new CircleEditor();
    arcPainter = new ArcEditor();
    measurePainter = new MultiShapePainterImpl();
    this.paintCache = paintCache;
    this.surfacePainter.setPaintCache(paintCache);
    this.linePainter.setPaintCache(paintCache);
    this.outlinePainter.setPaintCache(paintCache);
    this.fillPainter.setPaintCache(paintCache);
    this.shapePainter.setPaintCache(paintCache);
    this.pathPainter.setPaintCache(paintCache);
    this.arcPainter.setPaintCache(paintCache);
    // A null style skips the call, so the painters keep the style they were built with.
    if (lineStyle != null) {
      setLineStyle(lineStyle);
    }

    // A fill style also sets the four mode-aware painters to mode 2; with no fill style, the mode
    // is left as built.
    if (fillStyle != null) {
      this.setFillStyle(fillStyle);
      this.setMode(2);
    }

    this.measurePainter.setPainterProvider(this);
    this.measurePainter.setEditorProvider(this);
  }

  /**
   * The first matching instanceof wins: ILcdComplexPolygon is tested before ILcdPolygon, and an
   * object matching several branches gets the earliest one's painter. An object matching none
   * yields null.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object object) {
    if (object instanceof ILcdPoint) {
      this.iconPainter.setObject(object);
      return this.iconPainter;
    } else if (object instanceof ILcdComplexPolygon) {
      this.outlinePainter.setObject(object);
      return this.outlinePainter;
    } else if (object instanceof ILcdPolygon) {
      this.fillPainter.setObject(object);
      return this.fillPainter;
    } else if (object instanceof ILcdPolygon) {
      this.linePainter.setObject(object);
      return this.linePainter;
    } else if (object instanceof ILcdPolyline) {
      this.surfacePainter.setObject(object);
      return this.surfacePainter;
    } else if (object instanceof ILcdBounds) {
      this.shapePainter.setObject(object);
      return this.shapePainter;
    } else if (object instanceof ILcdCircle) {
      this.pathPainter.setObject(object);
      return this.pathPainter;
    } else if (object instanceof ILcdArc) {
      this.arcPainter.setObject(object);
      return this.arcPainter;
    } else if (object instanceof ILcdShapeList) {
      this.measurePainter.setObject(object);
      return this.measurePainter;
    } else {
      return null;
    }
  }

  /**
   * This tests editable classes, not the read-only interfaces, so an object can get a different
   * instance here than from getGXYPainter. An ILcdPolygon that is a MutablePolygon2D, but not
   * complex, oriented or Oriented, gets fillPainter there and linePainter here.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object object) {
    if (object instanceof MutableRotatedRectangle) {
      this.iconPainter.setObject(object);
      return this.iconPainter;
    } else if (object instanceof ILcdComplexPolygon) {
      this.outlinePainter.setObject(object);
      return this.outlinePainter;
    } else if (object instanceof MutableOrientedPointSequence2D || object instanceof Oriented) {
      this.fillPainter.setObject(object);
      return this.fillPainter;
    } else if (object instanceof MutablePolygon2D) {
      this.linePainter.setObject(object);
      return this.linePainter;
    } else if (object instanceof MutablePolyline2D) {
      this.surfacePainter.setObject(object);
      return this.surfacePainter;
    } else if (object instanceof ILcd2DEditableBounds) {
      this.shapePainter.setObject(object);
      return this.shapePainter;
    } else if (object instanceof MutableCircle2D) {
      this.pathPainter.setObject(object);
      return this.pathPainter;
    } else if (object instanceof MutableArc2D) {
      this.arcPainter.setObject(object);
      return this.arcPainter;
    } else if (object instanceof ILcdShapeList) {
      this.measurePainter.setObject(object);
      return this.measurePainter;
    } else {
      return null;
    }
  }

  /**
   * Reaches six painters; the icon and surface painters never receive a line style.
   */
  public void setLineStyle(Style style) {
    this.linePainter.setLineStyle(style);
    this.outlinePainter.setLineStyle(style);
    this.fillPainter.setLineStyle(style);
    this.shapePainter.setLineStyle(style);
    this.pathPainter.setLineStyle(style);
    this.arcPainter.setLineStyle(style);
  }

  /**
   * Reads only the line painter, which every setLineStyle call updates.
   */
  public Style getLineStyle() {
    return this.linePainter.getLineStyle();
  }

  /**
   * Only the outline, fill, shape and path painters take a fill style; the line, surface and arc
   * painters are left as they are.
   */
  public void setFillStyle(Style style) {
    this.outlinePainter.setFillStyle(style);
    this.fillPainter.setFillStyle(style);
    this.shapePainter.setFillStyle(style);
    this.pathPainter.setFillStyle(style);
  }

  public Style getFillStyle() {
    return this.fillPainter.getFillStyle();
  }

  /**
   * A null icon is ignored and the current one stays, so clone copying a null icon leaves the
   * copy's default in place.
   */
  public void setIcon(ILcdIcon icon) {
    if (icon != null) {
      this.iconPainter.setIcon(icon);
    }

  }

  public ILcdIcon getIcon() {
    return this.iconPainter.getIcon();
  }

  public void setSelectionIcon(ILcdIcon icon) {
    if (icon != null) {
      this.iconPainter.setSelectionIcon(icon);
    }

  }

  public ILcdIcon getSelectionIcon() {
    return this.iconPainter.getSelectionIcon();
  }

  public void setSnapIcon(ILcdIcon icon) {
    if (icon != null) {
      this.iconPainter.setSnapIcon(icon);
    }

  }

  public ILcdIcon getSnapIcon() {
    return this.iconPainter.getSnapIcon();
  }

  public void setScalingMode(ScaleUnit scalingMode) {
    this.iconPainter.setScalingMode(scalingMode);
  }

  public void setScale(double scale) {
    this.iconPainter.setScale(scale);
  }

  public ScaleUnit getScalingMode() {
    return this.iconPainter.getScalingMode();
  }

  public double getScale() {
    return this.iconPainter.getScale();
  }

  /**
   * Sets one snap icon on both the fill and line painters; getFillSnapIcon reads back only the
   * fill painter's.
   */
  public void setLineAndFillSnapIcon(ILcdIcon icon) {
    if (icon != null) {
      this.fillPainter.setSnapIcon(icon);
      this.linePainter.setSnapIcon(icon);
    }

  }

  public ILcdIcon getFillSnapIcon() {
    return this.fillPainter.getSnapIcon();
  }

  /**
   * Applies to the same four painters that take a fill style; getMode reads the outline painter.
   */
  public void setMode(int mode) {
    this.outlinePainter.setMode(mode);
    this.fillPainter.setMode(mode);
    this.shapePainter.setMode(mode);
    this.pathPainter.setMode(mode);
  }

  public int getMode() {
    return this.outlinePainter.getMode();
  }

  /**
   * Builds through the one-argument constructor and then feeds each getter into its setter. The
   * copy gets new painter instances bound to no object, and its line painter's snap icon becomes
   * the source's fill snap icon.
   */
  @Override
  public Object clone() {
    ShapeStyler copy = new ShapeStyler(this.paintCache);
    copy.setLineStyle(this.getLineStyle());
    copy.setFillStyle(this.getFillStyle());
    copy.setIcon(this.getIcon());
    copy.setSelectionIcon(this.getSelectionIcon());
    copy.setSnapIcon(this.getSnapIcon());
    copy.setLineAndFillSnapIcon(this.getFillSnapIcon());
    copy.setScalingMode(this.getScalingMode());
    copy.setScale(this.getScale());
    copy.setMode(this.getMode());
    return copy;
  }
}
