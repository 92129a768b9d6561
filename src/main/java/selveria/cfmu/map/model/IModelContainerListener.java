package selveria.cfmu.map.model;

import java.util.EventListener;

/**
 * Listener for changes to a model container's state.
 */
public interface IModelContainerListener extends EventListener {
    
    /**
     * Called when the state of the model container has changed.
     *
     * @param aEvent the event reporting the change.
     */
    void modelContainerStateChanged( ModelContainerEvent aEvent );

}
