package selveria.cfmu.map.service;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;

/**
 * ID Source.
 * This source allows to get only the IDs of environment objects from a source.
 */
public interface IDSource {
    /**
     * Get the environment objects ID from the underlying data source (Envronment Proxy Source) for the matching query parameters.
     *
     * @param aObjectType Requested environment object types
     * @param aQueryDetail Requested query details
     * @param aStListener IStatusListener
     * @return System ID for Environment objects from the underlying data source and matching query parameters.
     */
    IUniqueIdentifier[][] getSystemIds(IObjectType2DList aObjectType, QueryParameter aQueryDetail, IStatusListener aStListener);
}
