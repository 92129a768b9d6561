package com.luciad.view.lightspeed.print;

import com.luciad.internal.samples.common.ScaleConversions;
import com.luciad.internal.view.ScaleLevels;
import com.luciad.internal.view.grouping.LayerVisibilityUtil;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.util.Interval;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerChecks;
import com.luciad.view.ModelQueryConfiguration;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.swing.LayerTreeCellRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.Timer;

/**
 * <p>An extension of {@link LayerTreeCellRenderer} that disables the tree cell of a {@link ManagedPaintLayer}
 * when the layer has no data to be queried at the current view scale.
 * </p>
 * <p>
 * The tree is repainted shortly after the scale of the view changes.
 * </p>
 */
public class QueryAwareTreeRenderer extends LayerTreeCellRenderer {

  /**
   * Number of milliseconds to wait for a repaint request.
   */
  private static final int REPAINT_DELAY = 20;

  /**
   * Created lazily on the first scheduleRepaint and set to fire once per start.
   */
  private Timer repaintTimer;

  /**
   * Package-private so RepaintActionListener can repaint it. It stays null until the first cell is
   * rendered, and repaints are not scheduled before that.
   */
  JTree tree;
  private ILspView view;

  /**
   * Creates a new tree renderer with the default rendering mode
   * @param view the view whose layers are rendered.
   */
  public QueryAwareTreeRenderer(ILspView view) {
    super(view);
    watchView(view);
  }

  /**
   * Creates a new tree renderer with the given rendering mode
   * @param view the view whose layers are rendered.
   * @param aMode the rendering mode.
   * @param selectionOccurs the selection mode.
   */
  public QueryAwareTreeRenderer(ILspView view, int aMode, int selectionOccurs) {
    super(view, aMode, selectionOccurs);
    watchView(view);
  }

  private void watchView(ILspView view) {
    view.addPropertyChangeListener(new ScaleChangeListener(view, this));
    this.view = view;
  }

  /*
   * Overridden to enable or disable the layer depending on whether it can be queried at the current scale.
   */
  @Override
  protected void updateRendererFromLayer(JTree tree, ILcdLayer value, boolean aSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Only the first tree seen is recorded, so repaints always target that tree.
    if(this.tree == null){
      this.tree = tree;
    }
    super.updateRendererFromLayer(tree, value, aSelected, expanded, leaf, row, hasFocus);

    // so we will alter the appearance of the item at the given row in the JTree.
    getLabel().setEnabled(true);

    // only managed paint layers that are not ignored are checked
    if(value instanceof ManagedPaintLayer && ! LayerChecks.isIgnoredLayer(value)) {
      // The label stays enabled for every other layer type and for ignored layers.
      getLabel().setEnabled(isLayerEnabled((ILspLayer) value));
    }
  }

  /**
   * This returns false when the layer has no content to query at the current scale, and true
   * otherwise.
   */
  private boolean isLayerEnabled(ILspLayer aLayer) {
    ManagedPaintLayer layer = (ManagedPaintLayer) aLayer;
    // Layers with a null model reference are always enabled, without any scale check.
    if (ModelPointFactory.isNullReference(aLayer.getModel().getModelReference())) {
      return true;
    }

    TLspContext layerViewRef = new TLspContext(aLayer, view);
    com.luciad.internal.lightspeed.ViewHost host = ((com
        .luciad.internal.lightspeed.ViewHost) view.getServices());
    // Without a host no check is possible, so the layer is disabled.
    if (host == null) {
      return false;
    }

    Interval extent = LayerVisibilityUtil
        .getEffectiveScaleRange(layer, view, TLspPaintRepresentation.BODY);

    // A null scale range skips this check.
    if (extent != null && !host.containsPoint(layerViewRef, extent.getMin(), extent
        .getMax())) {
      // no model content at all in the current view extent
      return false;
    }

    ModelQueryConfiguration infos = layer
        .getModelQueryConfiguration();

    // Check if we are in 3D space. If so, check every scale interval
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // Adding 0.0 and MAX_VALUE around the boundaries makes consecutive pairs cover the whole
      // range. Example: boundaries [a, b] give [0, a], [a, b] and [b, MAX].
      List<Double> shellsStart = new ArrayList<>();
      shellsStart.add(0.0);
      shellsStart
          .addAll(
              ScaleLevels
                  .getBoundaries(
                      infos,
                      -1,
                      view.getXYZWorldReference()
                  )
          );
      shellsStart.add(Double.MAX_VALUE);

      for (int i = 1; i < shellsStart.size(); i++) {
        Double start = shellsStart.get(i - 1);
        Double end = shellsStart.get(i);
        // Content is tested at the start of each interval, and the interval must also be covered
        // by the host.
        if (infos.getContentAtScale(
            ScaleConversions.toMapScale(
                start,
                ViewScaleUtils
                    .getCachedIndex(view),
                view.getXYZWorldReference()
            )
        ) != ModelQueryConfiguration.NO_CONTENT && host
            .containsPoint(layerViewRef, start, end)) {
          return true;
        }
      }
      return false;
    } else {
      // In the 2D case only the current map scale is tested.
      if (infos.getContentAtScale(layerViewRef.getMapScale()) == ModelQueryConfiguration.NO_CONTENT) {
        return false;
      }
    }

    return true;
  }

  private void startTimer() {
    if (repaintTimer == null) {
      repaintTimer = new Timer(REPAINT_DELAY, new RepaintActionListener(this));
      // Single-shot, so each burst of scale changes produces one repaint.
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }
  }

  /** Schedules a repaint of the tree. */
  final void scheduleRepaint() {
    // don't start when no tree ever painted before.
    if (tree != null) {
      if (repaintTimer == null) {
        startTimer();
      }
      // restart() pushes the repaint back by REPAINT_DELAY. Changes 10 ms apart give a single
      // repaint 20 ms after the last one.
      repaintTimer.restart();
    }
  }
}
