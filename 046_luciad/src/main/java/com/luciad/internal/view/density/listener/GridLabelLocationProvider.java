/*
 * Places at most one label per grid point at an offset from the point's anchor rather than on its
 * shape. getLocation resolves the anchor and converts it to world coordinates. Without an
 * orientation it shifts the anchor along the model x axis; with one it rotates it through
 * pointRotator at 90 degrees plus that orientation. The world-space shift is stored in a
 * ReferenceLabelLocation that remembers the world reference it was computed for. isValidLocation
 * rejects that location once the layer's world reference is a different object, so labels are
 * recomputed after a reference change.
 */
package com.luciad.internal.view.density.listener;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.util.Q;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.labeling.algorithm.a_2;
import com.luciad.view.lightspeed.render.b_2;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class GridLabelLocationProvider extends a_2 {

  /**
   * Static, so every provider instance shares this one rotator.
   */
  private static com.luciad.internal.samples.gxy.common.a pointRotator = new com.luciad.internal.samples.gxy.common.a();

  @Override
  public int getMaxLocationCount(b_2 label, T labelStyle, com.luciad.view.lightspeed.f.a.f context, ILspView view2) {
    // Only labels whose dZB() is a k get a location; for all others this provider returns 0 and
    // places nothing.
    if (label.dZB() instanceof k) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public com.luciad.view.lightspeed.f.i getLocation(b_2 label,
                                                    int locationIndex,
                                                    com.luciad.view.lightspeed.f.b.b params,
                                                    T labelStyle,
                                                    com.luciad.view.lightspeed.f.a.f context,
                                                    ILspView view2) {
    com.luciad.view.lightspeed.g.c.a.d geometry = com.luciad.internal.samples.lightspeed.c.a.c.b(label);
    try {
      TLspContext layerViewRef = context.c(label.getLayer(), view2);
      ReferenceLabelLocation location = new ReferenceLabelLocation(layerViewRef);
      location.te(false);
      // Do not take shape into account, just place at anchor.
      applyAnchorPlacement(geometry, label, labelStyle, layerViewRef, location);
      // Remove original rotation, as it has already been applied to the anchor.
      location.setRotation(0.);
      geometry.a(label, labelStyle, layerViewRef, new Dimension());
      location.sK(true);
      return com.luciad.internal.samples.lightspeed.c.a.c.a(label, location, params, labelStyle, layerViewRef);
    } catch (aL ignored) {
      return null;
    } catch (aM ignored) {
      return null;
    }
  }

  private static double getSearchDistance(TLspContext layerViewRef) {
    double scale = com.luciad.internal.view.e.u.g.bb(layerViewRef);
    // Example: scale 0.0005 gives 10000, scale 0.05 gives 1000, and scale 0.5 gives 100; the value
    // is handed to pointRotator.
    double searchDistance = scale < 0.001 ? 10_000 : scale < .1 ? 1_000 : 100;
    return searchDistance;
  }

  private static double getAnchorOffset(ILcdModelReference modelReference, TLspContext lvr) {
    if (modelReference instanceof com.luciad.reference.c) {
      double scale = com.luciad.internal.view.e.u.g.bb(lvr);
      // The offset shrinks as the scale value grows: 0.0005 gives 0.1, 0.05 gives 0.01, and 0.5
      // gives 0.001 model units. Other references always get 10.
      double searchDistance = scale < 0.001 ? 0.1 : scale < .1 ? 0.01 : .001;
      return searchDistance;
    } else {
      return 10;
    }
  }

  @Override
  public boolean isValidLocation(com.luciad.view.lightspeed.f.i luciadLabel,
                                 com.luciad.view.lightspeed.f.b.b params,
                                 T labelStyle,
                                 com.luciad.view.lightspeed.f.a.f context,
                                 ILspView view2) {
    // Locations not created by this provider are never valid.
    if (luciadLabel.dZE() instanceof ReferenceLabelLocation) {
      b_2 qLabel = luciadLabel.fyn();
      ReferenceLabelLocation location = (ReferenceLabelLocation) luciadLabel.dZE();
      TLspContext layerViewRef = context.c(qLabel.getLayer(), view2);
      // Compares references by identity, so an equal but newly created reference still invalidates
      // the location.
      return location.matchesWorldReference(layerViewRef);
    } else {
      return false;
    }
  }

  private static void applyAnchorPlacement(com.luciad.view.lightspeed.g.c.a_2 anchorResolver, b_2 ownerObject, T labelStyle, TLspContext layerViewRef,
                                           ReferenceLabelLocation labelshape) throws aL, aM {
    // The resolver may return either a style target provider or a point directly; anything else is
    // rejected below.
    Object value = anchorResolver.b(ownerObject, labelStyle, layerViewRef);
    ILcdPoint anchor;
    ILcdModelReference anchorModelRef;
    if (value instanceof com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) {
      // Find the anchor point.
      List styleTargetSFCTs = new ArrayList<>();
      com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider sp = (com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) value;
      sp.getStyleTargetsSFCT(ownerObject.getDomainObject(), layerViewRef, styleTargetSFCTs);
      // Only the first target is used, and an empty list fails with an index exception. A
      // non-point target throws RuntimeException, which getLocation does not catch.
      if (!(styleTargetSFCTs.get(0) instanceof ILcdPoint)) {
        throw new RuntimeException("Anchor object should be a point");
      }
      anchor = (ILcdPoint) styleTargetSFCTs.get(0);
      anchorModelRef = sp.getStyleTargetReference(layerViewRef);
    } else if (value instanceof ILcdPoint) {
      anchor = (ILcdPoint) value;
      anchorModelRef = layerViewRef.getModelReference();
    } else {
      // getLocation catches this aL and returns null.
      throw new aL("Anchor object should be a point");
    }
    // The orientation comes from anchors that implement Q, such as OrientedGridPoint; for others
    // it is NaN.
    Q symbol = anchor instanceof Q ? (Q) anchor : null;
    double orientation = symbol != null ? symbol.getOrientation() : Double.NaN;
    com.luciad.transformation.i transformer = new com.luciad.transformation.i();
    transformer.setModelReference(anchorModelRef);
    transformer.setXYZWorldReference(layerViewRef.getXYZWorldReference());
    x worldAnchor = new aj();
    // Keeps the unshifted world position, because worldAnchor is overwritten by the shifted point
    // below.
    transformer.c(anchor, worldAnchor);
    double origanchorx = worldAnchor.getX();
    double origanchory = worldAnchor.getY();
    double origanchorz = worldAnchor.getZ();
    if (Double.isNaN(orientation)) {
      double offset = getAnchorOffset(anchorModelRef, layerViewRef);
      x translatedLocation = anchor.cloneAs3DEditablePoint();
      // The shift is applied in model coordinates and then transformed again into worldAnchor.
      translatedLocation.translate3D(offset, 0, 0);
      transformer.c(translatedLocation, worldAnchor);
    } else {
      double searchDistance = getSearchDistance(layerViewRef);
      pointRotator.a(anchor, worldAnchor, 90 + orientation, searchDistance, transformer, worldAnchor);
    }
    if (labelshape != null) {
      // Stores only the difference. For example, an original world anchor at (100, 50, 0) shifted
      // to (110, 50, 0) stores (10, 0, 0).
      labelshape.bh(worldAnchor.getX() - origanchorx, worldAnchor.getY() - origanchory, worldAnchor.getZ() - origanchorz);
    }
  }
}
