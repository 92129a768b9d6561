package selveria.cfmu.map.model;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Container of different models.
 */
public class ModelContainer implements IModelContainer{

    /** 
     * Each Enum key hold one model.
     */
    private Hashtable typeToModel;

    /** 
     * All models of the container.
     */
    private Vector models;

    /** 
     * Listeners.
     */
    private EventListenerList listenerList;
    /**
     * Listens to changes in underlying models.
     */
    private ModelListener modelListener;
    /** Container name. */
    private String name;
    
    /**
     * Creates a new ModelContainer without registering for receiving events from
     * child models.
	 * @param name
	 */
	public ModelContainer(final String name) {
		this(name, false);
	}
    
    /**
     * Creates a new ModelContainer, optionally registering for receiving events from
     * child models.
	 * @param name
	 */
	private ModelContainer(final String name, boolean listenToModels) {
        // Only the private two-argument constructor can pass true, and the public one always
        // passes false, so modelListener stays null and addModel/removeModel skip registering on
        // child models.
        if ( listenToModels ) { modelListener = new ModelListener(); }
        typeToModel = new Hashtable();
        // Insertion order is kept, so elements() enumerates models in the order they were added.
        models = new Vector(3);
        listenerList = new EventListenerList();
        setName(name);
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#getName()
	 */
	@Override
	public String getName() {
        return name;
    }

    public void setName(final String aName) {
        this.name = aName;
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#addModelContainerListener(selveria.cfmu.map.model.IModelContainerListener)
	 */
	@Override
	public void addModelContainerListener(final IModelContainerListener aModelContainerListener) {
        if (aModelContainerListener == null) {
            throw new IllegalArgumentException("Unexpected null listener argument");
        }
        // EventListenerList keeps duplicates; adding the same listener twice makes it notified
        // twice per event.
        listenerList.add ( IModelContainerListener.class, aModelContainerListener );
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#removeModelContainerListener(selveria.cfmu.map.model.IModelContainerListener)
	 */
	@Override
	public void removeModelContainerListener(final IModelContainerListener aModelContainerListener) {
        if (aModelContainerListener == null) {
            throw new IllegalArgumentException("Unexpected null listener argument");
        }
        listenerList.remove ( IModelContainerListener.class, aModelContainerListener );
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#getTypes()
	 */
	@Override
	public Enumeration getTypes() {
        // Only models added with a non-null type appear here; models added with a null type are
        // enumerated by elements() but never by getTypes().
        return typeToModel.keys();
    }
    
    /**
     * Fire MULTIPLE_MODELS_CHANGED event.
     */
    public void containerChanged() {
        // Model and object type are null in this event, so listeners must not dereference them for
        // MULTIPLE_MODELS_CHANGED.
        fireEvent(new ModelContainerEvent(this, ModelContainerEvent.MULTIPLE_MODELS_CHANGED, null, null));
    }
    
    /**
     * Add a model to the container.
     * @return true if the model has been added, else false
     */
    public boolean addModel(final IEnvironmentModel aModel, final Enum aType, final boolean aEmitEvent) {
        if (aModel == null) {
            throw new NullPointerException("Trying to add a Null model");
        }
        
        boolean added = false;
        // Vector.add always returns true, so adding the same model twice stores it twice in models
        // and this method never returns false.
        if (models.add(aModel)) {
        	added = true;
            if ( aType != null )
                typeToModel.put(aType, aModel);
            if (aEmitEvent) {
            	fireEvent(new ModelContainerEvent( this, ModelContainerEvent.MODEL_ADDED, aModel, aType));
            }
            if (modelListener != null) {
                // Registration happens after the MODEL_ADDED event, so listeners reacting to that
                // event run before the child listener is attached.
                aModel.addModelListener(modelListener);
            }
        }
        return added;
    }
    
    /**
     * Notify the listeners that an event has been sent.
     */
    private void fireEvent(final ModelContainerEvent aEvent) {
        if ( aEvent == null ) {
            throw new IllegalArgumentException("Unexpected null event argument");
        }
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
        	IModelContainerListener listener = (IModelContainerListener)listeners[i+1];
        	listener.modelContainerStateChanged(aEvent);
        }
    }

    /**
     * Remove all elements from all models.
     * @return true if at least one element has been removed
     */
	public boolean clearAllModels() {
        Enumeration models = this.elements();
        boolean modified = false;
        while (models.hasMoreElements()) {
            IEnvironmentModel model = (IEnvironmentModel) models.nextElement();
            // Each model is locked on its own; the clear as a whole is not atomic across models.
            TLcdLockUtil.writeLock(model);
            try {
            	// Size is read under the write lock so the result reflects exactly what
            	// removeAllElements discards.
            	modified |= model.size() > 0;
            	// The mode argument 0 is passed straight to the model; what it means for event
            	// firing is up to IEnvironmentModel.
            	model.removeAllElements(0);
            }
            finally {
            	TLcdLockUtil.writeUnlock(model);
            }
            
        }
        return modified;
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#elements()
	 */
	@Override
	public Enumeration elements() {
        return models.elements();
    }
    
    /**
     * Send a CONTENT_CHANGED event to listeners.
     */
    public void modelChanged(final Enum aType) {
        if (aType == null) {
            // The message says remove, but this guards the type argument of a content-change
            // notification.
            throw new NullPointerException("Trying to remove a Null model");
        }
        
        IEnvironmentModel model = getModel(aType);
        // An unknown type fires nothing and does not fail.
        if (model != null) {
            fireEvent(new ModelContainerEvent(this, ModelContainerEvent.CONTENT_CHANGED, model, aType));
        }
    }
    
    /**
     * Remove a model from the container.
     * @return true if the model has been removed, else false
     */
    public boolean removeModel(final Enum aType, final boolean aEmitEvent) {
        if (aType == null) {
            throw new NullPointerException("Trying to remove a Null model");
        }
        
        IEnvironmentModel model = getModel(aType);
        if (model != null ) {
            // Vector.remove drops only the first occurrence, so a model added twice stays once in
            // models.
            models.remove(model);
            typeToModel.remove(aType);
            if ( modelListener != null ) {
            	model.removeModelListener(modelListener);
            }
                // The event goes out after the model is unmapped, so listeners calling
                // getModel(aType) get null.
                if(aEmitEvent) {
                    fireEvent (new ModelContainerEvent( this, ModelContainerEvent.MODEL_REMOVED, model, aType));
                }
            return true;
        }
        return false;
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#getModel(java.lang.Enum)
	 */
	@Override
	public IEnvironmentModel getModel(final Enum type) {
    	// Hashtable.get throws NullPointerException for a null type.
    	Object object = typeToModel.get(type);
        if (object != null ) {
            return (IEnvironmentModel)object;
        }
        return null;
    }
    
    /**
     * Listen to changes in underlying models.
     */
    private class ModelListener implements ILcdModelListener {
    	/**
    	 * On event receipt, notify my listeners.
    	 */
        @Override
        public void modelChanged(final TLcdModelChangedEvent aEvent) {
            IEnvironmentModel model = (IEnvironmentModel)aEvent.getModel();
            // The child model must be an IEnvironmentModel or the cast fails.
            fireEvent(new ModelContainerEvent(ModelContainer.this, ModelContainerEvent.CONTENT_CHANGED, model, model.getType()));
        }
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ModelContainer"); sb.append(" [");
		sb.append(getName()); sb.append("]");
		return sb.toString();
	}

}
