package com.luciad.internal.view.copy;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.util.Map;

/**
 * Copies a ShapeList by cloning it and replacing every part with a copy made by the copier that
 * matches that part's class; a part with no matching copier is kept as is.
 */
class MultiShapeCopier implements Copier {

  @Override
  public Object copy(Object aSourceObject, Map<Object, Object> aAlreadyVisitedMap) {
    ILcdShapeList source = (ILcdShapeList) aSourceObject;
    ILcdShapeList copy = (ILcdShapeList) source.clone();

    // Copy each part with the copier that matches its type, if there is one; else the part is kept
    ILcdShape[] parts = new ILcdShape[source.getShapeCount()];

    for (int i = 0; i < source.getShapeCount(); i++) {
      ILcdShape partSource = source.getShape(i);
      Copier partCopier = ObjectCopier.copierFor(partSource.getClass());
      parts[i] = partCopier == null ? partSource : (ILcdShape) partCopier.copy(partSource, aAlreadyVisitedMap);
    }

    // An empty list yields an empty parts array.
    copy.setShapes(parts);

    return copy;
  }
}
