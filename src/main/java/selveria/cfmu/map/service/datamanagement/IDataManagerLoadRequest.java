package selveria.cfmu.map.service.datamanagement;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;

/**
 * Interface definition representing a load request for the
 * {@link DataManager}.
 * 
 */
public interface IDataManagerLoadRequest {
    /**
     * Get the bounds to query.
     * 
     * @return the loadBounds
     */
    public ILcdBounds getLoadBounds();

    /**
     * Get the object types to query.
     * 
     * @return the requiredTypes
     */
    public IObjectType2DList getRequiredTypes();
    
    /**
     * Get status listener.
     * Can return null.
     * @return A status listener or null.
     */
    public IStatusListener getStatusListener();
}
