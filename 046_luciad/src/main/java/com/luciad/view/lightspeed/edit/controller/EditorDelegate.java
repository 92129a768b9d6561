/*
 * Adapts a LabelMoveTool to the EditHandler interface. Every method forwards to one tool instance
 * that this object creates and keeps for its whole life, so flags and the filter set here are read
 * back from that same tool. The live flag maps onto the tool's label-moving flag, and the snap
 * flag maps onto its label-snapping flag. Handle creation, editing and the edit checks pass their
 * arguments through unchanged and return the tool's answer.
 */
package com.luciad.view.lightspeed.edit.controller;

import com.luciad.internal.view.edit.label.LabelMoveTool;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.List;

/**
 * Edit handler that delegates all its work to a {@link LabelMoveTool}.
 */
public class EditorDelegate implements EditHandler {

  /**
   * Created with the delegate and never replaced, so all editing state lives in the tool rather
   * than in this class.
   */
  private LabelMoveTool labelMoveTool = new LabelMoveTool();

  public boolean isLive() {
    return labelMoveTool.isLabelMoving();
  }

  public void setLive(boolean aEnabled) {
    labelMoveTool.setLabelMoving(aEnabled);
  }

  public void setSnapEnabled(boolean aEnabled) {
    labelMoveTool.setLabelSnapping(aEnabled);
  }

  public boolean isSnapping() {
    return labelMoveTool.isLabelSnapping();
  }

  /**
   * Defines the VisibilityFilter used by the LabelMoveTool
   *
   * @param aVisibilityFilter the VisibilityFilter
   */
  public void collectResults(VisibilityFilter aVisibilityFilter) {
    // Despite the method name, this only stores the filter on the tool, and getVisibilityFilter
    // reads it back from there.
    labelMoveTool.setLabelFilter(aVisibilityFilter);
  }

  /**
   * Returns the VisibilityFilter used by the LabelMoveTool
   *
   * @return the VisibilityFilter
   */
  public VisibilityFilter getVisibilityFilter() {
    return labelMoveTool.getLabelFilter();
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    return labelMoveTool.getCreateHandle(aEditContext);
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    return labelMoveTool.getEditHandles(aEditContext);
  }

  @Override
  public EditOptions edit(TLspEditOperation aOperation, ELspInteractionStatus aEditRequest, TLspEditContext aLiveEditContext) {
    return labelMoveTool.edit(aOperation, aEditRequest, aLiveEditContext);
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return labelMoveTool.canEdit(aContext);
  }

  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aEditContext) {
    return labelMoveTool.canPerformOperation(aOperation, aEditContext);
  }
}
