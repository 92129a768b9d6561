package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;

import java.awt.AWTEvent;
import java.util.Map;

/**
 * <p>An <code>ALspCreateHandle</code> implementation that will dynamically create
 * a new <code>ALspEditHandle</code> instance to handle the next interaction step
 * through {@link #createNewEditHandle(AWTEvent, TLspEditContext)} whenever {@link #next(AWTEvent, TLspEditContext)}
 * is called.</p>
 *
 * <p>This implementation returns <code>true</code> for all calls to {@link #hasNext(AWTEvent, TLspEditContext)}.</p>
 */
public abstract class ALspDynamicCreateHandle extends ALspCreateHandle {

  protected ALspDynamicCreateHandle(Object aDomainObject) {
    super(aDomainObject);
  }

  /**
   * Creates a new EditHandle instance to use when {@link ALspCreateHandle#next(AWTEvent, TLspEditContext)}
   * is called.
   *
   * @param aEvent       The {@link AWTEvent} which triggered the transition to this new <code>ALspEditHandle</code>.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return An {@link ALspEditHandle} instance to initiate the next edit handle interaction step.
   */
  protected abstract ALspEditHandle createNewEditHandle(AWTEvent aEvent, TLspEditContext aEditContext);

  @Override
  protected boolean hasNext(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Steps never run out on their own; the interaction ends only through requestsDeactivation or
    // next returning null.
    return true;
  }

  @Override
  public ALspEditHandle next(AWTEvent aEvent, TLspEditContext aEditContext) {
    // A fresh handle is created per step, so finished steps keep their own instances in the
    // previous list.
    ALspEditHandle handle = createNewEditHandle(aEvent, aEditContext);

    // Copy the properties.
    Map<Object, Object> properties = getProperties();
    // Entries are added to the new handle's map, overwriting equal keys but keeping any others it
    // already holds.
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      handle.getProperties().put(entry.getKey(), entry.getValue());
    }

    return handle;
  }
}
