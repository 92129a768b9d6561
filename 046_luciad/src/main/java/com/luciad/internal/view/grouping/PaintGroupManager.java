package com.luciad.internal.view.grouping;

import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupUpdater;

import java.util.List;

/**
 * Combines model, selection and editing state listening, so a single manager can be registered for
 * all three kinds of events.
 */
public interface PaintGroupManager extends ILcdModelListener, SelectionListener, EditingStateListener {

  /**
   * <p>Returns the paint groups of this paint group manager.</p>
   *
   * @param aPaintState An optional paint state parameter.
   * @return A list of paint groups of this manager.
   */
  List<PaintGroup> getPaintGroups(TLspPaintState aPaintState);

  /**
   * Finds the paint groups for the given {@link ViewBounds}.
   *
   * @param aViewBounds An Lightspeed view bounds.
   * @param aPaintState An optional paint state parameter.
   * @return A list of paint groups corresponding with the given view bounds.
   */
  List<PaintGroup> findPaintGroups(ILcdBounds aViewBounds, TLspPaintState aPaintState);

  TLspPaintProgress createPainter(TLspPaintState aPaintState, List<PaintGroup> aPaintGroups);

  /**
   * Visibility and editability are set per updater, but only visibility can be read back.
   */
  void setVisible(PaintGroupUpdater aLayer, boolean aVisible);

  void setEditable(PaintGroupUpdater aLayer, boolean aEditable);

  boolean isVisible(PaintGroupUpdater aLayer);

  /**
   * Invalidates the paint groups.
   */
  void invalidatePaintGroups();

  void updatePaintGroups();

  void dispose();
}
