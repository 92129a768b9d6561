/*
 * Draws an 80 by 16 icon showing a horizontal line in the stroke defined by an SLD feature type
 * style, painted in a fixed color. On the first paint, the style's rule painter runs through a
 * painter factory whose stroke painter records the Graphics2D stroke it is given instead of
 * drawing. That stroke is cached and reused for every later paint.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.gui.ILcdIcon;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.ALcdSLDFeatureTypeStylePainter;
import com.luciad.ogc.sld.view.gxy.TLcdSLDGXYPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDSymbolizerPainterFactory;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class SldStrokeIcon implements ILcdIcon {

  private static final int ICON_WIDTH = 80;
  private static final int ICON_HEIGHT = 16;

  /**
   * This is null until the first paintIcon call. It is filled in as a side effect of
   * paintSymbolizer, through the painter built in createPainterFactory.
   */
  private Stroke fStroke;

  private TLcdSLDFeatureTypeStyle style;
  private final Color color;

  /**
   * The line runs from x 5 to x 75 at y 8 (half of 16), which leaves a 5 pixel margin on each side
   * of the 80 pixel wide icon.
   */
  private int[] polylineXs = new int[]{5, 75};
  private int[] polylineYs = new int[]{ICON_HEIGHT / 2, ICON_HEIGHT / 2};


  public SldStrokeIcon(TLcdSLDFeatureTypeStyle aStyle, Color aColor) {
    style = aStyle;
    color = aColor;
    if (style == null) {
      throw new IllegalArgumentException("Cannot have null style.");
    }
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (fStroke == null) {
      paintSymbolizer(aGraphics);
    }
    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setStroke(fStroke);
      g2d.setColor(color);
      // The shift to the icon position is undone afterwards, so the caller's origin is unchanged;
      // the stroke and color set above remain on the graphics.
      g2d.translate(aX, aY);
      g2d.drawPolyline(polylineXs, polylineYs, polylineXs.length);
      g2d.translate(-aX, -aY);
    }
  }

  public int getIconWidth() {
    return ICON_WIDTH;
  }

  public int getIconHeight() {
    return ICON_HEIGHT;
  }

  public Object clone() {
    // The copy starts without a cached stroke, so it captures its own stroke on its first paint.
    return new SldStrokeIcon(style, color);
  }

  /**
   * Runs the style's stroke painter once so that the stroke it sets up is captured in fStroke.
   */
  protected void paintSymbolizer(Graphics aGraphics) {
    if (style == null) {
      return;
    }
    TLcdSLDGXYPainterFactory factory = createPainterFactory();

    ALcdSLDFeatureTypeStylePainter p = factory.createFeatureTypeStylePainter(style, TLinSLDStyleUtil.createSLDContext(null));

    // Only the style's first rule is used. An empty polyline is enough because the recording
    // painter never reads the shape's points.
    p.getRulePainter(0).setObject(new TLcdXYPolyline());
    p.getRulePainter(0).paint(aGraphics, 16, new TLcdGXYContext());
  }

  protected TLcdSLDGXYPainterFactory createPainterFactory() {
    TLcdSLDGXYPainterFactory painterFactory = new TLcdSLDGXYPainterFactory();
    painterFactory.setSymbolizerPainterFactory(new TLcdSLDSymbolizerPainterFactory() {
      protected ILcdGXYPainterProvider createStrokePainterProvider(ALcdSLDSymbolizer aSymbolizer) {
        TLcdGXYPointListPainter result = new TLcdGXYPointListPainter() {
          public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
            // Records whatever stroke the graphics holds when paint is reached, and draws nothing.
            fStroke = ((Graphics2D) aGraphics).getStroke();
          }
        };
        result.setMode(TLcdGXYPointListPainter.POLYLINE);
        // The fill style does nothing, so fill setup leaves the graphics untouched.
        result.setFillStyle(new ILcdGXYPainterStyle() {
          public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
          }
        });
        return result;
      }
    });
    return painterFactory;
  }

}
