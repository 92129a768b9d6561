/*
 * Extends a view-filtered model with a special case for views whose view-to-world transformation
 * is 3D. For those views, the area used for style bounds comes from the screen and is narrowed to
 * a lower strip when the count provider reports more than one. That area is then turned into world
 * outline points. Other views keep the inherited behaviour. getOverlapCount follows the same rule,
 * reporting the provider's count only for 3D views above one.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.internal.view.RenderSurface;
import com.luciad.internal.view.atmosphere.LightspeedSurfaceAdapter;
import com.luciad.internal.view.lightspeed.immutable.HitFilter;
import com.luciad.internal.view.immutable.SmartGeocentricCameraCache;
import com.luciad.internal.view.model.filter.ViewFilteredModel;
import com.luciad.internal.view.model.filter.ViewModel;
import com.luciad.model.EditableModel;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.bounds.BoundsShape;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.RectangleBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;

public class StyledModel extends ViewFilteredModel {

  private final ViewModel countProvider;

  public StyledModel(EditableModel aElementSource, ViewModel aCountProvider, double aRatio) {
    super(aElementSource, aCountProvider, aRatio);
    countProvider = aCountProvider;
  }

  @Override
  protected double computeBoundsForStyle(RenderSurface aSurface, ILcd3DEditableBounds outShape) {
    double scale = 1.0;
    // The surface must be a LightspeedSurfaceAdapter, or this cast fails.
    LightspeedSurfaceAdapter surface = (LightspeedSurfaceAdapter) aSurface;

    TLspContext ref = surface.getView();
    if (!isIconModel(ref)) {
      return super.computeBoundsForStyle(aSurface, outShape);
    } else {
      TLspViewXYZWorldTransformation3D transformer = (TLspViewXYZWorldTransformation3D) ref.getViewXYZWorldTransformation();
      double rightSide = transformer.getWidth();
      double bottomSide = transformer.getHeight();

      // isIconModel is already true in this branch, so only the count decides.
      boolean zoomedOut = countProvider.getCount(surface) > 1 && isIconModel(ref);
      ILcdBounds visibleArea;
      if (zoomedOut) {
        // only the lower part of the view, scaled by the camera pitch
        double pitch = transformer.getPitch();
        double hScale = 0.8;
        // Pitch divided by -89 is clamped to the range 0.01 to 1. A pitch of -44.5 gives 0.5, so
        // the strip is the bottom half of the view; a pitch of 0 or above gives 0.01.
        scale = Math.min(Math.max(0.01, pitch / -89), 1);
        // The strip is 80% of the width, centred, and ends at the bottom edge. For a 1000 by 800
        // view with scale 0.5, it starts at x 100 and y 400 and is 800 wide and 400 high.
        visibleArea = new RectangleBounds(rightSide * 0.5 * (1 - hScale), bottomSide - scale * bottomSide, rightSide * hScale, scale * bottomSide
                                         );
      } else {
        visibleArea = new RectangleBounds(0, 0, rightSide, bottomSide);
      }
      Collection<ILcdPoint> outSpotPoints = null;

      // Geocentric and geodetic world references use different outline helpers. Any other
      // reference adds no points to outShape.
      if (ref.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        outSpotPoints = SmartGeocentricCameraCache.getVisibleOutlinePoints(ref, visibleArea);
      } else if (ref.getXYZWorldReference() instanceof ILcdGeodeticReference) {
        // The area's coordinates and size are truncated to ints for the AWT Rectangle.
        outSpotPoints = HitFilter.computeOutlinePoints((TLspViewXYZWorldTransformation3D) ref.getViewXYZWorldTransformation(), ref.getXYZWorldReference(), new Rectangle((int) visibleArea.getLocation().getX(), (int) visibleArea.getLocation().getY(), (int) visibleArea.getWidth(), (int) visibleArea.getHeight()));
      } else {
        outSpotPoints = Collections.emptyList();
      }
      if (outSpotPoints != null) {
        for (ILcdPoint p : outSpotPoints) {
          outShape.addPoint(p);
        }
      }
    }
    // The result is 1.0 for the full view and the clamped pitch scale for the strip.
    return scale;
  }

  protected int getOverlapCount(RenderSurface aSurface) {
    TLspContext ref = ((LightspeedSurfaceAdapter) aSurface).getView();
    int countValue = countProvider.getCount(aSurface);

    // Counts of one or less, and every non-3D view, are reported as a single overlap.
    if (isIconModel(ref) && countValue > 1) {
      return countValue;
    } else {
      return 1;
    }
  }

  public ViewModel getCountProvider() {
    return countProvider;
  }

  private static boolean isIconModel(TLspContext aRef) {
    return aRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }
}
