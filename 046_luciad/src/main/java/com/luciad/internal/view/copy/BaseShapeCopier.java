package com.luciad.internal.view.copy;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ExtrudedShape;

import java.util.Map;

/**
 * Copies an {@link ExtrudedShape}. It additionally copies the base shape of
 * the extruded shape.
 */
class BaseShapeCopier implements Copier {

  @Override
  public Object copy(Object aSourceObject, Map<Object, Object> aAlreadyVisitedMap) {
    ExtrudedShape source = (ExtrudedShape) aSourceObject;
    // The base shape on the clone is replaced by a copy made with the copier for the base shape's
    // own class, if there is one, so nested shape types are handled.
    ExtrudedShape copy = (ExtrudedShape) source.clone();

    ILcdShape baseSource = source.getBaseShape();
    Copier baseCopier = ObjectCopier.copierFor(baseSource.getClass());
    if (baseCopier != null) {
      ILcdShape baseCopy = (ILcdShape) baseCopier.copy(baseSource, aAlreadyVisitedMap);
      copy.setBaseShape(baseCopy);
    }

    return copy;
  }
}
