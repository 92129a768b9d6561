package com.luciad.internal.view.edit.label;

import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.edit.EditContext;
import com.luciad.view.lightspeed.edit.controller.VisibilityFilter;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.EditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.StyleChange;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.PaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.labeling.LabelingLayer;
import com.luciad.view.lightspeed.render.Label;
import com.luciad.internal.view.event.context.EventContextRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shape editor class that provides handles to drag labels.
 */
public class LabelMoveTool extends BaseShapeEditor {

  /**
   * Private, and read or written only through its accessors.
   */
  private boolean labelMoving = false;
  boolean labelSnapping = true;
  /**
   * Labels are keyed by identity. Each entry holds a label's placement from before its drag until
   * the FINISHED request; the value may be null.
   */
  private final Map<Label, LabelOptions> originalLabelPositions = new IdentityHashMap<>(1);
  /**
   * The default filter is created with this tool as its owner.
   */
  private VisibilityFilter labelFilter = new DefaultLabelFilter(this);

  /**
   * Returns the label moving flag.
   *
   * @return the label moving flag, {@code false} by default.
   */
  public boolean isLabelMoving() {
    return labelMoving;
  }

  /**
   * Sets the label moving flag.
   *
   * @param aSnapping the label moving flag.
   */
  public void setLabelMoving(boolean aSnapping) {
    labelMoving = aSnapping;
  }

  /**
   * Flag to indicate whether this shape editor should snap moved labels.
   *
   * @param aLabelSnapping The snapping flag.
   */
  public void setLabelSnapping(boolean aLabelSnapping) {
    labelSnapping = aLabelSnapping;
  }

  /**
   * Flag to indicate whether this shape editor should snap moved labels.
   *
   * @return the snapping flag, {@code true} by default.
   */
  public boolean isLabelSnapping() {
    return labelSnapping;
  }

  /**
   * Sets the filter responsible for determining which labels can be selected and moved. If the filter is set to
   * {@code null}, all labels will be taken into account when deciding if a label can be selected for editing.
   *
   * @param aLabelFilter The filter to use for determining selectable labels.
   */
  public void setLabelFilter(VisibilityFilter aLabelFilter) {
    labelFilter = aLabelFilter;
  }

  /**
   * Returns the filter responsible for determining which labels can be selected and moved. If {@code null} is
   * returned, no such filter is set.
   *
   * @return The filter to use for determining selectable labels, or {@code null} if no filter is set.
   */
  public VisibilityFilter getLabelFilter() {
    return labelFilter;
  }

  @Override
  public boolean canEdit(EditContext aEditContext) {
    if (!(aEditContext.getPrimaryView().getLayer() instanceof PaintLayer)) {
      return false;
    }
    PaintLayer paintLayer = (PaintLayer) aEditContext.getPrimaryView().getLayer();
    // getEditHandles casts the painter to LabelGeometry and relies on this check.
    return paintLayer.getPainter(aEditContext.getPrimaryLayer()) instanceof LabelGeometry;
  }

  @Override
  public GeometryHandler getCreateHandle(EditContext aContext) {
    // This editor offers no create handle.
    return null;
  }

  @Override
  public List<GeometryHandler> getEditHandles(EditContext aContext) {
    ILspView view = aContext.getPrimaryView().getView();
    LabelingLayer inputHandler = view.getLabelPlacer();
    if (inputHandler == null) {
      // Returns null rather than an empty list when the view has no input handler.
      return null;
    }

    LabelGeometry labelGeometry =
        (LabelGeometry) ((PaintLayer) aContext.getPrimaryView().getLayer()).getPainter(aContext.getPrimaryLayer());
    List<GeometryHandler> handles = new ArrayList<>();
    // Creates one drag handle per label, taking labels in the EDITED state. A null filter admits
    // every label.
    for (Label label : labelGeometry.getLabels(aContext.getObject(), TLspPaintRepresentationState.of(aContext.getPrimaryLayer(), TLspPaintState.EDITED), aContext.getPrimaryView())) {
      if (labelFilter != null) {
        if (!labelFilter.isObjectVisible(label, aContext)) {
          continue;
        }
      }
      handles.add(new ShapeDragInteraction(this, label, labelGeometry, aContext.getPrimaryView().getView()));
    }
    return handles;
  }

  @Override
  public EditOptions edit(EditOperation editOperation, ELspInteractionStatus aEditRequest, EditContext aContext) {
    ILspView view = aContext.getPrimaryView().getView();

    LabelingLayer labelingLayer = view.getLabelPlacer();
    if (labelingLayer == null) {
      return EditOptions.NONE;
    }

    StyleChange change = (StyleChange) editOperation.getProperties().get(EditOperationType.MOVE_LABEL.getName());

    if (change != null) {
      LabelOptions newOptions = change.getToStyle();
      LabelOptions oldOptions = change.getFromStyle();
      Label label = change.getRenderedObject();

      if (label == null || newOptions == null || oldOptions == null) {
        return EditOptions.NONE;
      }

      // The placement is recorded only on the first step for a label, so later in-progress steps
      // do not replace the pre-drag value.
      if (!originalLabelPositions.containsKey(label)) {
        LabelOptions originalOptions = labelingLayer.getStyles().getLabelLocation(aContext.getPrimaryView().getView(), label).getLabelOptions();
        originalLabelPositions.put(label, originalOptions == null ? null : originalOptions.copy());
      }

      //Perform non-undoable edit
      editWithModelLock(editOperation, aEditRequest, aContext);

      //Create undoable edit if needed
      if (aEditRequest.equals(ELspInteractionStatus.FINISHED)) {
        // The entry is removed here, so the next drag records a fresh original. A drag that never
        // finishes leaves its entry in the map.
        if (originalLabelPositions.containsKey(label)) {
          ALspLabelLocations placementParams = labelingLayer.getStyles();
          LabelOptions originalOptions = originalLabelPositions.remove(label);
          // Undo restores the pre-drag options; redo applies the final newOptions.
          MoveUndoableEdit undoableEdit =
              new MoveUndoableEdit(
                  "Move Label",
                  label,
                  placementParams,
                  aContext.getPrimaryView().getView(),
                  originalOptions,
                  newOptions.copy(),
                  EventContextRegistry.contextFor(aContext).getStringTranslator()
              );
          fireUndoableHappened(undoableEdit);
        }
      }
    }

    // Returns SNAP even when the operation carries no MOVE_LABEL change, whereas editImpl returns
    // NONE in that case.
    return EditOptions.SNAP;
  }

  private void editWithModelLock(EditOperation editOperation, ELspInteractionStatus aEditRequest, EditContext aContext) {
    // try-with-resources releases the model lock even if editImpl throws.
    try (ModelLock ignored = ModelLocks.lock(aContext.getPrimaryView().getModel())) {
      editImpl(editOperation, aEditRequest, aContext);
    }
  }

  @Override
  protected EditOptions editImpl(EditOperation editOperation, ELspInteractionStatus aEditRequest, EditContext aContext) {
    ILspView view = aContext.getPrimaryView().getView();

    LabelingLayer labelingLayer = view.getLabelPlacer();
    if (labelingLayer == null) {
      return EditOptions.NONE;
    }

    StyleChange change = (StyleChange) editOperation.getProperties().get(EditOperationType.MOVE_LABEL.getName());

    if (change != null) {
      LabelOptions newOptions = change.getToStyle();
      LabelOptions oldOptions = change.getFromStyle();
      Label label = change.getRenderedObject();

      if (label == null || newOptions == null || oldOptions == null) {
        return EditOptions.NONE;
      }

      labelingLayer.getStyles().setLabelLocations(
          Collections.singletonList(label),
          Collections.singletonList(newOptions),
          Collections.singletonList(true),
          aContext.getPrimaryView().getView());

      // Invalidates the view so the moved label is repainted.
      aContext.getPrimaryView().getView().invalidate(true, this, "Label Edited");
    } else {
      return EditOptions.NONE;
    }

    return EditOptions.SNAP;
  }
}
