package com.luciad.internal.view.edit.label;

import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.controller.VisibilityFilter;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.StyleChange;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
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
  private final Map<TLspLabelID, LabelOptions> originalLabelPositions = new IdentityHashMap<>(1);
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
  public boolean canEdit(TLspEditContext aEditContext) {
    if (!(aEditContext.getObjectContext().getLayer() instanceof ILspInteractivePaintableLayer)) {
      return false;
    }
    ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer();
    // getEditHandles casts the painter to LabelGeometry and relies on this check.
    return paintLayer.getPainter(aEditContext.getObjectPaintRepresentation()) instanceof LabelGeometry;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    // This editor offers no create handle.
    return null;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    ILspView view = aContext.getObjectContext().getView();
    ILspLabelPlacer inputHandler = view.getLabelPlacer();
    if (inputHandler == null) {
      // Returns null rather than an empty list when the view has no input handler.
      return null;
    }

    LabelGeometry labelGeometry =
        (LabelGeometry) ((ILspInteractivePaintableLayer) aContext.getObjectContext().getLayer()).getPainter(aContext.getObjectPaintRepresentation());
    List<GeometryHandler> handles = new ArrayList<>();
    // Creates one drag handle per label, taking labels in the EDITED state. A null filter admits
    // every label.
    for (TLspLabelID label : labelGeometry.getLabels(aContext.getObject(), TLspPaintRepresentationState.getInstance(aContext.getObjectPaintRepresentation(), TLspPaintState.EDITED), aContext.getObjectContext())) {
      if (labelFilter != null) {
        if (!labelFilter.isObjectVisible(label, aContext)) {
          continue;
        }
      }
      handles.add(new ShapeDragInteraction(this, label, labelGeometry, aContext.getObjectContext().getView()));
    }
    return handles;
  }

  @Override
  public EditOptions edit(TLspEditOperation editOperation, ELspInteractionStatus aEditRequest, TLspEditContext aContext) {
    ILspView view = aContext.getObjectContext().getView();

    ILspLabelPlacer labelingLayer = view.getLabelPlacer();
    if (labelingLayer == null) {
      return EditOptions.NONE;
    }

    StyleChange change = (StyleChange) editOperation.getProperties().get(TLspEditOperationType.MOVE_LABEL.getPropertyKey());

    if (change != null) {
      LabelOptions newOptions = change.getToStyle();
      LabelOptions oldOptions = change.getFromStyle();
      TLspLabelID label = change.getRenderedObject();

      if (label == null || newOptions == null || oldOptions == null) {
        return EditOptions.NONE;
      }

      // The placement is recorded only on the first step for a label, so later in-progress steps
      // do not replace the pre-drag value.
      if (!originalLabelPositions.containsKey(label)) {
        LabelOptions originalOptions = labelingLayer.getLabelLocations().getLabelLocation(aContext.getObjectContext().getView(), label).getLabelOptions();
        originalLabelPositions.put(label, originalOptions == null ? null : originalOptions.copy());
      }

      //Perform non-undoable edit
      editWithModelLock(editOperation, aEditRequest, aContext);

      //Create undoable edit if needed
      if (aEditRequest.equals(ELspInteractionStatus.FINISHED)) {
        // The entry is removed here, so the next drag records a fresh original. A drag that never
        // finishes leaves its entry in the map.
        if (originalLabelPositions.containsKey(label)) {
          ALspLabelLocations placementParams = labelingLayer.getLabelLocations();
          LabelOptions originalOptions = originalLabelPositions.remove(label);
          // Undo restores the pre-drag options; redo applies the final newOptions.
          MoveUndoableEdit undoableEdit =
              new MoveUndoableEdit(
                  "Move TLspLabelID",
                  label,
                  placementParams,
                  aContext.getObjectContext().getView(),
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

  private void editWithModelLock(TLspEditOperation editOperation, ELspInteractionStatus aEditRequest, TLspEditContext aContext) {
    // try-with-resources releases the model lock even if editImpl throws.
    try (ModelLock ignored = ModelLocks.lock(aContext.getObjectContext().getModel())) {
      editImpl(editOperation, aEditRequest, aContext);
    }
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation editOperation, ELspInteractionStatus aEditRequest, TLspEditContext aContext) {
    ILspView view = aContext.getObjectContext().getView();

    ILspLabelPlacer labelingLayer = view.getLabelPlacer();
    if (labelingLayer == null) {
      return EditOptions.NONE;
    }

    StyleChange change = (StyleChange) editOperation.getProperties().get(TLspEditOperationType.MOVE_LABEL.getPropertyKey());

    if (change != null) {
      LabelOptions newOptions = change.getToStyle();
      LabelOptions oldOptions = change.getFromStyle();
      TLspLabelID label = change.getRenderedObject();

      if (label == null || newOptions == null || oldOptions == null) {
        return EditOptions.NONE;
      }

      labelingLayer.getLabelLocations().setLabelLocations(
          Collections.singletonList(label),
          Collections.singletonList(newOptions),
          Collections.singletonList(true),
          aContext.getObjectContext().getView());

      // Invalidates the view so the moved label is repainted.
      aContext.getObjectContext().getView().invalidate(true, this, "TLspLabelID Edited");
    } else {
      return EditOptions.NONE;
    }

    return EditOptions.SNAP;
  }
}
