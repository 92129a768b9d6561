/*
 * Renders layer tree rows for a GXY view and greys out the label of layers that cannot show data
 * at the current view state. It also holds a short one-shot timer that callers restart to coalesce
 * refreshes. The tree is captured on the first render, and the timer does nothing before that.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerUtils;
import com.luciad.view.TileIndex;
import com.luciad.view.ZoomAnchor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.swing.LayerCellRenderer;

import javax.swing.JTree;
import javax.swing.Timer;

/**
 * Cell renderer used by the <code>LayerTree</code>.
 */
public class LayerTreeRenderer extends LayerCellRenderer {

  /**
   * Delay of the one-shot refresh timer; each restart within this window pushes the firing further
   * out, so a burst of restarts yields a single tick.
   */
  private static final int REFRESH_DELAY_MS2 = 20;
  private Timer refreshTimer;
  JTree tree;
  private ILcdGXYView view;


  public LayerTreeRenderer(ILcdGXYView aView) {
    super(aView);
    attachView(aView);
  }

  public LayerTreeRenderer(ILcdGXYView aView, int aMinWidth, int aMaxWidth) {
    super(aView, aMinWidth, aMaxWidth);
    attachView(aView);
  }

  private void attachView(ILcdGXYView aView) {
    // listen to view property changes.
    aView.addPropertyChangeListener(new RendererViewListener(aView, this));
    view = aView;
  }

  @Override
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    if (tree == null) {
      tree = aTree;
    }

    super.updateRendererFromLayer(aTree, aLayer, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    // The same label is reused for every row, so its enabled state is reset before this row's
    // checks can disable it again.
    getLabel().setEnabled(true);
    if (aLayer instanceof ILcdGXYLayer && !LayerUtils.isEmptyGroup(aLayer)) {

      if (!ViewUtil.isVisibleAtScale((ILcdGXYLayer) aLayer, view)) {
        getLabel().setEnabled(false);
      }

      // Unwraps the layer so that the model query check below sees the underlying GXY layer.
      if (aLayer instanceof PaintableLayer) {
        aLayer = ((PaintableLayer) aLayer).getGXYLayer();
      }

      if (aLayer instanceof ModelGXYLayer) {
        ModelGXYLayer lModelGXYLayer = (ModelGXYLayer) aLayer;

        // The label is disabled when the layer's query configuration has no tile index for the
        // view's projection center.
        TileIndex tileIndex = lModelGXYLayer.getModelQueryConfiguration().getTileIndex(view.getCenterByType(ZoomAnchor.PROJECTION_CENTER));
        if (tileIndex == TileIndex.UNAVAILABLE) {
          getLabel().setEnabled(false);
        }
      }
    }
  }

  private void startTimer() {
    if (refreshTimer == null) {
      refreshTimer = new Timer(REFRESH_DELAY_MS2, new RefreshTimerListener(this));
      refreshTimer.setRepeats(false);
      refreshTimer.start();
    }
  }

  final void restartTimer() {
    // Does nothing until a row has been rendered and the tree recorded.
    if (tree != null) {
      if (refreshTimer == null) {
        startTimer();
      }
      refreshTimer.restart();
    }
  }

}
