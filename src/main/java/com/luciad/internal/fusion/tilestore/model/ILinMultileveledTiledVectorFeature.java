package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.util.ILinIdentifiable;
import com.luciad.internal.view.lightspeed.shape.ILinMultilevelTiledShape;
import com.luciad.shape.ILcdShapeList;

/**
 * Interface for vector features that are tiled over multiple levels
 */
public interface ILinMultileveledTiledVectorFeature extends ILcdDataObject, ILinIdentifiable, ILinMultilevelTiledShape, ILcdShapeList {
}
