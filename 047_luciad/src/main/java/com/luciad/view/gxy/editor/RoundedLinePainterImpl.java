package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.GXYPath;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>Painter for {@link com.luciad.shape.shape2D.RoundedPolygon RoundedPolygon}
 * and {@link com.luciad.shape.shape2D.RoundedPolyline RoundedPolyline} objects.</p>
 * <p>It handles roundness of those objects, using a
 * <code>RoundedPathBuilder</code> to apply it to their rendering. All other
 * behaviour is inherited from the <code>ShapeEditor</code> painter.</p>
 */
public class RoundedLinePainterImpl extends ShapeEditor {

  //Builds the rounded paths
  com.luciad.internal.shape.shape2D.RoundedPathBuilder roundedPathBuilder =
          new com.luciad.internal.shape.shape2D.RoundedPathBuilder();

  //Reused buffer for the path that is drawn in drawObject
  transient GXYPath pathBuffer = new GXYPath();

  /**
   * Screen path rebuilt on every isTouched call. It is transient and recreated by
   * resetTransientState.
   */
  private transient com.luciad.view.graphics.PathBuilder hitPath = new com.luciad.view.graphics.PathBuilder();

  /**
   * Holds the object exactly as passed to setObject. getObject returns it and computeRoundness
   * reads from it.
   */
  Object shape;
  /**
   * Fallback roundness, used only when the object is neither a RoundedPolyline nor a
   * RoundedPolygon. setRoundness keeps it in [0.0, 1.0].
   */
  private double roundness = 0.5;


  public RoundedLinePainterImpl() {
    super();
  }

  public RoundedLinePainterImpl(String name) {
    super(name);
  }

  public RoundedLinePainterImpl(int mode) {
    super(mode);
  }

  public RoundedLinePainterImpl(String name, int mode) {
    super(name, mode);
  }

  public void setObject(Object object) {
    this.shape = object;
    super.setObject(object);
  }

  /**
   * Rounded shapes are painted and edited through the points of their base shape. Other objects go
   * to super.
   */
  protected ILcdPointList retrievePointList(Object shape) {
    if (shape instanceof com.luciad.shape.shape2D.RoundedPolygon) {
      return ((com.luciad.shape.shape2D.RoundedPolygon) shape).getBaseShape();
    }

    if (shape instanceof com.luciad.shape.shape2D.RoundedPolyline) {
      return ((com.luciad.shape.shape2D.RoundedPolyline) shape).getBaseShape();
    }

    return super.retrievePointList(shape);
  }

  public Object getObject() {
    return shape;
  }

  /**
   * Returns a factor in the interval [0.0, 1.0] where 0 is not rounded at all
   * and 1.0 is completely rounded.
   */
  public double getRoundness() {
    return roundness;
  }

  /**
   * Returns the roundness of the shape.
   *
   * @param shape a shape
   * @return the roundness of this painter if the given shape doesn't permit obtaining the roundness, otherwise
   *         <code>Shape.getRoundness()</code>
   */
  final double computeRoundness(Object shape) {
    double roundness;
    // The shape's own roundness wins over this painter's. A RoundedPolyline with 0.2 yields 0.2
    // even when this painter holds 0.5.
    if (shape instanceof com.luciad.shape.shape2D.RoundedPolyline) {
      roundness = ((com.luciad.shape.shape2D.RoundedPolyline) shape).getRoundness();
    } else if (shape instanceof com.luciad.shape.shape2D.RoundedPolygon) {
      roundness = ((com.luciad.shape.shape2D.RoundedPolygon) shape).getRoundness();
    } else {
      roundness = this.roundness;
    }
    return roundness;
  }

  /**
   * Changes the roundness of the object.
   * @param factor a factor in the interval [0.0, 1.0] where 0 is not rounded at all and 1.0 is completely rounded
   */
  public void setRoundness(double factor) {
    // The range check comes first, so an out-of-range factor changes nothing and fires no event.
    if ((factor < 0.0) || (factor > 1.0)) {
      throw new IllegalArgumentException("Factor must be in the interval [0.0 - 1.0]!");
    }
    if (factor != roundness) {
      double g = roundness;
      roundness = factor;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "roundness", Double.valueOf(g), Double.valueOf(factor)));
    }
  }

  //Uses computation from super, but enlarges resulting bounds with the
  //bounds of the point list as computed by the pen
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext labelCtx, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
    // Rounding cuts corners, so the raw points may lie outside the rounded path. Their pen bounds
    // are unioned in to cover them.
    super.boundsSFCT(g, mode, labelCtx, bounds);
    com.luciad.shape.shape2D.ILcd2DEditableBounds widestBb = new com.luciad.shape.shape2D.ILcd2DEditableBounds();
    labelCtx.getGXYPen().pointListBoundsSFCT(retrievePointList(getObject()), labelCtx.getModelXYWorldTransformation(), labelCtx.getGXYViewXYWorldTransformation(), widestBb);
    bounds.setTo2DUnion(widestBb);
  }

  //Snapping is only supported in case the shape is not rounded.
  public boolean supportSnap(Graphics g, ILcdGXYContext labelCtx) {
    // Any nonzero roundness disables snapping, whether it comes from the shape or from this
    // painter.
    return super.supportSnap(g, labelCtx) && (computeRoundness(shape) == 0.0);
  }

  public Object clone() {
    RoundedLinePainterImpl objectClone = (RoundedLinePainterImpl) super.clone();
    objectClone.roundedPathBuilder = (com.luciad.internal.shape.shape2D.RoundedPathBuilder) roundedPathBuilder.clone();
    // RoundedPainterImpl reads pathBuffer, roundedPathBuilder and shape from its owner. Without
    // its own copy re-owned to the clone, it would keep using the original's.
    objectClone.painter = (ShapePainter) painter.clone();
    objectClone.painter.setOwner(objectClone);//ownership needs to be reset for the composite painter.
    // Fresh transient buffers, so the clone never shares scratch paths with the original.
    objectClone.resetTransientState();
    return objectClone;
  }

  //The transient state is recreated after deserialization.
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    resetTransientState();
  }

  private void resetTransientState() {
    pathBuffer = new GXYPath();
    hitPath = new com.luciad.view.graphics.PathBuilder();
  }

  ShapePainter createPainter() {
    return new RoundedPainterImpl(this);
  }

  /**
   * The join and hot point icon of the pen are changed only for this probe. The finally block
   * restores them even if the probe throws.
   */
  public int getTouchedSegmentIndex(Graphics g, int eo, ILcdGXYContext labelCtx) {
    com.luciad.view.graphics.GXYPen pen = labelCtx.getGXYPen();
    int pen_join = pen.getJoin();
    int joinsens = com.luciad.internal.view.gxy.painter.ShapeRenderState.getSensitivity(labelCtx, pen_join);
    com.luciad.gui.ILcdIcon pinicon = null;
    if (pen instanceof com.luciad.view.graphics.LabelLayout) {
      pinicon = ((com.luciad.view.graphics.LabelLayout) pen).getHotPointIcon();
    }
    try {
      pen.setJoin(joinsens);

      //Do not paint pin
      if (pen instanceof com.luciad.view.graphics.LabelLayout) {
        ((com.luciad.view.graphics.LabelLayout) pen).setHotPointIcon(null);
      }
      return getTouchedSegment(pen, labelCtx.getX() - labelCtx.getDeltaX(), labelCtx.getY() - labelCtx.getDeltaY(), true, labelCtx.getModelXYWorldTransformation(), labelCtx.getGXYViewXYWorldTransformation());
    } finally {
      pen.setJoin(pen_join);
      if (pen instanceof com.luciad.view.graphics.LabelLayout) {
        ((com.luciad.view.graphics.LabelLayout) pen).setHotPointIcon(pinicon);
      }
    }
  }

  /**
   * detail is a bit mask: bit 1 probes the contour, bit 2 probes the points.
   */
  public boolean isTouched(Graphics gr, int detail, ILcdGXYContext labelCtx) {
    boolean matches = false;
    int mode = getMode();
      // Rebuilt from the current object on every call, so the test always matches the shape as now
      // painted.
      hitPath.reset();
      appendAWTPath(labelCtx, mode, hitPath);

      boolean contourProbed = (detail & 1) != 0;
      boolean pointsProbed  = (detail & 2) != 0;

      //Points are probed first; the contour is only probed when no point matched.
      if (pointsProbed) {
        //Probe without the contour flag
        matches = super.isTouched(gr, detail & ~1, labelCtx);
      }

      if (!matches && contourProbed) {
        int ex = labelCtx.getX() - labelCtx.getDeltaX();
        int ey = labelCtx.getY() - labelCtx.getDeltaY();
        // Modes 0 to 2 and 4 test the rounded hitPath. Mode 3 defers to super with the full
        // detail. Any other mode reports only the point result.
        if (mode == 0 || mode == 1 || mode == 2) {
          //For modes 1 and 2, check whether the point lies inside the path
          if ((mode == 1 || mode == 2) && hitPath.isInside(ex, ey)) {
            return true;
          }
          if (hitPath.containsPoint(ex, ey, com.luciad.internal.view.gxy.painter.ShapeRenderState.getSensitivity(labelCtx, labelCtx.getGXYPen().getJoin()))) {
            return true;
          }
        } else if (mode == 4) {
          if (hitPath.containsPoint(ex, ey, com.luciad.internal.view.gxy.painter.ShapeRenderState.getSensitivity(labelCtx, labelCtx.getGXYPen().getJoin()))) {
            return true;
          }
        } else if (mode == 3) {
          return super.isTouched(gr, detail, labelCtx);
        }
      }
      return matches;
    }
}
