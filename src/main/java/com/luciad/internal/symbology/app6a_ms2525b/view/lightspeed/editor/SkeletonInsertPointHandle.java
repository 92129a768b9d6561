/*
 * Insert-point handle whose hit test prefers the skeleton translation handle for the same
 * geometry, so insertion reacts to touches on the skeleton rather than on the symbol body.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.lightspeed.editor.TLinSkeletonObjectTranslationHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointHandle;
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

class SkeletonInsertPointHandle extends TLinInsert2DPointHandle {

  public SkeletonInsertPointHandle(ILcd2DEditablePointList aEditablePointList) {
    super(aEditablePointList);
  }

  protected ALspTouchInfo isTouched(double aX, double aY, TLspEditContext aEditContext) {
    TLspContext handleContext = aEditContext.getHandleContext();
    TLinSkeletonObjectTranslationHandle skeletonHandle = null;
    ILspLayer layer = handleContext.getLayer();
    // Scans the handle layer's model for a skeleton translation handle whose geometry is this
    // handle's geometry by reference; the first match ends the search.
    Enumeration enumeration = layer.getModel().elements();
    while (enumeration.hasMoreElements()) {
      Object o = enumeration.nextElement();
      if (o instanceof TLinSkeletonObjectTranslationHandle) {
        TLinSkeletonObjectTranslationHandle shapeTranslationHandle = (TLinSkeletonObjectTranslationHandle) o;
        if (shapeTranslationHandle.getGeometry() == getGeometry()) {
          skeletonHandle = shapeTranslationHandle;
          break;
        }
      }
    }

    // With a match on an interactive layer, the skeleton handle's HANDLE representation is queried
    // at (aX, aY) using the context's sensitivity.
    if (skeletonHandle != null && handleContext.getLayer() instanceof ILspInteractivePaintableLayer) {
      TLspIsTouchedQuery hitQuery = new TLspIsTouchedQuery(skeletonHandle, TLspPaintRepresentation.HANDLE, new TLcdXYPoint(aX, aY), aEditContext.getSensitivity());
      ((ILspInteractivePaintableLayer) handleContext.getLayer()).query(hitQuery, handleContext);
      return hitQuery.getTouchInfo();
    } else {
      // Without a match, the touch test falls back to the edited object's BODY on the object's own
      // layer and context.
      TLspIsTouchedQuery hitQuery = new TLspIsTouchedQuery(aEditContext.getObject(), TLspPaintRepresentation.BODY, new TLcdXYPoint(aX, aY), aEditContext.getSensitivity());
      ((ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer()).query(hitQuery, aEditContext.getObjectContext());
      return hitQuery.getTouchInfo();
    }
  }
}
