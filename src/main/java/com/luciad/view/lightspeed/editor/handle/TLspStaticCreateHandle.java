/*
 * Serves a fixed list of prebuilt edit handles one at a time to the creation framework, with
 * nextHandleIndex as the cursor. hasNext and next walk the list in order, and this handle never
 * asks for deactivation itself. Style targets come only from handles already handed out, so
 * painting grows as creation proceeds.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class wraps one or more existing handles to allow them to be managed by the general object creation framework.
 * This class can only be used to add predefined handles that should not be changed in any way.
 */
public class TLspStaticCreateHandle extends ALspCreateHandle {

  /**
   * Index of the handle next() returns. It equals handles.size() once every handle has been handed
   * out.
   */
  private int nextHandleIndex = 0;
  private List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

  public TLspStaticCreateHandle(Object aDomainObject, Collection<ALspEditHandle> aHandles) {
    super(aDomainObject);
    // The handles are copied into this list. Later changes to the caller's collection do not
    // affect it, but getHandles exposes this live list.
    handles.addAll(aHandles);
  }

  public List<ALspEditHandle> getHandles() {
    return handles;
  }

  public void setNextHandleIndex(int aIndex) {
    // Only indices of existing handles are accepted, so the exhausted state (size) cannot be set
    // here. An empty list rejects every index.
    if (aIndex < 0 || aIndex >= handles.size()) {
      throw new IllegalArgumentException("Wrong next handle index: " + aIndex);
    }
    nextHandleIndex = aIndex;
  }

  public int getNextHandleIndex() {
    return nextHandleIndex;
  }

  @Override
  protected boolean hasNext(AWTEvent aEvent, TLspEditContext aEditContext) {
    return nextHandleIndex < handles.size();
  }

  @Override
  public ALspEditHandle next(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Returns the handle at the cursor, then advances. With 3 handles and index 2, it returns
    // handles.get(2) and the index becomes 3, so hasNext turns false. Calling it once exhausted
    // throws IndexOutOfBoundsException.
    return handles.get(nextHandleIndex++);
  }

  @Override
  protected boolean requestsDeactivation(AWTEvent aEvent, TLspEditContext aEditContext) {
    return false;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    List<ALspStyleTargetProvider> result = new ArrayList<ALspStyleTargetProvider>();
    // Only handles before the cursor contribute: at index 2, handles 0 and 1. The size bound
    // guards against the list being shrunk through getHandles.
    for (int i = 0; i < nextHandleIndex && i < handles.size(); i++) {
      List<ALspStyleTargetProvider> styleTargetProviders = handles.get(i).getStyleTargetProviders(aType);
      if (styleTargetProviders != null) {
        result.addAll(styleTargetProviders);
      }
    }
    return result;
  }
}
