/*
 * Wraps a GeneralPath that callers build with appendShape and closePath, and paints it with fill,
 * partial fill, outline or selection styling. When a segment list has been installed with
 * setSegments, each appended shape is also recorded as a ShapeSegment. applyTransform folds a
 * pending transform into the path, rescales the line width and then clears that transform.
 */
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
 * A simple path.
 */
public class PathShape extends StyledShape {
  /**
   * The path.
   */
  private GeneralPath path = new GeneralPath();
  /**
   * The shape segments appended to this path, or null. Only {@link #appendShape(Shape, boolean)}
   * updates them; transforming the path does not transform the segments.
   */
  private Vector segments = null;

  /**
   * Appends the given shape to the path. Builds as well the segments vector if installed.
   *
   * @param aShape  the shape to be appended
   * @param connect <code>true</code> if this <code>GeneralPath</code> should be connected to given
   *                shape with a line segment, <code>false</code> otherwise.
   */
  public void appendShape(Shape aShape, boolean connect) {
    path.append(aShape, connect);
    // Segments are recorded only while a list is installed; with the default null list only the
    // path grows.
    if (segments != null) {
      segments.add(new ShapeSegment(aShape, connect));
    }
  }

  public void closePath() {
    path.closePath();
  }

  public void applyTransform() {
    if (pendingTransform != null) {
      path.transform(pendingTransform);
      // The width is rescaled only when neither scale factor is zero; factors 2 and 0.5 turn a
      // width of 2 into 2.5.
      if (pendingTransform.getScaleX() != 0 && pendingTransform.getScaleY() != 0) {
        setLineWidth(getLineWidth() * 0.5 * (Math.abs(pendingTransform.getScaleX()) + Math.abs(pendingTransform.getScaleY())));
      }
      // Clearing the pending transform and resetting the current one to identity keeps a second
      // call from applying the same transform again.
      pendingTransform = null;
      currentTransform = new AffineTransform();
    }
  }

  @Override
  public Rectangle2D getBounds() {
    return path.getBounds2D();
  }

  @Override
  protected void paint(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;
    if (!initialized) {
      initStrokes();
      initialized = true;
    }
    applyRenderingHints(g2D);
    Color color = getFillColor();
    if (shouldFill(color)) {
      g2D.setColor(color);
      if (getFillRatio() < 1) {
        Shape originalClip = g.getClip();
        // The partial-fill split is placed from the shape's stored x, y, width and height, not
        // from the path bounds, so it follows those values.
        g2D.clipRect((int) getX(), (int) getY() + (int) (getHeight() * (1.0 - getFillRatio())), (int) getWidth(), (int) getHeight());
        g2D.fill(path);
        Color altColor = getUnfilledColor();
        if (altColor != null) {
          g2D.setColor(altColor);
          g2D.setClip(originalClip);
          g2D.clipRect((int) getX(), (int) getY(), (int) getWidth(), (int) (getHeight() * (1.0 - getFillRatio())));
          g2D.fill(path);
        }
        g2D.setClip(originalClip);
      } else {
        g2D.fill(path);
      }
    }
    if (selected) {
      g.setColor(Color.white);
      g2D.draw(path);
      ((Graphics2D) g).setStroke(selectionStroke);
      g.setColor(Color.black);
      g2D.draw(path);
    } else {
      color = getLineColor();
      if (color != null) {
        g2D.setColor(color);
        g2D.draw(path);
      }
    }
    restoreRenderingHints(g2D);
  }

  private void initStrokes() {
    double baseWeight = getLineWidth() < 1 ? 1 : getLineWidth();
    // A width below 1 is raised to 1 before the stroke width factor is applied.
    baseWeight *= getStrokeWidthFactor();
    fStroke = new BasicStroke((float) baseWeight, BasicStroke.CAP_BUTT, 0, (float) baseWeight, getDashArray(), 0);
    selectionStroke = new BasicStroke((float) baseWeight * getStrokeWidthFactor(), BasicStroke.CAP_BUTT, 0,
                               (float) baseWeight, selectionDash, 0);
  }

  public Vector getSegments() {
    // Returns the live list, so changes made by the caller show up here.
    return segments;
  }

  public void setSegments(Vector segments) {
    this.segments = segments;
  }

  public GeneralPath getPath() {
    return path;
  }

  public void setPath(GeneralPath path) {
    // Replaces the path without touching the segment list.
    this.path = path;
  }

  @Override
  public void scale(double scaleX, double scaleY) {
    path.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
    // Unlike applyTransform, this uses the signed factors directly; factors 2 and 4 turn a width
    // of 1 into 3.
    setLineWidth(getLineWidth() * 0.5 * (scaleX + scaleY));
  }
}
