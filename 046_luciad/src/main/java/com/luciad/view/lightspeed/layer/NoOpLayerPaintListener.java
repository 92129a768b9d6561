/*
 * No-op PaintGroupManager: every query returns an empty list, painting is reported as complete
 * without drawing anything, visibility always reads false, and every change or lifecycle callback
 * does nothing, so no paint groups or other state are ever kept.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.internal.view.grouping.PaintGroupManager;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.SelectionEvent;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.edit.handle2.EditEvent;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupUpdater;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * No-op implementation
 */
class NoOpLayerPaintListener implements PaintGroupManager {

  @Override
  public List<PaintGroup> getPaintGroups(TLspPaintState aPaintState) {
    // Collections.emptyList() is an immutable shared list, so callers must not try to add to the
    // result.
    return Collections.emptyList();
  }

  @Override
  public List<PaintGroup> findPaintGroups(ILcdBounds aBounds, TLspPaintState aPaintState) {
    return Collections.emptyList();
  }

  @Override
  public TLspPaintProgress createPainter(TLspPaintState aPaintState, List<PaintGroup> aGroups) {
    // There are no groups to paint, so this reports completion right away, whatever groups are
    // passed in.
    return TLspPaintProgress.COMPLETE;
  }

  @Override
  public void setVisible(PaintGroupUpdater aVisitor, boolean aVisible) {
  }

  @Override
  public void setEditable(PaintGroupUpdater aVisitor, boolean aVisible) {
  }

  @Override
  public boolean isVisible(PaintGroupUpdater aVisitor) {
    // Always false, even after setVisible(…, true), because setVisible stores nothing.
    return false;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
  }

  @Override
  public void selectionChanged(SelectionEvent aEvent) {
  }

  @Override
  public void onPaintChanged(EditEvent aEvent) {
  }

  @Override
  public void invalidatePaintGroups() {
  }

  @Override
  public void updatePaintGroups() {
  }

  @Override
  public void dispose() {
  }
}
