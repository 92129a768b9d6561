/*
 * Hands out an ordered list of geometry handlers one at a time as delegates, keeping a cursor into
 * that list. Activation is allowed only while handlers remain at or past the cursor. Each delegate
 * request returns the handler at the cursor and advances it, so handlers are used strictly in list
 * order. The chain never processes events itself, and its style targets are the combined targets
 * of the handlers it has already handed out.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.event.Event;

public class HandleChain extends DelegatingHandler {

  private int handleIndex = 0;

  private List<GeometryHandler> handles = new ArrayList<GeometryHandler>();

  public HandleChain(Object aModelReference, Collection<GeometryHandler> handles) {
    super(aModelReference);
    // Copies the handlers in the collection's iteration order, so later changes to the caller's
    // collection don't reach the chain.
    this.handles.addAll(handles);
  }

  public List<GeometryHandler> getHandles() {
    return handles;
  }

  public void setHandleIndex(int aHandleIndex) {
    if (aHandleIndex < 0 || aHandleIndex >= handles.size()) {
      throw new IllegalArgumentException("Wrong next handle index: " + aHandleIndex);
    }
    // Only indices of existing handlers are accepted: with three handlers, 0 to 2 pass and 3 is
    // rejected. The exhausted state is therefore reached only by taking handlers.
    handleIndex = aHandleIndex;
  }

  public int getHandleIndex() {
    return handleIndex;
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aContext) {
    return hasNextHandle();
  }

  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aContext) {
    return hasNextHandle();
  }

  private boolean hasNextHandle() {
    return handleIndex < handles.size();
  }

  @Override
  public GeometryHandler createDelegate(AWTEvent aEvent, TLspEditContext aContext) {
    return takeNextHandle();
  }

  @Override
  public GeometryHandler createDelegate(Event aEvent, TLspEditContext aContext) {
    return takeNextHandle();
  }

  private GeometryHandler takeNextHandle() {
    // Post-increment: with the cursor at 0 this returns the first handler and leaves the cursor at
    // 1. Once the cursor equals the list size, hasNextHandle turns false.
    return handles.get(handleIndex++);
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aContext) {
    return false;
  }

  @Override
  protected boolean canProcess(Event aEvent, TLspEditContext aContext) {
    return false;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    List result = new ArrayList();
    // Only handlers already handed out contribute: with the cursor at 2, the first two handlers'
    // targets are combined and null lists are skipped. The size bound stops the loop if the list
    // was shortened through getHandles.
    for (int i = 0; i < handleIndex && i < handles.size(); i++) {
      List<ALspStyleTargetProvider> styleTargets = handles.get(i).getStyleTargetProviders(aEditLineType);
      if (styleTargets != null) {
        result.addAll(styleTargets);
      }
    }
    return result;
  }
}
