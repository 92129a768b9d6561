package com.luciad.internal.view.gxy.select;

import com.luciad.util.ILcdFilter;
import com.luciad.util.Association;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.gxy.interaction.SelectControllerModel;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public abstract class AbstractLabelSelector {

  /**
   * Used as both the width and the height of the 1 by 1 query rectangle at the click.
   */
  private static final int DEFAULT_LABEL_FLAG = 1;

  @SuppressWarnings({"FieldCanBeLocal"})
  boolean continueSelection;

  private ILcdFilter stickyLabelsLayerFilter;

  public ILcdFilter getStickyLabelsLayerFilter() {
    return stickyLabelsLayerFilter;
  }

  public void setStickyLabelsLayerFilter(ILcdFilter stickyLabelsLayerFilter) {
    this.stickyLabelsLayerFilter = stickyLabelsLayerFilter;
  }

  // undo data structure
  List<LabelLocationUndo> pendingUndos = new ArrayList<LabelLocationUndo>();
  /**
   * The recorder writes into pendingUndos and anchorPoint of this selector, so selection calls
   * must not overlap.
   */
  private LabelUndoRecorder visitor = new LabelUndoRecorder(this);
  /**
   * A scratch point shared with LabelUndoRecorder and LabelLocationUndo; its contents hold only
   * within a single call.
   */
  Point anchorPoint = new Point();

  private SnapSet selectionAt(int aX, int aY) {
    Rectangle rect = new Rectangle(aX, aY, DEFAULT_LABEL_FLAG, DEFAULT_LABEL_FLAG);
    SelectControllerModel scm = getSelectControllerModel();
    return scm.selectionCandidates(
        getGXYView(),
        rect,
        SelectControllerModel.INPUT_MODE_POINT,
        null,
        SelectControllerModel.SELECT_BY_WHAT_LABELS_ON_CLICK,
        SelectControllerModel.SELECT_HOW_CHOOSE
    );
  }

  /**
   * Selects the label whose anchor point was at (<code>aX</code>,<code>aY</code>).
   *
   * @param aX                    x-coordinate of click
   * @param aY                    y-coordinate of click
   * @param aCandidates           candidate label layers with their candidate objects
   * @param aStickyLayersOnly     Selects only from sticky label layers
   * @param aMultipleSelectEnable Keep previous selection and add new label's domain object to it
   */
  public void selectAt(int aX, int aY, SnapSet aCandidates, boolean aStickyLayersOnly, boolean aMultipleSelectEnable) {
    // Sticky-only selection without a filter selects nothing.
    if (aStickyLayersOnly && stickyLabelsLayerFilter == null) {
      return;
    }

    // Without candidates, a point query at the click, with label selection and choose mode,
    // supplies them.
    if (aCandidates == null) {
      aCandidates = selectionAt(aX, aY);
    }

    selectCandidates(Arrays.asList(new Point(aX, aY)), aCandidates, aStickyLayersOnly, aMultipleSelectEnable);
  }

  /**
   * Selects labels from the input candidates that are over the input points.
   *
   * @param aPoints               list of points over which labels must be selected
   * @param aCandidates           candidate label layers with their candidate objects
   * @param aStickyLayersOnly     Selects only from sticky label layers
   * @param aMultipleSelectEnable Keep previous selection and add new label's domain object to it
   */
  public void selectCandidates(List<Point> aPoints, SnapSet aCandidates, boolean aStickyLayersOnly, boolean aMultipleSelectEnable) {
    Association[] assocs = aCandidates.asAssocs();
    // With no candidates, no Graphics is acquired.
    if (assocs.length < 1) {
      return;
    }
    continueSelection = aMultipleSelectEnable;

    Graphics g = getGXYView().getGraphics();
    try {
      for (Association assoc : assocs) {
        if (assoc.getKey() instanceof EditableLabelsLayer) {
          EditableLabelsLayer labelLayer = (EditableLabelsLayer) assoc.getKey();
          // In sticky-only mode non-sticky label layers are skipped.
          if (aStickyLayersOnly && !stickyLabelsLayerFilter.accept(labelLayer)) {
            continue;
          }
          Vector candidates = (Vector) assoc.getValue();
          // An empty vector for a layer is treated as invalid model output rather than skipped.
          if (candidates.size() < 1) {
            throw new IllegalStateException(
                "The select controller model returned invalid "
                + "selection candidates: the vector for layer [" + labelLayer.getLabel()
                + "] contained no elements"
            );
          }
          DeltaGXYContext paintContext = new DeltaGXYContext(getGXYView(), labelLayer);
          // Point i is stored in location slot i of the context.
          for(int i = 0; i < aPoints.size(); i++) {
            Point point = aPoints.get(i);
            paintContext.setLocationXAt(point.x, i);
            paintContext.setLocationYAt(point.y, i);
          }
          for (int i = 0; i < candidates.size(); i++) {
            Object obj = candidates.elementAt(i);
            visitor.paintLabels(g, paintContext, obj);
          }
        }
      }
    } finally {
      // The view's Graphics is disposed even when an exception ends the loop.
      if (g != null) {
        g.dispose();
      }
    }
  }

  /**
   * Undoes all operations since the last call to <code>undoAll</code>.
   */
  public void undoAll() {
    // Records are undone in the order they were recorded, then discarded.
    for (LabelLocationUndo undo : pendingUndos) {
      undo.undo();
    }
    pendingUndos.clear();
  }

  /**
   * Returns the {@link GXYView} for which the label selections and movements must be done.
   *
   * @return the GXY view
   */
  protected abstract ILcdGXYView getGXYView();

  /**
   * Returns the {@link SelectControllerModel} that is used to perform the selection in this class.
   *
   * @return the selection controller model
   */
  protected abstract SelectControllerModel getSelectControllerModel();

}
