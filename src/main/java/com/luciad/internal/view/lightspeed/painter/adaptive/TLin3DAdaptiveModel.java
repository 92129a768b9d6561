/*
 * Computes the area for which adaptive data is calculated from what a Lightspeed view actually
 * shows. In a 3D view, calculateWorldBounds grows the given bounds over every point of the
 * visible-area outline, and getMaxLODBoundsCount lets the data provider's level-of-detail count
 * apply. A 2D view, or a view context that is not a Lightspeed context, falls back to the
 * superclass for both. get3DTransformation makes that choice for both methods, so they always
 * agree on whether the view is 3D.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive;

import com.luciad.internal.lightspeed.util.TLinViewBoundsUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinAdaptiveModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * An adaptive model for Lightspeed views. In a 3D view the area for which data is calculated is
 * the part of the globe (or of the ground plane) that the view shows, instead of the view
 * rectangle on the near plane; in a 2D view it is the view rectangle, as in
 * {@link TLinAdaptiveModel}.
 */
public class TLin3DAdaptiveModel extends TLinAdaptiveModel {

  private final ILinAdaptiveDataProvider dataProvider;

  /**
   * The data provider is kept here as well because getMaxLODBoundsCount asks it for its
   * level-of-detail count.
   */
  public TLin3DAdaptiveModel(ILcdModelDescriptor aModelDescriptor, ILinAdaptiveDataProvider aDataProvider, double aBoundsIncrement) {
    super(aModelDescriptor, aDataProvider, aBoundsIncrement);
    dataProvider = aDataProvider;
  }

  @Override
  protected double calculateWorldBounds(ILinViewContext aViewContext, ILcd3DEditableBounds aBoundsSFCT) {
    // A null transformation means a 2D view or a non-Lightspeed context, so the superclass keeps
    // its own bounds calculation.
    TLspViewXYZWorldTransformation3D transformation = get3DTransformation(aViewContext);
    if (transformation == null) {
      return super.calculateWorldBounds(aViewContext, aBoundsSFCT);
    }
    // The outline of the visible part of the globe; rays that miss the globe end on the horizon.
    ILcdComplexPolygon visibleArea = TLinViewBoundsUtil.getVisibleAreaInWorldReference3D(transformation);
    for (int i = 0; i < visibleArea.getPolygonCount(); i++) {
      ILcdPolygon polygon = visibleArea.getPolygon(i);
      for (int j = 0; j < polygon.getPointCount(); j++) {
        // Only points are added; the bounds are never reset here, so they end up as the caller's
        // bounds grown by every outline vertex of every polygon.
        aBoundsSFCT.setToIncludePoint3D(polygon.getPoint(j));
      }
    }
    return 1;
  }

  @Override
  protected int getMaxLODBoundsCount(ILinViewContext aViewContext) {
    // Several levels of detail only make sense in 3D, where the view shows near and far areas.
    if (get3DTransformation(aViewContext) != null) {
      // Math.max keeps at least one level: a provider that answers 0 or a negative count still
      // gets 1.
      return Math.max(1, dataProvider.getLODBoundsCount(aViewContext));
    }
    return 1;
  }

  private static TLspViewXYZWorldTransformation3D get3DTransformation(ILinViewContext aViewContext) {
    if (aViewContext instanceof TLinLspViewContext) {
      ALspViewXYZWorldTransformation transformation = ((TLinLspViewContext) aViewContext).getContext().getViewXYZWorldTransformation();
      if (transformation instanceof TLspViewXYZWorldTransformation3D) {
        return (TLspViewXYZWorldTransformation3D) transformation;
      }
    }
    return null;
  }
}
