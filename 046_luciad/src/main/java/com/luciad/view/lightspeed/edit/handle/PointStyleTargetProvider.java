/*
 * Builds the visual aid line for a height translation handle whose geometry is a 3D editable
 * point. It adds one segment that runs from a copy of the point, moved to the height the view's
 * height provider reports there (or zero when that height is NaN), to a copy of the point at its
 * own height.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3d.LineSegment3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class PointStyleTargetProvider extends ALspStyleTargetProvider {

  final HeightTranslationHandle handle;

  PointStyleTargetProvider(HeightTranslationHandle handle) {
    this.handle = handle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aViewRef, List<Object> aStyleTargets) {
    ILcd3DEditablePoint point = ((ILcd3DEditablePoint) handle.getGeometry()).cloneAs3DEditablePoint();

    // Heights are queried only for geo-referenced models; otherwise both ends match and the
    // segment has zero length.
    if (aViewRef.getModelReference() instanceof ILcdGeoReference) {
      double height = aViewRef.getView().getServices().getHeightProviderFactory()
                              .createHeightProvider((ILcdGeoReference) aViewRef.getModelReference(), false)
                              .retrieveHeight(((ILcd3DEditablePoint) handle.getGeometry()));
      if (Double.isNaN(height)) {
        height = 0;
      }
      point.translate3D(0, 0, -point.getZ() + height);
    }

    aStyleTargets.add(new LineSegment3D(point, ((ILcd3DEditablePoint) handle.getGeometry()).cloneAs3DEditablePoint()));
  }
}
