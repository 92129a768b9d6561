package com.luciad.imaging;

import com.luciad.model.ILcdModelDescriptor;

/**
 * Describes an image model.
 *
 * @see ALcdImage
 */
public interface ILcdImageModelDescriptor extends ILcdModelDescriptor {
}
