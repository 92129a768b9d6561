/*
 * Greys out the tree labels of non-empty TLspLayer nodes whose data would not be painted or loaded
 * at the view's current scale. A ViewTransformListener, registered on both the view and its
 * current world transformation, notices scale changes and asks the renderer for a repaint. That
 * request is coalesced by a single-shot Swing timer that repaints the tree the renderer remembered
 * on its first render call. No repaint can be scheduled before the renderer has rendered at least
 * one node. The listener holds the renderer only weakly and unregisters itself once the renderer
 * is collected.
 */
package com.luciad.view.lightspeed.swing;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.util.ILcdInterval;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.Timer;

/**
 * Layer tree node renderer that adds to the default functionality by disabling the labels of layers
 * that are not painted at the current scale of the view.
 */
public class TLspLayerTreeNodeCellRenderer extends TLcdLayerTreeNodeCellRenderer {

  /**
   * Delay in milliseconds. Because requestRepaint restarts the timer, a burst of scale changes
   * less than 20 ms apart ends in a single tree repaint.
   */
  private static final int REPAINT_DELAY = 20;
  private Timer repaintTimer;
  private JTree tree;
  private ILspView view;

  /**
   * Constructor with default delegate renderer parameters for renderer icon, font, fore- and background color.
   *
   * @param aView view
   */
  public TLspLayerTreeNodeCellRenderer(ILspView aView) {
    super(aView);
    registerViewListener(aView);
  }

  /**
   * Constructor with manual delegate renderer icon width and height but default font, fore- and background color.
   *
   * @param aView        view
   * @param aIconWidth  the icon width
   * @param aIconHeight the icon height
   */
  public TLspLayerTreeNodeCellRenderer(ILspView aView, int aIconWidth, int aIconHeight) {
    super(aView, aIconWidth, aIconHeight);
    registerViewListener(aView);
  }

  private void registerViewListener(ILspView aView) {
    aView.addPropertyChangeListener(new ViewTransformListener(aView, this));
    view = aView;
  }

  @Override
  protected void updateRendererFromLayer(JTree tree, ILcdLayer layer, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Only the first tree passed in is kept, so the scheduled repaints go to that tree alone.
    if (this.tree == null) {
      this.tree = tree;
    }
    super.updateRendererFromLayer(tree, layer, selected, expanded, leaf, row, hasFocus);
    // The label is reset to enabled first, so a disabled state left by an earlier row does not
    // carry over to layers that are not checked below.
    getLabel().setEnabled(true);
    if (layer instanceof TLspLayer && !TLcdLayerTreeNodeUtil.isEmptyNode(layer)) {
      getLabel().setEnabled(isLayerInScale((ILspLayer) layer));
    }
  }

  // Determines if the layer is visible at the current scale.
  private boolean isLayerInScale(ILspLayer aLayer) {
    TLspLayer layer = (TLspLayer) aLayer;
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = view.getViewXYZWorldTransformation();
    ILcdInterval layerBodyScaleRange = layer.getScaleRange(TLspPaintRepresentation.BODY);
    // Layers whose models paint directly in the view count as in scale, whatever their scale
    // ranges or query configuration.
    if (TLinModelReferenceUtil.isPaintInView(aLayer.getModel().getModelReference())) {
      //no model loading
      return true;
    }
    TLcdModelQueryConfiguration modelQueryConfiguration = layer.getModelQueryConfiguration();
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // In 3D, a visible layer might not load any models.
      // The code below checks, for each scale range of the model query configuration that loads data,
      // whether that range is visible in the view.
      TLspContext context = new TLspContext(aLayer, view);
      ILinInternalViewServices viewServices = (ILinInternalViewServices) view.getServices();
      // Without the internal view services the visibility cannot be checked, so the label is
      // disabled.
      if (viewServices == null) {
        return false;
      }

      if (layerBodyScaleRange != null) {
        if (!viewServices.isScaleRangeVisible(context, layerBodyScaleRange.getMin(), layerBodyScaleRange.getMax())) {
          return false;
        }
        // The body range is visible and the query configuration has no scale breaks, so there are
        // no separate load ranges to check.
        if (modelQueryConfiguration.getScales().isEmpty()) {
          return true;
        }
      }

      // The break scales are bracketed by 0 and Double.MAX_VALUE. With internal scales a and b
      // this gives the ranges [0,a], [a,b] and [b,MAX]. The loop asks each range's condition at
      // its lower bound and stops at the first range that loads data and is visible.
      List<Double> scales = new ArrayList<>();
      scales.add(0.0);
      scales.addAll(TLinModelQueryConfigurationUtil.getInternalScales(modelQueryConfiguration, view.getXYZWorldReference()));
      scales.add(Double.MAX_VALUE);
      for (int i = 1; i < scales.size(); i++) {
        Double startScale = scales.get(i - 1);
        Double scale = scales.get(i);
        ILcdOGCCondition condition = modelQueryConfiguration.getCondition(TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(startScale, view.getXYZWorldReference()));
        if (condition != TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
          if (viewServices.isScaleRangeVisible(context, startScale, scale)) {
            return true;
          }
        }
      }
      // Either no range loads anything, or none of the loading ranges is visible.
      return false;
    } else {
      // In 2D, we can check more easily.

      double viewScale = viewXYZWorldTransformation.getScale();
      // A null body range means no body limit. For example, with a range of [0.0001, 0.01] and a
      // view scale of 0.05, the layer is out of scale.
      if (layerBodyScaleRange != null) {
        //not in scale for body painting
        if (layerBodyScaleRange.getMin() > viewScale || viewScale > layerBodyScaleRange.getMax()) {
          return false;
        }
      }

      // The internal view scale is converted to a map scale, because the query configuration is
      // keyed by map scale.
      ILcdOGCCondition condition = modelQueryConfiguration.getCondition(MapScaleConverter.internalScale2MapScale(viewScale, -1, view.getXYZWorldReference()));
      if (condition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
        return false;
      }
    }
    return true;
  }

  private void createRepaintTimer() {
    if (repaintTimer == null) {
      repaintTimer = new Timer(REPAINT_DELAY, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (tree != null) {
            tree.repaint();
          }
        }
      });
      // The timer is single-shot, so each burst of requests repaints the tree once and then stops.
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }
  }

  private void requestRepaint() {
    if (tree != null) {
      if (repaintTimer == null) {
        createRepaintTimer();
      }
      // Restarting the timer resets its delay, which is what merges rapid requests into one
      // repaint.
      repaintTimer.restart();
    }
  }

  private static class ViewTransformListener implements PropertyChangeListener {
    private ILspView view;
    private ALspViewXYZWorldTransformation viewTransformation;
    /**
     * NaN compares unequal to every value, so the first event always records the scale and
     * triggers a repaint.
     */
    private double lastScale = Double.NaN;
    private WeakReference<TLspLayerTreeNodeCellRenderer> rendererRef;

    private ViewTransformListener(ILspView view, TLspLayerTreeNodeCellRenderer renderer) {
      this.view = view;
      viewTransformation = view.getViewXYZWorldTransformation();
      viewTransformation.addPropertyChangeListener(this);
      rendererRef = new WeakReference<>(renderer);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLspLayerTreeNodeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        // The renderer is gone, so the listener detaches from both sources it was registered on.
        viewTransformation.removePropertyChangeListener(this);
        view.removePropertyChangeListener(this);
      } else {
        // When the view gets a new transformation, the listener moves to it so that later scale
        // changes are still heard.
        if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
          viewTransformation.removePropertyChangeListener(this);
          viewTransformation = view.getViewXYZWorldTransformation();
          viewTransformation.addPropertyChangeListener(this);
        }

        // Property changes that leave the scale unchanged do not cause a repaint.
        if (viewTransformation.getScale() != lastScale) {
          lastScale = viewTransformation.getScale();
          renderer.requestRepaint();
        }
      }
    }
  }
}
