/*
 * Touch-search visitor that, depending on the mode, gathers into a SnapSet either objects with an
 * editor in editable layers or objects whose labels can be edited in layers supporting editable
 * labels. acceptLayer filters layers before any object is visited, and visit adds each qualifying
 * object together with its layer.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.internal.view.gxy.select.TouchSearch;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.util.List;

/**
 * Collects the visited objects that are editable.
 * When the labels are edited, this visitor collects the objects that have an editable label.
 */
class EditableCollector extends TouchSearch
{
  final int mode;
  final SnapSet collector;
  final LabelEditTool owner;

  EditableCollector(LabelEditTool owner,
                    SnapSet snapElements,
                    ILcdGXYView visitor,
                    List dispatchQueue,
                    List pendingQueue,
                    int mask,
                    int mode,
                    SnapSet instance)
  {
    super(snapElements, visitor, dispatchQueue, pendingQueue, mask);
    this.owner = owner;
    this.mode = mode;
    this.collector = instance;
  }

  @Override
  protected boolean acceptLayer(ILcdGXYView view, ILcdGXYLayer layer)
  {
    // In object mode a layer counts only if it is visible for the view and both supports and has
    // editing switched on; label editability plays no part.
    if (mode == LabelEditTool.EDIT_WHAT_OBJECTS) {
      return ViewUtil.isVisibleFor(view, layer)
             && layer.isEditableSupported()
             && layer.isEditable();
    }
    // The class-based check gives null for layers without editable-label support, which the test
    // below then rejects.
    EditableLabelsLayer elayer =
        EditableLabelsLayer.class.isInstance(layer)
        ? (EditableLabelsLayer)EditableLabelsLayer.class.cast(layer) : null;
    if ((mode == LabelEditTool.EDIT_WHAT_LABELS
         || mode == LabelEditTool.EDIT_WHAT_FIRST_TOUCHED_LABEL)
        && elayer != null) {
      return ViewUtil.isLabelVisibleFor(view, layer)
             && elayer.isLabelsEditableSupported()
             && elayer.isLabelsEditable();
    }
    else {
      // Any other mode value, or a layer without editable-label support, rejects the layer.
      return false;
    }
  }

  @Override
  public void visit(Object object, DeltaGXYContext context)
  {
    // An object qualifies only when its layer supplies an editor for it; in label modes only when
    // the layer supplies a label editor.
    if (mode == LabelEditTool.EDIT_WHAT_OBJECTS
        && context.getGXYLayer().getGXYEditor(object) != null) {
      collector.addElement(object, context.getGXYLayer());
    }
    else if (mode == LabelEditTool.EDIT_WHAT_LABELS
             || mode == LabelEditTool.EDIT_WHAT_FIRST_TOUCHED_LABEL) {
      ILcdGXYLayer gl = context.getGXYLayer();
      EditableLabelsLayer mll = EditableLabelsLayer.class.isInstance(gl)
                                ? (EditableLabelsLayer)EditableLabelsLayer.class.cast(gl) : null;
      if (mll != null
          && mll.getGXYLabelEditor(object) != null) {
        collector.addElement(object, mll);
      }
    }
  }
}
