/*
 * Touch testing for an insert point handle, where the test depends on what the handle layer holds.
 * findTouchInfo scans the handle layer's model for a TLinSkeletonObjectTranslationHandle built on
 * the very same geometry instance as this handle. If it finds one and the handle layer is
 * interactive, it queries that skeleton's HANDLE representation at the view point. Otherwise it
 * queries the BODY of the edited object in the object layer. In both cases it returns the query's
 * touch info, which can be null when nothing is hit.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.lightspeed.editor.TLinSkeletonObjectTranslationHandle;
import com.luciad.internal.view.lightspeed.editor.handle.PointListEditHandle;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;

import java.util.Enumeration;

/**
 * An insert point handle that picks on the skeleton handle
 * ({@link TLinSkeletonObjectTranslationHandle}) of the same geometry when the handle layer has one,
 * and on the body of the edited object otherwise.
 */
class FreehandInsertPointHandle extends PointListEditHandle {

  public FreehandInsertPointHandle(ILcd2DEditablePointList aPointList) {
    super(aPointList);
  }

  protected ALspTouchInfo findTouchInfo(double aX, double aY, TLspEditContext aEditContext) {
    TLspContext handleContext = aEditContext.getHandleContext();
    TLinSkeletonObjectTranslationHandle skeletonObjectTranslationHandle = null;
    ILspLayer handleLayer = handleContext.getLayer();
    // Walks every element of the handle layer's model in order and stops at the first skeleton
    // handle that matches, so the cost grows with the number of handles in that layer.
    Enumeration elements = handleLayer.getModel().elements();
    while (elements.hasMoreElements()) {
      Object object = elements.nextElement();
      if (!(object instanceof TLinSkeletonObjectTranslationHandle)) {
        continue;
      }
      TLinSkeletonObjectTranslationHandle shapeTranslationHandle = (TLinSkeletonObjectTranslationHandle) object;
      // Identity comparison: a skeleton handle whose geometry is equal to this one but a distinct
      // object does not match.
      if (shapeTranslationHandle.getGeometry() == getGeometry()) {
        skeletonObjectTranslationHandle = shapeTranslationHandle;
        break;
      }
    }
    // Both conditions are needed before using the skeleton path, because the query call requires
    // an ILspInteractivePaintableLayer.
    if (skeletonObjectTranslationHandle != null && handleContext.getLayer() instanceof ILspInteractivePaintableLayer) {
      TLspIsTouchedQuery query = new TLspIsTouchedQuery(skeletonObjectTranslationHandle, TLspPaintRepresentation.HANDLE,
                                                        new TLcdXYPoint(aX, aY), aEditContext.getSensitivity());
      ((ILspInteractivePaintableLayer) handleContext.getLayer()).query(query, handleContext);
      return query.getTouchInfo();
    } else {
      // The fallback casts the object layer without an instanceof check, so the object context's
      // layer must be an ILspInteractivePaintableLayer or a ClassCastException follows.
      TLspIsTouchedQuery query = new TLspIsTouchedQuery(aEditContext.getObject(), TLspPaintRepresentation.BODY,
                                                        new TLcdXYPoint(aX, aY), aEditContext.getSensitivity());
      ((ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer()).query(query, aEditContext.getObjectContext());
      return query.getTouchInfo();
    }
  }
}
