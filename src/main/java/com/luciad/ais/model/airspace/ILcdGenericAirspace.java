package com.luciad.ais.model.airspace;

import com.luciad.shape.ILcdShape;

/**
 * An airspace: a volume whose horizontal extent is this shape and whose vertical limits are among
 * the features that its model descriptor names.
 */
public interface ILcdGenericAirspace extends ILcdShape {
}
