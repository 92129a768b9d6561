package com.luciad.symbology.app6a.model;

import com.luciad.model.ILcdModelDescriptor;

/**
 * This model descriptor describes APP6A objects. It is an implementation of the <code>ILcdModelDescriptor</code> interface.
 *
 * @see ILcdModelDescriptor
 */
public interface ILcdAPP6AModelDescriptor
    extends ILcdModelDescriptor {
}
