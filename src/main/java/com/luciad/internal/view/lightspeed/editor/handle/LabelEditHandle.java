/*
 * Groups the label paint representations of the edited objects into one multi-object handle that
 * hands each event on to the edit handles of those objects' own editors. The domain object
 * contexts are filtered by TLinHandleSupport.isLabel before they reach the superclass. The child
 * handles are built lazily, on the first call to requestsFocus or handleAWTEvent, and are then
 * kept in an identity map from handle to object. An active child gets every event. Without one,
 * the event is offered to each child in turn until one becomes active.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.internal.samples.common.CursorHolder;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.view.lightspeed.editor.EditContextFactory;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspMultiObjectHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class wraps all edit handles that are in editors that are targeting the {@link TLinHandleSupport#isLabel} paint
 * representations.
 *
 * It is given a high priority, so that these edit handles take precedence over the other edit handles.
 */
public class LabelEditHandle extends ALspMultiObjectHandle {
  /**
   * Null until ensureEditHandles first runs. No shown code sets it again after that, so objects
   * that reach the edit context later get no child handles.
   */
  private Map<ALspEditHandle, Object> objectByHandle;

  /**
   * The priority of 75 makes this handle outrank the ordinary edit handles. The anonymous
   * CursorHolder routes MoveCursors' get and set calls to this handle's own cursor.
   */
  public LabelEditHandle(Collection<TLspDomainObjectContext> aDomainObjectContexts) {
    super(filterLabels(aDomainObjectContexts));
    setPriority(75);
    MoveCursors.applyMoveCursor(new CursorHolder() {
      @Override
      public void setCursor(Cursor aCursor) {
        LabelEditHandle.this.setCursor(aCursor);
      }

      @Override
      public Cursor getCursor() {
        return LabelEditHandle.this.getCursor();
      }
    });
  }

  /**
   * Keeps only the contexts that isLabel accepts, in their original order. An empty input gives an
   * empty list.
   */
  private static Collection<TLspDomainObjectContext> filterLabels(Collection<TLspDomainObjectContext> aDomainObjectContextList) {
    List<TLspDomainObjectContext> filteredObjects = new ArrayList<>();
    for (TLspDomainObjectContext domainObjectContext : aDomainObjectContextList) {
      if (!TLinHandleSupport.isLabel(domainObjectContext)) {
        continue;
      }
      filteredObjects.add(domainObjectContext);
    }
    return filteredObjects;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    // Because of short-circuit evaluation, the child handles are only built when the superclass
    // itself declines focus.
    return super.requestsFocus(aEvent, aEditContext) ||
           hasChildRequestingFocus(aEvent, aEditContext);
  }

  /**
   * Asks each child whether it wants focus, passing a single-object context for that child's
   * object, and stops at the first yes. IdentityHashMap gives no fixed iteration order, so when
   * several children would answer yes, which one is found first is not defined.
   */
  private boolean hasChildRequestingFocus(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    ensureEditHandles(aEditContext);
    for (Map.Entry<ALspEditHandle, Object> entry : objectByHandle.entrySet()) {
      Object object = entry.getValue();
      ALspEditHandle editHandle = entry.getKey();

      TLspEditContext editContext = EditContextFactory.getSingleObjectEditContext(aEditContext, object);
      boolean requestFocus = editHandle.requestsFocus(aEvent, editContext);
      if (requestFocus) {
        return true;
      }
    }
    return false;
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    ensureEditHandles(aEditContext);

    Map.Entry<ALspEditHandle, Object> activeHandleEntry = getActiveEntry();
    if (activeHandleEntry == null) {
      // Children that handle the event but stay inactive have their results thrown away, and the
      // loop moves on to the next child.
      for (Map.Entry<ALspEditHandle, Object> entry : objectByHandle.entrySet()) {
        ALspEditHandle editHandle = entry.getKey();
        Object object = entry.getValue();

        TLspEditContext editContext = EditContextFactory.getSingleObjectEditContext(aEditContext, object);
        TLspEditHandleResult result = editHandle.handleAWTEvent(aEvent, editContext);

        // The child is chosen by whether it became active after handling the event, not by the
        // result it returned.
        if (editHandle.isActive()) {
          return result;
        }
      }
      // no edit handle became active, so let others handle it.
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
    } else {
      // Only the active child sees the event, so one drag stays with one handle until it finishes.
      ALspEditHandle activeHandle = activeHandleEntry.getKey();
      Object object = activeHandleEntry.getValue();
      TLspEditContext editContext = EditContextFactory.getSingleObjectEditContext(aEditContext, object);
      return activeHandle.handleAWTEvent(aEvent, editContext);
    }
  }

  @Override
  public boolean isActive() {
    return getActiveEntry() != null;
  }

  private Map.Entry<ALspEditHandle, Object> getActiveEntry() {
    // Before any event has built the children there is nothing to be active, so isActive returns
    // false.
    if(objectByHandle == null){
      return null;
    }
    for (Map.Entry<ALspEditHandle, Object> entry : objectByHandle.entrySet()) {
      ALspEditHandle editHandle = entry.getKey();
      if (editHandle.isActive()) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // An empty list means this handle contributes no style targets of its own.
    return Collections.emptyList();
  }

  /**
   * For each object, a handle is added only when its layer yields an editor and that editor can
   * edit the object. Every handle of that editor is then mapped to the object. Objects without an
   * editor contribute nothing, so the map can end up empty.
   */
  private void ensureEditHandles(TLspMultiObjectEditContext aEditContext) {
    if (objectByHandle != null) {
      return;
    }
    objectByHandle = new IdentityHashMap<>();
    for (Object object : aEditContext.getObjects()) {
      TLspEditContext editContext = EditContextFactory.getSingleObjectEditContext(aEditContext, object);

      ILspEditor editor = findEditor(editContext);
      if(editor != null && editor.canEdit(editContext)) {
        List<ALspEditHandle> editHandles = editor.getEditHandles(editContext);
        for (ALspEditHandle editHandle : editHandles) {
          objectByHandle.put(editHandle, object);
        }
      }
    }
  }

  /**
   * Returns null unless the layer is an interactive paintable layer that is editable for this
   * paint representation.
   */
  private static ILspEditor findEditor(TLspEditContext aEditContext) {
    ILspLayer layer = aEditContext.getObjectContext().getLayer();
    if (layer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) layer;
      if (paintableLayer.isEditable(aEditContext.getObjectPaintRepresentation())) {
        return paintableLayer.getEditor(aEditContext.getObjectPaintRepresentation());
      }
    }
    return null;
  }
}
