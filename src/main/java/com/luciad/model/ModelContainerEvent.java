package com.luciad.model;

import com.luciad.util.DispatchableEvent;

import java.util.EventListener;

/**
 * ModelContainer-gebeurtenis. Deze wordt verstuurd vanaf een Model-container
 * naar een luisteraar op het <code>ModelContainerListener</code> interface.
 */
public class ModelContainerEvent extends DispatchableEvent {
    /**
     * Gemeenschappelijke event identifier voor alle gebeurtenissen die de inhoud van een model container opnieuw hebben ingesteld. (Ongeacht de
     * bovenste 4 bits)
     */
    public static final int CONTENT_CHANGED = 1;
    /**
     * Het toevoegen van een model gebeurtenis ID. In dit geval wordt <code>getModel()</code> gebruikt om het betreffende model te krijgen.
     */
    public static final int MODEL_ADDED = (1 << 4) + 1;
    /**
     * Het verwijderen van een model gebeurtenis ID. In dit geval wordt <code>getModel()</code> gebruikt om het betreffende model te krijgen.
     */
    public static final int MODEL_REMOVED = (2 << 4) + 1;
    // The base model container
    private transient ModelContainer3 modelContainer;
    // bijbehorend model of null.
    private ILcdModel model;
    private int eventId;

    /**
     * aModel may be null for events that concern no single model. The container is both the event
     * source and the value of getModelContainer().
     */
    public ModelContainerEvent(ModelContainer3 aModelContainer, int aEventId, ILcdModel aModel) {
        super(aModelContainer);
        eventId = aEventId;
        modelContainer = aModelContainer;
        model = aModel;
    }

    /**
     * Only the low 4 bits of the id are tested. MODEL_ADDED is (1 << 4) + 1 = 17 and MODEL_REMOVED
     * is (2 << 4) + 1 = 33, and 17 & 0xf = 33 & 0xf = 1. So both reach modelContainerStateChanged,
     * the same as plain CONTENT_CHANGED. Any id whose low bits are not 1 reaches no listener
     * method.
     */
    @Override
    public void dispatch(EventListener aListener) {
        switch (getID() & 0xf) {
            case CONTENT_CHANGED:
                ((ModelContainerListener) aListener).modelContainerStateChanged(this);
                break;
            default:
                break;
        }
    }

    // ******************************** info getters ********************************
    /**
     * Het krijgen van de model gebeurtenis ID.
     *
     * @return de Model gebeurtenis ID.
     */
    public int getID() {
        return eventId;
    }

    /**
     * Het krijgen van het model dat gerelateerd is aan deze model container gebeurtenis.
     *
     * @return het bijbehorende model of null.
     */
    public ILcdModel getModel() {
        return model;
    }

    /**
     * Het krijgen van de model container van deze gebeurtenis.
     *
     * @return de model container.
     */
    public ModelContainer3 getModelContainer() {
        return modelContainer;
    }

    // **************** overriden toString from java.lang.Object ****************
    @Override
    public String toString() {
        return "TLcdModelContainerEvent{" +
            "ModelContainer=" + modelContainer +
            ", Model=" + model +
            ", id=" + describeId(eventId) +
            "}";
    }

    /**
     * Compares the full id, not the low 4 bits as dispatch does. CONTENT_CHANGED itself (1) is
     * therefore shown as "UNKNOWN".
     */
    private String describeId(int eventId) {
        switch (eventId) {
            case ModelContainerEvent.MODEL_ADDED:
                return "MODEL_ADDED";
            case ModelContainerEvent.MODEL_REMOVED:
                return "MODEL_REMOVED";
            default:
                return "UNKNOWN";
        }
    }
}
