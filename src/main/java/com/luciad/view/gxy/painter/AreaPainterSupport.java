package com.luciad.view.gxy.painter;

import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Graphics;

/**
 * This class provides a default implementation to support the <code>draw</code>
 * and/or <code>fill</code> mode when painting area shapes.
 */
abstract class AreaPainterSupport extends ALcdGXYShapePainterSupport {

  /**
   * The owner must be an ALcdGXYAreaPainter; the style accessors cast owner to that type.
   */
  protected AreaPainterSupport( ALcdGXYAreaPainter aOwner ) {
    super( aOwner );
  }

  @Override
  protected boolean isArea() {
    return true;
  }

  /**
   * Returns the fill style of the owning ALcdGXYAreaPainter. The fill style is used to paint the insides
   * of the polygon.
   *
   * @return the fill style of the owning ALcdGXYAreaPainter.
   */
  public ILcdGXYPainterStyle getFillStyle() {
    // Styles are always read from the owner at call time, so style changes on the painter apply
    // without copying them here.
    return ( (ALcdGXYAreaPainter) owner ).getFillStyle();
  }

  @Override
  public ILcdGXYPainterStyle getLineStyle() {
    return ( (ALcdGXYAreaPainter) owner ).getLineStyle();
  }

  @Override
  public void setLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    ( (ALcdGXYAreaPainter) owner ).setLineStyle( aLineStyle );
  }

  protected abstract int getPaintMode( int aRenderMode );

  protected abstract boolean shouldTestFill( int aMode );

  @Override
  protected void paintPath( MyShapeCache aShapeCache, ILcdAWTPath aAWTPath, ILcdAWTPath aAWTPathForFill, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // The fill is painted before the outline, so the outline stays visible on top of the fill.
    if ( needsFillPath( aRenderMode ) ) {
      //Set up the fill graphics and fill polygon
      setupFillGraphics( aShapeCache, aGraphics, aRenderMode, aGXYContext );
      // Filling uses its own path argument, so the fill geometry may differ from the drawn
      // outline.
      aAWTPathForFill.fillPolygon( aGraphics );
    }

    int paintMode = getPaintMode( aRenderMode );
    // Paint mode values: 0 draws the outline only, 1 fills only, and 2 does both. Any other value
    // paints nothing.
    if ( paintMode == 0 ||
         paintMode == 2 ) {
      //Set up the line graphics and draw the polygon.
      applyLineStyle( aGraphics, aShapeCache, aRenderMode, aGXYContext );
      aAWTPath.drawPolygon( aGraphics );
    }
  }

  @Override
  protected boolean needsFillPath( int aRenderMode ) {
    int paintMode = getPaintMode( aRenderMode );
    return paintMode == 1 ||
           paintMode == 2;
  }

  /**
   * Sets up the specified Graphics object for rendering an ALcdGXYAreaPainter in the specified mode.
   * This method uses the fill style to set up the fill graphics.
   *
   * @param aShapeCache the shape cache for the shape that is to be painted.
   * @param aGraphics   the Graphics object to set up.
   * @param aRenderMode the rendering mode.
   * @param aGXYContext the GXYContext to paint in.
   * @see #getFillStyle()
   */
  protected void setupFillGraphics( MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // A null fill style leaves the graphics unchanged, so the fill uses whatever color is already
    // set.
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( aGraphics, aShapeCache.getShape(), aRenderMode, aGXYContext );
    }
  }

  @Override
  protected boolean canEditShape( MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Whether the interior counts as a hit depends on the render mode. Without a fill test, only
    // the outline makes the shape editable.
    boolean testFill = shouldTestFill( aRenderMode );
    return testTouched( aShapeCache, testFill, aGraphics, aRenderMode, aGXYContext );
  }

  protected abstract boolean testTouched( MyShapeCache aShapeCache, boolean aTestFill, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext );
}
