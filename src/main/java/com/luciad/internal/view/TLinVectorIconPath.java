package com.luciad.internal.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * <p>A vector icon primitive for drawing lines and curves. The lines
 * and curves can be arranged so that they form a closed area,
 * which can be filled.</p>
 *
 * <p>See also:
 * <ul>
 * <li><b>ALinVectorIconPrimitive</b></li>
 * <li><b>TLinVectorIconOval</b></li>
 * <li><b>TLinVectorIconPolygon</b></li>
 * <li><b>TLinVectorIconRectangle</b></li>
 * <li><b>TLinVectorIconText</b></li>
 * </ul>
 * </p>
 *
 */
public class TLinVectorIconPath extends ALinVectorIconPrimitive {
  private GeneralPath path = new GeneralPath();
  /**
   * Null until setShapes is called; while it is null, addshape updates only the GeneralPath and
   * the encoder cannot write the path.
   */
  private Vector shapes = null;

  public TLinVectorIconPath() {
  }

  /**
   * Adds a shape to the general path of this icon path.
   *
   * @param aShape a Line2D.Double, CubicCurve2D.Double or an Arc2D.Double
   */
  public void addshape(Shape aShape, boolean aConnect) {
    // Appending with aConnect true joins the shape to the current end point instead of starting a
    // new subpath.
    path.append(aShape, aConnect);
    if (shapes!=null) {
      TLinVectorShapeAndConnection sc = new TLinVectorShapeAndConnection(aShape, aConnect);
      shapes.add(sc);
    }
  }

  /**
   * Called when the path must be closed.
   */
  public void closePath() {
    path.closePath();
  }

  /**
   * Applies the transformation on the path by transforming all the coordinates points
   */
  public void applyAndResetTransformation(){
    if (fTransfo!=null){
      path.transform(fTransfo);
      // The line width is scaled by the mean absolute scale factor of the transform. The total
      // transform is reset so the transform is not applied a second time.
      setLineWidth(getLineWidth() * 0.5 * (Math.abs(fTransfo.getScaleX()) + Math.abs(fTransfo.getScaleY())));
      fTransfo = null;
      fTotalTransfo = new AffineTransform();
    }
  }

  // --------------------------------------------------------------------------------------------------------------------
  // Painting
  // --------------------------------------------------------------------------------------------------------------------
  @Override
  public Rectangle2D getBounds() {
    return path.getBounds2D();
  }

  /**
   * Paints this path icon
   *
   * @param aGraphics the object to draw on
   */
  @Override
  protected void paint(Graphics aGraphics) {
    Graphics2D g2d = (Graphics2D) aGraphics;

    if (!fValid) {
      createStroke();
      fValid = true;
    }

    beforeDraw(g2d);

    // First fill the figure, then draw the outline
    Color fillColor = getFillColor();
    if (isActiveFill(fillColor)) {
      g2d.setColor(fillColor);

      if (getFillPercentage() < 1.0) {
        Shape clip = aGraphics.getClip();
        // The clip uses getX, getY, getWidth and getHeight rather than the bounds of the path.
        g2d.clipRect((int) getX(), (int) getY() + (int) (getHeight() * (1.0 - getFillPercentage())), (int) getWidth(), (int) getHeight());
        g2d.fill(path);
        Color alternatefillColor = getAlternateFillColor();
        if (alternatefillColor != null) {
          g2d.setColor(alternatefillColor);
          g2d.setClip(clip);
          g2d.clipRect((int) getX(), (int) getY(), (int) getWidth(), (int) (getHeight() * (1.0 - getFillPercentage())));
          g2d.fill(path);
        }
        g2d.setClip(clip);
      } else {
        g2d.fill(path);
      }
    }

    if (getLineColor() != null) {
      g2d.setColor(getLineColor());
      g2d.draw(path);
    }

    afterDraw(g2d);
  }

  private void createStroke() {
    // Unlike the oval stroke, the miter limit here equals the line width.
    double linewidth = getLineWidthFactor() * (getLineWidth() < 1.0 ?  1.0 : getLineWidth());
    fStroke = new BasicStroke((float) linewidth, BasicStroke.CAP_BUTT,
                              BasicStroke.JOIN_MITER, (float) linewidth, getStrokeDashArray(), (float) 0.0);
  }

  /**
   * Returns the recorded path elements: action strings and shapes with
   * their connection flag, or null when none are recorded.
   */
  public Vector getShapes() {
    return shapes;
  }

  /**
   * Gets the GeneralPath of this icon path
   *
   * @return the path
   */
  public GeneralPath getPath() {
    return path;
  }

  /**
   * Sets the GeneralPath of this icon path
   *
   * @param aPath the new path
   */
  public void setPath(GeneralPath aPath) {
    path = aPath;
  }

  public void setShapes(Vector aShapes){
    shapes = aShapes;
  }

  /**
   * Scales the path and its line width by the given factors.
   *
   * @param aXFactor x-scale factor
   * @param aYFactor y-scale factor
   */    
  @Override
  public void applyScale(double aXFactor, double aYFactor) {
    path.transform(AffineTransform.getScaleInstance(aXFactor, aYFactor));

    // Scale the line width by the mean of both factors
    setLineWidth(getLineWidth() * 0.5 * (aXFactor + aYFactor));
  }
}
