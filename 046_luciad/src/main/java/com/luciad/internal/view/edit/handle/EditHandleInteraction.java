/*
 * Routes AWT and JavaFX events to the edit handles of objects in layers that use editor painting.
 * On first use it builds an identity map from each edit handle to its object, taking handles from
 * objects whose layer is an interactive paintable layer that reports the object editable and whose
 * editor can edit it. Focus requests and events go to these handles, each with the edit context
 * looked up for its object. While one handle is active, it alone receives events. The interaction
 * provides no style targets of its own and registers a cursor adapter when constructed.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.samples.common.CursorRegistry;
import com.luciad.internal.view.lightspeed.edit.EditContextLookup;
import com.luciad.internal.view.lightspeed.interaction.event.AwtEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.EventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.FxEventWrapper;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditContextStore;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.ObjectEditor;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.LayerObjectHandler;
import com.luciad.view.lightspeed.edit.result.AWTEditResult;
import com.luciad.view.lightspeed.edit.result.EditResult;
import com.luciad.view.lightspeed.edit.result.EditStatus;
import com.luciad.view.lightspeed.edit.result.FXEditResult;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

/**
 * Interaction that delegates events to the edit handles of the objects in the given layers.
 */
public class EditHandleInteraction extends LayerObjectHandler {

  private Map<GeometryHandler, Object> handleObjects;

  public EditHandleInteraction(Collection<LayerPaintKey> aSelectedLayers) {
    super(filterEditableLayers(aSelectedLayers));
    setPriority(75);

    CursorRegistry.register(new EditCursorAdapter(this));
  }

  private static Collection<LayerPaintKey> filterEditableLayers(Collection<LayerPaintKey> aSelectedLayers) {
    List<LayerPaintKey> result = new ArrayList<>();
    for (LayerPaintKey selectedLayer : aSelectedLayers) {
      // Layers that do not use editor painting are dropped, and the remaining layers keep their
      // order.
      if (!PickGeometry.usesEditorPainting(selectedLayer)) {
        continue;
      }
      result.add(selectedLayer);
    }
    return result;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, EditContextStore aEditContextStore) {
    // The base check runs first; the handle map is built and asked only if the base declines.
    return super.requestsFocus(aEvent, aEditContextStore) || dispatchRequestsFocus(new AwtEventWrapper(aEvent), aEditContextStore);
  }

  @Override
  public boolean requestsFocus(Event aEvent, EditContextStore aEditContextStore) {
    return super.requestsFocus(aEvent, aEditContextStore) || dispatchRequestsFocus(new FxEventWrapper(aEvent), aEditContextStore);
  }

  private boolean dispatchRequestsFocus(EventWrapper aEvent, EditContextStore aEditContextStore) {
    // The map is built once from the store passed on the first call and reused for later stores.
    initHandleMap(aEditContextStore);

    // IdentityHashMap has no defined iteration order, so when several handles would ask for focus,
    // which one is asked first is not fixed.
    for (Map.Entry<GeometryHandler, Object> entry : handleObjects.entrySet()) {
      Object object = entry.getValue();
      GeometryHandler handle = entry.getKey();

      TLspEditContext context = EditContextLookup.lookup(aEditContextStore, object);

      boolean requestsFocus = EventWrapper.apply(aEvent,
                                                 (AWTEvent event) -> handle.requestsFocus(event, context),
                                                 (Event event) -> handle.requestsFocus(event, context));

      if (requestsFocus) {
        return true;
      }
    }

    return false;
  }

  @Override
  public AWTEditResult handleAWTEvent(AWTEvent aEvent, EditContextStore aEditContextStore) {
    return (AWTEditResult) dispatchEvent(new AwtEventWrapper(aEvent), aEditContextStore);
  }

  @Override
  public FXEditResult handleFXEvent(Event aEvent, EditContextStore aEditContextStore) {
    return (FXEditResult) dispatchEvent(new FxEventWrapper(aEvent), aEditContextStore);
  }

  private EditResult dispatchEvent(EventWrapper aEvent, EditContextStore aEditContextStore) {
    initHandleMap(aEditContextStore);

    // Fix active state of handles: make sure the active handle gets all events
    Map.Entry<GeometryHandler, Object> activeEntry = getActiveEntry();

    // If none are active, dispatch only till the first handle that's or becomes active
    if (activeEntry == null) {

      // With no active handle, each handle gets the event until one reports active after handling
      // it, and later handles never see that event.
      for (Map.Entry<GeometryHandler, Object> entry : handleObjects.entrySet()) {
        GeometryHandler handle = entry.getKey();
        TLspEditContext context = EditContextLookup.lookup(aEditContextStore, entry.getValue());

        EditResult result = EventWrapper.apply(aEvent,
                                               (AWTEvent event) -> handle.handleAWTEvent(event, context),
                                               (Event event) -> handle.handleFXEvent(event, context));

        // Unlike CompositeEditHandle, being active is enough; the remaining event is not checked.
        if (handle.isActive()) {
          return result;
        }
      }

      // No handle became active, so the event is returned with FINISHED.
      return EventDispatch.createResult(aEvent, EditStatus.FINISHED);
    }

    // Otherwise, dispatch all events to the active handle.
    GeometryHandler handle = activeEntry.getKey();
    TLspEditContext context = EditContextLookup.lookup(aEditContextStore, activeEntry.getValue());

    return EventWrapper.apply(aEvent,
                              (AWTEvent event) -> handle.handleAWTEvent(event, context),
                              (Event event) -> handle.handleFXEvent(event, context));
  }

  @Override
  public boolean isActive() {
    // Returns false until the handle map has been built.
    return getActiveEntry() != null;
  }

  private Map.Entry<GeometryHandler, Object> getActiveEntry() {
    if (handleObjects == null) {
      return null;
    }

    for (Map.Entry<GeometryHandler, Object> entry : handleObjects.entrySet()) {
      GeometryHandler handle = entry.getKey();

      if (handle.isActive()) {
        return entry;
      }
    }

    return null;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLine) {
    return Collections.emptyList();
  }

  private void initHandleMap(EditContextStore aEditContextStore) {
    // Once built, the map is never refreshed, so objects added to the store later get no handles
    // here.
    if (handleObjects != null) {
      return;
    }

    // Identity keys keep handles apart even when two of them are equal by equals.
    handleObjects = new IdentityHashMap<>();
    for (Object object : aEditContextStore.getObjects()) {

      TLspEditContext context = EditContextLookup.lookup(aEditContextStore, object);
      ObjectEditor editor = getEditor(context);

      // Objects without an editor, or whose editor refuses the context, contribute no handles.
      if (editor == null || !editor.canEdit(context)) {
        continue;
      }

      List<GeometryHandler> handles = editor.getEditHandles(context);
      for (GeometryHandler handle : handles) {
        handleObjects.put(handle, object);
      }

    }
  }

  private static ObjectEditor getEditor(TLspEditContext aContext) {
    // Only an interactive paintable layer that reports the object editable yields an editor; any
    // other layer gives null.
    if (aContext.getObjectContext().getLayer() instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) aContext.getObjectContext().getLayer();
      if (paintLayer.isEditable(aContext.getObject())) {
        return paintLayer.getEditor(aContext.getObject());
      }
    }
    return null;
  }
}
