/*
 * Draws a symbol as the outline of a line buffer's contour, optionally filled with a repeating
 * diagonal-stripe texture that leaves the label area unfilled. paintLine either clears the
 * symbol's cache or builds the view-space outline through appendCachedOutline and strokes it;
 * paintTexturedRectangle then fills the outline with the texture under a clip computed by
 * clipAroundLabel. The world-space outline is cached per layer on the symbol object and is only
 * rebuilt when the width or symbol code changes. The pattern image, AWT path and label rectangles
 * are per-instance scratch fields reused on every call, so calls on one instance must not overlap.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * <p>Base painter for symbols drawn as the contour of a rectangular line buffer,
 * optionally filled with a hatched texture that is clipped around the label.</p>
 */
abstract class ALcdSymbologyRectanglePainter extends ALcdMS2525bGXYLineBufferPainter {

  /**
   * A 10 by 10 tile that is redrawn with the current graphics color on every textured fill.
   */
  private BufferedImage patternImage = new BufferedImage( 10, 10,
                                                          BufferedImage.TYPE_INT_ARGB);
  /**
   * Anchor rectangle the same size as the tile, so the texture repeats every 10 pixels.
   */
  private static final Rectangle2D patternRect = new Rectangle( 10, 10 );

  private static final Color transparentColor = new Color(0,0,0,0);

  /**
   * View-space outline, reset and refilled by appendCachedOutline on each paint, then both stroked
   * and filled.
   */
  private TLcdAWTPath rectanglePath = new TLcdAWTPath();

  /**
   * Label bounds reported by getLabelRotation; an empty rectangle means there is no label area to
   * cut out.
   */
  private Rectangle labelBounds = new Rectangle();
  private Rectangle labelClipBounds = new Rectangle();
  /**
   * Bounds of the whole object from boundsSFCT, used as the outer part of the clip area.
   */
  private TLcdXYBounds labelWorldBounds = new TLcdXYBounds();

  //whether the rectangle buffer is filled with a hatch texture
  private boolean fillBuffer = false;


  public ALcdSymbologyRectanglePainter(){
    super(true);
  }

  /**
   * Sets the flag indicating whether the rectangle buffer is filled with a texture
   * @param aFillBuffer true to fill the rectangle buffer with a texture
   */
  public void setFillBuffer( boolean aFillBuffer){
    fillBuffer = aFillBuffer;
 }

/**
 * Returns the flag indicating whether the rectangle buffer is filled with a texture
 * @return true if the rectangle buffer is filled with a texture
 */
 public boolean isFillBuffer(){
   return fillBuffer;
  }


  /**
   * The stroke used to paint the borders of the rectangle buffer
   * @return the border stroke
   */
  protected  Stroke getBorderStroke(){
    // Defaults to the painter's stroke; subclasses may override it to give the border a different
    // stroke.
    return  getStroke();
  }

  @Override
  protected double getScale() {
    return 0.5;
  }

  @Override
  public void paintLine(Graphics aGraphics, int aMode, ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // When mode bit 0x40 is set and the symbol supports caching, only the cache is cleared and
    // nothing is painted.
    if ((aMode & 0x40) == 64 && symbolObject instanceof ILcdCache) {
      ((ILcdCache) symbolObject).clearCache();
    } else {
      // The painted object must be a TLcdLonLatBuffer; its contour, not the axis, is what gets
      // drawn.
      TLcdLonLatBuffer line_buffer = (TLcdLonLatBuffer) getObject();

      appendCachedOutline(aPointList, aMode, aWidth, line_buffer.getContour(), aGXYContext, rectanglePath);

      // Saved so the antialiasing hints set below do not affect later painting on the same
      // graphics.
      RenderingHints old_hints = ((Graphics2D) aGraphics).getRenderingHints();
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      ((Graphics2D) aGraphics).setStroke(getBorderStroke());
      rectanglePath.drawPolygon(aGraphics);

      if (isFillBuffer()){
        // The fill is applied after the border has been stroked, using the same view-space path.
        paintTexturedRectangle(aGraphics, aMode, aGXYContext, rectanglePath);
      }

      ((Graphics2D) aGraphics).setRenderingHints(old_hints);
    }
  }

  public void paintTexturedRectangle(Graphics g,  int aMode, ILcdGXYContext aGXYContext, TLcdAWTPath rectanglePath ) throws TLcdOutOfBoundsException {

    // The tile is repainted on each call so the stripe follows the graphics' current color.
    Graphics2D gg = patternImage.createGraphics();
    Color c = g.getColor();
    Paint p = ((Graphics2D) g).getPaint();

    gg.setColor(transparentColor);
    gg.fillRect(0,0,10,10);
    gg.setColor(c);
    //draw a 45 degree diagonal line
    gg.drawLine(0, 9, 9, 0);

    gg.dispose();

    ((Graphics2D) g).setPaint( new TexturePaint(patternImage,patternRect));

    // Kept because clipAroundLabel may replace the clip; it is restored once the fill is done.
    Shape clip = g.getClip();

    clipAroundLabel(g, aMode, aGXYContext);

    rectanglePath.fillPolygon( g );

    ((Graphics2D)g).setPaint(p);

    g.setClip(clip);

  }

  /**
   * Returns the label rotation in radians and may write the label bounds into aRectangleSFCT; this
   * default leaves the rectangle empty, so clipAroundLabel does not cut out any label area.
   */
  protected double getLabelRotation( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,  Rectangle aRectangleSFCT ) throws TLcdOutOfBoundsException {

    return 0.d;
  }


  private void clipAroundLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // The label counts as shown if the layer labels everything, or if it is a TLcdGXYLayer that
    // labels selected objects and this object is selected.
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    boolean labeled = layer.isLabeled();
    if (!labeled && layer instanceof TLcdGXYLayer && ((TLcdGXYLayer) layer).isSelectionLabeled()) {
      if (layer.isSelected( getObject() ) ) {
        labeled = true;
      }
    }

    if (labeled){

      try {

        // Reset to empty so an override that writes no bounds leaves width 0 and skips the
        // clipping.
        labelBounds.setBounds(0,0,0,0);

        double rotation = getLabelRotation( aGraphics, aMode, aGXYContext, labelBounds );

        if (labelBounds.getWidth() > 0 && labelBounds.getHeight() > 0){


          // Cleared before boundsSFCT fills it, so no stale bounds from an earlier object remain.
          labelWorldBounds.move2D(0.d, 0.d);
          labelWorldBounds.setWidth(0.d);
          labelWorldBounds.setHeight(0.d);

          //measure the bounds of the complete object geometry
          boundsSFCT(aGraphics, aMode, aGXYContext, labelWorldBounds);

          //build a rotated area around the label


          labelClipBounds.setBounds((int) labelWorldBounds.getLocation().getX(), (int) labelWorldBounds.getLocation().getY(),(int) labelWorldBounds.getWidth(), (int) labelWorldBounds.getHeight());

          // Center of the label; the corners are placed around this point.
          double x = labelBounds.getX() + labelBounds.getWidth() / 2;
          double y = labelBounds.getY() + labelBounds.getHeight() / 2;

          double width = labelBounds.getWidth() / 2;
          double height = labelBounds.getHeight() / 2;

          // Angle from the center to the upper-right corner. For a 40 by 20 label, half sizes are
          // 20 and 10, forwardAngle2D gives about 1.107, so phi is about 0.464 and the radius
          // about 22.36.
          double phi = Math.PI / 2.0d - TLcdCartesian.forwardAngle2D(x, y, x + width, y + height);
          double radius = TLcdCartesian.distance2D(x, y, x + width, y + height);

          int[] corner_point_x = new int[4];
          int[] corner_point_y = new int[4];

          // The four corners lie at phi, PI - phi, PI + phi and 2 PI - phi, each shifted by the
          // rotation; a rotation of 0 gives the unrotated rectangle, truncated to int.
          corner_point_x[0] = (int) (x + radius * Math.cos(phi + rotation));
          corner_point_y[0] = (int) (y + radius * Math.sin(phi + rotation));

          corner_point_x[1] = (int) (x + radius * Math.cos(Math.PI - phi + rotation));
          corner_point_y[1] = (int) (y + radius * Math.sin(Math.PI - phi + rotation));

          corner_point_x[2] = (int) (x + radius * Math.cos(Math.PI + phi + rotation));
          corner_point_y[2] = (int) (y + radius * Math.sin(Math.PI + phi + rotation));

          corner_point_x[3] = (int) (x + radius * Math.cos(2.0d * Math.PI - phi + rotation));
          corner_point_y[3] = (int) (y + radius * Math.sin(2.0d * Math.PI - phi + rotation));

          Polygon rotated_label_bounds = new Polygon(corner_point_x, corner_point_y, corner_point_x.length);

          // Clip area equals the object bounds minus the rotated label, so the texture is painted
          // everywhere except under the label.
          Area clip_area = new Area(labelClipBounds);
          clip_area.subtract(new Area( rotated_label_bounds));

          // This replaces the current clip rather than intersecting it; paintTexturedRectangle
          // restores the previous one.
          aGraphics.setClip(clip_area);
        }
      }catch (TLcdNoBoundsException e) {
        //no bounds available, keep the current clip
      }
    }
  }

  /**
   * Resets the pen and the output path, takes the world path from the symbol's per-layer cache or
   * builds a new one, then converts it into view coordinates with the view-world transformation.
   */
  private void appendCachedOutline(ILcdPointList aPointList, int aMode, double aWidth, ILcdPolygon aContour, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTRectangleBodyPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    pen.resetPosition();
    aAWTRectangleBodyPathSFCT.reset();

    ILcdGeneralPath path = null;
    CachedPath object = symbolObject instanceof ILcdCache ? (CachedPath) ((ILcdCache) symbolObject).getCachedObject(aGXYContext.getGXYLayer()) : null;

    // The cached path is reused only when its width matches exactly and the symbol code is equal;
    // otherwise it is rebuilt and replaces the cache entry.
    if (object != null && object.getWidth() == aWidth && object.getCode().equals(TLinSymbologyPainterUtility.getCode(symbolObject))) {
      path = (ILcdGeneralPath) object.getObject();
    } else {
      path = new TLcdGeneralPath();
      buildRectangleGeneralPath(aPointList, aWidth, aContour, aGXYContext, path);
      if (symbolObject instanceof ILcdCache) {
        ((ILcdCache) symbolObject).insertIntoCache(aGXYContext.getGXYLayer(), new CachedPath(path, aWidth, TLinSymbologyPainterUtility.getCode(symbolObject)));
      }
    }

    pen.appendGeneralPath(path, vwt, aAWTRectangleBodyPathSFCT);

  }

  /**
   * Appends the contour polygon to the general path, converting it from model to world coordinates
   * with the context's model-world transformation.
   */
  private void buildRectangleGeneralPath(ILcdPointList aAxis, double aWidth, ILcdPolygon aContour,  ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralRectangleBodyPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    pen.resetPosition();

    //here add the outline
    pen.appendPointList(aContour, mwt, aGeneralRectangleBodyPathSFCT);

  }

  // Private static inner classes --------------------------------------------------------------------------------------


  // an object that keeps track of the width and code that were used when creating a path
  private static class CachedPath {
    private double fWidth;
    private Object gp;
    private String code;

    /**
     * Keeps the world path together with the width and code it was built with, so a later call can
     * test whether it is still valid.
     */
    public CachedPath(Object aObject, double aWidth, String aCode) {
      gp = aObject;
      fWidth = aWidth;
      code = aCode;
    }

    public Object getObject() {
      return gp;
    }

    public double getWidth() {
      return fWidth;
    }

    public String getCode() {
      return code;
    }
  }
}
