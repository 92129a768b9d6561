/*
 * Touch-search visitor that applies one edit step to every visited object, either editing the
 * object itself or translating, anchoring or detaching its labels, and records the result as
 * undoable work. For each object, visit builds a per-object UndoableAction through the owner,
 * wires a listener that forwards every undoable fired during the edit into it, and fills the
 * context with the snap layers and objects from createLabelEditIfInRange. Changed models are added
 * to changedModels and flagged on modelNotifier. Finally the per-object undoable is wrapped in a
 * ModelUndoable and queued on undoQueue if it can be undone, or killed otherwise.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.UndoableAction;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.view.gxy.select.ModelUndoable;
import com.luciad.internal.view.gxy.select.SnapResult;
import com.luciad.internal.view.gxy.select.TouchResult;
import com.luciad.internal.view.gxy.select.TouchSearch;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;
import java.util.Set;

class ElementEditor extends TouchSearch
{
  final ILcdGXYView layers;
  final List elements;
  final List labels;
  final int mode;
  final int action;
  final SnapSet selected;
  final SnapSet editable;
  final Graphics graphics;
  final int editFlags;
  final Set changedModels;
  final TouchResult modelNotifier;
  final Set pendingLayers;
  final Set pendingElements;
  final int anchorMode;
  final int labelFlags;
  final UndoableAction undoQueue;
  final LabelEditTool owner;

  ElementEditor(LabelEditTool owner, SnapSet collector, ILcdGXYView visitor, List dispatchQueue, List pendingQueue,
                int mask, ILcdGXYView layers, List elements, List labels, int mode, int action, SnapSet selected,
                SnapSet editable, Graphics graphics, int editFlags, Set changedModels, TouchResult modelNotifier,
                Set pendingLayers, Set pendingElements, int anchorMode, int labelFlags, UndoableAction undoQueue)
  {
    super(collector, visitor, dispatchQueue, pendingQueue, mask);
    this.owner = owner;
    this.layers = layers;
    this.elements = elements;
    this.labels = labels;
    this.mode = mode;
    this.action = action;
    this.selected = selected;
    this.editable = editable;
    this.graphics = graphics;
    this.editFlags = editFlags;
    this.changedModels = changedModels;
    this.modelNotifier = modelNotifier;
    this.pendingLayers = pendingLayers;
    this.pendingElements = pendingElements;
    this.anchorMode = anchorMode;
    this.labelFlags = labelFlags;
    this.undoQueue = undoQueue;
  }

  @Override
  public void visit(Object object, DeltaGXYContext context)
  {
    ILcdGXYLayer layer = context.getGXYLayer();
    // A fresh undoable per visited object, so all changes made to one object undo as one step.
    final UndoableAction undoable = owner.createLabelUndoable(object, layer, layers, elements, labels, mode, action, selected);
    ILcdUndoableListener listener = new ILcdUndoableListener()
    {
      public void undoableHappened(TLcdUndoableEvent event)
      {
        undoable.addUndoable(event.getUndoable());
      }
    };

    // put the layers and objects found for this object in the context
    SnapResult cursor = owner.createLabelEditIfInRange(layers,
                                                       editable,
                                                       elements,
                                                       labels,
                                                       mode,
                                                       action,
                                                       object,
                                                       layer,
                                                       selected.size());
    // Slot i of the context gets the i-th snap layer and its snap target; with no snap result the
    // first slots are cleared so the editor sees no snap target.
    if (cursor != null && cursor.getLayers() != null) {
      for (int i = 0; i < cursor.getLayers().size(); i++) {
        context.setLayerAt((ILcdGXYLayer)cursor.getLayers().get(i), i);
        context.setObjectAt(cursor.getSnapTargets().get(i), i);
      }
    }
    else {
      context.setFirstLayer(null);
      context.setFirstObject(null);
    }

    if (action == LabelEditTool.EDIT_WHAT_OBJECTS) {
      ILcdGXYEditor editor = layer.getGXYEditor(object);
      // An object without an editor is left untouched and yields an empty undoable, discarded at
      // the end.
      if (editor != null) {
        owner.addUndoableListenerTo(editor, listener);
        // The model is leased for the edit and released by try-with-resources even if the editor
        // throws; only a successful edit marks the element changed and records its model.
        try (Releasable ignored = ResourceTracker.lease(layer.getModel())) {
          if (editor.edit(graphics, editFlags, context)) {
            layer.getModel().elementChanged(object, 1);
            changedModels.add(layer.getModel());
            modelNotifier.setTouched(true);
          }
        }
        // Detaching the listener here keeps later edits by the same editor out of this object's
        // undoable.
        owner.removeUndoableListenerFrom(editor, listener);
      }
    }

    if (action == LabelEditTool.EDIT_WHAT_LABELS
        || action == LabelEditTool.EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      boolean touched = owner.applyLabelTouch(99,
                                              graphics,
                                              context,
                                              object,
                                              action);
      // Translating a touched label moves the object, and the anchor point measured before and
      // after the edit gives the offset for the stored label positions. Example: anchor (100, 50)
      // before and (112, 47) after gives dx = 12, dy = -3.
      if (touched && mode == LabelEditTool.EDIT_HOW_TRANSLATING) {
        ILcdGXYPainter painter = layer.getGXYPainter(object);
        ILcdGXYEditor editor = layer.getGXYEditor(object);
        if (editor != null && layer.isEditable()) {
          owner.addUndoableListenerTo(editor, listener);
          try (Releasable ignored = ResourceTracker.lease(layer.getModel())) {
          Point point = new Point();
          painter.anchorPointSFCT(graphics, 17, context, point);
          int dx = point.x;
          int dy = point.y;
          if (editor.edit(graphics, editFlags, context)) {
            layer.getModel().elementChanged(object, 1);
            changedModels.add(layer.getModel());
            modelNotifier.setTouched(true);
          }
          painter.anchorPointSFCT(graphics, 17, context, point);
          dx = point.x - dx;
          dy = point.y - dy;

          EditableLabelsLayer elayer = EditableLabelsLayer.class.isInstance(layer)
                                       ? (EditableLabelsLayer)EditableLabelsLayer.class.cast(layer) : null;
          if (elayer != null) {
            LabelManager locations = elayer.getLabelLocations();
            // Applies dx and dy to the stored label locations, then fires the collected changes
            // for the view.
            LabelOffsetMover modifyLayer = new LabelOffsetMover(this, locations, dx, dy);
            modifyLayer.paintLabels(graphics, context, object);
            locations.fireCollectedChanges(layers);
          }
          } catch (TLcdNoBoundsException e) {
          }
          owner.removeUndoableListenerFrom(editor, listener);
        }
      }
      else if (touched && mode == LabelEditTool.EDIT_HOW_RESHAPING
               || !touched && mode == LabelEditTool.EDIT_HOW_TRANSLATING) {
        ObjectLocator labelBeingDragged = owner.findTouchedLabel(99,
                                                                 graphics,
                                                                 context,
                                                                 object);
        LabelAnchorPainter highlightAnchor = new LabelAnchorPainter(this,
                                                                    listener,
                                                                    labelBeingDragged,
                                                                    layer);
        highlightAnchor.paintLabels(graphics, context, object);
      }
      else if (!touched && mode == LabelEditTool.EDIT_HOW_RESHAPING) {
        ObjectLocator labelBeingDragged = owner.findTouchedLabel(anchorMode,
                                                                 graphics,
                                                                 context,
                                                                 object);
        LabelDetachPainter detachLabelFromAnchor = new LabelDetachPainter(this,
                                                                          listener,
                                                                          labelBeingDragged,
                                                                          layer);
        detachLabelFromAnchor.paintLabels(graphics, context, object);
      }
      // store the label locations of the labels of this object
      LabelLocationStorer updater = new LabelLocationStorer(this);
      updater.paintLabels(graphics, context, object);
    }

    // The composite is finished before canUndo is asked; if nothing can be undone the action is
    // killed instead of queued.
    undoable.finish();
    if (undoable.canUndo()) {
      undoQueue.addUndoable(new ModelUndoable(undoable,
                                              object,
                                              layer.getModel(),
                                              owner.getStringTranslator()));
    }
    else {
      undoable.die();
    }
  }
}
