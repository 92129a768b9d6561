package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;

import java.util.List;

/**
 * Default {@link ILcdGXYLabelingPathProvider} implementation. It asks the layer's painter for a path and
 * falls back to painting the domain object as a shape.
 */
public class TLcdGXYLabelingPathProvider implements ILcdGXYLabelingPathProvider {

  /**
   * Each thread gets its own shape painter because setObject mutates it, so concurrent labeling
   * threads must not share one instance.
   */
  private ThreadLocal<TLcdGXYShapePainter> shapePainterLocal = new ThreadLocal<TLcdGXYShapePainter>() {
    protected TLcdGXYShapePainter createShapePainter() {
      return new TLcdGXYShapePainter();
    }

    @Override
    protected TLcdGXYShapePainter initialValue() {
      return createShapePainter();
    }
  };

  @Override
  public boolean getPathsSFCT(Object aDomainObject, List<TLcdLabelIdentifier> aLabels, ILcdGXYContext aGXYContext, List<ILcdAWTPath> aPathsSFCT) {
    // With no labels there is nothing to add a path for; this counts as success, so no painter is
    // consulted.
    if (aLabels.size() == 0) {
      return true;
    }
    TLcdAWTPath path = new TLcdAWTPath(
        100, 1.0, -2147483647, Integer.MAX_VALUE
    );
    if (!appendPathForObject(aDomainObject, aGXYContext, path)) {
      return false;
    }
    //we use the same path for all the labels.
    for (int i = 0; i < aLabels.size(); i++) {
      // Inserting at index i assumes aPathsSFCT starts empty or that labels map to its leading
      // positions; every label receives the same path instance.
      aPathsSFCT.add(i, path);
    }
    return true;
  }

  private boolean appendPathForObject(Object aDomainObject, ILcdGXYContext aGXYContext, ILcdAWTPath aPathSFCT) {
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    ILcdGXYPainter painter = layer.getGXYPainter(aDomainObject);

    int renderMode = 17;
    if (painter instanceof ILcdGXYPathPainter) {
      ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) painter;
      // A true result means the painter added its geometry; breakLine then closes that subpath so
      // later appends start a new segment.
      if (pathPainter.appendAWTPath(aGXYContext, renderMode, aPathSFCT)) {
        aPathSFCT.breakLine();
        return true;
      }
    }
    //if the painter can't provide a path, let's check if the shape itself can be used for this:
    return appendShapePath(aDomainObject, aGXYContext, aPathSFCT);
  }

  private boolean appendShapePath(Object aDomainObject, ILcdGXYContext aGXYContext, ILcdAWTPath aPathSFCT) {
    int renderMode = 17;
    // Recursion collects every child shape into the one path; the result is true if at least one
    // child contributed, and false for an empty list.
    if (aDomainObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aDomainObject;
      boolean pathFound = false;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape shape = shapeList.getShape(i);
        //we can use a single path for a shape list -> we don't break out when a shape doesn't have a path
        pathFound |= appendShapePath(shape, aGXYContext, aPathSFCT);
      }
      return pathFound;
    }
    //if it's not a shape list, try painting this shape directly
    TLcdGXYShapePainter painterProvider = shapePainterLocal.get();
    // The shared per-thread painter is repointed at this object before each append, so the object
    // set here is only valid until the next call on this thread.
    painterProvider.setObject(aDomainObject);
    if (painterProvider.appendAWTPath(aGXYContext, renderMode, aPathSFCT)) {
      aPathSFCT.breakLine();
      return true;
    }

    //if this doesn't work: try the same thing on the base shape
    if (aDomainObject instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aDomainObject;
      ILcdShape baseShape = buffer.getBaseShape();
      return appendShapePath(baseShape, aGXYContext, aPathSFCT);
    } else {
      //if everything else fails, don't add anything.
      return false;
    }
  }
}
