/*
 * Base for models that notify Swing change listeners. Listeners are held in registration order,
 * and fireModelChangedEvent sends them all a single event whose source is this model.
 */
package selveria.cfmu.map.vertical.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ModelWithListeners
{
  private List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

  /**
   * Adding the same listener twice means it is called twice per event; remove takes out one
   * occurrence at a time.
   */
  public final void addChangeListener(ChangeListener changelistener)
  {
    changeListeners.add(changelistener);
  }

  public final void removeChangeListener(ChangeListener changelistener)
  {
    changeListeners.remove(changelistener);
  }

  protected void fireModelChangedEvent()
  {
    ChangeEvent changeevent = new ChangeEvent(this);
    // The unmodifiable view stops the loop from changing the list, but it still reads the live
    // list underneath.
    for (ChangeListener changeListener: Collections.unmodifiableList(changeListeners))
    {
      changeListener.stateChanged(changeevent);
    }
  }
}
