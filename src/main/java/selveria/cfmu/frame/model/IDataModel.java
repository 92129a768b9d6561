package selveria.cfmu.frame.model;

/**
 * Specifies the external API that the model providers need to know.
 * 
 */
public interface IDataModel {

    /**
     * Add a <code>IModelDataListener</code> to this model.
     * They will be notified when a model data event occurs.
     */
    public void addModelDataListener(IModelDataListener modelDataListener);

    /**
     * remove a <code>IModelDataListener</code> from this model.
     */
    public void removeModelDataListener(IModelDataListener modelDataListener);

    /**
     * Return the Model descriptor of this model.
     * 
     * @return the descriptor of this model or <code>null</code>
     */
    public IModelDescriptor getModelDescriptor();

}
