package com.luciad.model;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

/**
 * <p>This <code>ILcdModelContainer</code> event class represents events that result from operations
 * on <code>ILcdModelContainer</code> objects.
 * <p/>
 * <p>For convenience a distinction is made between <i>operation events</i> and <i>state
 * events</i>: <ul> <li>An operation event indicates that a certain operation has been performed on
 * an <code>ILcdModelContainer</code> or that something changed in the <code>ILcdModelContainer</code>.</li>
 * <li>A state event indicates that a certain specific state has been introduced (or altered).</li>
 * </ul></p>
 */
public class TLcdModelContainerEvent extends ALcdDispatchableEvent {
  /**
   * Transient, so after deserialization this field is null and toString shows null for it.
   */
  private transient ILcdModelContainer modelContainer;
  private ILcdModel model;
  private int id;

  /**
   * Creates a new <code>TLcdModelContainerEvent</code> object for the given
   * <code>ILcdModelContainer</code>, the given ID and <code>ILcdModel</code>.
   *
   * @param aModelContainer the ModelContainer containing/used.
   * @param aID             The ID specifying the type of event being fired.
   * @param aModel          The model involved in this event.
   */
  public TLcdModelContainerEvent(ILcdModelContainer aModelContainer, int aID, ILcdModel aModel) {
    super(aModelContainer);
    id = aID;
    modelContainer = aModelContainer;
    model = aModel;
  }

  @Override
  public void dispatch(EventListener listener) {
    // Only the low four bits select the callback. Ids 17 and 33 both have low bits 1, so both go
    // to modelContainerStateChanged; other values dispatch nothing.
    switch (getID() & 0xf) {
      case 1:
        ((ILcdModelContainerListener) listener).modelContainerStateChanged(this);
        break;
    }
  }

  public int getID() {
    return id;
  }

  /**
   * Gives a description of the event, including the model container, the model and the id.
   *
   * @return The string with a description of the event.
   * @see Object#toString()
   */
  @Override
  public String toString() {
    return "TLcdModelContainerEvent{" + "ModelContainer=" + modelContainer + ", Model=" + model + ", id=" + describeId(id) + '}';
  }

  private String describeId(int aID) {
    // The full id is matched here, unlike in dispatch, so 1 on its own prints as UNKNOWN.
    switch (aID) {
      case 17:
        return "MODEL_ADDED";
      case 33:
        return "MODEL_REMOVED";
      default:
        return "UNKNOWN";
    }
  }
}
