package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;

import java.awt.AWTEvent;
import java.util.Collection;

/**
 * An abstract base class offering common functionality for {@link ALspHandle}s that
 * operate on multiple objects.
 */
public abstract class ALspMultiObjectHandle extends ALspHandle {

  private Collection<TLspDomainObjectContext> domainObjectContexts;

  /**
   * The collection is kept by reference, so changes the caller makes to it later are seen through
   * getObjects().
   */
  protected ALspMultiObjectHandle(Collection<TLspDomainObjectContext> aDomainObjectContexts) {
    this.domainObjectContexts = aDomainObjectContexts;
  }

  /**
   * Returns the objects on which the handle operates.
   *
   * @return the objects on which the handle operates.
   */
  public Collection<TLspDomainObjectContext> getObjects() {
    return domainObjectContexts;
  }

  /**
   * Called when an interactive edit operation should be processed using this type of a {@link ALspMultiObjectHandle}.
   *
   * @param aEvent       the interactive input event in which this operation occurred.
   * @param aEditContext the current interactive edit context for which this operation occurs.
   * @return the state of the edit operation after this method is invoked.
   */
  public abstract TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext);

  /**
   * Called when an edit operation requests focus using this type of a {@link ALspMultiObjectHandle}.
   * This method is always called prior to {@link #handleAWTEvent} calls that involve this handle.
   *
   * @param aEvent       the interactive input event in which this operation occurred.
   * @param aEditContext the current interactive edit context for which this operation occurs.
   * @return true if this operation requests focus, false otherwise.
   */
  public boolean requestsFocus(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    // As for single-object handles, only an active handle asks for focus by default.
    return isActive();
  }

}
