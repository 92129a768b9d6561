/*
 * Callback that MapContext invokes on each registered listener when its state changes.
 */
package selveria.cfmu.map.settings;

import java.util.EventListener;

/**
 * Listener to the MapContext.
 * 
 */
public interface MapContextListener extends EventListener {

    void mapContextChanged(MapContextEvent e);
}
