/*
 * Draws airspace labels into the image used by the OpenGL image label painter, delegating both
 * measuring and painting to an AIXM 5.x airspace label stamp. Labels get a pin and a vertical
 * offset of 20. Measuring and painting derive the same mode value from the selection state, so the
 * measured size matches what is drawn.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.internal.ais.symbology.icao.TLinICAOAirspaceDetailedLabelStamp;
import com.luciad.internal.format.aixm51.view.TLinAIXM5xAirspaceLabelStamp;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ALcdGLImageLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * This class paints ICAO airspace labels, and adds a pin to the airspace.
 */
class AirspaceLabelPainter extends ALcdGLImageLabelPainter {

  private TLinICAOAirspaceDetailedLabelStamp airspaceLabelStamp;
  private TLcdGLPaintablePainter paintablePainter;

  public AirspaceLabelPainter() {
    paintablePainter = new TLcdGLPaintablePainter(new AixmPaintableFactory(null));
    airspaceLabelStamp = new TLinAIXM5xAirspaceLabelStamp();
    setWithPin(true);
    setVerticalOffset(20);
    setLabelLocation(6);
  }

  protected void paintLabelImage(Graphics aGraphics, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    // The stamp receives one mode value for objects painted as selected and another for all other
    // objects.
    int mode = aGLPaintMode.isPaintAsSelected() ? 32 : 16;
    airspaceLabelStamp.paint(aGraphics, aObject, 0, 0, mode, null, 0, 0, 0.0);
  }

  protected void labelDimensionSFCT(Graphics aGraphics, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, Dimension aDimension) {
    try {
      int mode = aGLPaintMode.isPaintAsSelected() ? 32 : 16;
      airspaceLabelStamp.dimensionSFCT(aGraphics, aObject, 0, 0, mode, null, aDimension);
      // Adds 2 pixels to each side of the stamp's measured size.
      aDimension.setSize(aDimension.width + 2, aDimension.height + 2);
    } catch (TLcdNoBoundsException e) {
      LogRecord record = new LogRecord(Level.FINEST, "Exception");
      record.setParameters(new Object[]{aObject});
      record.setThrown(e);
    }
  }
}
