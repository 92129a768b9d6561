package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;

import java.awt.AWTEvent;
import java.util.Collection;

/**
 * Abstract base class for handles that interact with multiple domain objects at once.
 * The handle encloses a collection of domain object contexts.
 */
public abstract class ALspMultiObjectHandle extends ALspHandle {

  private Collection<TLspDomainObjectContext> objects;

  /**
   * @param aDomainObjectContexts the domain contexts that will be enclosed by this handle.
   */
  protected ALspMultiObjectHandle(Collection<TLspDomainObjectContext> aDomainObjectContexts) {
    // Kept by reference as given; it is not copied.
    this.objects = aDomainObjectContexts;
  }

  /**
   * @return the objects involved with this handle.
   */
  public Collection<TLspDomainObjectContext> getObjects() {
    return objects;
  }

  /**
   * Handles an AWTEvent.
   *
   * @param aEvent       The {@link java.awt.AWTEvent} which is to be handled.
   * @param aEditContext The {@link TLspMultiObjectEditContext multi-object edit context}.
   * @return The {@link TLspEditHandleResult} resulting from the processing of aEvent.
   */
  public abstract TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext);

  /**
   * Returns whether this handle claims focus exclusively to handle the rest of the interaction.
   * Returns <code>true</code> by default when this handle is active.
   *
   * @param aEvent       the {@link java.awt.AWTEvent} to be evaluated for focus gain
   * @param aEditContext the {@link TLspMultiObjectEditContext multi-object edit context}
   * @return <code>true</code> if the handle is willing to request focus and claim the next interaction
   * events, otherwise <code>false</code>.
   */
  public boolean requestsFocus(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    // Same default rule as for single-object edit handles, but for the multi-object edit context.
    return isActive();
  }
}
