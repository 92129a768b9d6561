package com.luciad.earth.model;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Model descriptor for Earth models.
 */
public interface ILcdEarthModelDescriptor extends ILcdModelDescriptor {
}
