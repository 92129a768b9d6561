package com.luciad.ais.model.navaid;

import com.luciad.shape.ILcdPoint;

/**
 * A tactical air navigation beacon, at its location.
 */
public interface ILcdTACAN extends ILcdPoint {
}
