/*
 * Decorates a layer tree cell renderer with busy and painting markers for the layers of one GXY
 * view. Busy state comes from three inputs. A TLcdGXYAsynchronousLayerMonitor reports asynchronous
 * painting, BusyStatusListener follows the view's label placer, and SwingStatusListener follows
 * the layers' painter providers that are status sources. Those sources are tracked in busySources
 * and mapped back to layers through sourceLayers. The base class asks isLayerOrDescendantBusy and
 * isLayerOrDescendantPainting for each node, and the listeners call layerStateChanged so that node
 * is redrawn. When trace logging is on, cells are also coloured by paint queue and get an HTML
 * tooltip.
 */
package com.luciad.view.gxy.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerMonitor;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousMultiPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintEvent;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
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
 * Layer tree cell renderer that marks layers which are busy or painting, as reported by a
 * TLcdGXYAsynchronousLayerMonitor, the view's label placer and status sources of the layers' painter providers.
 */
public class TLcdGXYBusyLayerTreeNodeCellRenderer extends ALcdBusyLayerTreeNodeCellRenderer {
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdGXYBusyLayerTreeNodeCellRenderer.class.getName());

  /**
   * Palette handed out to paint queues in order: a queue gets the first entry not held by another
   * active queue, so at most ten queues get distinct colours and any further queue gets
   * DEFAULT_COLOR.
   */
  private static final Color[] colors = new Color[]{Color.RED, Color.BLUE, Color.GREEN, Color.CYAN,
                                                    Color.ORANGE, Color.GRAY, Color.MAGENTA,
                                                    Color.LIGHT_GRAY, Color.PINK, Color.YELLOW};

  private static final Color DEFAULT_COLOR = Color.BLACK;
  private ILcdGXYView view;

  /**
   * Created in initialize; isLayerOrDescendantBusy returns false while it is still null.
   */
  private TLcdGXYAsynchronousLayerMonitor layerMonitor;
  // Color assigned to each asynchronous paint queue, used when tracing.
  private final WeakHashMap<ILcdGXYAsynchronousPaintQueue, Color> queueColors  = new WeakHashMap<ILcdGXYAsynchronousPaintQueue, Color>();

  private ILcdGXYViewLabelPlacer labelPlacer;
  /**
   * Non-null only while a label placer is attached; when null, the label-placing check in
   * isLayerOrDescendantBusy is skipped.
   */
  private BusyStatusListener busyStatusListener;
  /**
   * One listener instance shared by all registered painter-provider sources, kept in a field so
   * the same instance can be removed again when its layer is removed.
   */
  private final ILcdStatusListener statusListener = new SwingStatusListener();
  /**
   * Sources that have received a START_BUSY but no END_BUSY yet; changed only on the Swing thread
   * by SwingStatusListener.
   */
  private final Set<ILcdStatusSource> busySources = new HashSet<ILcdStatusSource>();
  // Layer to which each registered status source belongs.
  private final Map<ILcdStatusSource, ILcdLayer> sourceLayers = new HashMap<ILcdStatusSource, ILcdLayer>();

  /**
   * Creates a busy renderer for the given view.
   *
   * @param aGXYView the GXYView for which to detect busy layers
   * @param aDelegateRenderer the delegate renderer
   * @param aPaintingIcon the icon shown for painting layers
   * @param aBusyIcon the icon shown for busy layers
   */
  public TLcdGXYBusyLayerTreeNodeCellRenderer(ILcdGXYView aGXYView, TLcdLayerTreeNodeCellRenderer aDelegateRenderer, ILcdIcon aPaintingIcon, ILcdIcon aBusyIcon) {
    super(aDelegateRenderer, aPaintingIcon, aBusyIcon);
    initialize(aGXYView);
  }

  /**
   * Swaps the label placer whose status is observed. The old listener is removed first so a
   * replaced placer no longer changes state, and the new BusyStatusListener starts as not busy.
   * Passing null leaves no placer attached.
   */
  private void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    if (labelPlacer != null && busyStatusListener != null) {
      labelPlacer.removeStatusListener(busyStatusListener);
      labelPlacer = null;
      busyStatusListener = null;
    }
    if (aGXYViewLabelPlacer != null) {
      labelPlacer = aGXYViewLabelPlacer;
      busyStatusListener = new BusyStatusListener();
      labelPlacer.addStatusListener(busyStatusListener);
    }
  }

  /**
   * Construct a new asynchronous layer tree node cell renderer for the given GXYView.
   *
   * @param aGXYView            the GXYView for which to detect asynchronous layers
   * @param aDelegateRenderer   the delegate renderer
   */
  public TLcdGXYBusyLayerTreeNodeCellRenderer(ILcdGXYView aGXYView, TLcdLayerTreeNodeCellRenderer aDelegateRenderer) {
    super(aDelegateRenderer);
    initialize(aGXYView);
  }

  /**
   * Shared by both constructors. The listeners on the monitor, the view and the root node hold
   * this renderer only weakly. The label placer is fetched again whenever the view fires a
   * GXYViewLabelPlacer property change.
   */
  private void initialize(ILcdGXYView aGXYView) {
    view = aGXYView;
    layerMonitor = new TLcdGXYAsynchronousLayerMonitor(aGXYView);
    layerMonitor.addGXYAsynchronousPaintListener(new AsyncPaintListener(this));
    setGXYViewLabelPlacer(TLinGXYLabelPlacerSupport.getGXYViewLabelPlacer(aGXYView));
    view.addPropertyChangeListener(new LabelPlacerListener(this));

    view.getRootNode().addHierarchyPropertyChangeListener(new RootNodePropertyListener(view.getRootNode(), this));
    // Status sources are registered when the view reports a layer added and unregistered when it
    // reports a layer removed.
    view.addLayeredListener(new LayeredStateListener());
  }

  /**
   * Construct a new asynchronous layer tree node cell renderer.
   *
   * @param aGXYView            the GXYView for which to detect asynchronous layers
   */
  public TLcdGXYBusyLayerTreeNodeCellRenderer(ILcdGXYView aGXYView) {
    this(aGXYView, new TLcdGXYLayerTreeNodeCellRenderer(aGXYView));
  }

  public Component getTreeCellRendererComponent(final JTree tree, Object value,
                                                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The delegate chain renders the normal cell first; the tracing colour and tooltip below only
    // override it.
    final Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    if (isTracing()) {
      // Asynchronous wrappers with asynchronous painting enabled get their queue colour; every
      // other node, including a wrapper with it disabled, is painted black.
      final Color color = value instanceof ILcdGXYAsynchronousLayerWrapper && ((ILcdGXYAsynchronousLayerWrapper) value).isAsynchronous() ?
                          getQueueColor((ILcdGXYAsynchronousLayerWrapper) value) :
                          Color.BLACK;
      applyForeground(component, color);

      if (component instanceof JComponent) {
        ((JComponent) component).setToolTipText(buildToolTip(value));
      }
    }
    return component;
  }

  /**
   * Sets the colour on the component and recursively on every nested child, so labels inside a
   * composite renderer panel take the colour too.
   */
  private void applyForeground(final Component aComponent, final Color aColor) {
    aComponent.setForeground(aColor);

    if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int i = container.getComponentCount();
      for (int n = 0; n < i; n++) {
        applyForeground(container.getComponent(n), aColor);
      }
    }
  }

  /**
   * Returns null for values that are not layers, which removes the tooltip. The body is widened to
   * 400 pixels only for asynchronous wrappers, whose extra lines describe the paint queue by its
   * identity hash in hex, the same grouping the queue colours use.
   */
  private String buildToolTip(Object value) {
    if (!(value instanceof ILcdLayer)) {
      return null;
    }
    boolean async = value instanceof ILcdGXYAsynchronousLayerWrapper;
    StringBuilder sb = new StringBuilder();
    sb.append("<html><body");
    if (async) {
      sb.append(" width=\"400\"");
    }
    sb.append(">");
    sb.append("<h3>Debug info</h3>");
    sb.append("<b>Layer</b>: ");
    sb.append(((ILcdLayer) value).getLabel());
    sb.append("<br/>");
    sb.append("<b>Type</b>: ");
    sb.append(async ? "Asynchronous" : "Synchronous");
    sb.append("<br/>");
    if (async) {
      ILcdGXYAsynchronousLayerWrapper layerWrapper = (ILcdGXYAsynchronousLayerWrapper) value;
      sb.append("<b>Asynchronous enabled</b>: ");
      sb.append(layerWrapper.isAsynchronous());
      sb.append("<br/>");
      sb.append("<b>Asynchronous paint queue id</b> (also indicated with colors): ");
      sb.append(Integer.toHexString(System.identityHashCode(layerWrapper.getGXYAsynchronousPaintQueue())));
      sb.append("<br/>");
      sb.append("<b>Asynchronous paint queue</b>: ");
      sb.append(String.valueOf(layerWrapper.getGXYAsynchronousPaintQueue()));
    }
    sb.append("</body></html>");
    return sb.toString();
  }

  /**
   * A layer counts as busy in three cases: it is visible while the label placer is busy; any
   * descendant is busy (searched depth-first, stopping at the first hit); or it is a GXY layer
   * visible at the current scale that the monitor reports busy or whose painter provider has an
   * open START_BUSY. The label placer check does not look at which layer it is, so every visible
   * layer reports busy while labels are being placed.
   */
  protected boolean isLayerOrDescendantBusy(final ILcdLayer aLayer) {
    if (layerMonitor == null) {
      return false;
    }
    if (aLayer == null) {
      throw new IllegalArgumentException("Shame on you, the layer is null");
    }
    if (aLayer.isVisible() && busyStatusListener != null && busyStatusListener.isBusy()) {
      return true;
    }
    if (aLayer instanceof ILcdLayered) {
      for (Enumeration enumeration = ((ILcdLayered) aLayer).layers(); enumeration.hasMoreElements();) {
        boolean busy = isLayerOrDescendantBusy((ILcdLayer) enumeration.nextElement());
        if (busy) {
          return true;
        }
      }
    }

    ILcdStatusSource source = getStatusSource(aLayer);
    return aLayer instanceof ILcdGXYLayer && isVisibleAtScale(aLayer) &&
            (layerMonitor.isGXYLayerBusy((ILcdGXYLayer) aLayer) ||
                  (source != null && busySources.contains(source)));
  }

  /**
   * Unwraps an asynchronous wrapper to the layer it wraps. It then returns that layer's painter
   * provider only when the layer is a TLcdGXYLayer and the provider implements ILcdStatusSource;
   * otherwise it returns null.
   */
  private ILcdStatusSource getStatusSource(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      aLayer = ((ILcdGXYAsynchronousLayerWrapper) aLayer).getGXYLayer();
    }
    if (aLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) aLayer).getGXYPainterProvider() instanceof ILcdStatusSource) {
      return (ILcdStatusSource) ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
    } else {
      return null;
    }
  }

  /**
   * Same depth-first search as the busy check, but only the monitor's painting state of GXY layers
   * visible at the current scale counts.
   */
  protected boolean isLayerOrDescendantPainting(final ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayered) {
      for (Enumeration enumeration = ((ILcdLayered) aLayer).layers(); enumeration.hasMoreElements();) {
        boolean busy = isLayerOrDescendantPainting((ILcdLayer) enumeration.nextElement());
        if (busy) {
          return true;
        }
      }
    }
    return aLayer instanceof ILcdGXYLayer && isVisibleAtScale(aLayer) &&
              layerMonitor.isGXYLayerPainting((ILcdGXYLayer) aLayer);
  }

  /**
   * Non-GXY layers only need to be visible. GXY layers must also not be empty nodes, and the view
   * scale must lie in the half-open range min <= scale < max; a null range means no limit. With
   * range 0.001 to 0.01, a scale of 0.005 passes and a scale of exactly 0.01 does not.
   */
  private boolean isVisibleAtScale(final ILcdLayer aLayer) {
    if (!aLayer.isVisible()) {
      return false;
    }
    // visible layers that are not GXY layers have no scale range to check
    if (!(aLayer instanceof ILcdGXYLayer)) {
      return true;
    }
    if (TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)) {
      return false;
    }
    ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aLayer;
    return gxyLayer.getScaleRange() == null ||
            (gxyLayer.getScaleRange().getMin() <= view.getScale() &&
             gxyLayer.getScaleRange().getMax() > view.getScale());
  }

  /**
   * Colours are keyed by the queue resolved for this view, so layers sharing a queue share a
   * colour. The map is weak, so queues that are no longer referenced drop out.
   */
  private Color getQueueColor(ILcdGXYAsynchronousLayerWrapper aLayer) {
    ILcdGXYAsynchronousPaintQueue queue = getPaintQueue(aLayer);
    if (queueColors.containsKey(queue)) {
      return queueColors.get(queue);
    } else {
      Color color = getColor();
      queueColors.put(queue, color);
      return color;
    }
  }

  /**
   * Before each palette entry is tested, queues no longer used by any layer in view.layers() are
   * dropped, which frees their colours for reuse. For example, if only RED and BLUE are held by
   * active queues, GREEN is returned.
   */
  private Color getColor() {
    for (Color result : colors) {
      queueColors.keySet().retainAll(getActiveQueues());
      if (!queueColors.values().contains(result)) {
        return result;
      }
    }
    return DEFAULT_COLOR;
  }

  /**
   * Collects the paint queue of each asynchronous wrapper among view.layers(); a set, so a queue
   * shared by several layers appears once.
   */
  private Collection<ILcdGXYAsynchronousPaintQueue> getActiveQueues() {
    HashSet<ILcdGXYAsynchronousPaintQueue> result = new HashSet<ILcdGXYAsynchronousPaintQueue>(view.layerCount());
    for (final Enumeration layers = view.layers(); layers.hasMoreElements();) {
      Object l = layers.nextElement();
      if (l instanceof ILcdGXYAsynchronousLayerWrapper) {
        result.add(getPaintQueue((ILcdGXYAsynchronousLayerWrapper) l));
      }
    }
    return result;
  }

  /**
   * A TLcdGXYAsynchronousMultiPaintQueue is resolved to the queue it uses for this view, so the
   * colours and the active-queue set refer to that per-view queue.
   */
  private ILcdGXYAsynchronousPaintQueue getPaintQueue(ILcdGXYAsynchronousLayerWrapper aLayer) {
    ILcdGXYAsynchronousPaintQueue queue = aLayer.getGXYAsynchronousPaintQueue();
    if (queue instanceof TLcdGXYAsynchronousMultiPaintQueue) {
      return ((TLcdGXYAsynchronousMultiPaintQueue) queue).getGXYAsynchronousPaintQueue(view);
    }
    return queue;
  }

  /**
   * Notifies the renderer of state changes of busy layers; unregisters itself once the renderer is garbage collected.
   */
  private static class AsyncPaintListener implements ILcdGXYAsynchronousPaintListener {

    private WeakReference<TLcdGXYBusyLayerTreeNodeCellRenderer> rendererRef;

    public AsyncPaintListener(TLcdGXYBusyLayerTreeNodeCellRenderer aRenderer) {
      rendererRef = new WeakReference<TLcdGXYBusyLayerTreeNodeCellRenderer>(aRenderer);
    }

    /**
     * The event source is the monitor, which lets the listener detach itself without the renderer.
     * A node update happens only when the monitor still reports the layer as busy at the moment
     * the event is handled.
     */
    public void asynchronousPaintStateChanged(final TLcdGXYAsynchronousPaintEvent aEvent) {
      TLcdGXYAsynchronousLayerMonitor monitor = (TLcdGXYAsynchronousLayerMonitor) aEvent.getSource();
      TLcdGXYBusyLayerTreeNodeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        monitor.removeGXYAsynchronousPaintListener(this);
        return;
      }
      if (renderer.layerMonitor.isGXYLayerBusy(aEvent.getLayer())) {
        renderer.layerStateChanged(aEvent.getLayer());
      }
    }
  }

  private static class LabelPlacerListener implements PropertyChangeListener {
    private WeakReference<TLcdGXYBusyLayerTreeNodeCellRenderer> rendererRef;

    private LabelPlacerListener(TLcdGXYBusyLayerTreeNodeCellRenderer aRenderer) {
      rendererRef = new WeakReference<TLcdGXYBusyLayerTreeNodeCellRenderer>(aRenderer);
    }

    /**
     * Once the renderer has been collected, removes itself from the view that fired the event.
     * Otherwise, on a GXYViewLabelPlacer change, it re-reads the placer, which also detaches the
     * listener from the previous one.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      TLcdGXYBusyLayerTreeNodeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        ((ILcdGXYView) evt.getSource()).removePropertyChangeListener(this);
        return;
      }
      if (evt.getPropertyName().equals("GXYViewLabelPlacer")) {
        renderer.setGXYViewLabelPlacer(TLinGXYLabelPlacerSupport.getGXYViewLabelPlacer((ILcdGXYView) evt.getSource()));
      }
    }
  }

  /**
   * Tracks the label placer's busy state; IDs other than START_BUSY and END_BUSY leave the state unchanged.
   */
  private static class BusyStatusListener implements ILcdStatusListener {
    /**
     * Starts false, so a placer that is already busy when attached reads as idle until its next
     * START_BUSY.
     */
    private boolean busy = false;
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // START_BUSY starts and END_BUSY ends a busy period
      if (aStatusEvent.getID() == TLcdStatusEvent.START_BUSY) {
        busy = true;
      } else if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
        busy = false;
      }
    }

    public boolean isBusy() {
      return busy;
    }

  }

  private static class RootNodePropertyListener implements PropertyChangeListener {
    private ILcdLayerTreeNode rootNode;
    private WeakReference<TLcdGXYBusyLayerTreeNodeCellRenderer> rendererRef;

    private RootNodePropertyListener(ILcdLayerTreeNode aRootNode, TLcdGXYBusyLayerTreeNodeCellRenderer aRenderer) {
      rootNode = aRootNode;
      rendererRef = new WeakReference<TLcdGXYBusyLayerTreeNodeCellRenderer>(aRenderer);
    }

    /**
     * Acts only while tracing is on, so the removal after the renderer is collected also happens
     * only then. A change of a paint queue anywhere in the hierarchy can change the queue colours,
     * so the tree is scheduled for repaint.
     */
    public void propertyChange(PropertyChangeEvent aEvent) {
      if (isTracing()) {
        TLcdGXYBusyLayerTreeNodeCellRenderer renderer = rendererRef.get();
        if (renderer == null) {
          rootNode.removeHierarchyPropertyChangeListener(this);
          rootNode.removePropertyChangeListener(this);
        } else {
          String propertyName = aEvent.getPropertyName();
          if ("GXYAsynchronousPaintQueue".equals(propertyName)) {
            // queue colors may have changed
            renderer.repaintScheduler.scheduleRepaint();
          }
        }
      }
    }
  }

  /**
   * Read on each call, so tracing mode (trace level on this class's logger) can be switched at
   * runtime. It turns the queue colours, tooltips and root node listener on and off.
   */
  private static boolean isTracing() {
    return logger.isTraceEnabled();
  }

  private class LayeredStateListener implements ILcdLayeredListener {
    /**
     * On an add, registers the shared status listener on the layer's painter provider and records
     * the owning layer, so later busy changes can be mapped back to a tree node. A removal undoes
     * both steps.
     */
    public void layeredStateChanged(TLcdLayeredEvent e) {
      final int id = e.getID();
      ILcdLayer layer = e.getLayer();
      // 3: layer added, 5: layer removed
      if (id == 3) {
        ILcdStatusSource source = getStatusSource(layer);
        if (source != null) {
          source.addStatusListener(statusListener);
          sourceLayers.put(source, layer);
        }
      } else if (id == 5) {
        ILcdStatusSource source = getStatusSource(layer);
        if (source != null) {
          source.removeStatusListener(statusListener);
          sourceLayers.remove(source);
        }
      }
    }
  }

  /**
   * Registered on the painter-provider sources of added layers. It turns START_BUSY and END_BUSY
   * events into busySources entries and refreshes the mapped layer's node; events with other IDs
   * change nothing.
   */
  private class SwingStatusListener implements ILcdStatusListener {
    /**
     * Status events may arrive on any thread; busySources is changed and layers refreshed on the
     * Swing thread. For START_BUSY the source is marked busy even when no layer is mapped to it.
     */
    public void statusChanged(final TLcdStatusEvent aStatusEvent) {
      TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread(new Runnable() {
        @Override
        public void run() {
          ILcdStatusSource source = (ILcdStatusSource) aStatusEvent.getSource();
          // An END_BUSY for a source that was never marked busy does no harm, because removing a
          // missing set entry has no effect.
          if (aStatusEvent.getID() == TLcdStatusEvent.END_BUSY) {
            busySources.remove(source);
            ILcdLayer layer = sourceLayers.get(source);
            if (layer != null) {
              layerStateChanged(layer);
            }
          } else if (aStatusEvent.getID() == TLcdStatusEvent.START_BUSY) {
            busySources.add(source);
            ILcdLayer layer = sourceLayers.get(source);
            if (layer != null) {
              layerStateChanged(sourceLayers.get(source));
            }
          }
        }
      });
    }
  }
}
