/*
 * Builds an empty arc shape of the selected kind. It picks a geodesic variant when the context's
 * layer model uses a geodetic reference, and a planar one otherwise. createGeometry and
 * createShape both run resolveEllipsoid and then switch on the arc type. setArcType notifies
 * change listeners so they can react to the new kind.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ArcByCenterPoint;
import com.luciad.shape.shape2D.ArcByThreePoints;
import com.luciad.shape.shape2D.GeodesicArcByBulge;
import com.luciad.shape.shape2D.GeodesicArcByCenterPoint;
import com.luciad.shape.shape2D.GeodesicArcByThreePoints;
import com.luciad.shape.shape2D.TLcdXYCircularArcByBulge;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;

import javax.swing.event.ChangeEvent;

public class ArcShapeProvider extends ChangeNotifier {

  /**
   * Bulge arcs are created until setArcType picks another kind.
   */
  private ArcType arcType = ArcType.CIRCULAR_ARC_BY_BULGE;

  @Override
  public ILcdShape createGeometry(TLspContext aLayerViewRef) {
    return createShape(aLayerViewRef);
  }

  public ILcdPolygon createShape(TLspContext aLayerViewRef) {
    ILcdEllipsoid ellipsoid = resolveEllipsoid(aLayerViewRef);
    // The switch goes by ordinal: 0 gives bulge arcs, 1 center-point arcs and 2 three-point arcs,
    // while any other ordinal returns null. A null ellipsoid selects the planar shape of each
    // pair.
    switch (arcType.ordinal()) {
      case 0: {
        return ellipsoid == null ? new TLcdXYCircularArcByBulge() : new GeodesicArcByBulge(ellipsoid);
      }
      case 1: {
        return ellipsoid == null ? new ArcByCenterPoint() : new GeodesicArcByCenterPoint(ellipsoid);
      }
      case 2: {
        return ellipsoid == null ? new ArcByThreePoints() : new GeodesicArcByThreePoints();
      }
      default:
        return null;
    }
  }

  public ArcType getArcType() {
    return arcType;
  }

  /**
   * Listeners get a ChangeEvent whose source is this provider on every call, even when the type is
   * unchanged.
   */
  public void setArcType(ArcType aArcType) {
    arcType = aArcType;
    fireStateChanged(new ChangeEvent(this));
  }

  /**
   * Returns null when the context has no layer, the layer has no model, or the model reference is
   * not geodetic.
   */
  private ILcdEllipsoid resolveEllipsoid(TLspContext aLayerViewRef) {
    ILspLayer layer = aLayerViewRef.getLayer();
    if (layer == null) {
      return null;
    }
    ILcdModel model = layer.getModel();
    if (model == null) {
      return null;
    }
    ILcdModelReference modelReference = model.getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      return ((ILcdGeodeticReference) modelReference).getGeodeticSystem().getEllipsoid();
    }
    return null;
  }
}
