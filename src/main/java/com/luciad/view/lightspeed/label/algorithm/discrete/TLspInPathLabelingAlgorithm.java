/*
 * Places area labels by replacing the anchor that the fixed in-path location provider computes. It
 * maps the four view corners onto the ellipsoid and then into model coordinates. It intersects
 * their 2D bounding box with the shape's bounds and uses the centre of that intersection when the
 * shape contains it. In every other case it falls back to the provider's own anchor: a non-shape
 * object, a context without a view transformation, no overlap, a centre outside the shape, or a
 * view corner off the earth.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedInPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.awt.Point;

/**
 * Labeling algorithm that places the label of an area inside the part of the area that the view
 * shows: at the centre of that part when it lies in the area, else at the area's own anchor point.
 */
public class TLspInPathLabelingAlgorithm extends TLspLabelingAlgorithm {

  public TLspInPathLabelingAlgorithm() {
    // The algorithm adds nothing besides this provider; everything else is inherited from
    // TLspLabelingAlgorithm.
    super(new VisiblePartLocationProvider());
  }

  private static class VisiblePartLocationProvider extends TLspFixedInPathLabelLocationProvider {

    @Override
    protected ILcdPoint getAnchorPoint(Object aShape, ILcdEllipsoid aEllipsoid, TLspContext aContext) {
      // The default anchor is computed first so that every early return below has it ready.
      ILcdPoint anchor = super.getAnchorPoint(aShape, aEllipsoid, aContext);
      // Without a view transformation the view corners cannot be mapped into the model, and a
      // non-shape object has no bounds to intersect with.
      if (!(aShape instanceof ILcdShape) || aContext.getViewXYZWorldTransformation() == null) {
        return anchor;
      }
      ILcdShape shape = (ILcdShape) aShape;
      try {
        ILcdBounds visible = visibleModelBounds(aContext);
        // interacts2D rather than containment, so a shape that is only partly in view still gets
        // its label in the visible part.
        if (!visible.interacts2D(shape.getBounds())) {
          return anchor;
        }
        TLcdXYBounds part = new TLcdXYBounds(visible);
        part.setTo2DIntersection(shape.getBounds());
        // Centre of the intersection box: for a part at (10, 20) with width 4 and height 6, the
        // centre is (12, 23).
        TLcdXYPoint center = new TLcdXYPoint(part.getLocation().getX() + part.getWidth() / 2, part.getLocation().getY() + part.getHeight() / 2);
        // The box centre can fall outside a concave area, such as an L-shaped polygon, which is
        // why contains2D decides between centre and anchor.
        return shape.contains2D(center) ? center : anchor;
      } catch (TLcdOutOfBoundsException e) {
        // A corner of the view is not on the earth: the visible part is not known.
        return anchor;
      }
    }

    /**
     * The model bounds of the four corners of the view.
     */
    private static ILcdBounds visibleModelBounds(TLspContext aContext) throws TLcdOutOfBoundsException {
      ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
      ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
      TLcdXYBounds bounds = null;
      TLcdXYZPoint world = new TLcdXYZPoint();
      TLcdXYZPoint model = new TLcdXYZPoint();
      // The four pixel corners of the view, top-left first; the result is the 2D extent of their
      // model positions.
      int[][] corners = {{0, 0}, {v2w.getWidth(), 0}, {0, v2w.getHeight()}, {v2w.getWidth(), v2w.getHeight()}};
      for (int[] corner : corners) {
        // ELLIPSOID mode puts each corner on the ellipsoid surface; a corner that misses it throws
        // TLcdOutOfBoundsException, which getAnchorPoint turns into the default anchor.
        v2w.viewAWTPoint2worldSFCT(new Point(corner[0], corner[1]), ALspViewXYZWorldTransformation.LocationMode.ELLIPSOID, world);
        // world and model are reused for every corner, so their x and y are copied into bounds
        // before the next iteration overwrites them.
        m2w.worldPoint2modelSFCT(world, model);
        if (bounds == null) {
          // Starts as a zero-size box at the first corner and grows with setTo2DUnion; the model z
          // is not used.
          bounds = new TLcdXYBounds(model.getX(), model.getY(), 0, 0);
        } else {
          bounds.setTo2DUnion(model.getX(), model.getY(), 0, 0);
        }
      }
      return bounds;
    }

    /**
     * The visible part moves with the view, so a placement is computed again for each labeling pass.
     */
    @Override
    public boolean isValidLocation(TLspLabelPlacement aLocation, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState,
                                   ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
      return false;
    }
  }
}
