/*
 * Builds the empty curve that a creation interaction starts from. create picks the concrete class
 * from the selected Type and from whether the current layer's model has a geodetic reference.
 * setNextType changes that choice for later calls and fires a change event with this model as
 * source.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByBulge;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYCircularArcByBulge;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;

import javax.swing.event.ChangeEvent;

/**
 * <p>Shape creation editor model for curves.</p>
 *
 */

public class TLspCreateCurveEditorModel extends ALspCreateEditorModel<ILcdCurve> {

  public static enum Type {
    /** Creates a new <code>TLcdXYCircularArcByBulge</code> or <code>TLcdLonLatCircularArcByBulge</code>, depending on the reference of the model. */
    CIRCULAR_ARC_BY_BULGE,
    /** Creates a new <code>TLcdXYCircularArcBy3Points</code> or <code>TLcdLonLatCircularArcBy3Points</code>, depending on the reference of the model. */
    CIRCULAR_ARC_BY_3_POINTS,
    /** Creates a new <code>TLcdXYPolyline</code> or <code>TLcdLonLatPolyline</code>, depending on the reference of the model. */
    POLYLINE,
  }

  private Type nextType = Type.CIRCULAR_ARC_BY_BULGE;

  public ILcdCurve create(TLspContext aContext) {
    // A null ellipsoid selects the XY classes below, and a non-null one selects the lon-lat
    // classes. Example: a layer whose model has a grid reference gets a TLcdXYPolyline for
    // POLYLINE.
    ILcdEllipsoid ellipsoid = findEllipsoid(aContext);
    switch (nextType) {
      case CIRCULAR_ARC_BY_BULGE:
        return ellipsoid == null ?
               new TLcdXYCircularArcByBulge() :
               new TLcdLonLatCircularArcByBulge(ellipsoid);
      case CIRCULAR_ARC_BY_3_POINTS:
        return ellipsoid == null ?
               new TLcdXYCircularArcBy3Points() :
               new TLcdLonLatCircularArcBy3Points(ellipsoid);
      case POLYLINE:
        // Here the ellipsoid only decides which class is used, because the lon-lat polyline is
        // built without it.
        return ellipsoid == null ?
               new TLcdXYPolyline() :
               new TLcdLonLatPolyline();
    }
    return null;
  }

  public Type getNextType() {
    return nextType;
  }

  public void setNextType(Type aNextType) {
    nextType = aNextType;
    // The event fires after the field is set, so listeners that call getNextType already see the
    // new value.
    fireChangeEvent(new ChangeEvent(this));
  }

  /**
   * Returns null when the context has no layer, the layer has no model, or the model reference is
   * not geodetic.
   */
  private ILcdEllipsoid findEllipsoid(TLspContext aContext) {
    ILspLayer layer = aContext.getLayer();
    if (layer == null) {
      return null;
    }
    ILcdModel model = layer.getModel();
    if (model == null) {
      return null;
    }
    ILcdModelReference modelReference = model.getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      return ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid();
    }
    return null;
  }
}
