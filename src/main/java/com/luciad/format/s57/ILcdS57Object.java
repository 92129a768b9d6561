package com.luciad.format.s57;

import com.luciad.shape.ILcdShape;

/**
 * <code>ILcdS57Object</code> is a common interface for S57 Objects.
 * <p/>
 * An S57Object is an S-57 feature object that is also a shape, for example {@link com.luciad.format.s57.TLcdS57Area}.
 *
 */
public interface ILcdS57Object extends ILcdS57FeatureObject, ILcdShape {

}
