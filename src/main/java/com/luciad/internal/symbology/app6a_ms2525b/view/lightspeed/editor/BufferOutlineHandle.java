/*
 * Handle that drags a line buffer's whole outline rather than single vertices. For each drag it
 * takes the closest point on the buffer as reference point, using the inherited
 * calculateClosestPoint with the model's ellipsoid, or null for non-geodetic references. It draws
 * only the OUTLINE geometry type, through the style target provider BufferEditor passes in, and
 * nothing once its geometry is null.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.view.lightspeed.editor.handle.TLinBufferOutlineHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * Custom handle to support the edit mode where the entire outline of the line buffer can
 * be dragged, but not a single vertex.
 */
class BufferOutlineHandle extends TLinBufferOutlineHandle {

  /**
   * Supplied by BufferEditor.createOutlineTargets and returned unchanged for the OUTLINE type.
   */
  private final ALspStyleTargetProvider outlineTargets;

  public BufferOutlineHandle(ILin2DEditableBuffer aGeometry, ALspStyleTargetProvider aOutlineStyleTargetProvider) {
    super(aGeometry);
    outlineTargets = aOutlineStyleTargetProvider;
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    return calculateClosestPoint(aModelPoint, (ILin2DEditableBuffer) aObject, ellipsoid);
  }

  /**
   * Null unless the model reference is an ILcdGeodeticReference.
   */
  private static ILcdEllipsoid getEllipsoid(TLspContext aContext) {
    ILcdModelReference modelReference = aContext.getModelReference();
    return modelReference instanceof ILcdGeodeticReference ? ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid() : null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Every other geometry type gets an empty list, so nothing else is drawn for this handle.
    if (aType == TLspHandleGeometryType.OUTLINE && getGeometry() != null) {
      return Collections.singletonList(outlineTargets);
    } else {
      return Collections.emptyList();
    }
  }

}
