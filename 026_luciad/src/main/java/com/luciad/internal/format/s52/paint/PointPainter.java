/*
 * Paints a depth vertex feature: the styled painter draws its shape with a palette-derived color
 * and stroke, and a safety contour icon is added when the feature's X offset is a number. Paint,
 * bounds and touch calls each test the feature depth against the display settings first and do
 * nothing when it is out of range. setObject must precede these calls, and the line style stays
 * null until setPalette runs; a weakly held settings listener rebuilds the stroke on each settings
 * change.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.ChartScale;
import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.internal.view.gxy.painter.GraphicsState;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GraphicsStyle;
import com.luciad.view.gxy.painter.IconPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;

/**
 * Paints a Vertex feature.
 */
class PointPainter extends AbstractGXYPainter {
  private Vertex feature;
  /**
   * The provider may hand this same instance to its line painter, which is why mode and line style
   * are set again before every delegated call.
   */
  private StyledPainter style;
  private GraphicsStyle strokeSetup;
  private IconPainter iconPainter;
  private ILcd2DEditablePoint point;
  private DisplaySettings displaySettings;
  private SymbolContext palette;
  private boolean antiAliased;

  PointPainter(DisplaySettings aDisplaySettings) {
    iconPainter = new IconPainter();
    displaySettings = aDisplaySettings;
    // Without a given style, uses its own shape painter with a native line width limit of 4.
    style = new PaintStyle(4);
    // The listener holds this painter weakly, so registering it does not keep the painter
    // reachable from the settings.
    displaySettings.addPropertyChangeListener(new WeakRepaintListener(this));
  }

  PointPainter(DisplaySettings aDisplaySettings, StyledPainter aStyle) {
    iconPainter = new IconPainter();
    displaySettings = aDisplaySettings;
    style = aStyle;
    displaySettings.addPropertyChangeListener(new WeakRepaintListener(this));
  }

  public void setPalette(SymbolContext aPalette) {
    palette = aPalette;
    updateStroke();
  }

  final void updateStroke() {
    if (palette != null) {
      Color color = palette.resolveColor("DEPSC");
      // The stroke follows the palette's symbol scale, so a scale change takes effect only when
      // this method runs again.
      Stroke stroke = DashStrokes.createStyledStroke(2, 0, ChartScale.getSymbolScale(palette));
      strokeSetup = new ColorStrokeSetup(this, color, stroke);
    }
  }

  @Override
  public Object clone() {
    try {
      PointPainter clone = (PointPainter) super.clone();
      clone.palette = (SymbolContext) palette.clone();
      clone.style = (StyledPainter) style.clone();
      clone.iconPainter = (IconPainter) iconPainter.clone();
      // Cleared so the clone creates its own point on its first icon paint instead of sharing this
      // one.
      clone.point = null;
      return clone;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Switches on/off paint-time caching.
   *
   * @param aBoolean cached paint.
   */
  public void setPaintCache(boolean aBoolean) {
    style.setPaintCache(aBoolean);
  }

  /**
   * Returns true if paint-time caching is being used.
   *
   * @return true, if caching is being used
   */
  public boolean isPaintCache() {
    return style.getPaintCache();
  }

  @Override
  public void boundsSFCT(Graphics graphics, int aZValue, ILcdGXYContext gxyView, ILcd2DEditableBounds aRect) throws TLcdNoBoundsException {
    // Mode and line style are set before delegating because another painter using the same style
    // may have changed them since.
    style.setMode(4);
    style.setLineStyle(strokeSetup);
    if (SymbolUtil.isDepthInRange(displaySettings, feature)) {
      style.boundsSFCT(graphics, aZValue, gxyView, aRect);
    }
  }

  public Object getObject() {
    return feature;
  }

  @Override
  public boolean isTouched(Graphics graphics, int aZValue, ILcdGXYContext gxyView) {
    style.setMode(4);
    style.setLineStyle(strokeSetup);
    return SymbolUtil.isDepthInRange(displaySettings, feature)
           &&
           style.isTouched(graphics, aZValue, gxyView);
  }

  @Override
  public void paint(Graphics graphics, int aZValue, ILcdGXYContext gxyView) {
    // Graphics state is restored in the finally block so anti-aliasing and other changes do not
    // carry over to later painters, even when painting throws.
    Object saveG = GraphicsState.save(graphics, antiAliased);
    try {
      style.setMode(4);
      style.setLineStyle(strokeSetup);
      if (SymbolUtil.isDepthInRange(displaySettings, feature)) {
        style.paint(graphics, aZValue, gxyView);
        // The icon is painted only when the X offset is not NaN.
        if (!Float.isNaN(feature.getOffsetX())) {
          paintIcon(graphics, aZValue, gxyView);
        }
      }
    } finally {
      GraphicsState.restore(graphics, saveG);
    }
  }

  @Override
  public void setObject(Object aObject) {
    style.setObject(aObject);
    feature = (Vertex) aObject;
  }

  private void paintIcon(Graphics graphics, int aZValue, ILcdGXYContext gxyView) {
    // The point is created once from the first vertex point and then updated in place on every
    // paint.
    if (point == null) {
      point = feature.getPoint(0).cloneAs2DEditablePoint();
    }
    VertexPointUpdater.updatePointFromVertex(feature, point);

    iconPainter.setObject(point);
    ILcdIcon icon = SymbolUtil.buildSafetyContourSymbol(palette, feature);
    // When no safety contour icon is built for the vertex, only the shape is painted.
    if (icon != null) {
      iconPainter.setIcon(icon);
      iconPainter.paint(graphics, aZValue, gxyView);
    }
  }

  /**
   * Applies the same depth test as paint, to a vertex given by the caller.
   */
  public boolean isVisible(Vertex aVertex) {
    return SymbolUtil.isDepthInRange(displaySettings, aVertex);
  }

  public void setAntiAliased(boolean aAntiAliased) {
    antiAliased = aAntiAliased;
  }

  // Rethrows any throwable without wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }

}
