/*
 * Holds the edit state of one layer: an identity-keyed map from domain object to its ElementEdit
 * per paint representation, plus a TLspEditContext whose object context is bound to the data layer
 * and whose handle context is bound to the working layer. applyChanges locks the working layer's
 * model, removes the chosen edits from it, resets and reinstalls them, and writes them back
 * through fireChanges with a full sync. Collected model changes are fired once, after the lock is
 * released. refreshElement removes a single edit and tells the view's model tracker when that
 * leaves the working model empty.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.ILcdModel;
import com.luciad.util.lock.Lock;
import com.luciad.util.lock.Locks;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains the state of a current edit session on a single layer. This class is used internally.
 */
class EditSession {

  final EditController controller;
  /**
   * Keyed by identity, so two equal but distinct domain objects get separate entries; each inner
   * map holds at most one ElementEdit per paint representation, as filled by putElement.
   */
  final Map<Object, Map<TLspPaintRepresentation, ElementEdit>> elementsByObject;

  final TLspEditContext session;
  private final ManagedPaintLayer layer;

  EditSession(EditController controller, ILspInteractivePaintableLayer datamodelLayer, ILspView view, ManagedPaintLayer workingLayer) {
    this.controller = controller;
    elementsByObject = new IdentityHashMap<Object, Map<TLspPaintRepresentation, ElementEdit>>();
    session = new TLspEditContext();
    session.getObjectContext().resetFor(datamodelLayer, view);
    session.getHandleContext().resetFor(workingLayer, view);
    // Handles for this session are painted with the HANDLE representation.
    session.setHandlePaintRepresentation(TLspPaintRepresentation.HANDLE);
    layer = workingLayer;
  }

  public ManagedPaintLayer getLayer() {
    return layer;
  }

  public TLspEditContext getSession() {
    return session;
  }

  /**
   * For every edit, removes it from the working model and installs it again into the session;
   * collected changes of the working model are fired inside the inner loop, so once per edit.
   */
  final void refreshAll() {
    for (Map<TLspPaintRepresentation, ElementEdit> byRepresentation : elementsByObject.values()) {
      for (ElementEdit edit : byRepresentation.values()) {
        refreshElement(edit);
        edit.install(session);

        final ILcdModel layerModel = layer.getModel();

        layerModel.fireCollectedModelChanges();
      }
    }
  }

  /**
   * With iBounds true every edit is chosen; otherwise only edits whose needsUpdate is true are. A
   * non-null objects list further keeps only edits whose domain object is identical (==) to a
   * listed object, while null keeps all. Example: objects = [a], edits for a and b both needing
   * update, so only a's edit is rebuilt.
   */
  final void applyChanges(List<Object> objects, boolean iBounds) {
    ManagedPaintLayer refreshLayer = layer;
    if (refreshLayer == null) {
      return;
    }

    ILcdModel model = refreshLayer.getModel();
    // The working model stays locked for the whole remove, reset, install and write-back pass.
    try (Lock ignored = Locks.lock(model)) {
      for (Map<TLspPaintRepresentation, ElementEdit> byRepresentation : elementsByObject.values()) {
        ArrayList<ElementEdit> edits = new ArrayList<ElementEdit>();
        for (ElementEdit edit : byRepresentation.values()) {
          if (iBounds || edit.needsUpdate(session)) {
            if (objects != null) {
              for (Object obTest : objects) {
                if (obTest == edit.getDomainObject()) {
                  edits.add(edit);
                }
              }
            } else {
              edits.add(edit);
            }
          }
        }

        // This tests the map, not the filtered list; when no edit was chosen, object stays null
        // and fireChanges returns at once.
        if (byRepresentation.isEmpty()) {
          continue;
        }
        Object object = null;
        for (ElementEdit edit : edits) {
          if (object == null) {
            object = edit.getDomainObject();
          }
          // All chosen edits are removed before any is reset and reinstalled.
          edit.removeFrom(model);
        }
        for (ElementEdit edit : edits) {
          edit.reset(session);
          edit.install(session);
        }

        // With fireEvents false, fireChanges never fires by itself; the single fire after the loop
        // covers every object. fullSync true selects applyAll.
        boolean fireEvents = false;
        boolean fullSync = true;

        fireChanges(object, fireEvents, fullSync);
      }
    }

    // Runs after the lock is released.
    if (refreshLayer.getModel() != null) {
      refreshLayer.getModel().fireCollectedModelChanges();
    }
  }

  /**
   * Creates the inner map the first time an object is seen; a later edit for the same
   * representation replaces the earlier one.
   */
  private void putElement(Object object, TLspPaintRepresentation representation, ElementEdit edit) {
    Map<TLspPaintRepresentation, ElementEdit> edits = elementsByObject.get(object);
    if (edits == null) {
      edits = new HashMap<TLspPaintRepresentation, ElementEdit>();
      elementsByObject.put(object, edits);
    }
    edits.put(representation, edit);
  }

  /**
   * ORs together the result of applyAll, or of applyIncremental when fullSync is false, for every
   * edit of the object, so one modifying edit is enough. Events fire only when that result and
   * changes are both true.
   */
  private void fireChanges(Object object, boolean changes, boolean fullSync) {
    if (object == null || layer == null || layer.getModel() == null) {
      return;
    }

    ILcdModel model = layer.getModel();
    Map<TLspPaintRepresentation, ElementEdit> edits = elementsByObject.get(object);
    if (edits == null) {
      return;
    }

    boolean modified = false;
    try (Lock ignored = Locks.lock(model)) {
      for (ElementEdit edit : edits.values()) {
        if (fullSync) {
          modified |= edit.applyAll(model);
        } else {
          modified |= edit.applyIncremental(model);
        }
      }
    }

    if (modified && changes) {
      model.fireCollectedModelChanges();
    }
  }

  final void refreshElement(ElementEdit edit) {
    ManagedPaintLayer workingLayer = layer;
    if (workingLayer == null) {
      return;
    }

    ILcdModel model = workingLayer.getModel();
    try (Lock ignored = Locks.lock(model)) {
      edit.removeFrom(model);
      // An empty working model is reported to the model tracker of the object context's view.
      if (!model.elements().hasMoreElements()) {
        session.getObjectContext().getView().getServices()
                .getModelTracker()
                .modelEmptied(model);
      }
    }
  }

  /**
   * Returns null when the object has no edits.
   */
  final Map<TLspPaintRepresentation, ElementEdit> removeElements(Object object) {
    return elementsByObject.remove(object);
  }

  final boolean isEmpty() {
    return elementsByObject.isEmpty();
  }
}
