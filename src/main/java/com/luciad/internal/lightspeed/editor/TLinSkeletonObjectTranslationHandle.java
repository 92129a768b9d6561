/*
 * Defines an edit handle that moves a whole object and draws only that object's outline. The
 * handle has priority 30, and for the OUTLINE geometry type it returns a single style target
 * provider; every other type gets no providers. A touch is tested by running a TLspIsTouchedQuery
 * on the handle's layer, so hits follow the painted representation rather than a geometric test
 * done here.
 */
package com.luciad.internal.lightspeed.editor;

import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * A translation handle that will visualize the outline of a geometry based on the given style target provider using the OUTLINE
 * visualization geometry type.
 */
public class TLinSkeletonObjectTranslationHandle extends TLspObjectTranslationHandle {

  private final List<ALspStyleTargetProvider> styleTargetProviders;

  public TLinSkeletonObjectTranslationHandle( Object aGeometry, ALspStyleTargetProvider aSkeletonStyleTargetProvider) {
    super(aGeometry);
    // Sets the handle priority to 30.
    setPriority(30);
    // Holds exactly one provider in an immutable list, which getStyleTargetProviders returns as
    // is.
    styleTargetProviders = Collections.singletonList(aSkeletonStyleTargetProvider);
  }

  public TLinSkeletonObjectTranslationHandle( Object aGeometry) {
    // Without an explicit provider, the default skeleton provider draws the handle's own geometry.
    this(aGeometry, new SkeletonStyleTargerProvider(aGeometry));
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Only the OUTLINE type gets style targets, so no other visualization is painted for this
    // handle.
    if (aType == TLspHandleGeometryType.OUTLINE) {
      return styleTargetProviders;
    }
    return Collections.emptyList();
  }

  @Override
  protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
    // The cast requires the handle layer to be an ILspInteractivePaintableLayer. The query tests
    // the handle's paint representation at view point (aX, aY) with the edit context's
    // sensitivity.
    return ((ILspInteractivePaintableLayer) aEditContext.getHandleContext().getLayer()).query(
        new TLspIsTouchedQuery(this, aEditContext.getHandlePaintRepresentation(), new TLcdXYPoint(aX, aY), aEditContext.getSensitivity()),
        aEditContext.getHandleContext()
    );
  }

  /**
   * Ignores the object passed to getStyleTargetsSFCT and always adds the geometry it was built
   * with.
   */
  public static class SkeletonStyleTargerProvider extends ALspStyleTargetProvider {

    private Object geometry;

    public SkeletonStyleTargerProvider(Object aGeometry) {
      geometry = aGeometry;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // A geometry that is both a polypoint and a 2D editable point list is drawn as a polyline
      // over its points. A geodetic model reference gives a lon/lat polyline; any other reference
      // gives an XY polyline.
      if (geometry instanceof ILcdPolypoint && geometry instanceof ILcd2DEditablePointList) {
        if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
          aResultSFCT.add(new TLcdLonLatPolyline(((ILcd2DEditablePointList) geometry)));
        } else {
          aResultSFCT.add(new TLcdXYPolyline(((ILcd2DEditablePointList) geometry)));
        }
      } else {
        // All other geometries are used directly as the style target.
        aResultSFCT.add(geometry);
      }
    }
  }
}
