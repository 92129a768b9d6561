package selveria.cfmu.frame.model;

import selveria.cfmu.chmi.map.PropertyEvent;

import java.util.EventListener;

/**
 * Interface for to listen on PropertyEvents.
 * 
 * 
 */
public interface IPropertyListener extends EventListener {

    /**
     * Receive an event when the a property value has changed.
     */
    void propertyChanged(PropertyEvent event);

}
