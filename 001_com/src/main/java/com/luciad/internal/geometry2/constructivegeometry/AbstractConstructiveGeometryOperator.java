/*
 * Shared base for constructive-geometry operators. It keeps a topology utility and an overlay
 * engine built from that same utility, so both use the same topology rules. Subclasses use
 * supportsShape to filter inputs and convertToCompatibleShape to hand shapes to the utility.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.internal.geometry2.ShapeConversionUtil;

abstract class AbstractConstructiveGeometryOperator implements ILinConstructiveGeometryOperator {

  private OverlayEngine overlayEngine;
  private ILinTopologyUtil topologyUtil;

  protected AbstractConstructiveGeometryOperator(ILinTopologyUtil aTopologyUtil) {
    topologyUtil = aTopologyUtil;
    // The engine is created once per operator, and getOverlayEngine returns this same instance
    // each time.
    overlayEngine = new OverlayEngine(aTopologyUtil);
  }

  protected OverlayEngine getOverlayEngine() {
    return overlayEngine;
  }

  protected ILinTopologyUtil getTopologyUtil() {
    return topologyUtil;
  }

  /**
   * Accepts points, polypoints, polylines, polygons, complex polygons and the five listed buffer
   * classes. A surface passes only when its exterior and every interior ring are polygons, and any
   * other shape gives false.
   */
  protected final boolean supportsShape(ILcdShape aShape) {
    if (aShape instanceof ILcdPoint) {
      return true;
    }
    if (aShape instanceof ILcdPolypoint) {
      return true;
    }
    if (aShape instanceof ILcdPolyline) {
      return true;
    }
    if (aShape instanceof ILcdPolygon) {
      return true;
    }
    if (aShape instanceof ILcdComplexPolygon) {
      return true;
    }
    if (aShape instanceof ILcdSurface) {
      return ShapeConversionUtil.isPolygonSurface((ILcdSurface) aShape);
    }

    if (aShape instanceof TLcdXYGeoBuffer
        || aShape instanceof TLcdLonLatGeoBuffer
        || aShape instanceof TLcdLonLatHeightVariableGeoBuffer
        || aShape instanceof TLcdLonLatBuffer
        || aShape instanceof TLcdLonLatHeightBuffer) {
      return true;
    }

    return false;
  }

  protected final ILcdShape convertToCompatibleShape(ILcdShape aShape) {
    return topologyUtil.convertToCompatibleShape(aShape);
  }
}
