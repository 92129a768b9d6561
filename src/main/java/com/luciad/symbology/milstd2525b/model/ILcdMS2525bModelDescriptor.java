package com.luciad.symbology.milstd2525b.model;

import com.luciad.model.ILcdModelDescriptor;

/**
 * This model descriptor describes MIL-STD 2525 objects. It is an implementation of the <code>ILcdModelDescriptor</code> interface.
 *
 * @see ILcdModelDescriptor
 */
public interface ILcdMS2525bModelDescriptor
    extends ILcdModelDescriptor {
}
