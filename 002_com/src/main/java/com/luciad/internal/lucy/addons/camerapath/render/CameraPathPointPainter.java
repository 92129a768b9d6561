/*
 * Draws a single CameraView as a polyline with an arrowhead on its last segment. The body is drawn
 * twice with CameraPathBasicStyle: the 4 px light secondary stroke first, then the 2 px dark
 * primary stroke on top. The edit bits 0x100, 0x80 and 0x40 are previewed on a copy, so the real
 * view is not changed, and handle bits 2 and 4 go to the superclass.
 */
package com.luciad.internal.lucy.addons.camerapath.render;

import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.view.gxy.c.q;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.X;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.k;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

public class CameraPathPointPainter extends aD {
  public CameraPathPointPainter() {
    setLineStyle( new CameraPathBasicStyle() );
  }

  private transient X shapeBuffer = new X();

  @Override
  public void paint(Graphics g, int aPaintMode, ILcdGXYContext aSymbolStyleSettings) {
    CameraView curve = (CameraView) getObject();
    // A view without points draws nothing, handles included.
    if ( curve.getPointCount() <= 0 ) {
      return;
    }

    if ((aPaintMode & 1) != 0) {
      // The edit runs on a copy; the real view is put back as the painter's object before drawing.
      if ( ( aPaintMode & 0x100 ) != 0 || ( aPaintMode & 0x80 ) != 0 || ( aPaintMode & 0x40 ) != 0 ) {
        // These modes alter the paint; so we need to swap in our tmp curves instead of the real ones.
        CameraView tmpCurve = new CameraView();
        CameraView.copyFrom( curve, tmpCurve );
        setObject( tmpCurve );
        edit( g, q.paintModeToEditMode( aPaintMode ), aSymbolStyleSettings );
        setObject( curve );
        curve = tmpCurve;
      }
      // The wider secondary line goes first so the primary line stays visible on top.
      paintArrowedPath(g, curve, aPaintMode | CameraPathBasicStyle.FLAG_SECONDARY, aSymbolStyleSettings);
      paintArrowedPath(g, curve, aPaintMode | CameraPathBasicStyle.FLAG_PRIMARY, aSymbolStyleSettings);
    }
    if ((aPaintMode & 2) != 0) {
      super.paint(g, 2, aSymbolStyleSettings);
    }
    if ((aPaintMode & 4) != 0) {
      super.paint(g, 4, aSymbolStyleSettings);
    }
  }

  /**
   * The graphics are set up from the flags first, so the polyline and its arrowhead share one
   * color and stroke.
   */
  private void paintArrowedPath(Graphics aGraphics, CameraView aCurve, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    k gxyPen = (k) aSymbolStyleSettings.getGXYPen();
    ILcdModelXYWorldTransformation domainObjectWrapper = aSymbolStyleSettings.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aSymbolStyleSettings.getGXYViewXYWorldTransformation();
    setupGraphicsForLine( aGraphics, aPaintMode, aSymbolStyleSettings );
    shapeBuffer.reset();
    gxyPen.b( aCurve, domainObjectWrapper, transformation, shapeBuffer );
    shapeBuffer.O( aGraphics );
    drawArrowHead( aGraphics, shapeBuffer );
  }

  public void a( ILcd2DEditablePointList aShape, int aHitComponent, double aT1, double aT2, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    // Intentionally empty.
  }

  public void a( ILcd2DEditablePointList aShape, int aHitComponent, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    // Intentionally empty.
  }

  private void drawArrowHead( Graphics g, X aShapeBuffer ) {
    // Uses the last polyline in the buffer. The arrow needs at least two points, so a single point
    // gets none.
    int i = aShapeBuffer.dhj() - 1;
    if ( aShapeBuffer.Jb( i ) > 1 ) {
      int lastBut1 = aShapeBuffer.Jb( i ) - 2;
      int lastIndex = aShapeBuffer.Jb( i ) - 1;
      drawArrow( g, aShapeBuffer.gs( i, lastBut1 ), aShapeBuffer.gt( i, lastBut1 ), aShapeBuffer.gs( i, lastIndex ), aShapeBuffer.gt( i, lastIndex ) );
    }
  }

  /**
   * Draws the last segment again, then two barbs from the tip.
   */
  private void drawArrow( Graphics g, int aX1, int aY1, int aX2, int aY2 ) {
    int dx = aX2 - aX1;
    int dy = aY2 - aY1;
    double length = Math.sqrt( dx * dx + dy * dy );
    double maxL = 40d;

    // factor2 = 8 / max(length, 40). At 40 px or longer, each barb starts 8 px back from the tip
    // and 8 px to one side; for example, at length 100 factor2 is 0.08. Below 40 px both distances
    // are 20 % of the length, so a 20 px segment gets 4 px barbs.
    double factor2 = 0.2d * 40d / Math.max( length, maxL );
    double factor1 = 1.0 - factor2;

    g.drawLine( aX1, aY1, aX2, aY2 );
    g.drawLine( aX1 + (int) ( factor1 * dx + factor2 * dy ), aY1 + (int) ( factor1 * dy - factor2 * dx ), aX2, aY2 );
    g.drawLine( aX1 + (int) ( factor1 * dx - factor2 * dy ), aY1 + (int) ( factor1 * dy + factor2 * dx ), aX2, aY2 );
  }
}
