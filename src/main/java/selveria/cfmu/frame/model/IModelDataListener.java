package selveria.cfmu.frame.model;

import java.util.EventListener;

/**
 * Interface for model data event listener.
 * 
 */
public interface IModelDataListener extends EventListener {

    /**
     * Receive events whenever a model's data changes in any way.
     */
    void modelDataChange(ModelDataEvent modelDataEvent);
}
