package selveria.cfmu.frame.model;

import java.util.EventObject;

/**
 * Event that can be used for observing a <code>IDataModel</code> for detecting (any) changes.
 * 
 * @see IModelDataListener
 */
public class ModelDataEvent extends java.util.EventObject {

	private static final long serialVersionUID = 1;
	
	/** Types of this model data event */
    public static final int NEW = 0;
    /**
     * Type codes are plain ints with no validation; any value may be passed to the constructors.
     */
    public static final int CHANGED = 1;
    public static final int UNKNOWN = 2;

    private int  fType;
    private Object  fTopic;
    private String  fTopicName;
    private EventObject fSourceEvent;

    /**
     * Create a new ModelDataEvent to notify <code>IModelDataListener</code>s when the
     * data in the model changes in some way.
     *
     * @param aModel the source of this event
     * @param aType the type
     * @param aSourceEvent the source event
     */
    public ModelDataEvent(IDataModel aModel, int aType, EventObject aSourceEvent) {
        // The source event must not be null: its source and toString are read at once, so a null
        // throws NullPointerException.
        super(aModel);
        fType = aType;
        fSourceEvent = aSourceEvent;
        // Topic and topic name are derived from the source event, not passed in, so this form
        // always has a non-null topic name.
        fTopic = fSourceEvent.getSource();
        fTopicName = fSourceEvent.toString();
    }

    /**
     * Create a new ModelDataEvent to notify <code>IModelDataListener</code>s when the
     * data in the model changes in some way.
     *
     * @param aModel the source of this event
     * @param aType the type
     * @param aTopic the topic
     * @param aTopicName the topicname
     */
    public ModelDataEvent(IDataModel aModel, int aType, Object aTopic, String aTopicName) {
        super(aModel);
        fType = aType;
        fTopic = aTopic;
        fTopicName = aTopicName;
    }

    /**
     * Create a new ModelDataEvent to notify <code>IModelDataListener</code>s when the
     * data in the model changes in some way.
     *
     * @param aModel the sourcs model
     * @param aType the type
     * @param aTopic the topic
     */
    public ModelDataEvent(IDataModel aModel, int aType, Object aTopic) {
        // A null topic gives the topic name "unknown" instead of a null name.
        this(aModel, aType, aTopic, (aTopic != null) ? aTopic.toString() : "unknown");
    }

    /**
     * Return the model in which this event had first occurred
     * (the source model).
     *
     * @return the source model
     */
    public IDataModel getSourceModel() {
        // Throws ClassCastException if the event was built with a source that is not an
        // IDataModel; the constructors only accept IDataModel.
        return (IDataModel) getSource();
    }

    /**
     * @return the type of this event
     */
    public int getType() {
        return fType;
    }

    /**
     * @return Returns the topic of this model data event
     * (may be <code>null</code>, the source of the <code>fSourceEvent</code>).
     */
    public Object getTopic() {
        return fTopic;
    }

    /**
     * @return Returns the topicname ot this model data event.
     * The default Topic name (toString) is used if no topic name has been passed in the constructor parameters.
     */
    public String getTopicName() {
        return fTopicName;
    }

    /**
     * Return the event that caused this model data event.
     * May be <code>null</code>.
     *
     * @return the source event
     */
    public EventObject getSourceEvent() {
        return fSourceEvent;
    }
}
