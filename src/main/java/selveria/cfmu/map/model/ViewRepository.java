package selveria.cfmu.map.model;

import java.util.Enumeration;

/**
 * View Repository.
 * <p/>
 * Represents a model, used to create views.
 * The type of the created models varies with the type and with the content of the passed in model.
 *
 */
public class ViewRepository implements IModelContainer {

    private ModelContainer modelContainer;
    private IModelContainer sourceRepository;
	private DynamicModelFactory modelFactory;

    /**
     * Constructor.
     * Needs to be followed by connectToSourceRepository() to fill the view.
     *
     * @param name             the name of the view.
     * @param aSourceRepository the source repository this viewrepo will 'observe' and create views from automatically.
     * @param aModelFactory    the modelfactory used to create the different of models for the passed-in model.
     */
    public ViewRepository(String name, IModelContainer aSourceRepository, DynamicModelFactory aModelFactory) {
        sourceRepository = aSourceRepository;
        modelContainer = new ModelContainer(name);
        this.modelFactory = aModelFactory;
    }

    /**
     * Let the viewrepository create one or more views per model in the source repository
     */
    public void connectToSourceRepository() {

        if (sourceRepository == null) {
            return;
        }
        // The listener is added before the initial sync, so models added meanwhile are also
        // handled.
        MyModelContainerListener modelContainerListener = new MyModelContainerListener();
        sourceRepository.addModelContainerListener(modelContainerListener);
        // Synchronize with current source repository
        Enumeration models = sourceRepository.elements();
        while (models.hasMoreElements()) {
            IEnvironmentModel model = (IEnvironmentModel) models.nextElement();
            // A null model gives a null type, which is then used as the container key.
            Enum type = null;
            if (model != null) {
                type = model.getType();
            }
            IEnvironmentModel newSourceModel = modelContainer.getModel(type);
            // An existing view for the type is replaced by a new view model built by the factory.
            if (newSourceModel != null) {
                //update the viewRepository so its content equals that of the the source repository
                modelContainer.removeModel(type, false);
                modelContainer.addModel(createViewModel(type, model), type, false);
                modelContainer.modelChanged(type);
            } else {
                // New types get a view model built by the factory; layer 0 is always passed.
                model = createViewModel(type, model);
                modelContainer.addModel(model, type, true);
            }
        }
    }

    private IEnvironmentModel createViewModel(Enum aType, IEnvironmentModel aSourceModel) {
        return modelFactory.createModel(aType, aSourceModel, 0);
    }

    


    /**
     * @see IModelContainer#addModelContainerListener(IModelContainerListener)
     */
    public void addModelContainerListener(IModelContainerListener aModelContainerListener) {
        modelContainer.addModelContainerListener(aModelContainerListener);
    }

    /**
     * @see IModelContainer#removeModelContainerListener(IModelContainerListener)
     */
    public void removeModelContainerListener(IModelContainerListener aModelContainerListener) {
        modelContainer.removeModelContainerListener(aModelContainerListener);
    }

    /**
     * @see IModelContainer#elements()
     */
    public Enumeration elements() {
        return modelContainer.elements();
    }

    /**
     * @see IModelContainer#getModel(Enum)
     */
    public IEnvironmentModel getModel(Enum type) {
        return modelContainer.getModel(type);
    }

    /**
     * @see IModelContainer#getTypes()
     */
    public Enumeration getTypes() {
        return modelContainer.getTypes();
    }


    /**
     * @see IModelContainer#getName()
     */
    public String getName() {
        return modelContainer.getName();
    }

    /**
     * Set the name for this view
     *
     * @param aName The new name
     */
    public void setName(String aName) {
        modelContainer.setName(aName);
    }

    /** private implementations **/

    /**
     * This listener listens to its  sourceRepository and acts based upon changes in its model.
     * Thereby the ViewModel remains synchronized with model in the source repository
     */
    private class MyModelContainerListener implements IModelContainerListener {

        public void modelContainerStateChanged(final ModelContainerEvent aModelContainerEvent) {
            // Only events of type 17 are acted on; all other event kinds are ignored.
            if (aModelContainerEvent.getEventType() == 17) {
                IEnvironmentModel model = aModelContainerEvent.getModel();
                Enum type = model.getType();
                IEnvironmentModel newSourceModel = createViewModel(type, model);
                // The view is added without removing any view already held for the same type.
                modelContainer.addModel(newSourceModel, type, true);
            }
        }
    }



}
