package selveria.cfmu.map.view.geometry;

import com.luciad.shape.ILcdPolygon;

import java.util.EventListener;

/**
 * Listeners are stored in the panel's listenerList under this interface class.
 */
public interface GeometryCreationListener extends EventListener {

    /**
     * Fired when an airblock was created.
     * @param airblock the polygon of the new airblock
     */
    public void airblockCreated( ILcdPolygon airblock );
    
}
