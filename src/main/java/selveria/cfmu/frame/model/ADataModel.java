package selveria.cfmu.frame.model;

import selveria.cfmu.chmi.map.PropertyEvent;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Abstract implementation of the IDataModel API.
 *
 */
abstract public class ADataModel implements IDataModel, IPropertyListener {
    /** logger */
    protected static Logger fLog = Logger.getLogger(ADataModel.class);

    /** fires the model data events */
    protected ModelDataEventSupport fModelDataEventSupport;

    /** this data model descriptor */
    protected IModelDescriptor fModelDescriptor;
    
    /** encapsulates the displays datas */
    protected IDataSet fDataSet;

    /** wether this datamodel absorbs PropertyEvent */
    protected boolean fAbsorbsPropertyEvent = false;
    
    /**
     * Creates a fDataSet.
     * @return the new, empty data set
     */
    protected abstract IDataSet createEmptyDataSet();    

    public ADataModel() {
        // Passes a null descriptor, so getModelDescriptor returns null for models built this way.
        this(null);
    }

    public ADataModel(IModelDescriptor aModelDescriptor) {
        fModelDescriptor = aModelDescriptor;
        // createEmptyDataSet is called from the constructor, before subclass fields are
        // initialised, so overrides must not depend on subclass state.
        fDataSet = createEmptyDataSet();
    }

    /**
     * 
     * @return the model descriptor (may be <code>null</code>)
     */
    public IModelDescriptor getModelDescriptor() {
        return fModelDescriptor;
    }

    /**
     * @see IDataModel#addModelDataListener(IModelDataListener)
     */
    public void addModelDataListener(IModelDataListener modelDataListener) {
        if (fModelDataEventSupport == null) {
            // Support is created lazily on the first listener, so a model with no listeners fires
            // nothing and holds no list.
            fModelDataEventSupport = new ModelDataEventSupport(null);
        }
        fModelDataEventSupport.addModelDataListener(modelDataListener);
    }

    /**
     * @see IDataModel#removeModelDataListener(IModelDataListener)
     */
    public void removeModelDataListener(IModelDataListener modelDataListener) {
        // Removing before any listener was added is a no-op.
        if (fModelDataEventSupport != null) {
            fModelDataEventSupport.removeModelDataListener(modelDataListener);
        }
    }

    /**
     * Sends a ModelDataEvent.
     */
    protected void fireDataEvent(int aType, Object aTopic, String aTopicName) {
        // Without any registered listener the event is never built, so aTopic may be null here.
        if (fModelDataEventSupport != null) {
            fModelDataEventSupport.fireDataEvent(this, aType, aTopic, aTopicName);
        }
    }
    /**
     * Sends a ModelDataEvent.
     */
    protected void fireDataEvent(int aType, EventObject aSourceEvent) {
        if (fModelDataEventSupport != null) {
            fModelDataEventSupport.fireDataEvent(this, aType, aSourceEvent);
        }
    }

    /**
     * Set if this model must absorb PropertyEvent fired from it's selected data.
     * Default is <code>false</code>, which means that the model fires itself
     *  ModelDataEvents when it's data changes.
     *
     * @param aAbsorbsPropertyEvent new flag
     */
    public void setAbsorbsPropertyEvent(boolean aAbsorbsPropertyEvent) {
        fAbsorbsPropertyEvent = aAbsorbsPropertyEvent;
    }

    /**
     * @return the flag if this model must absorb PropertyEvent fired from it's selected data
     */
    public boolean isAbsorbsPropertyEvent() {
        return fAbsorbsPropertyEvent;
    }

    /**
     * @see IPropertyListener#propertyChanged(PropertyEvent)
     */
    public void propertyChanged(PropertyEvent aEvent) {
        // When absorbed, the property change stops here and listeners of this model get no CHANGED
        // event.
        if (absorbEvent(aEvent)) {
            return;
	}
        // The incoming PropertyEvent becomes the source event; ModelDataEvent takes its source as
        // the topic and its toString as the topic name.
        fireDataEvent(ModelDataEvent.CHANGED, aEvent);
    }

    /** <b>internal:</b><p>
     *  Specialization model may override this method to handle the incoming property changes differently.
     * @param aEvent the incoming property event
     * @return  <code>true</code>, if the passed in aEvent should be absorbed (i.e. not generate a new
     *              ModelDataEvent to this model's listeners)
     */
    protected boolean absorbEvent(PropertyEvent aEvent) {
        // Subclasses may override to decide per event; by default the single flag applies to all
        // events.
        return isAbsorbsPropertyEvent(); // default
    }

    /**
     * Overrides the <code>Object</code>'s method for representing this model as a <code>String</code>.
     * Builds a <code>String</code> listing the fields of this model using a <code>ToStringBuilder</code>.
     *
     * @see org.apache.commons.lang.builder.ToStringBuilder#reflectionToString
     * @return <code>String</code> representation of this model
     */
    public String toString() {
        // Reflection lists every field, including the data set and the listener support.
        return ToStringBuilder.reflectionToString(this);
    }
}
