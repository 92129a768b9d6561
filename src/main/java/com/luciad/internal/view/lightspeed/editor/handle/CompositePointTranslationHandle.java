/*
 * Lets several point translation handles act as one edit handle. Events are offered to the grouped
 * handles in list order until one takes them, and that handle then keeps receiving events while it
 * stays active. Focus requests and style targets combine those of the grouped handles, and the
 * translation mode is set on all of them at once. The only state is the handle chosen last.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups point translation handles of one geometry into a single edit handle, for instance the two
 * end points of an axis. Once one of the grouped handles becomes active, it receives all events
 * until it is no longer active.
 */
public class CompositePointTranslationHandle extends ALspEditHandle {

  /**
   * Used as given, not copied; its order decides which handle wins when several could take the
   * same event.
   */
  private final List<TLspPointTranslationHandle> handles;

  /**
   * The grouped handle that last became active; {@link #isActive()} also checks its own state.
   */
  private TLspPointTranslationHandle activeHandle = null;

  /**
   * Creates a handle that groups the given point translation handles.
   *
   * @param aHandles  the grouped handles
   * @param aGeometry the geometry the handles edit
   */
  public CompositePointTranslationHandle(List<TLspPointTranslationHandle> aHandles, Object aGeometry) {
    super(aGeometry);
    handles = aHandles;
  }

  /**
   * Indexes straight into the list, so an index outside 0 to getHandleCount() - 1 throws as
   * List.get does.
   */
  public TLspPointTranslationHandle getHandle(int aIndex) {
    return handles.get(aIndex);
  }

  public int getHandleCount() {
    return handles.size();
  }

  /**
   * Returns the point of the grouped handle at the given index.
   */
  public ILcdPoint getHandlePoint(int aIndex) {
    return getHandle(aIndex).getPoint();
  }

  /**
   * Sets the translation mode of every grouped handle.
   *
   * @see TLspPointTranslationHandle#setTranslateOnDrag(boolean)
   */
  public void setTranslateOnDrag(boolean aTranslateOnDrag) {
    for (TLspPointTranslationHandle handle : handles) {
      handle.setTranslateOnDrag(aTranslateOnDrag);
    }
  }

  @Override
  public boolean isActive() {
    return activeHandle != null && activeHandle.isActive();
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // While a grouped handle is active, the others are not consulted.
    if (isActive()) {
      return activeHandle.handleAWTEvent(aEvent, aEditContext);
    }
    // Reached when no handle is active, including after the previously chosen one has finished.
    // Every handle then gets a fresh chance, in list order.
    for (TLspPointTranslationHandle handle : handles) {
      TLspEditHandleResult result = handle.handleAWTEvent(aEvent, aEditContext);
      // A handle is chosen when it consumed the event and became active, or when it produced
      // edit operations.
      if (handle.isActive() || (result.getEditOperations() != null && !result.getEditOperations().isEmpty())) {
        // Later handles in the list do not see this event. With two overlapping end points, the
        // first one in the list takes the event.
        activeHandle = handle;
        return result;
      }
    }
    // No grouped handle took the event.
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // If the base class already grants focus, the search ends before any grouped handle is asked.
    if (super.requestsFocus(aEvent, aEditContext)) {
      return true;
    }
    // The first grouped handle that wants focus gives focus to the whole group.
    for (TLspPointTranslationHandle handle : handles) {
      // Stops at the first handle that wants focus, so later handles are not asked about this
      // event.
      if (handle.requestsFocus(aEvent, aEditContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // The style targets of the grouped handles, in handle order.
    List<ALspStyleTargetProvider> result = new LinkedList<ALspStyleTargetProvider>();
    for (TLspPointTranslationHandle handle : handles) {
      result.addAll(handle.getStyleTargetProviders(aType));
    }
    return result;
  }
}
