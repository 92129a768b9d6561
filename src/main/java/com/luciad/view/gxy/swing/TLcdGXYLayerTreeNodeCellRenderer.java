package com.luciad.view.gxy.swing;

import com.luciad.util.ILcdInterval;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JTree;
import javax.swing.Timer;

/**
 * Layer tree cell renderer that greys out layers which are not visible at the current map scale.
 * The tree is repainted after a small delay when the view scale changes.
 */
public class TLcdGXYLayerTreeNodeCellRenderer extends TLcdLayerTreeNodeCellRenderer {

  /**
   * Delay in milliseconds. Each scale change restarts the timer, so a burst of changes 5 ms apart
   * gives one repaint 20 ms after the last change.
   */
  private static final int repaintDelay = 20;

  private Timer repaintTimer;

  /**
   * Captured on the first render call. Until then scale changes schedule no repaint.
   */
  private JTree tree;

  private ILcdGXYView view3;

  /**
   * Creates a renderer for the given view.
   */
  public TLcdGXYLayerTreeNodeCellRenderer(ILcdGXYView aGXYView) {
    super(aGXYView);
    initialize(aGXYView);
  }

  /**
   * Creates a renderer for the given view with the given icon size.
   */
  public TLcdGXYLayerTreeNodeCellRenderer(ILcdGXYView aGXYView, int aIconWidth, int aIconHeight) {
    super(aGXYView, aIconWidth, aIconHeight);
    initialize(aGXYView);
  }

  private void initialize(ILcdGXYView aGXYView) {
    // The listener holds this renderer weakly and removes itself on the first event after the
    // renderer is collected.
    aGXYView.addPropertyChangeListener(new ScaleChangeListener(aGXYView, this));
    this.view3 = aGXYView;
  }

  /**
   * Updates the renderer from the layer and disables the label when the layer is not visible
   * at the current view scale.
   */
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    if (tree == null) {
      tree = aTree;
    }
    super.updateRendererFromLayer(aTree, aLayer, aSelected, aExpanded, aLeaf, aRow, aHasFocus);

    // The label component is reused for every cell, so the enabled state is reset before checking
    // each layer.
    getLabel().setEnabled(true);
    if ((aLayer instanceof ILcdGXYLayer) && !(TLcdLayerTreeNodeUtil.isEmptyNode(aLayer))) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) aLayer;
      ILcdInterval scale_range = gxy_layer.getScaleRange();
      if (scale_range != null) {
        double view_scale = view3.getScale();
        // Both range ends count as visible. Example: with min 0.0001 and max 0.01, a scale of 0.01
        // keeps the label enabled.
        if (scale_range.getMin() > view_scale || view_scale > scale_range.getMax()) {
          getLabel().setEnabled(false);
        }
      }
    }
  }

  /**
   * One-shot timer, created at most once and reused; scheduleRepaint restarts it for each scale
   * change.
   */
  private void createRepaintTimer() {
    if (repaintTimer == null) {
      repaintTimer = new Timer(repaintDelay, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (tree != null) {
            tree.repaint();
          }
        }
      });
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }
  }

  private void scheduleRepaint() {
    if (tree != null) {
      if (repaintTimer == null) {
        createRepaintTimer();
      }
      repaintTimer.restart();
    }
  }

  private static class ScaleChangeListener implements PropertyChangeListener {
    private ILcdGXYView view;
    private WeakReference<TLcdGXYLayerTreeNodeCellRenderer> rendererRef;

    private ScaleChangeListener(ILcdGXYView aView, TLcdGXYLayerTreeNodeCellRenderer aRenderer) {
      view = aView;
      rendererRef = new WeakReference<TLcdGXYLayerTreeNodeCellRenderer>(aRenderer);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      TLcdGXYLayerTreeNodeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        view.removePropertyChangeListener(this);
      } else if ("scale".equals(evt.getPropertyName())) {
        renderer.scheduleRepaint();
      }
    }
  }
}
