package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdPointList;

/**
 * Point list for route connect routings.
 */
public interface IRoutingConnectPointList  extends ILcdPointList {
}
