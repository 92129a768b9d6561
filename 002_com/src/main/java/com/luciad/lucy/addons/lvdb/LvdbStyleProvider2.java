/*
 * Maps LVDB data to painters in two steps. First, b picks a style for a shape; then a turns the
 * style and shape into a configured painter. An h style goes to the DelegatingPainter, which later
 * calls a again with one of the two styles inside the h. An f or d style picks one of the
 * pre-built painter fields by shape type, line kind and area mode, then sets the style's width and
 * colors on it. The painters are fields that are reconfigured on every call, so a returned painter
 * keeps its settings only until the next call to a.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.style.a;
import com.luciad.internal.lucy.addons.style.d;
import com.luciad.internal.lucy.addons.style.e;
import com.luciad.internal.lucy.addons.style.f;
import com.luciad.internal.lucy.addons.style.g;
import com.luciad.internal.lucy.addons.style.h;
import com.luciad.internal.lucy.addons.style.i;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.J;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.c.aL;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;

/**
 * Builds the painters that paint the shapes and apply LVDB styling
 */
class LvdbStyleProvider2 implements com.luciad.internal.lucy.addons.q.c {
  /** For use with point types */
  private final ak iconPainter = new ak ();
  /**
   * Wraps the same iconPainter, so an icon set by buildPointIcon or buildAreaIcon is used for
   * single points and multi-points alike.
   */
  private final MultiPointPainter multiPointPainter = new MultiPointPainter (iconPainter);

  /**
   * Each family has four instances. Mode 4 is used for line shapes (I). Modes 0, 1 and 2 match the
   * values applyAreaStyle uses for OUTLINED, FILLED and OUTLINED_FILLED. The builders pick an
   * instance instead of changing a painter's mode.
   */
  private final aD linePainter = new aD (4);
  private final aD outlinePainter = new aD (0);
  private final aD filledPainter = new aD (1);
  private final aD outlineFilledPainter = new aD (2);

  /**
   * These hold the same four modes, but as PenStatePainter, and are chosen for CONSTANT_BEARING
   * lines.
   */
  private final aD penLinePainter = new PenStatePainter (4);
  private final aD penOutlinePainter = new PenStatePainter (0);
  private final aD penFilledPainter = new PenStatePainter (1);
  private final aD penOutlineFilledPainter = new PenStatePainter (2);

  /**
   * Chosen for QUADRATIC_SPLINE lines. The constructor gives the three non-line instances a
   * roundness of 1.0, while splinePainter keeps its default.
   */
  private final aL splinePainter = new aL (4);
  private final aL splineOutlinePainter = new aL (0);
  private final aL splineFilledPainter = new aL (1);
  private final aL splineOutlineFilledPainter = new aL (2);

  /**
   * Receives this provider so it can call back into a with a style taken from an h.
   */
  private final DelegatingPainter compositePainter = new DelegatingPainter (this);
  /**
   * The fallback painter for shapes no builder handles. It is reconfigured by applyLineStyle and
   * applyAreaStyle and otherwise keeps whatever it last received.
   */
  private final bP shapePainter = new bP ();

  /** Styles applied to line-like and area-like shapes, each with a normal and a selected variant. */
  private a lineStyle;
  private a areaStyle;

  public LvdbStyleProvider2 () {
    // By default, splines will be shown using a slightly rounded shape
    splineOutlinePainter.setRoundness (1.0);
    splineFilledPainter.setRoundness (1.0);
    splineOutlineFilledPainter.setRoundness (1.0);

    // Must run here, because b returns lineStyle and areaStyle, which would stay null until this
    // call.
    initStyles();
  }

  private void initStyles() {
    // The two styles in each h pair differ only in color. The second one uses Color.red with the
    // same width of 1.0 and the same i constants as the first.
    f defaultLineStyle = new f (
        i.Gnb, 1.0F,
        i.Gnd,
        i.Gne, i.Gnf
    );
    f selectionLineStyle = new f (
        Color.red, 1.0F,
        i.Gnd,
        i.Gne, i.Gnf
    );
    lineStyle = new h(defaultLineStyle, selectionLineStyle);

    d defaultAreaStyle = new d (
        i.Gnb, 1.0F,
        i.Gnd,
        i.Gng, i.Gnh
    );
    d selectionAreaStyle = new d (
        Color.red, 1.0F,
        i.Gnd,
        i.Gng, i.Gnh
    );
    areaStyle = new h(defaultAreaStyle, selectionAreaStyle);
  }


  @Override
  public com.luciad.view.gxy.y dxc () {
    return null;
  }

  @Override
  public a b (ILcdDataObject aDataObject, ILcdShape aShape) {
    if ( aShape instanceof I || aShape instanceof com.luciad.shape.f || aShape instanceof com.luciad.shape.l ) {
      // Return the style used to paint a line
      return lineStyle;
    } else if ( aShape instanceof H ||
                aShape instanceof com.luciad.shape.ILcdComplexPolygon ||
                aShape instanceof J ||
                aShape instanceof ILcdPoint ||
                aShape instanceof com.luciad.shape.j ||
                aShape instanceof com.luciad.shape.A ) {
      // Return the style used to paint an area
      return areaStyle;
    } else if ( aShape instanceof M) {
      // Check the properties of the sub-shapes.
      for ( int index = 0; index < ( (M) aShape).aB(); index++ ) {
        a ps = b ( aDataObject, ( (M) aShape).ac (index));
        if ( ps != null ) return ps;
      }
    }
    // Nothing found
    return null;
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYPainter a(ILcdDataObject object, ILcdShape shape, a style) {
    if (style instanceof f) {
      com.luciad.view.gxy.ILcdGXYPainter editor;
      if (shape instanceof I) {
        editor = buildStrokedLine((f) style);
      } else if (shape instanceof H || shape instanceof com.luciad.shape.ILcdComplexPolygon) {
        editor = buildPlainLine((f) style);
      } else if (shape instanceof ILcdPoint) {
        editor = buildPointIcon((f) style, false);
      } else if (shape instanceof J) {
        editor = buildPointIcon((f) style, true);
      } else {
        return applyLineStyle((f) style);
      }
      editor.setObject(shape);
      return editor;
    } else if (style instanceof d) {
      com.luciad.view.gxy.ILcdGXYPainter editor;
      if (shape instanceof I) {
        editor = buildAreaLine((d) style);
      } else if (shape instanceof H || shape instanceof com.luciad.shape.ILcdComplexPolygon) {
        editor = buildFilledArea((d) style);
      } else if (shape instanceof ILcdPoint) {
        editor = buildAreaIcon((d) style, false);
      } else if (shape instanceof J) {
        editor = buildAreaIcon((d) style, true);
      } else {
        return applyAreaStyle((d) style);
      }
      editor.setObject(shape);
      return editor;
    } else if (style instanceof h) {
      // The h is not resolved here. At paint time the DelegatingPainter passes one of its inner
      // styles back to a, which lands in the f or d branch when the inner style is one of those.
      compositePainter.bindData(object, (h) style);
      compositePainter.setObject(shape);
      return compositePainter;
    } else {
      // This branch covers any other style class, null included. It returns shapePainter with
      // whatever mode, line style and fill style it last received.
      shapePainter.setObject(shape);
      return shapePainter;
    }
  }

  /**
   * The width and color are set here, and the mode is set to outline so that a fill style left on
   * shapePainter by an earlier applyAreaStyle call is not drawn.
   */
  private com.luciad.view.gxy.ILcdGXYPainter applyLineStyle(f style) {
    af ls = new af();
    ls.setLineWidth(style.dxe());
    ls.setColor(style.dsN());

    shapePainter.setMode(0);
    shapePainter.setLineStyle(ls);
    return shapePainter;
  }

  /**
   * Mode 0, 1 or 2 follows OUTLINED, FILLED or OUTLINED_FILLED. Any other value keeps the previous
   * mode. The fill style is set even when the mode is outline-only.
   */
  private com.luciad.view.gxy.ILcdGXYPainter applyAreaStyle(d style) {
    af ls = new af();
    ls.setLineWidth(style.dxe());
    ls.setColor(style.dsN());

    switch (style.dxg()) {
      case OUTLINED:
        shapePainter.setMode(0);
        break;
      case FILLED:
        shapePainter.setMode(1);
        break;
      case OUTLINED_FILLED:
        shapePainter.setMode(2);
        break;
    }
    shapePainter.setLineStyle(ls);
    shapePainter.setFillStyle(new bu(style.dsU()));
    return shapePainter;
  }

  /**
   * Picks the mode-4 line painter by line kind, with a straight line as the default. Every call
   * replaces that painter's line style, arrow flags included.
   */
  private com.luciad.view.gxy.ILcdGXYPainter buildStrokedLine(f style) {
    aD painter;
    switch (style.dxf()) {
      case QUADRATIC_SPLINE:
        painter = splinePainter;
        break;
      case CONSTANT_BEARING:
        painter = penLinePainter;
        break;
      default:
        painter = linePainter;
    }
    // Each arrow is enabled only when its end type equals g.ARROW. With both flags false,
    // ArrowLineStyle leaves the stroke untouched.
    boolean hasStartArrow = style.dxi() == g.ARROW;
    boolean hasEndArrow = style.dxj() == g.ARROW;

    af ls = new ArrowLineStyle (hasStartArrow, hasEndArrow);
    ls.setLineWidth(style.dxe());
    ls.setColor(style.dsN());

    painter.setLineStyle(ls);
    return painter;
  }

  /**
   * Handles an f style on an H or a complex polygon. Only the line style is set here, so any fill
   * style that buildFilledArea left on the chosen outline painter stays on it.
   */
  private com.luciad.view.gxy.ILcdGXYPainter buildPlainLine(f style) {
    aD painter;
    switch (style.dxf()) {
      case QUADRATIC_SPLINE:
        painter = splineOutlinePainter;
        break;
      case CONSTANT_BEARING:
        painter = penOutlinePainter;
        break;
      default:
        painter = outlinePainter;
    }
    af ls = new af();
    ls.setLineWidth(style.dxe());
    ls.setColor(style.dsN());

    painter.setLineStyle(ls);
    return painter;
  }

  /**
   * Always builds an outline-only circle. For example, a width of 2.0 gives a CircleIcon 10 + 2·2
   * = 14 pixels per side. The icon is set on the shared iconPainter before the choice, so
   * multiPointPainter paints each point with it too.
   */
  private com.luciad.view.gxy.ILcdGXYPainter buildPointIcon(f style, boolean multiPoint) {
    double strokeWidth = style.dxe();
    Color stroke = style.dsN();

    CircleIcon icon = new CircleIcon(stroke, (float) strokeWidth);
    iconPainter.setIcon(icon);
    return multiPoint ? multiPointPainter : iconPainter;
  }

  /**
   * Handles a d style on an I. It uses the same painter choice as buildStrokedLine, but with a
   * plain line style, no arrows, and no use of the fill color.
   */
  private com.luciad.view.gxy.ILcdGXYPainter buildAreaLine(d style) {
    aD painter;
    switch (style.dxf()) {
      case QUADRATIC_SPLINE:
        painter = splinePainter;
        break;
      case CONSTANT_BEARING:
        painter = penLinePainter;
        break;
      default:
        painter = linePainter;
    }

    af ls = new af();
    ls.setLineWidth(style.dxe());
    ls.setColor(style.dsN());

    painter.setLineStyle(ls);
    return painter;
  }

  /**
   * Picks one of nine painters from the line kind and the area mode. Any mode other than OUTLINED
   * or FILLED gets the outline-filled variant. Example: QUADRATIC_SPLINE with FILLED gives
   * splineFilledPainter, which the constructor rounded to 1.0.
   */
  private com.luciad.view.gxy.ILcdGXYPainter buildFilledArea(d style) {
    aD painter;
    e mode = style.dxg();
    switch (style.dxf()) {
      case QUADRATIC_SPLINE:
        switch (mode) {
          case OUTLINED:
            painter = splineOutlinePainter;
            break;
          case FILLED:
            painter = splineFilledPainter;
            break;
          default:
            painter = splineOutlineFilledPainter;
            break;
        }
        break;
      case CONSTANT_BEARING:
        switch (mode) {
          case OUTLINED:
            painter = penOutlinePainter;
            break;
          case FILLED:
            painter = penFilledPainter;
            break;
          default:
            painter = penOutlineFilledPainter;
            break;
        }
        break;
      default:
        switch (mode) {
          case OUTLINED:
            painter = outlinePainter;
            break;
          case FILLED:
            painter = filledPainter;
            break;
          default:
            painter = outlineFilledPainter;
            break;
        }
    }

    // Set the line style and fill style on the painter.
    af ls = new af();
    ls.setLineWidth(style.dxe());
    ls.setColor(style.dsN());
    painter.setLineStyle(ls);
    // The fill style is set on every pick, outline-only painters included, and it replaces the one
    // left by the previous call.
    painter.setFillStyle(new bu(style.dsU()));

    return painter;
  }

  /**
   * OUTLINED uses the stroke color and width. FILLED uses only the fill color, so the icon stays
   * 10 per side. Any other mode draws both.
   */
  private com.luciad.view.gxy.ILcdGXYPainter buildAreaIcon(d style, boolean multiPoint) {
    double strokeWidth = style.dxe();
    Color stroke = style.dsN();
    Color filled = style.dsU();

    CircleIcon icon;
    switch (style.dxg()) {
      case OUTLINED:
        icon = new CircleIcon(stroke, (float) strokeWidth);
        break;
      case FILLED:
        icon = new CircleIcon(filled);
        break;
      default:
        icon = new CircleIcon(stroke, filled, (float) strokeWidth);
    }

    iconPainter.setIcon(icon);
    return multiPoint ? multiPointPainter : iconPainter;
  }

}
