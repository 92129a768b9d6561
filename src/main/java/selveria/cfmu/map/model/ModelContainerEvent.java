package selveria.cfmu.map.model;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

/**
 * The class for events sent by a ModelContainer
 */
public class ModelContainerEvent extends ALcdDispatchableEvent {

    /**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 7356495193800975650L;

	/**
     * Indicates that the content changed.
     */
    public static final int CONTENT_CHANGED = 1;

    /**
     * Indicates that a model has been added.
     */
    public static final int MODEL_ADDED = 17;

    /**
     * Indicates that a model has been removed.
     */
    public static final int MODEL_REMOVED = 33;
    
    /**
     * Indicates that several models changed at once; sent with a null model and a null object
     * type.
     */
    public static final int MULTIPLE_MODELS_CHANGED = 65;
    
    /**
     * Type of the event.
     */
    private int type;
    /**
     * Model.
     */
    private IEnvironmentModel model;

    /**
     * One object type.
     */
    private Enum objectType;
    
    /**
     * Create a new ModelContainer event.
     * @param aSource
     * @param aType
     * @param aModel
     * @param aObjectType
     */
    public ModelContainerEvent(final IModelContainer aSource,
    		final int aType,
    		final IEnvironmentModel aModel,
    		final Enum aObjectType) {
        // The source must be an IModelContainer; ALcdDispatchableEvent rejects a null source.
        super(aSource);
        type = aType;
        model = aModel;
        objectType = aObjectType;
    }
    
    /**
     * Get the model linked to this event.
     */
    public IEnvironmentModel getModel() {
        return model;
    }

    /**
     * @return the type of the event
     */
	public int getEventType() {
        return type;
    }
	
	/**
	 * @return the objectType
	 */
	public Enum getObjectType() {
		return objectType;
	}

	/* (non-Javadoc)
	 * @see com.luciad.util.ALcdDispatchableEvent#dispatch(java.util.EventListener)
	 */
	@Override
	public void dispatch(EventListener listener) {
	}
}
