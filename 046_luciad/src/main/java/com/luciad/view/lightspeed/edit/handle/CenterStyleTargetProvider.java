/*
 * Builds the visual aid line for a height translation handle whose geometry is a centered shape.
 * It adds one 3D segment that runs from a copy of the center, moved to the height the view's
 * height provider reports at that center, to a second copy of the center at its own height.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.CenteredShape;
import com.luciad.shape.shape3d.LineSegment3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class CenterStyleTargetProvider extends ALspStyleTargetProvider {

  final HeightTranslationHandle handle;

  CenterStyleTargetProvider(HeightTranslationHandle handle) {
    this.handle = handle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aViewRef, List<Object> aStyleTargets) {
    ILcd3DEditablePoint point = ((CenteredShape) handle.getGeometry()).getCenter().cloneAs3DEditablePoint();

    // Heights are queried only for geo-referenced models; otherwise both ends keep the center's z
    // and the segment has zero length.
    if (aViewRef.getModelReference() instanceof ILcdGeoReference) {
      double
          height =
          aViewRef.getView().getServices().getHeightProviderFactory()
                  .createHeightProvider((ILcdGeoReference) aViewRef.getModelReference(), false)
                  .retrieveHeight(((CenteredShape) handle.getGeometry()).getCenter());
      if (Double.isNaN(height)) {
        height = 0;
      }
      // Sets z to exactly the retrieved height, e.g. z 500 and height 120 give a shift of -380 and
      // a final z of 120.
      point.translate3D(0, 0, -point.getZ() + height);
    }

    aStyleTargets.add(new LineSegment3D(point, ((CenteredShape) handle.getGeometry()).getCenter().cloneAs3DEditablePoint()));
  }
}
