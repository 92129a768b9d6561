/*
 * Produces a two-point 3D line, used as a style target for the visual aid line, running from an
 * ExtrudeHeightHandle's base point up to the handle. In geo-referenced models the base point is
 * dropped onto the terrain. Nothing is added in views using a ViewProjections transformation,
 * matching the handle's own guard.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.util.List;

/**
 * A style provider for the visual aid line
 */
class VisualAidLineProvider extends ALspStyleTargetProvider {
  final ExtrudeHeightHandle owner;

  VisualAidLineProvider(ExtrudeHeightHandle handle) {
    this.owner = handle;
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext layerViewRef, List<Object> list) {
    if (!(layerViewRef.getViewXYZWorldTransformation() instanceof ViewProjections)) {
      ILcd3DEditablePoint base = owner.basePoint.cloneAs3DEditablePoint();
      ILcdPoint point = owner.getHeightPoint(owner.heightFraction, 1);
      Polyline3D line = PickGeometry.createModelPoint(owner.getPointReference());
      if (layerViewRef.getModelReference() instanceof ILcdGeoReference) {
        // Elevation is sampled at the handle's point, which shares its X and Y with the base
        // point. NaN, when no elevation is known, becomes 0 so the line still starts at a finite
        // height.
        double terrain = layerViewRef.getView().getServices().getTerrainSupport()
            .getElevationProvider((ILcdGeoReference) layerViewRef.getModelReference(), false)
            .retrieveElevationAt(owner.getPoint());
        if (Double.isNaN(terrain)) {
          terrain = 0.0;
        }
        base.move3D(base.getX(), base.getY(), terrain);
      }
      // Outside geo-referenced models, the base keeps its own Z.
      line.move3DPoint(0, base.getX(), base.getY(), base.getZ());
      line.move3DPoint(1, point.getX(), point.getY(), point.getZ());
      list.add(line);
    }

  }
}
