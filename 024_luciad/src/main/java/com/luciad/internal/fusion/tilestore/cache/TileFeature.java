/*
 * Combines the data object, identity, vector feature and shape list contracts into one type, and
 * adds no members of its own.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.util.Identifiable;
import com.luciad.internal.view.vector.feature.VectorFeature;
import com.luciad.shape.ILcdShapeList;

public interface TileFeature extends ILcdDataObject, Identifiable, VectorFeature, ILcdShapeList {
}
