package com.luciad.band;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Marker interface extending {@link ModelDescriptor}.
 */
public interface ImageSource extends ILcdModelDescriptor {
}
