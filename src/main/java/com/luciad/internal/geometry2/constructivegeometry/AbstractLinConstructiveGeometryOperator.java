/*
 * Holds one topology utility and a graph builder made from it, which subclasses reach through the
 * getters. It also checks which shapes an operator can take and turns polygonal surfaces into
 * complex polygons.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.SurfaceUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;

/**
 * Abstract base class for all implemented operators using LinC topology tools.
 */
abstract class AbstractLinConstructiveGeometryOperator implements ILinConstructiveGeometryOperator {

  private TLinCGGraphBuilder graphBuilder;
  private ILinTopologyUtil topologyUtil;

  /**
   * Creates a new abstract operator.
   *
   * @param aTopologyUtil the specific topological functions to use
   */
  protected AbstractLinConstructiveGeometryOperator(ILinTopologyUtil aTopologyUtil) {
    topologyUtil = aTopologyUtil;
    // The builder gets the same utility, so building the graph and the later topology steps use
    // one set of functions.
    graphBuilder = new TLinCGGraphBuilder(aTopologyUtil);
  }

  protected TLinCGGraphBuilder getGraphBuilder() {
    return graphBuilder;
  }

  protected ILinTopologyUtil getTopologyUtil() {
    return topologyUtil;
  }

  protected final boolean supportsShape(ILcdShape aShape) {
    if (aShape instanceof ILcdPoint) {
      return true;
    } else if (aShape instanceof ILcdPolypoint) {
      return true;
    } else if (aShape instanceof ILcdPolyline) {
      return true;
    } else if (aShape instanceof ILcdPolygon) {
      return true;
    } else if (aShape instanceof ILcdComplexPolygon) {
      return true;
    } else if (aShape instanceof ILcdSurface) {
      // A surface is accepted only when it is polygonal; any other surface returns false.
      return SurfaceUtil.isPolygonalSurface((ILcdSurface) aShape);
    } else {
      return false;
    }
  }

  protected final ILcdShape convertSurface(ILcdShape aShape) {
    if (aShape instanceof ILcdSurface) {
      // Only surfaces are replaced, so callers must use the returned shape rather than the
      // argument they passed.
      aShape = SurfaceUtil.toComplexPolygon(((ILcdSurface) aShape));
    }
    return aShape;
  }
}
