package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * A non-directional beacon, at its location.
 */
public interface ILcdNDB extends ILcdPoint {
}
