package com.luciad.model;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

/**
 * Model container event.
 */
public class TLcdModelContainerEvent
    extends ALcdDispatchableEvent {

  /**
   * The container state changed
   */
  public static final int CONTENT_CHANGED = 0x1;

  /**
   * The container state changed: a model was added
   */
  public static final int MODEL_ADDED = 0x11;

  /**
   * The container state changed: a model was removed
   */
  public static final int MODEL_REMOVED = 0x21;

  /**
   * Transient, so it is not serialized; after deserialization getModelContainer returns null.
   */
  private transient ILcdModelContainer modelContainer;
  private ILcdModel model;

  private int id;

  /**
   * Constructor for <code>TLcdModelContainerEvent</code>.
   *
   * @param aModelContainer the model container
   * @param aID         the id
   * @param aModel The model involved.
   */
  public TLcdModelContainerEvent(ILcdModelContainer aModelContainer, int aID, ILcdModel aModel) {
    // The container is also the event source.
    super(aModelContainer);

    id = aID;
    modelContainer = aModelContainer;
    model = aModel;
  }

  public void dispatch(EventListener listener) {
    // The low nibble selects the listener call. MODEL_ADDED (0x11) and MODEL_REMOVED (0x21) both
    // reduce to CONTENT_CHANGED (0x1), so listeners receive them through
    // modelContainerStateChanged.
    switch (getID() & 0xf) {
    case CONTENT_CHANGED:
      ((ILcdModelContainerListener) listener).modelContainerStateChanged(this);
      break;
    }
  }

  /**
   * Returns the id of this event.
   *
   * @return the id
   */
  public int getID() {
    return id;
  }

  public ILcdModel getModel() {
    return model;
  }

  public ILcdModelContainer getModelContainer() {
    return modelContainer;
  }

  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append("TLcdModelContainerEvent");
    sb.append("{ModelContainer=").append(modelContainer);
    sb.append(", Model=").append(model);
    sb.append(", id=").append(idName(id));
    sb.append('}');
    return sb.toString();
  }

  private String idName(int aID) {
    // Matches the full id, so plain CONTENT_CHANGED prints as UNKNOWN.
    switch (aID) {
    case MODEL_ADDED:
      return "MODEL_ADDED";
    case MODEL_REMOVED:
      return "MODEL_REMOVED";
    }
    return "UNKNOWN";
  }
}
