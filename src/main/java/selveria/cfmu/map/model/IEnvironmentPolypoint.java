package selveria.cfmu.map.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPointList;

/**
 * Point list that also hands out its points as IPoint.
 */
public interface IEnvironmentPolypoint extends ILcdBounded, ILcdPointList {

    /**
     * Gets the point at the given index. Compared to ILcdPointList, it returns the proper
     * IPoint to benefit of application level Point capabilities.
     *
     * @param aIndex the index of the point to retrieve.
     * @return the point at the given index.
     * @throws IndexOutOfBoundsException if <code>aIndex</code> is outside of
     *                                   [0, <code>getPointCount()</code>-1]
     */
    IPoint getIPoint( int aIndex );

}
