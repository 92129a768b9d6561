/*
 * Provides the outline handle for a buffer, built on the generic buffer outline handle. It finds
 * the closest reference point on the buffer, using the ellipsoid of a geodetic model reference or
 * null for other references. It supplies the editor-provided style target provider only when
 * outline geometry is requested.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.view.lightspeed.editor.handle.TLinBufferOutlineHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

class ConstrainedBufferOutlineHandle extends TLinBufferOutlineHandle {

  /**
   * Supplied by the editor and returned only for OUTLINE requests.
   */
  private final ALspStyleTargetProvider outlineStyleTargetProvider;

  public ConstrainedBufferOutlineHandle(ILin2DEditableBuffer geometry, ALspStyleTargetProvider outlineStyleTargetProvider) {
    super(geometry);

    this.outlineStyleTargetProvider = outlineStyleTargetProvider;
  }

  /**
   * For a non-geodetic model reference the ellipsoid passed on is null, so the closest point is
   * computed without one.
   */
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint,
                                                     Object aObject,
                                                     TLspContext aContext) {
    // Use the buffer, and the ellipsoid of a geodetic model reference if any, to compute the closest point.
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    return calculateClosestPoint(aModelPoint, (ILin2DEditableBuffer) aObject, ellipsoid);
  }

  /**
   * This copies the editor's rule: only an ILcdGeodeticReference yields an ellipsoid.
   */
  private static ILcdEllipsoid getEllipsoid(TLspContext aContext) {
    ILcdModelReference modelReference = aContext.getModelReference();
    return modelReference instanceof ILcdGeodeticReference ?
           ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid() : null;
  }

  // Only show this handle when requesting the geometry's outline
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // For any other geometry type, or once the handle's geometry is null, no style target is
    // returned, so nothing is drawn for this handle.
    if (aType == TLspHandleGeometryType.OUTLINE && getGeometry() != null) {
      return Collections.singletonList(outlineStyleTargetProvider);
    } else {
      return Collections.emptyList();
    }
  }
}
