package selveria.cfmu.map.model;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.concurrent.TLcdLockUtil;

import selveria.cfmu.chmi.map.PropertyEvent;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.util.ParentEnumFinder;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Container of objects.
 */
public class Repository implements ILcdBounded, IModelContainer, IRepository {

	/** Logger */
    private Logger log = new Logger(Repository.class);
    
    /**
     * Only LastTotalUpdate is fired through this support.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** Container for objects. */
    private ModelContainer modelContainer;

    /** To create models. */
    private IModelFactory modelFactory;

    /** Layered type passed to the model factory. */
    private int layeredType;

    private boolean modified = false;

    /**
     * Attached to the static model of each model created here, marking the repository modified on
     * any change.
     */
    private MyModelListener modelListener;

    /** Total bounds. */
    private ILcd2DEditableBounds bounds;
    
    /**
     * To notify change in models. Notify all registered ModelListeners.
     */
    private MyModelContainerListener myModelContainerListener = new MyModelContainerListener();

    /**
     * To help for incremental update: date of last total update.
     */
    private DateTime lastTotalUpdate = null;
    
    /**
     * Hashtable between {@link Enum} and Vector(ILcdModelListener).
     */
    private Hashtable modelListeners = new Hashtable();
    
    // Property (objet) listener of the editable objects added to the models.
    private final MyEditableObjectPropertyListener editableObjectPropertyListener = new MyEditableObjectPropertyListener();

    /**
     * Created lazily on the first addListener; null means no listener was ever added.
     */
    private List<RepositoryListener> repositoryListeners;

    /**
     * Constructor.
     * @param aLayeredType layered type
     */
    public Repository(String name, final IModelFactory aModelFactory, final int aLayeredType) {
    	// no model listener in the container: we listen to our own models
        modelContainer = new ModelContainer(name);
        modelFactory = aModelFactory;
        layeredType = aLayeredType;
        // Must exist before any createModel call, which registers it on each new model.
        modelListener = new MyModelListener();
        // Lets model-type listeners be attached to models created later and detached from removed
        // ones.
        modelContainer.addModelContainerListener(myModelContainerListener);
    }
    
    @Override
    public void addListener(RepositoryListener listener) {
        if (repositoryListeners == null) {
            repositoryListeners = new ArrayList<RepositoryListener>();
        }
        // Duplicates and null are not rejected; a null listener fails on the next event.
        repositoryListeners.add(listener);
    }

    @Override
    public void removeListener(RepositoryListener listener) {
        if (repositoryListeners != null) {
            repositoryListeners.remove(listener);
        }
    }

    private void fireClearEvent() {
        if (repositoryListeners != null) {
            for (RepositoryListener l : repositoryListeners) {
                l.cleared(this);
            }
        }
    }
    private void fireUnplottedEvent(Collection environmentObjects, Enum objectType) {
        if (repositoryListeners != null) {
            for (RepositoryListener l : repositoryListeners) {
                // Passes the caller's collection, including any null entries skipped when
                // removing.
                l.unplotted(this, environmentObjects, objectType);
            }
        }
    }
    private void firePlottedEvent(Collection environmentObjects, Enum objectType) {
        if (repositoryListeners != null) {
            for (RepositoryListener l : repositoryListeners) {
                l.plotted(this, environmentObjects, objectType);
            }
        }
    }
    
    /* (non-Javadoc)
	 * @see com.luciad.shape.ILcdBounded#getBounds()
	 */
	@Override
	public ILcdBounds getBounds() {
        if ( bounds == null ) {
            // Bounds are cached and reset to null by every add, remove or clear, so they are
            // rebuilt lazily here.
            calculateBounds();
        }
        return bounds;
    }

    /**
     * Calculate bounds of all models.
     */
    private void calculateBounds() {
        // Set the new model container's bounds.
        Enumeration models = getModelContainer().elements();
        while (models.hasMoreElements()) {
            IEnvironmentModel model = getStaticModel(((IEnvironmentModel)models.nextElement()));

            // Add the new bounds to the global model bounds.
            bounds = TBoundsCalculator.update2DBoundsSFCT(TBoundsCalculator.calculate2DBounds(model.elements()), bounds);
        }
    }

    /**
     * Return date of last total update. It will be used as a reference in incremental update. 
     */
    public DateTime getLastTotalUpdate() {
        return lastTotalUpdate;
    }
    
    /**
     * Return the container of all repository models.
     */
    public IModelContainer getModelContainer() {
        return modelContainer;
    }

    /**
     * Return the layered type.
     */
    public int getLayeredType() {
        return layeredType;
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#getName()
	 */
	@Override
	public String getName() {
        return modelContainer.getName();
    }

    public void setName(String aName) {
        this.modelContainer.setName(aName);
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#isModified()
	 */
	@Override
	public boolean isModified() {
        return modified;
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#setModified(boolean)
	 */
	@Override
	public void setModified(boolean aValue) {
        this.modified = aValue;
    }
    
    /**
     * Apply the function on each object of the model of the given type whose bounds interact with the given bounds.
     * @return always -1
     */
	public int applyOnInteract2DBounds(ILcdBounds aBounds,
            ILcdFunction aFunctionToApply,
            double aXPrec,
            double aYPrec,
            Enum aType) {
    	// A type with no model is skipped and the function is never applied.
    	IEnvironmentModel model = getStaticModel(getModel(aType));
        if (model != null) {
            Enumeration elem = model.elements();
            while (elem.hasMoreElements()) {
                Object o = elem.nextElement();
                // Every element must be ILcdBounded, or the cast fails.
                if (aBounds.interacts2D (((ILcdBounded)o).getBounds())) {
                    aFunctionToApply.applyOn(o);
                }
            }
        }
    	// The return value carries no count.
    	return -1;
    }


    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#addObject(java.lang.Object, java.lang.Enum, int)
	 */
    @Override
    public void addObject(final Object aEnvironmentObject, final Enum aObjectType, final int fireEventMode) {
        if (aEnvironmentObject != null) {
            addObjects(Collections.singleton(aEnvironmentObject), aObjectType, fireEventMode);
        }
    }
    
    /**
     * Add environmental objects (EnvironmentXXX) to a model, fire event.
     * If model does not exist, create it.
     * 
     * @param aEnvironmentObjects environmental objects (like EnvironmentAirspace, ...)
     */
    @Override
    public void addObjects(final Object[] aEnvironmentObjects, final Enum aObjectType, final int fireEventMode) {
        if ((aEnvironmentObjects != null) && (aEnvironmentObjects.length != 0)) {
        	addObjects(Arrays.asList(aEnvironmentObjects), aObjectType, fireEventMode);
        }
    }
    
    /**
     * Add a model.
     * 
     */
    public IEnvironmentModel addModel(final Enum aObjectType)
    {
    	IEnvironmentModel model = this.getModel(aObjectType);
    	if(model == null) {
    		  model = createModel(analyseType(aObjectType));
              // Registration fires MODEL_ADDED, so type listeners get attached through
              // MyModelContainerListener.
              modelContainer.addModel(model, analyseType(aObjectType), true);
    	}
    	return model;
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#addObjects(java.util.Collection, java.lang.Enum, int)
	 */
	@Override
	public void addObjects(final Collection environmentObjects, final Enum objectType, final int fireEventMode) {
        if ((environmentObjects != null) && !environmentObjects.isEmpty()) {
            IEnvironmentModel model = getModel(objectType);
            if (model == null) {
            	model = createModel(analyseType(objectType));
                modelContainer.addModel(model, analyseType(objectType), true);
            }
            // Objects go into the static model of a dynamic model, where the listeners are
            // attached.
            model = getStaticModel(model);
            
            int  newFireEventMode;
            // Any mode other than 2, including 0, becomes 1 per element; with mode 0 the changes
            // are then fired once after the loop.
            if      (fireEventMode==2){ newFireEventMode=2;}
            else                        {newFireEventMode=1;}
                    
            
            // lock
            TLcdLockUtil.writeLock(model);
            try {
                Iterator environmentObjectsIterator = environmentObjects.iterator();
                while (environmentObjectsIterator.hasNext()) {
                    // Add environmental object to the model. Update model bounds
                	Object environmentObject = environmentObjectsIterator.next();
                    if (environmentObject != null) {
                        // When modifying element 
                        if ( environmentObject instanceof IEditable ) {
                            ((IEditable)environmentObject).addPropertyListener(null, editableObjectPropertyListener);
                        }
                        //add elements
                        bounds = null;
                        model.addElement(environmentObject, newFireEventMode);
                    }
                }
            }
            finally {
            	TLcdLockUtil.writeUnlock(model);
            }
            if(fireEventMode==0){
            	// Fired after unlocking, so listeners are notified without holding the write lock.
            	model.fireCollectedModelChanges();
            }
            // Fired even if every element was null.
            firePlottedEvent(environmentObjects,objectType);
            // modified
            setModified (true);
        }
    }

    private static IEnvironmentModel getStaticModel(IEnvironmentModel model) {
        if (model instanceof IDynamicModel) {
            model = ((IDynamicModel) model).getStaticModel();
        }
        return model;
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#removeObject(java.lang.Object, java.lang.Enum, int)
	 */
    @Override
    public void removeObject(final Object environmentObject, final Enum objectType, final int fireEventMode) {
        if (environmentObject != null) {
            removeObjects(Collections.singleton(environmentObject), objectType, fireEventMode);
        }
    }
    
    /**
     * Remove environmental objects (EnvironmentXXX) from a model, fire event.
     * 
     * @param aEnvironmentObjects environmental objects (like EnvironmentAirspace, ...)
     */
    @Override
    public void removeObjects(final Object[] aEnvironmentObjects, final Enum aObjectType, final int fireEventMode) {
        if ((aEnvironmentObjects != null) && (aEnvironmentObjects.length != 0)) {
        	removeObjects(Arrays.asList(aEnvironmentObjects), aObjectType, fireEventMode);
        }
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#removeObjects(java.util.Collection, java.lang.Enum, int)
	 */
	@Override
	public void removeObjects(final Collection environmentObjects, final Enum objectType, final int fireEventMode) {
        if ((environmentObjects != null) && !environmentObjects.isEmpty()) {
        	// Get involved model
            IEnvironmentModel model = getModel(objectType);
            if ( model == null ) {
            	// An unknown type removes nothing, fires no unplotted event and leaves the
            	// modified flag unchanged.
            	return;
            }
            model = getStaticModel(model);
            int singleFireEventMode;
            // As with adding, mode 0 maps to 1 per element and a single collected fire follows.
            if(fireEventMode==2){singleFireEventMode=2;}
            else if(fireEventMode==1){singleFireEventMode=1; }
            else {singleFireEventMode=1;}
            // lock
            TLcdLockUtil.writeLock(model);
            try {
                Iterator environmentObjectsIterator = environmentObjects.iterator();
                while (environmentObjectsIterator.hasNext()) {
                    // Remove EnvironmentElement from the model. Update model bounds
                	Object environmentObject = environmentObjectsIterator.next();
                    if ( environmentObject != null ) {
                        if ( environmentObject instanceof IEditable ) {
                            ((IEditable)environmentObject).removePropertyListener(null, editableObjectPropertyListener);
                        }
                        bounds = null;
                        model.removeElement (environmentObject, singleFireEventMode);
                    }
                }
            }
            finally {
            	TLcdLockUtil.writeUnlock(model);
            }
            if(fireEventMode==0){
            	model.fireCollectedModelChanges();
            }
            fireUnplottedEvent(environmentObjects,objectType);
            // modified
            setModified (true);
        }
    }
    

    /**
     * Clear repository.
     */
    @Override
    public void clear() {
        // All elements from all models
        boolean elementsRemoved = modelContainer.clearAllModels();
        bounds = null;
        // Set from the outcome, so clearing already empty models resets modified to false.
        setModified(elementsRemoved);
        // Cleared objects keep any property listener attached when they were added.
        fireClearEvent();
        
    }
 
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#contains(selveria.cfmu.chmi.model.IUniqueIdentifier, java.lang.Enum)
	 */
	@Override
	public boolean contains(final IUniqueIdentifier aId,
    		final Enum aObjectType) {
		
        // getStaticModel already unwraps dynamic models, so the following check only matters if a
        // static model is itself dynamic.
        IEnvironmentModel model = getStaticModel(getModel(aObjectType));
        if (model instanceof IDynamicModel) {
            model = ((IDynamicModel) model).getStaticModel();
        }
        if (model == null) {
            return false;
        }
        
        Enumeration elements = model.elements();
        while (elements.hasMoreElements()) {
            // Every element must be IUnique with a non-null system id.
            if ((((IUnique) elements.nextElement()).getSystemId()).equals(aId)) {
                return true;
            }
        }
        return false;
    }
    
    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IRepository#fireCollectedModelChanges()
	 */
	@Override
	public void fireCollectedModelChanges() {
        // Update views according elements collected for addition/removal
        Enumeration elements = getModelContainer().elements();
        while (elements.hasMoreElements()) {
            IEnvironmentModel model = getStaticModel((IEnvironmentModel)elements.nextElement());
            model.fireCollectedModelChanges();
        }
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#removeModelContainerListener(selveria.cfmu.map.model.IModelContainerListener)
	 */
	@Override
	public void removeModelContainerListener(final IModelContainerListener aModelContainerListener) {
        modelContainer.removeModelContainerListener(aModelContainerListener);
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#addModelContainerListener(selveria.cfmu.map.model.IModelContainerListener)
	 */
	@Override
	public void addModelContainerListener(final IModelContainerListener aModelContainerListener) {
        modelContainer.addModelContainerListener(aModelContainerListener);
    }

    /**
     * Fire a MULTIPLE_MODELS_CHANGED event on the container.
     */
	public void containerChanged() {
        modelContainer.containerChanged();
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#elements()
	 */
	@Override
	public Enumeration elements() {
        return modelContainer.elements();
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#getTypes()
	 */
	@Override
	public Enumeration getTypes() {
        return modelContainer.getTypes();
    }

    /* (non-Javadoc)
	 * @see selveria.cfmu.map.model.IModelContainer#getModel(java.lang.Enum)
	 */
	@Override
	public IEnvironmentModel getModel(final Enum aType) {
        // Point and aerodrome subtypes map to their shared model, so the lookup key may differ
        // from aType.
        return modelContainer.getModel(analyseType(aType));
    }

	/**
     * Point types and aerodrome types are each put in one shared model.
     * 
     * @param type aType
     * @return real type
     */
    private static Enum analyseType(final Enum type) {
    	Enum parentType = ParentEnumFinder.getParent(type);
        
         // LATLONPOINT is tested by name, separately from the subtypes found by ParentEnumFinder.
         if (type == EnvObjectType.POINT
        		 || parentType == EnvObjectType.POINT
        		 || type == EnvObjectType.LATLONPOINT) {
            return EnvObjectType.POINT;
        } else if (type == EnvObjectType.AERODROME
                || parentType == EnvObjectType.AERODROME) {
            return EnvObjectType.AERODROME;
        } else {
            return type;
        }
    }

    /**
     * Add a model listener for the given model type, also registered on models of that type added later.
     */
	public void addModelListener(final Enum aModelType,
    		final ILcdModelListener aModelListener) {
        IEnvironmentModel model = getStaticModel(getModel(aModelType));
        if ( model != null ) {
            model.addModelListener(aModelListener);
        }
        
        // Stored under the mapped type, as models are.
        Vector listeners = (Vector)modelListeners.get(analyseType(aModelType));
        if ( listeners == null ) {
            listeners = new Vector();
            modelListeners.put(analyseType(aModelType), listeners);
        }
        // Kept so the listener is also attached to a model of this type created later.
        listeners.add(aModelListener);
    }
    
    /**
     * Remove a model listener for the given model type.
     */
	public void removeModelListener(final Enum aModelType,
    		final ILcdModelListener aModelListener) {
            IEnvironmentModel model = getStaticModel(getModel(aModelType));
            if ( model != null ) {
                model.removeModelListener(aModelListener);
            }
        Vector listeners = (Vector)modelListeners.get(analyseType(aModelType));
        if ( listeners != null ) {
            listeners.remove(aModelListener);
        }
    }
    /*
     * Property change listener
     */
	
	public void addPropertyChangeListener(final String propertyName,
    		final PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, propertyChangeListener);
    }

	public void removePropertyChangeListener(final String propertyName,
    		final PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, propertyChangeListener);
    }
    
    /**
     * Create a model for the given type and listen to its static model.
     */
    private IEnvironmentModel createModel(final Enum aObjectType) {
        if ( log.isEnabledFor(LoggerLevel.DEBUG) ) {
            log.debug("Creating new model for type [" + aObjectType + "]");
        }
        IEnvironmentModel newModel = modelFactory.createModel(aObjectType , layeredType );
        IEnvironmentModel model = getStaticModel(newModel);
        // The listener goes on the static model, while the wrapper is what gets returned and
        // stored.
        model.addModelListener(modelListener);
        return newModel;
    }

    /**
     * Set date of last total update. It will be used as a reference in incremental update. 
     */
    public void setLastTotalUpdate(final DateTime aLastTotalUpdate) {
        DateTime oldLastTotalUpdate = lastTotalUpdate;
        lastTotalUpdate = aLastTotalUpdate;
        // PropertyChangeSupport fires nothing when old and new values are equal and non-null.
        propertyChangeSupport.firePropertyChange("LastTotalUpdate", oldLastTotalUpdate, aLastTotalUpdate);  //$NON-NLS-1$
    }

	/**
     * Listen to model changes and mark the repository as modified.
     */
	private class MyModelListener implements ILcdModelListener {
        /**
         * Mark the repository as modified.
         */
        @Override
        public void modelChanged(final TLcdModelChangedEvent aEvent) {
            setModified(true);
        }
    }

    /**
     * To notify change in models. Notify all registered ModelListeners
     */
    private class MyModelContainerListener implements IModelContainerListener {
        /**
         *  Add (or remove) modelListener for each new model type.
         */
        @Override
        public void modelContainerStateChanged(final ModelContainerEvent evt) {
            switch(evt.getEventType()) {
                case ModelContainerEvent.MODEL_ADDED: 
                    // Add listeners registered for this model type
                    if ( modelListeners.get(evt.getObjectType()) != null ) {
                        Enumeration listeners = ((Vector)modelListeners.get(evt.
                                getObjectType())).elements();
                        IEnvironmentModel model = getStaticModel(evt.getModel());
                        while ( listeners.hasMoreElements() ) {
                            ILcdModelListener listener = (ILcdModelListener)listeners.nextElement();
                            model.addModelListener(listener);
                            // Called with a null event to prompt a refresh; listeners must accept
                            // null.
                            listener.modelChanged(null);
                        }
                    }
                    break;
                case ModelContainerEvent.MODEL_REMOVED:
                    // Remove listeners registered for this model type
                    if ( modelListeners.get(evt.getObjectType()) != null ) {
                        Enumeration listeners = ((Vector)modelListeners.get(evt.
                                getObjectType())).elements();
                        IEnvironmentModel model = getStaticModel(evt.getModel());
                        while ( listeners.hasMoreElements() ) {
                            model.removeModelListener(
                                    (ILcdModelListener)listeners.nextElement());
                        }
                    }
                    break;
            }
        }
    };
    
    /**
     * Catch property changes.
     */
    private class MyEditableObjectPropertyListener implements IPropertyListener {
        /**
         * Notify the model that an object has been modified
         */
        @Override
        public void propertyChanged(final PropertyEvent aEvent) {
            IUnique unique = (IUnique)aEvent.getSource();
            // The object's type is taken from its system id, so objects must implement IUnique.
            IEnvironmentModel model = getStaticModel(getModel(unique.getSystemId().getObjectType()));
            if (model != null) {
                model.elementChanged(unique, 0);
            }
            
        }
    };

}
