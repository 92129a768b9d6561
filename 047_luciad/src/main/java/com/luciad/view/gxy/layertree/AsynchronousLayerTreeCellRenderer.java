package com.luciad.view.gxy.layertree;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayerUtils;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.asynchronous.AsyncLayerTracker;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.gxy.asynchronous.QueuedPainter;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;
import com.luciad.view.swing.LayerCellRenderer;
import com.luciad.internal.view.overlay.ViewUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JTree;

/**
 * Renderer for the layer tree that shows busy layers with a busy icon.
 * <p/>
 * The painting of some <code>GXYLayers</code> can be handled in a different painting queue. This cell renderer is aware if such
 * <code>GXYLayer</code> is in progress painting.
 */
public class AsynchronousLayerTreeCellRenderer extends AbstractLayerTreeCellRenderer {

  private static Logger logger = LoggerFactory.getLogger(AsynchronousLayerTreeCellRenderer.class.getName());

  /**
   * Colors to highlight layers with a paint queue. Each paint queue gets a color that is not used by another paint queue if possible.
   */
  private static final Color[] layerColors = {Color.RED, Color.BLUE, Color.GREEN, Color.CYAN, Color.ORANGE, Color.GRAY, Color.MAGENTA, Color.LIGHT_GRAY, Color.PINK, Color.YELLOW};
  private static final Color defaultColor = Color.BLACK;

  private ILcdGXYView view;

  AsyncLayerTracker asyncPaintModel;

  private final WeakHashMap<AsyncPainter, Color> layerColorMap = new WeakHashMap<AsyncPainter, Color>();

  private LabelingAlgorithm labelPlacer;
  private PaintStatusListener statusTracker;
  final StatusListener statusForwarder = new StatusForwarder(this);
  final Set<StatusSource> pendingLayers = new HashSet<StatusSource>();
  final Map<StatusSource, ILcdLayer> layerByPainter = new HashMap<StatusSource, ILcdLayer>();

  /**
   * Constructs a renderer that will display asynchronous paint work and uses a delegate renderer to paint the rest.
   * The given busy icons will be used.
   *
   * @param aView                the view.
   * @param aLayerCellRenderer   the renderer.
   * @param aBusyIcon            the icon to show when a layer is showing "busy" and the layer is at least partially visible.
   * @param aBusyLowContrastIcon the icon to show when a layer is showing "busy" and the layer not visible in the current area of the view.
   */
  public AsynchronousLayerTreeCellRenderer(ILcdGXYView aView, LayerCellRenderer aLayerCellRenderer, ILcdIcon aBusyIcon, ILcdIcon aBusyLowContrastIcon) {
    super(aLayerCellRenderer, aBusyIcon, aBusyLowContrastIcon);
    initView(aView);
  }

  final void setLabelPlacer(LabelingAlgorithm newPlacer) {

    // The old placer is detached before the new one is attached, so only one PaintStatusListener
    // is ever registered; a null newPlacer just clears the current one.
    if (labelPlacer != null && statusTracker != null) {
      labelPlacer.removeStatusListener(statusTracker);
      labelPlacer = null;
      statusTracker = null;
    }
    if (newPlacer != null) {
      labelPlacer = newPlacer;
      statusTracker = new PaintStatusListener();
      labelPlacer.addStatusListener(statusTracker);
    }
  }

  /**
   * Constructs a renderer that will display asynchronous paint work and uses a delegate renderer to paint the rest.
   * The standard busy icons will be used.
   *
   * @param aView              the view.
   * @param aLayerCellRenderer the renderer.
   */
  public AsynchronousLayerTreeCellRenderer(ILcdGXYView aView, LayerCellRenderer aLayerCellRenderer) {
    super(aLayerCellRenderer);
    initView(aView);
  }

  private void initView(ILcdGXYView aView) {
    this.view = aView;
    asyncPaintModel = new AsyncLayerTracker(aView);
    asyncPaintModel.addPaintStateListener(new AsynchronousPaintListener(this));

    // The current placer is taken up at construction, and later replacements arrive through
    // ViewLabelPlacerListener.
    setLabelPlacer(view.getLabelPlacer());
    view.addPropertyChangeListener(new ViewLabelPlacerListener(this));

    view.getLayered().addLayeredListener(new PaintQueueListener(view.getLayered(), this));
    view.addViewInvalidationListener(new LayeredStateListener(this));
  }

  /**
   * Constructs a renderer that will display asynchronous paint work and uses the standard delegate renderer to paint the rest.
   * The standard busy icons will be used.
   *
   * @param aView the view.
   */
  public AsynchronousLayerTreeCellRenderer(ILcdGXYView aView) {
    this(aView, new LayerTreeRenderer(aView));
  }

  /**
   * When tracing is enabled, colors the component by paint queue and adds a debug tooltip.
   *
   * @return the component handling the layer.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    Component defaultRenderer = super.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);

    if (AsynchronousLayerTreeCellRenderer.isTraceEnabled()) {
      // Only painting PaintableLayers get a queue color; all other rows are reset to black so
      // stale colors do not remain on reused components.
      applyForeground(defaultRenderer, aValue instanceof PaintableLayer && ((PaintableLayer) aValue).isPainting() ? colorFor((PaintableLayer) aValue) : Color.BLACK);

      if (defaultRenderer instanceof JComponent) {
        ((JComponent) defaultRenderer).setToolTipText(buildDebugTooltip(aValue));
      }
    }

    return defaultRenderer;
  }

  /**
   * This recurses into child components, so the color also reaches the nested labels of a
   * composite cell.
   */
  private void applyForeground(Component cell, Color color) {
    cell.setForeground(color);
    if (cell instanceof Container) {
      int componentCount = ((Container) cell).getComponentCount();
      for (int i = 0; i < componentCount; i++) {
        applyForeground(((Container) cell).getComponent(i), color);
      }
    }
  }

  private String buildDebugTooltip(Object aValue) {
    if (!(aValue instanceof ILcdLayer)) {
      return null;
    } else {
      boolean asynchronous = aValue instanceof PaintableLayer;

      StringBuilder sb = new StringBuilder();
      sb.append("<html><body");
      if (asynchronous) {
        sb.append(" width=\"400\"");
      }
      sb.append(">");

      sb.append("<h3>Debug info</h3>");

      ILcdLayer layer = (ILcdLayer) aValue;
      sb.append("<b>Layer</b>: ");
      sb.append(layer.getLabel());
      sb.append("<br/>");
      sb.append("<b>Type</b>: ");
      sb.append(asynchronous ? "Asynchronous" : "Synchronous");
      sb.append("<br/>");
      if (asynchronous) {
        PaintableLayer paintableLayer = (PaintableLayer) aValue;
        sb.append("<b>Asynchronous enabled</b>: ");
        sb.append(paintableLayer.isPainting());
        sb.append("<br/>");
        sb.append("<b>Asynchronous paint queue id</b> (also indicated with colors): ");
        // The identity hash of the painter is used as a short queue id in the tooltip.
        sb.append(Integer.toHexString(System.identityHashCode(paintableLayer.getPainter())));
        sb.append("<br/>");
        sb.append("<b>Asynchronous paint queue</b>: ");
        sb.append(paintableLayer.getPainter());
      }

      sb.append("</body></html>");
      return sb.toString();
    }
  }

  @Override
  protected boolean isPainting(ILcdLayer aLayer) {
    // If the tracker is not yet set up, nothing is reported as painting.
    if (asyncPaintModel == null) {
      return false;
    } else if (aLayer == null) {
      throw new IllegalArgumentException("Shame on you, the layer is null");
    }

    // While the label placer is busy, every visible layer counts as painting.
    if (aLayer.isVisible() && statusTracker != null && statusTracker.isBusy()) {
      return true;
    }

    if (aLayer instanceof ILcdLayered) {
      Enumeration children = ((ILcdLayered) aLayer).layers();
      while (children.hasMoreElements()) {
        if (isPainting((ILcdLayer) children.nextElement())) {
          return true;
        }
      }
    }

    StatusSource painterProvider = getAsyncPainterProvider(aLayer);
    // A shown GXY layer is busy if the tracker marks it asynchronous, or if its status-reporting
    // painter provider has started but not finished.
    return aLayer instanceof ILcdGXYLayer && isLayerShown(aLayer) && (asyncPaintModel.isAsynchronous((ILcdGXYLayer) aLayer) || painterProvider != null && pendingLayers.contains(painterProvider));
  }

  final StatusSource getAsyncPainterProvider(ILcdLayer aLayer) {
    if (aLayer instanceof PaintableLayer) {
      // A PaintableLayer is unwrapped first, so its painter provider is found on the wrapped GXY
      // layer.
      aLayer = ((PaintableLayer) aLayer).getGXYLayer();
    }
    return aLayer instanceof ModelGXYLayer && ((ModelGXYLayer) aLayer).getGXYPainterProvider() instanceof StatusSource ? (StatusSource) ((ModelGXYLayer) aLayer).getGXYPainterProvider() : null;
  }

  @Override
  protected boolean isVisibleInView(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayered) {
      Enumeration children = ((ILcdLayered) aLayer).layers();
      while (children.hasMoreElements()) {
        if (isVisibleInView((ILcdLayer) children.nextElement())) {
          return true;
        }
      }
    }

    return (aLayer instanceof ILcdGXYLayer && isLayerShown(aLayer) && asyncPaintModel.isVisibleAsynchronously((ILcdGXYLayer) aLayer));
  }

  private boolean isLayerShown(ILcdLayer aLayer) {
    if (!aLayer.isVisible()) {
      return false;
    }
    if (!(aLayer instanceof ILcdGXYLayer)) {
      return true;
    }

    // Empty groups and layers outside their scale range count as not shown, so they never show
    // busy.
    if (LayerUtils.isEmptyGroup(aLayer)) {
      return false;
    }
    if (!ViewUtil.isVisibleAtScale((ILcdGXYLayer) aLayer, view)) {
      return false;
    }
    return true;
  }

  private Color colorFor(PaintableLayer aLayer) {
    AsyncPainter paintQueue = getPaintQueue(aLayer);
    if (layerColorMap.containsKey(paintQueue)) {
      return layerColorMap.get(paintQueue);
    } else {
      Color nextColor = getColor();
      layerColorMap.put(paintQueue, nextColor);
      return nextColor;
    }
  }

  /**
   * Colors are tried in array order; the first color not used by a live paint queue is returned,
   * and BLACK is returned once all ten are in use.
   */
  private Color getColor() {
    for (Color nextColor : layerColors) {
      // only retain paint queues that are still in use
      layerColorMap.keySet().retainAll(activeRenderers());
      if (!layerColorMap.values().contains(nextColor)) {
        return nextColor;
      }
    }
    return defaultColor;
  }

  private Collection<AsyncPainter> activeRenderers() {
    Set<AsyncPainter> queues = new HashSet<AsyncPainter>(view.getAsyncPainters());
    for (Enumeration<?> e = view.layers(); e.hasMoreElements(); ) {
      Object obj = e.nextElement();
      if (obj instanceof PaintableLayer) {
        queues.add(getPaintQueue((PaintableLayer) obj));
      }
    }
    return queues;
  }

  private AsyncPainter getPaintQueue(PaintableLayer aLayer) {
    AsyncPainter painter = aLayer.getPainter();
    if (painter instanceof QueuedPainter) {
      // Queued painters are grouped by their shared paint queue for this view, so layers in the
      // same queue get the same color.
      return ((QueuedPainter) painter).getPaintQueue(view);
    } else {
      return painter;
    }
  }

  static boolean isTraceEnabled() {
    return logger.isTraceEnabled();
  }
}
