/*
 * Draws S-57 edges that lie on the safety contour as styled polylines and, when an edge carries a
 * depth contour value, adds the symbology's safety contour icon at a point computed along it.
 * setObject hands the edge to a point list painter. Bounds, hit testing and painting each reset
 * that painter's mode and line style, then act only when SafetyContourUtils accepts the edge under
 * the current display settings. The line style is built from the symbology's DEPSC color and a
 * scaled dash stroke. It is rebuilt on setS52Symbology and on every display settings change
 * through a weakly held listener.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.internal.format.s52.S52CompilationUtil;
import com.luciad.internal.format.s52.SafetyContourUtils;
import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Painter for S-57 edges. Displayed edges are drawn as lines; edges with a depth contour value
 * also get a safety contour icon at their midpoint.
 */
class EdgePainter extends ALcdGXYPainter {

  private TLcdS57Edge edge;
  private ILcdS52Symbology symbology;
  private StyledPainter pointListPainter;
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private ILcd2DEditablePoint contourPoint;

  private TLcdS52DisplaySettings displaySettings;

  private ILcdGXYPainterStyle lineStyle;

  /**
   * Both constructors register a listener that holds this painter only weakly, so the display
   * settings do not keep a discarded painter reachable.
   */
  EdgePainter(TLcdS52DisplaySettings aDisplaySettings) {
    displaySettings = aDisplaySettings;
    // POLYLINE matches the mode set again before every bounds, touch and paint call.
    pointListPainter = new DefaultPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    displaySettings.addPropertyChangeListener(new WeakPainterListener(this));
  }

  /**
   * The given point list painter may be shared with other painters; the provider passes the same
   * instance to its area painter.
   */
  EdgePainter(TLcdS52DisplaySettings aDisplaySettings, StyledPainter aPointListPainter) {
    displaySettings = aDisplaySettings;
    pointListPainter = aPointListPainter;
    displaySettings.addPropertyChangeListener(new WeakPainterListener(this));
  }

  public void setS52Symbology(ILcdS52Symbology aSymbology) {
    symbology = aSymbology;
    updateLineStyle();
  }

  /**
   * When no symbology is set, the previous lineStyle is left unchanged, and it stays null until a
   * symbology is first set. The color and stroke are resolved here once and captured by the style,
   * so setupGraphics only applies them.
   */
  private void updateLineStyle() {
    if (symbology != null) {
      //Set the established line color.
      final java.awt.Color color = symbology.getS52Color("DEPSC");

      final Stroke stroke = DashStrokes.createStyledStrokeFromIndex(
          2,
          0,
          S52CompilationUtil.getSymbologyScale(symbology));

      lineStyle = new ILcdGXYPainterStyle() {
        public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aILcdGXYContext) {
          aGraphics.setColor(color);
          ((Graphics2D) aGraphics).setStroke(stroke);
        }
      };
    }
  }

  /**
   * On each property change it rebuilds the painter's line style while the painter is still alive;
   * once the painter has been collected, the next event unregisters this listener from the event
   * source.
   */
  private static class WeakPainterListener implements PropertyChangeListener {
    private final WeakReference<EdgePainter> painterRef;

    private WeakPainterListener(EdgePainter aPainter) {
      painterRef = new WeakReference<EdgePainter>(aPainter);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      EdgePainter painter = painterRef.get();
      if (painter != null) {
        painter.updateLineStyle();
      } else {
        ((TLcdS52DisplaySettings) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }

  public Object clone() {
    try {
      EdgePainter clone = (EdgePainter) super.clone();
      clone.symbology = (ILcdS52Symbology) symbology.clone();
      clone.pointListPainter = (StyledPainter) pointListPainter.clone();
      clone.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
      // Clearing the point makes the clone build its own on its first icon paint instead of
      // reusing the original's instance.
      clone.contourPoint = null;
      return clone;
    } catch (Throwable e) {
      // sneakyThrow never returns; the throw only satisfies the compiler, and any throwable,
      // including CloneNotSupportedException, propagates unchanged.
      throw sneakyThrow(e);
    }
  }

  // Rethrows the given throwable unchanged, without declaring checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }

  public void setUsePaintCache(boolean aPaintCache) {
    pointListPainter.setPaintCache(aPaintCache);
  }

  public boolean isUsePaintCache() {
    return pointListPainter.getPaintCache();
  }

  public void boundsSFCT(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds a2DEditableBounds) throws TLcdNoBoundsException {
    // Mode 4 and the line style are set again on every call because another painter sharing the
    // point list painter can reconfigure it between calls. Edges off the safety contour leave the
    // bounds untouched.
    pointListPainter.setMode(4);
    pointListPainter.setLineStyle(lineStyle);
    if (SafetyContourUtils.isOnSafetyContour(displaySettings, edge)) {
      pointListPainter.boundsSFCT(aGraphics, aMode, aGXYContext, a2DEditableBounds);
    }
  }

  public Object getObject() {
    return edge;
  }

  public boolean isTouched(Graphics aGraphics,
                           int aMode,
                           ILcdGXYContext aGXYContext) {
    pointListPainter.setMode(4);
    pointListPainter.setLineStyle(lineStyle);
    // Short-circuits, so an edge off the safety contour is never hit-tested and reports false.
    return SafetyContourUtils.isOnSafetyContour(displaySettings, edge) &&
        pointListPainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  public void paint(Graphics aGraphics,
                    int aMode,
                    ILcdGXYContext aGXYContext) {
    pointListPainter.setMode(4);
    pointListPainter.setLineStyle(lineStyle);
    if (SafetyContourUtils.isOnSafetyContour(displaySettings, edge)) {
      pointListPainter.paint(aGraphics, aMode, aGXYContext);

      // A NaN depth contour value skips the icon, while the line is still drawn.
      if (!Float.isNaN(edge.getValueOfDepthContour())) {
        paintSafetyContour(aGraphics, aMode, aGXYContext);
      }
    }
  }

  public void setObject(Object aObject) {
    pointListPainter.setObject(aObject);
    edge = (TLcdS57Edge) aObject;
  }

  private void paintSafetyContour(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The point is created once from a copy of the edge's first point and reused for later edges;
    // each paint passes it to PolylineMidpoint.findMidpoint for the current edge before it becomes
    // the icon painter's object.
    if (contourPoint == null) {
      contourPoint = edge.getPoint(0).cloneAs2DEditablePoint();
    }
    PolylineMidpoint.findMidpoint(edge, contourPoint);

    iconPainter.setObject(contourPoint);

    ILcdIcon safetyContourEdgeIcon = SafetyContourUtils.getSafetyContourIcon(symbology, edge);
    // With no icon from SafetyContourUtils nothing is drawn, although the icon painter already
    // holds the new point.
    if (safetyContourEdgeIcon != null) {
      iconPainter.setIcon(safetyContourEdgeIcon);
      iconPainter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  /**
   * Applies the same test as bounds, touch and paint to any edge, without changing the painter's
   * current object.
   */
  public boolean isDisplayed(TLcdS57Edge aPolyline) {
    return SafetyContourUtils.isOnSafetyContour(displaySettings, aPolyline);
  }

}
