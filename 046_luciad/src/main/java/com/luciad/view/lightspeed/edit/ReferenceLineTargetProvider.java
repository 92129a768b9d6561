/*
 * Builds the visual-aid line for an IndexedEditHandle: a two-point line running from the vertex's
 * ground or terrain position up to the vertex itself. Each call adds exactly one line to the style
 * target list, and none in ViewProjections views, matching the views where the handle refuses to
 * act.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ModelPointLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

class ReferenceLineTargetProvider extends ALspStyleTargetProvider {
  final IndexedEditHandle owner;

  ReferenceLineTargetProvider(IndexedEditHandle aOwner) {
    owner = aOwner;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aList) {
    if (aLayerViewRef.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return;
    }

    // This copy becomes the line's base; only its z may change below.
    ILcd3DEditablePoint point1 = owner.getPoint().cloneAs3DEditablePoint();

    ILcdPoint point = owner.getPoint();
    ModelPointLine point2 = PickGeometry.createModelPoint(owner.getPointReference());

    // Only geodetic model references take the terrain height at the vertex; otherwise the base
    // keeps the vertex's own z, so both ends coincide.
    if (aLayerViewRef.getModelReference() instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference modelRef = (ILcdGeodeticReference) aLayerViewRef.getModelReference();
      var groundTransformation = aLayerViewRef.getView()
                                              .getProjectionContext()
                                              .getGroundProvider()
                                              .getGroundTransformation(modelRef, false);

      double height = groundTransformation.getHeight(owner.getPoint());
      // When the ground provider has no height (NaN), the base drops to z 0.
      if (Double.isNaN(height)) {
        height = 0;
      }

      point1.move3D(point1.getX(), point1.getY(), height);
    }

    // Index 0 is the ground end and index 1 the vertex, on a line created in the handle's point
    // reference.
    point2.move3DPoint(0, point1.getX(), point1.getY(), point1.getZ());
    point2.move3DPoint(1, point.getX(), point.getY(), point.getZ());

    aList.add(point2);
  }
}
