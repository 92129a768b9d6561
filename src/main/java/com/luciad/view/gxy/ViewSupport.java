/*
 * Keeps the state behind a GXY view and paints it. The layers live in a layer tree held by an
 * ILcdTreeLayeredSupport, which is made lazily when none is given. A tracker on that tree hooks
 * each layer's selection, property and model events, so every change invalidates the view. The
 * scale, origin, rotation and world-reference setters rebuild an immutable transformation, fire a
 * property change and then invalidate. Invalidation goes either to a cachePainter renderer, when
 * there is one, or marks the own image buffer stale under imageLock, tells the invalidation
 * listeners, and then repaints the host component or, without a host, paints the image at once.
 * paint brings the buffer up to date in passes (bodies, selection, handles, labels) and then lets
 * the controller draw on top.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdCopyright;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.TLcdTreeLayeredSupport;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core that a GXY view delegates to: it keeps the layers (in the view's layer tree), the scale,
 * the origins, the rotation and the world reference, fires the view's events, and paints the layers
 * into an image buffer that is drawn on paint.
 */
class ViewSupport {

  /**
   * Shared logger for the trace messages, for the paint failures reported by the default exception
   * handler, and for failed synchronous updates.
   */
  static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewSupport.class.getName());

  /**
   * Default trace flag, copied into traceOn by each support made afterwards. isTraceOn also reads
   * it live, so switching it on traces the invalidations of every existing support.
   */
  private static boolean sClassTraceOn = false;

  /** The default size of a view that has no host component. */
  static final int DEFAULT_WIDTH = 450;
  /**
   * Without a host component, getWidth and getHeight use the width and height fields, which start
   * at these values. The view origin starts at their centre, (225, 225).
   */
  static final int DEFAULT_HEIGHT = 450;

  /**
   * Passed as the source or target to the property events, status events, controllers, label
   * placer and layer paints, so listeners see the view and not this support.
   */
  private final ILcdGXYView gxyView;
  /**
   * May be null. Then sizes come from the fields, update paints the image at once instead of
   * requesting a repaint, and cursors are never changed.
   */
  private final Component hostComponent;
  /**
   * Null until the constructor or setTreeLayeredSupport sets it, or until treeLayeredSupport()
   * first makes a default one. It is set at most once.
   */
  private ILcdTreeLayeredSupport treeLayeredSupport;
  private boolean paintInBackground;

  /**
   * Per-instance trace switch; isTraceOn ORs it with the class-wide flag.
   */
  private boolean traceOn = false;

  /**
   * Copy-on-write lists: each fire loop iterates over a snapshot, so a listener may add or remove
   * listeners while an event is being delivered without disturbing that delivery.
   */
  private final CopyOnWriteArrayList<ILcdModelListener> modelListeners = new CopyOnWriteArrayList<ILcdModelListener>();
  private final CopyOnWriteArrayList<ILcdSelectionListener> selectionListeners = new CopyOnWriteArrayList<ILcdSelectionListener>();
  private final CopyOnWriteArrayList<ILcdStatusListener> statusListeners = new CopyOnWriteArrayList<ILcdStatusListener>();
  private final CopyOnWriteArrayList<ILcdAWTEventListener> awtEventListeners = new CopyOnWriteArrayList<ILcdAWTEventListener>();
  private final CopyOnWriteArrayList<ILcdViewInvalidationListener> invalidationListeners = new CopyOnWriteArrayList<ILcdViewInvalidationListener>();
  /**
   * Uses the view as the event source. PropertyChangeSupport fires nothing when the old and new
   * values are equal and non-null, so setters that store an unchanged value notify nobody.
   */
  private final PropertyChangeSupport propertyChangeSupport;

  // The transformation state.
  private double scaleX = 1;
  /**
   * The scales of the two axes. getScale reports their geometric mean, and that mean is what
   * minScale and maxScale bound.
   */
  private double scaleY = 1;
  /**
   * Bounds on the mean scale, applied by setScale. The defaults leave every positive scale
   * allowed.
   */
  private double minScale = 0.0;
  private double maxScale = Double.MAX_VALUE;
  /**
   * Moved in place by setWorldOrigin and pan. Events and the transformation always get copies of
   * its coordinates.
   */
  private final TLcdXYPoint worldOrigin = new TLcdXYPoint(0, 0);
  private final Point viewOrigin = new Point(DEFAULT_WIDTH / 2, DEFAULT_HEIGHT / 2);
  /**
   * Rotation handed to each new transformation and, on change, to the cachePainter.
   */
  private double rotation = 0;
  /**
   * Only stored, reported and invalidated on here; changing it does not rebuild the
   * transformation.
   */
  private ILcdXYWorldReference xyWorldReference;
  /**
   * Replaced, never changed, by updateTransformation. It is volatile, so a thread that reads it
   * gets the instance built last.
   */
  private volatile TLcdGXYViewXYWorldTransformation transformation = new TLcdGXYViewXYWorldTransformation();

  // The view settings.
  private int width = DEFAULT_WIDTH;
  /**
   * Only read when there is no host component; otherwise the host's size is used.
   */
  private int height = DEFAULT_HEIGHT;
  private Color background = Color.white;
  /**
   * Appears in trace and status messages only.
   */
  private String displayName = "ViewSupport";
  private ILcdGXYPen defaultPen;
  /**
   * Flags combined from ILcdGXYLayer. paintLayers runs only the passes whose content flag and set
   * flag (ALL or SELECTION) both overlap this value.
   */
  private int paintingMode = ILcdGXYLayer.ALL | ILcdGXYLayer.SELECTION | ILcdGXYLayer.BODIES | ILcdGXYLayer.LABELS;
  /**
   * Used as the repaint flag by the short setters and by the layer, selection and model listeners,
   * so turning it off stops automatic repaints but not invalidation.
   */
  private boolean autoUpdate = true;
  private boolean updateLabelsOnSelectionChanged = true;
  private ILcdGXYViewLabelPainter gxyViewLabelPainter;
  private ILcdGXYViewLabelPlacer gxyViewLabelPlacer;
  private ILcdGXYLayerFactory gxyLayerFactory;
  private ILcdGXYController gxyController;
  /**
   * When set and there is a host, the host shows a wait cursor while updateImage paints, and
   * isPaintHookEnabled returns true.
   */
  private boolean waitCursorOn = true;
  /**
   * When false and there is a host, paint draws the layers straight onto the paint graphics and
   * bypasses the buffer.
   */
  private boolean drawOffScreenImageOnPaint = true;
  private boolean smartPan = true;
  private boolean antiAliased = false;
  private boolean asynchronousAllowed = true;
  /**
   * Layers whose index is below this count are reported as background layers by isBackgroundLayer.
   */
  private int numberOfCachedBackgroundLayers = 0;
  /**
   * Never null: setPaintExceptionHandler puts a new logging handler in place of a null one.
   */
  private ILcdPaintExceptionHandler paintExceptionHandler = new LoggingPaintExceptionHandler();
  /**
   * Five slots, placed by paintCornerIcons: 0 top-left, 1 top-right, 2 bottom-right, 3
   * bottom-left, 4 centre.
   */
  private final ILcdIcon[] cornerIcons = new ILcdIcon[5];
  private final Font cornerFont = new Font("Dialog", Font.ITALIC, 12);

  // The image buffer.
  private int imageType = BufferedImage.TYPE_INT_RGB;
  /**
   * Used by createImage only, and only for the indexed and binary image types.
   */
  private IndexColorModel colorModel;
  /**
   * Guarded by imageLock together with imageValid and invalidRegion. It is null before the first
   * updateImage and after every size or format change.
   */
  private BufferedImage image;
  private boolean imageValid = false;
  /**
   * While the image is stale, null means the whole image must be repainted; otherwise only this
   * rectangle is repainted.
   */
  private Rectangle invalidRegion;
  /**
   * Held for the whole of updateImage, so invalidations from other threads wait until a paint in
   * progress has finished.
   */
  private final Object imageLock = new Object();
  /**
   * When non-null, every invalidation, pan, rotation change, corner icon change and getImage call
   * goes to this renderer instead of the own buffer.
   */
  private ImageRenderer cachePainter;
  private final BackgroundPainter backgroundPainter = new BackgroundPainter();
  /**
   * Cursor saved by beforePaint and put back by afterPaint.
   */
  private Cursor cursorBeforePaint;

  // Forwards the selection changes of every layer to the view's selection listeners.
  private final ILcdSelectionListener layerSelectionForwarder = new ILcdSelectionListener() {
    // The view's selection listeners hear the event first. Then the whole view is invalidated
    // (null clip) for selection, and repainted only when auto update is on.
    public void selectionChanged(com.luciad.util.TLcdSelectionChangedEvent aEvent) {
      for (ILcdSelectionListener listener : selectionListeners) {
        listener.selectionChanged(aEvent);
      }
      invalidateRegionSelection(null, autoUpdate, ViewSupport.this, "Selection changed");
    }
  };

  // Invalidates the view when a layer property (visibility, label, ...) changes.
  private final PropertyChangeListener layerPropertyListener = new PropertyChangeListener() {
    // Only GXY layers cause an invalidation. Property events from other layer types reach this
    // listener but change nothing.
    public void propertyChange(java.beans.PropertyChangeEvent aEvent) {
      Object source = aEvent.getSource();
      if (source instanceof ILcdGXYLayer) {
        invalidateGXYLayer((ILcdGXYLayer) source, autoUpdate, ViewSupport.this, "Layer property [" + aEvent.getPropertyName() + "] changed");
      }
    }
  };

  // Listens to the layers that enter and leave the view's layer tree, whether through the view or
  // straight on a node of the tree, and invalidates the view.
  private final ILcdLayeredListener layerTracker = new ILcdLayeredListener() {
    // An added layer gets its listeners before it is invalidated, so changes made right after the
    // addition are caught. A removed layer loses them, so it no longer triggers repaints.
    // Additions invalidate only for GXY layers, while removals and moves invalidate the whole view
    // for any layer.
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      ILcdLayer layer = aEvent.getLayer();
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        attachLayer(layer);
        if (layer instanceof ILcdGXYLayer) {
          invalidateGXYLayer((ILcdGXYLayer) layer, autoUpdate, ViewSupport.this, "Layer added");
        }
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        detachLayer(layer);
        invalidateRegion(null, autoUpdate, ViewSupport.this, "Layer removed");
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
        invalidateRegion(null, autoUpdate, ViewSupport.this, "Layer moved");
      }
    }
  };

  // Invalidates the view when the model of a layer changes, and hands the event on.
  private final ILcdModelListener modelForwarder = new ILcdModelListener() {
    // The view's model listeners get the event before the invalidation, and every model change
    // invalidates the whole view.
    public void modelChanged(com.luciad.model.TLcdModelChangedEvent aEvent) {
      for (ILcdModelListener listener : modelListeners) {
        listener.modelChanged(aEvent);
      }
      invalidateRegion(null, autoUpdate, ViewSupport.this, "Model changed");
    }
  };

  /**
   * Paints in the foreground. The layer tree is made on first use by treeLayeredSupport().
   */
  public ViewSupport(ILcdGXYView aGXYView, Component aHostComponent) {
    this(aGXYView, aHostComponent, null, false);
  }

  public ViewSupport(ILcdGXYView aGXYView, Component aHostComponent, boolean aPaintInBackground) {
    this(aGXYView, aHostComponent, null, aPaintInBackground);
  }

  public ViewSupport(ILcdGXYView aGXYView, Component aHostComponent, ILcdTreeLayeredSupport aTreeLayeredSupport) {
    this(aGXYView, aHostComponent, aTreeLayeredSupport, false);
  }

  public ViewSupport(ILcdGXYView aGXYView, Component aHostComponent, ILcdTreeLayeredSupport aTreeLayeredSupport, boolean aPaintInBackground) {
    gxyView = aGXYView;
    hostComponent = aHostComponent;
    paintInBackground = aPaintInBackground;
    propertyChangeSupport = new PropertyChangeSupport(aGXYView);
    // Wiring a given tree attaches the layers it already holds. Without one, the tree is made
    // lazily when a layer method first needs it.
    if (aTreeLayeredSupport != null) {
      setTreeLayeredSupport(aTreeLayeredSupport);
      // The tree follows the flat layer list of the view it serves.
      aTreeLayeredSupport.setLayeredToSupport(aGXYView);
    }
    // Starts from the class-wide trace flag as it stands now; a later change to it is seen through
    // isTraceOn only.
    traceOn = sClassTraceOn;
    // Builds the first transformation from the default origins, scale 1 and rotation 0, so the
    // transformation matches the fields before any setter has run.
    updateTransformation();
  }

  /**
   * Sets the support that keeps the layer tree of the view: its root node holds the layers of the
   * view, in paint order. It can be set once.
   */
  void setTreeLayeredSupport(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // A second call would leave the old tree's listeners in place, so it is refused with an
    // exception and the first tree is kept.
    if (treeLayeredSupport != null) {
      throw new IllegalStateException("The tree layered support of a view can only be set once");
    }
    treeLayeredSupport = aTreeLayeredSupport;
    // Layers already in the tree get the listeners here, before the tracker is registered. Layers
    // added later reach attachLayer through the tracker's LAYER_ADDED events.
    for (Enumeration layers = aTreeLayeredSupport.layers(); layers.hasMoreElements(); ) {
      attachLayer((ILcdLayer) layers.nextElement());
    }
    aTreeLayeredSupport.addLayeredListener(layerTracker);
  }

  /**
   * Returns the support that keeps the layer tree of the view; a view made without one gets a plain
   * one of its own, with an empty root node, the first time it is needed.
   */
  private ILcdTreeLayeredSupport treeLayeredSupport() {
    // The lazily made tree is rooted at a GXY layer tree node named "Layers". It goes through
    // setTreeLayeredSupport, so the tracker is registered just as for a given tree.
    if (treeLayeredSupport == null) {
      setTreeLayeredSupport(new TLcdTreeLayeredSupport(gxyView, new TLcdGXYLayerTreeNode("Layers")));
    }
    return treeLayeredSupport;
  }

  // Life cycle.

  /**
   * Creates the image buffer with the given image type and color model; a null color model is
   * allowed for image types that need none.
   */
  void initBuffer(int aImageType, IndexColorModel aColorModel) {
    // Dropping the image under the lock makes the next updateImage create one in the new format
    // and paint it whole. The type and color model fields themselves are written outside the lock.
    imageType = aImageType;
    colorModel = aColorModel;
    synchronized (imageLock) {
      image = null;
      imageValid = false;
    }
  }

  /**
   * Completes the set-up once the view has its name and settings: takes the size of the host
   * component, when there is one.
   */
  void initialize() {
    // Asks for a renderer only once; a non-null result switches every later invalidation and pan
    // to the renderer path.
    if (cachePainter == null) {
      cachePainter = createCachePainter();
    }
    // A host with zero width or height, as before it is laid out, leaves the size fields at their
    // current values.
    if (hostComponent != null && hostComponent.getWidth() > 0 && hostComponent.getHeight() > 0) {
      width = hostComponent.getWidth();
      height = hostComponent.getHeight();
    }
    if (traceOn) {
      sLogger.trace("Initialized view [" + displayName + "] " + width + "x" + height);
    }
  }

  /**
   * Sets the image type and color model of the image buffer.
   */
  void setImageFormat(int aImageType, IndexColorModel aColorModel) {
    initBuffer(aImageType, aColorModel);
  }

  /**
   * Sets the width of the image that is painted at once, for a view that paints in tiles.
   */
  void setTileWidth(int aTileWidth) {
    setWidth(aTileWidth);
  }

  /**
   * Sets the height of the image that is painted at once, for a view that paints in tiles.
   */
  void setTileHeight(int aTileHeight) {
    setHeight(aTileHeight);
  }

  void finishInitialization() {
    initialize();
    if (hostComponent != null) {
      // Takes the host's background as the view background, and keeps the current one when the
      // host has none.
      background = hostComponent.getBackground() != null ? hostComponent.getBackground() : background;
    }
  }

  /**
   * Makes the renderer that keeps the image of the view for a subclass that buffers through one;
   * this support keeps its own image buffer, so it makes none.
   */
  protected ImageRenderer createCachePainter() {
    return cachePainter;
  }

  static void setClassTraceOn(boolean aClassTraceOn) {
    sClassTraceOn = aClassTraceOn;
  }

  void setTraceOn(boolean aTraceOn) {
    traceOn = aTraceOn;
  }

  boolean isTraceOn() {
    return traceOn || sClassTraceOn;
  }

  ILcdGXYView getGXYView() {
    return gxyView;
  }

  Component getHostComponent() {
    return hostComponent;
  }

  Color defaultBackground() {
    return getDefaultBackground();
  }

  Color getDefaultBackground() {
    // Falls back on white when there is no host or the host has no background colour.
    return hostComponent != null && hostComponent.getBackground() != null ? hostComponent.getBackground() : Color.white;
  }

  // Layers.

  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    // Every layer call goes to the layer tree, so the view's flat list, its indexes and its events
    // all follow the tree's root node.
    treeLayeredSupport().addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    treeLayeredSupport().removeLayeredListener(aLayeredListener);
  }

  public int layerCount() {
    return treeLayeredSupport().layerCount();
  }

  public Enumeration layers() {
    return treeLayeredSupport().layers();
  }

  public Enumeration layersBackwards() {
    return treeLayeredSupport().layersBackwards();
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return treeLayeredSupport().getLayer(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return treeLayeredSupport().layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return treeLayeredSupport().indexOf(aLayer);
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    treeLayeredSupport().moveLayerAt(aIndex, aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) {
    treeLayeredSupport().removeLayer(aLayer);
  }

  public void removeAllLayers() {
    treeLayeredSupport().removeAllLayers();
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return treeLayeredSupport().containsLayer(aLayer);
  }

  boolean containsLayer(ILcdGXYLayer aLayer) {
    return treeLayeredSupport().containsLayer(aLayer);
  }

  public boolean addGXYLayer(ILcdGXYLayer aGXYLayer) {
    return addGXYLayer(aGXYLayer, autoUpdate);
  }

  /**
   * Adds the layer on top of the root node of the view's layer tree; the tree's events make the
   * view listen to it and invalidate it (repainted when the view updates automatically).
   */
  public boolean addGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint) {
    // Null and duplicate layers are refused with false, and nothing changes.
    if (aGXYLayer == null || containsLayer(aGXYLayer)) {
      return false;
    }
    // The tracker hears LAYER_ADDED from this call, attaches the layer and invalidates it, with
    // autoUpdate as the repaint flag.
    getRootNode().addLayer(aGXYLayer);
    // With auto update off, the tracker's invalidation does not repaint, so a requested repaint is
    // made here. With auto update on, the repaint has already been requested.
    if (aRepaint && !autoUpdate) {
      invalidateGXYLayer(aGXYLayer, true, this, "Layer added");
    }
    return true;
  }

  private void attachLayer(ILcdLayer aLayer) {
    // The same listener instances go on every layer, so detachLayer removes exactly these. The
    // model listener is added only if the layer has a model at this moment.
    aLayer.addSelectionListener(layerSelectionForwarder);
    aLayer.addPropertyChangeListener(layerPropertyListener);
    if (aLayer.getModel() != null) {
      aLayer.getModel().addModelListener(modelForwarder);
    }
  }

  private void detachLayer(ILcdLayer aLayer) {
    // Mirrors attachLayer. It uses the layer's current model, so a model swapped in after
    // attaching keeps no listener of this support.
    aLayer.removeSelectionListener(layerSelectionForwarder);
    aLayer.removePropertyChangeListener(layerPropertyListener);
    if (aLayer.getModel() != null) {
      aLayer.getModel().removeModelListener(modelForwarder);
    }
  }

  public ILcdLayerTreeNode getRootNode() {
    return treeLayeredSupport().getRootNode();
  }

  /**
   * Adds a layer for the given model, made by the layer factory of the view.
   */
  public void addModel(ILcdModel aModel) {
    // Precondition: a layer factory must be set before models can be added.
    if (gxyLayerFactory == null) {
      throw new IllegalStateException("Cannot add model: the view has no layer factory");
    }
    ILcdGXYLayer layer = gxyLayerFactory.createGXYLayer(aModel);
    // The factory may return null for a model it cannot show; then no layer is added and nothing
    // else happens.
    if (layer != null) {
      addGXYLayer(layer);
    }
  }

  /**
   * Removes the layers that show the given model.
   */
  public void removeModel(ILcdModel aModel) {
    // Collections.list copies the layers first, so removing them in the loop does not disturb the
    // iteration. The model is matched by identity, and every layer showing it is removed.
    for (Object layer : Collections.list(layers())) {
      if (((ILcdLayer) layer).getModel() == aModel) {
        removeLayer((ILcdLayer) layer);
      }
    }
  }

  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    // Only MODEL_PRODUCED events that carry a model add a layer; any other event ID is ignored.
    if (aModelProducerEvent.getID() == TLcdModelProducerEvent.MODEL_PRODUCED && aModelProducerEvent.getModel() != null) {
      addModel(aModelProducerEvent.getModel());
    }
  }

  boolean isBackgroundLayer(ILcdGXYLayer aLayer) {
    // Example: with a count of 2, the layers at index 0 and 1 (the bottom two) are background
    // layers and the one at index 2 is not. A layer outside the view never is.
    return containsLayer(aLayer) && indexOf(aLayer) < numberOfCachedBackgroundLayers;
  }

  public int getNumberOfCachedBackgroundLayers() {
    return numberOfCachedBackgroundLayers;
  }

  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    // A negative count is refused. Setting the count it already has fires no event, since the
    // boxed values are equal.
    if (aNumberOfCachedBackgroundLayers < 0) {
      throw new IllegalArgumentException("The number of cached background layers cannot be negative: " + aNumberOfCachedBackgroundLayers);
    }
    int old = numberOfCachedBackgroundLayers;
    numberOfCachedBackgroundLayers = aNumberOfCachedBackgroundLayers;
    propertyChangeSupport.firePropertyChange("numberOfCachedBackgroundLayers", old, aNumberOfCachedBackgroundLayers);
  }

  // Listeners.

  public void addModelListener(ILcdModelListener aModelListener) {
    modelListeners.add(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    modelListeners.remove(aModelListener);
  }

  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionListeners.add(aSelectionListener);
  }

  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionListeners.remove(aSelectionListener);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aListener) {
    invalidationListeners.add(aListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aListener) {
    invalidationListeners.remove(aListener);
  }

  void fireStatusMessage(int aID, Object aSource, String aMessage) {
    // A null source is replaced by the view, so status listeners always get a source.
    fireStatusEvent(new TLcdStatusEvent(aSource != null ? aSource : gxyView, aID, aMessage));
  }

  void fireStatusEvent(TLcdStatusEvent aStatusEvent) {
    for (ILcdStatusListener listener : statusListeners) {
      listener.statusChanged(aStatusEvent);
    }
  }

  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    awtEventListeners.add(aAWTEventListener);
  }

  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    awtEventListeners.remove(aAWTEventListener);
  }

  private void fireViewInvalidated(ILcdLayer aLayer, int aReason, String aMessage) {
    // One event object is shared by all the listeners of a single fire.
    TLcdViewInvalidationEvent event = new TLcdViewInvalidationEvent(gxyView, aLayer, aReason, aMessage);
    for (ILcdViewInvalidationListener listener : invalidationListeners) {
      listener.viewInvalidated(event);
    }
  }

  // Scale, origins, rotation and world reference.

  public double getScale() {
    // Geometric mean: scaleX 4 and scaleY 1 give 2. Equal scales are returned as they are, which
    // avoids the rounding of the root.
    return scaleX == scaleY ? scaleX : Math.sqrt(scaleX * scaleY);
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  public void setScale(double aScale) {
    setScale(aScale, autoUpdate, false);
  }

  public void setScale(double aScale, boolean aRepaint) {
    setScale(aScale, aRepaint, false);
  }

  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    setScale(aScale, aScale, aRepaint, aAdjusting);
  }

  /**
   * Sets the scales along both axes. The mean scale is kept in the range [min scale, max scale];
   * when it is not, both scales are moved to the bound with their ratio kept.
   */
  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    // Zero and negative scales are rejected before the ratio and the square root, which need
    // positive values.
    if (aScaleX <= 0 || aScaleY <= 0) {
      throw new IllegalArgumentException("The scale must be strictly positive: " + aScaleX + ", " + aScaleY);
    }
    // Taken before anything changes, so the "scale" event carries the old mean.
    double oldScale = getScale();
    double ratio = aScaleX / aScaleY;
    double mean = Math.sqrt(aScaleX * aScaleY);
    double newScaleX = aScaleX;
    double newScaleY = aScaleY;
    // Clamping keeps the x/y ratio. Example: scales 4 and 1 (ratio 4, mean 2) with a minimum of 3
    // give newScaleY = 3 / 2 = 1.5 and newScaleX = 6, whose mean is 3.
    if (mean < minScale) {
      newScaleY = minScale / Math.sqrt(ratio);
      newScaleX = newScaleY * ratio;
    } else if (mean > maxScale) {
      newScaleY = maxScale / Math.sqrt(ratio);
      newScaleX = newScaleY * ratio;
    }
    // When the result equals the current scales, there is no new transformation, no event and no
    // invalidation.
    if (newScaleX == scaleX && newScaleY == scaleY) {
      return;
    }
    scaleX = newScaleX;
    scaleY = newScaleY;
    // The transformation is rebuilt before listeners and the repaint run, so they already see the
    // new scale.
    updateTransformation();
    propertyChangeSupport.firePropertyChange("scale", oldScale, getScale());
    invalidateView(aRepaint, TLcdViewInvalidationEvent.SCALE, "setScale[" + getScale() + "]");
  }

  public double getMinScale() {
    return minScale;
  }

  public void setMinScale(double aMinScale) {
    double old = minScale;
    minScale = aMinScale;
    propertyChangeSupport.firePropertyChange("minScale", old, aMinScale);
    // The clamp goes through setScale(double), which gives both axes the same scale, so a
    // different x/y ratio is not kept.
    if (getScale() < minScale) {
      setScale(minScale, autoUpdate, false);
    }
  }

  public double getMaxScale() {
    return maxScale;
  }

  public void setMaxScale(double aMaxScale) {
    double old = maxScale;
    maxScale = aMaxScale;
    propertyChangeSupport.firePropertyChange("maxScale", old, aMaxScale);
    // As with the minimum, clamping sets both axes to maxScale and drops any x/y ratio.
    if (getScale() > maxScale) {
      setScale(maxScale, autoUpdate, false);
    }
  }

  public ILcdPoint getWorldOrigin() {
    // Returns the point this support moves in place, so callers see later pans and origin changes
    // through it.
    return worldOrigin;
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    setWorldOrigin(aWorldOrigin, autoUpdate, false);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    setWorldOrigin(aWorldOrigin, aRepaint, false);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    if (aWorldOrigin == null) {
      throw new IllegalArgumentException("The world origin cannot be null");
    }
    // Same coordinates: no new transformation, no event and no invalidation.
    if (aWorldOrigin.getX() == worldOrigin.getX() && aWorldOrigin.getY() == worldOrigin.getY()) {
      return;
    }
    // The old value is copied first because worldOrigin itself is about to be moved.
    TLcdXYPoint old = new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY());
    worldOrigin.move2D(aWorldOrigin.getX(), aWorldOrigin.getY());
    updateTransformation();
    propertyChangeSupport.firePropertyChange("worldOrigin", old, new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY()));
    invalidateView(aRepaint, TLcdViewInvalidationEvent.WORLD_ORIGIN, "setWorldOrigin");
  }

  public Point getViewOrigin() {
    // A copy, so callers cannot move the view origin without going through the setter.
    return new Point(viewOrigin);
  }

  public void setViewOrigin(Point aViewOrigin) {
    setViewOrigin(aViewOrigin, autoUpdate, false);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    setViewOrigin(aViewOrigin, aRepaint, false);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    if (aViewOrigin == null) {
      throw new IllegalArgumentException("The view origin cannot be null");
    }
    // Point.equals compares coordinates, so an equal but different Point changes nothing.
    if (aViewOrigin.equals(viewOrigin)) {
      return;
    }
    Point old = new Point(viewOrigin);
    viewOrigin.setLocation(aViewOrigin);
    updateTransformation();
    propertyChangeSupport.firePropertyChange("viewOrigin", old, new Point(viewOrigin));
    invalidateView(aRepaint, TLcdViewInvalidationEvent.VIEW_ORIGIN, "setViewOrigin");
  }

  public double getRotation() {
    return rotation;
  }

  public void setRotation(double aRotation) {
    setRotation(aRotation, autoUpdate, false);
  }

  public void setRotation(double aRotation, boolean aRepaint) {
    setRotation(aRotation, aRepaint, false);
  }

  public void setRotation(double aRotation, boolean aRepaint, boolean aAdjusting) {
    if (aRotation == rotation) {
      return;
    }
    double old = rotation;
    rotation = aRotation;
    updateTransformation();
    propertyChangeSupport.firePropertyChange("rotation", old, aRotation);
    // The renderer hears the old and new angles after the property listeners and before the
    // invalidation.
    if (cachePainter != null) {
      cachePainter.rotationChanged(old, aRotation);
    }
    invalidateView(aRepaint, TLcdViewInvalidationEvent.ROTATION, "setRotation[" + aRotation + "]");
  }

  /**
   * Moves the view by the given number of pixels: the world point that was at view point
   * (view origin - delta) becomes the new world origin.
   */
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    // A zero pan changes nothing and fires nothing.
    if (aDeltaX == 0 && aDeltaY == 0) {
      return;
    }
    TLcdXYPoint newWorldOrigin = new TLcdXYPoint();
    // Uses the transformation from before the pan. Example: panning by (10, 0) with view origin
    // (225, 225) takes the world point shown at (215, 225) as the new world origin, so that point
    // moves to (225, 225) and the content shifts 10 pixels right.
    transformation.viewXYPoint2worldSFCT(viewOrigin.x - aDeltaX, viewOrigin.y - aDeltaY, newWorldOrigin);
    TLcdXYPoint old = new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY());
    worldOrigin.move2D(newWorldOrigin.getX(), newWorldOrigin.getY());
    updateTransformation();
    propertyChangeSupport.firePropertyChange("worldOrigin", old, new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY()));
    // This path skips invalidateView so the renderer can reuse the pixels it already has.
    if (cachePainter != null) {
      // The renderer shifts what it has painted and repaints only the uncovered area.
      cachePainter.panChanged(aDeltaX, aDeltaY);
      fireViewInvalidated(null, TLcdViewInvalidationEvent.PAN, "Pan");
      cachePainter.invalidatePan(aDeltaX, aDeltaY, aRepaint);
      return;
    }
    // Without a renderer the buffer cannot be shifted, so the whole image is repainted.
    invalidateView(aRepaint, TLcdViewInvalidationEvent.PAN, "Pan");
  }

  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return transformation;
  }

  private void updateTransformation() {
    // A new transformation is made for each change, so one handed out earlier keeps its values
    // and never holds the mutable origins of this support.
    transformation = new TLcdGXYViewXYWorldTransformation(new Point(viewOrigin), new TLcdXYPoint(worldOrigin.getX(), worldOrigin.getY()), scaleX, scaleY, rotation);
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    setXYWorldReference(aXYWorldReference, autoUpdate, false);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint) {
    setXYWorldReference(aXYWorldReference, aRepaint, false);
  }

  /**
   * Sets the world reference of the view. The last flag is handed on to the listeners of the
   * "xyWorldReference" property through the property name "xyWorldReferenceRecalculateScale",
   * so that a listener can fit the scale to the new reference.
   */
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aRecalculateScale) {
    // Compared by identity: an equal but distinct reference still counts as a change and fires
    // events.
    if (aXYWorldReference == xyWorldReference) {
      return;
    }
    ILcdXYWorldReference old = xyWorldReference;
    xyWorldReference = aXYWorldReference;
    propertyChangeSupport.firePropertyChange("xyWorldReference", old, aXYWorldReference);
    // Fired after the plain "xyWorldReference" event with the same old and new values, so a
    // listener that fits the scale already sees the new reference.
    if (aRecalculateScale) {
      propertyChangeSupport.firePropertyChange("xyWorldReferenceRecalculateScale", old, aXYWorldReference);
    }
    // The transformation is not rebuilt here; only the view is invalidated.
    invalidateView(aRepaint, TLcdViewInvalidationEvent.WORLD_REFERENCE, "setXYWorldReference");
  }

  // Settings.

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    String old = displayName;
    displayName = aDisplayName;
    propertyChangeSupport.firePropertyChange("displayName", old, aDisplayName);
  }

  public int getWidth() {
    // With a host, the host's size wins, and setWidth then only changes the field and drops the
    // image.
    return hostComponent != null ? hostComponent.getWidth() : width;
  }

  public void setWidth(int aWidth) {
    // An unchanged width keeps the image and invalidates nothing.
    if (aWidth != width) {
      width = aWidth;
      dimensionsChanged();
    }
  }

  public int getHeight() {
    return hostComponent != null ? hostComponent.getHeight() : height;
  }

  public void setHeight(int aHeight) {
    if (aHeight != height) {
      height = aHeight;
      dimensionsChanged();
    }
  }

  private void dimensionsChanged() {
    // Dropping the image makes updateImage create one of the new size and paint it whole.
    synchronized (imageLock) {
      image = null;
      imageValid = false;
    }
    invalidateView(autoUpdate, TLcdViewInvalidationEvent.DIMENSIONS, "Dimensions changed");
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color aColor) {
    Color old = background;
    background = aColor;
    // The view is invalidated even when the colour is unchanged, though no property event is fired
    // in that case.
    propertyChangeSupport.firePropertyChange("background", old, aColor);
    invalidateView(autoUpdate, TLcdViewInvalidationEvent.BACKGROUND, "setBackground");
  }

  public Color getForeground() {
    return hostComponent != null && hostComponent.getForeground() != null ? hostComponent.getForeground() : Color.black;
  }

  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    // Valid positions are 0 to 4, the five slots of cornerIcons.
    if (aPosition < 0 || aPosition >= cornerIcons.length) {
      throw new ArrayIndexOutOfBoundsException("Cannot put a corner icon at position " + aPosition);
    }
    cornerIcons[aPosition] = aCornerIcon;
    // A renderer repaints only its corner icons; without one the whole image is invalidated.
    if (cachePainter != null) {
      cachePainter.invalidateCornerIcons(autoUpdate);
      return;
    }
    invalidateRegion(null, autoUpdate, this, "Corner icon changed");
  }

  public ILcdIcon getCornerIcon(int aPosition) {
    if (aPosition < 0 || aPosition >= cornerIcons.length) {
      throw new ArrayIndexOutOfBoundsException("Cannot get a corner icon at position " + aPosition);
    }
    return cornerIcons[aPosition];
  }

  public ILcdGXYPen getDefaultPen() {
    return defaultPen;
  }

  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    ILcdGXYPen old = defaultPen;
    defaultPen = aDefaultPen;
    propertyChangeSupport.firePropertyChange("defaultPen", old, aDefaultPen);
  }

  public int getPaintingMode() {
    return paintingMode;
  }

  public void setPaintingMode(int aPaintingMode) {
    // An unchanged mode fires nothing and keeps the image.
    if (aPaintingMode != paintingMode) {
      int old = paintingMode;
      paintingMode = aPaintingMode;
      propertyChangeSupport.firePropertyChange("paintingMode", old, aPaintingMode);
      invalidateView(autoUpdate, TLcdViewInvalidationEvent.PAINTING_MODE, "setPaintingMode: " + aPaintingMode);
    }
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  public void setAutoUpdate(boolean aAutoUpdate) {
    // Affects only later calls; invalidations already made without repaint are not repainted by
    // turning it on.
    boolean old = autoUpdate;
    autoUpdate = aAutoUpdate;
    propertyChangeSupport.firePropertyChange("autoUpdate", old, aAutoUpdate);
  }

  public boolean isUpdateLabelsOnSelectionChanged() {
    return updateLabelsOnSelectionChanged;
  }

  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    updateLabelsOnSelectionChanged = aUpdateLabelsOnSelectionChanged;
  }

  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return gxyViewLabelPainter;
  }

  public void setGXYViewLabelPainter(ILcdGXYViewLabelPainter aGXYViewLabelPainter) {
    ILcdGXYViewLabelPainter old = gxyViewLabelPainter;
    gxyViewLabelPainter = aGXYViewLabelPainter;
    propertyChangeSupport.firePropertyChange("GXYViewLabelPainter", old, aGXYViewLabelPainter);
    invalidateView(autoUpdate, TLcdViewInvalidationEvent.LABEL_PAINTER, "setGXYViewLabelPainter");
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return gxyViewLabelPlacer;
  }

  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    ILcdGXYViewLabelPlacer old = gxyViewLabelPlacer;
    gxyViewLabelPlacer = aGXYViewLabelPlacer;
    propertyChangeSupport.firePropertyChange("GXYViewLabelPlacer", old, aGXYViewLabelPlacer);
    invalidateView(autoUpdate, TLcdViewInvalidationEvent.LABEL_PAINTER, "setGXYViewLabelPlacer");
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return gxyLayerFactory;
  }

  public void setGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    ILcdGXYLayerFactory old = gxyLayerFactory;
    gxyLayerFactory = aGXYLayerFactory;
    propertyChangeSupport.firePropertyChange("GXYLayerFactory", old, aGXYLayerFactory);
  }

  public ILcdGXYController getGXYController() {
    return gxyController;
  }

  /**
   * Ends the interaction of the current controller and starts the one of the new controller.
   */
  public void setGXYController(ILcdGXYController aGXYController) {
    ILcdGXYController old = gxyController;
    // Setting the current controller again neither restarts nor ends its interaction.
    if (old == aGXYController) {
      return;
    }
    if (old != null) {
      // The old controller ends its interaction before the new one starts, so the two never
      // interact with the view at once.
      old.terminateInteraction(gxyView);
    }
    gxyController = aGXYController;
    if (aGXYController != null) {
      aGXYController.startInteraction(gxyView);
      // The host cursor changes only when the new controller has a cursor; with a null controller
      // the cursor is left as it was.
      if (hostComponent != null && aGXYController.getCursor() != null) {
        hostComponent.setCursor(aGXYController.getCursor());
      }
    }
    propertyChangeSupport.firePropertyChange("GXYController", old, aGXYController);
  }

  public boolean isWaitCursorOn() {
    return waitCursorOn;
  }

  public void setWaitCursorOn(boolean aWaitCursorOn) {
    waitCursorOn = aWaitCursorOn;
  }

  public boolean isDrawOffScreenImageOnPaint() {
    return drawOffScreenImageOnPaint;
  }

  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    drawOffScreenImageOnPaint = aDrawOffScreenImageOnPaint;
  }

  public boolean isPaintInBackground() {
    return paintInBackground;
  }

  public void setPaintInBackground(boolean aPaintInBackground) {
    boolean old = paintInBackground;
    paintInBackground = aPaintInBackground;
    propertyChangeSupport.firePropertyChange("paintInBackground", old, aPaintInBackground);
  }

  public boolean isSmartPan() {
    return smartPan;
  }

  public void setSmartPan(boolean aSmartPan) {
    smartPan = aSmartPan;
  }

  public boolean isAntiAliased() {
    return antiAliased;
  }

  public void setAntiAliased(boolean aAntiAliased) {
    if (antiAliased != aAntiAliased) {
      antiAliased = aAntiAliased;
      invalidateRegion(null, autoUpdate, this, "setAntiAliased");
    }
  }

  public boolean isAsynchronousAllowed() {
    return asynchronousAllowed;
  }

  public void setAsynchronousAllowed(boolean aAsynchronousAllowed) {
    asynchronousAllowed = aAsynchronousAllowed;
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return paintExceptionHandler;
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    // A null handler is replaced by a logging one, so the paint code can always call the handler.
    paintExceptionHandler = aPaintExceptionHandler != null ? aPaintExceptionHandler : new LoggingPaintExceptionHandler();
  }

  /**
   * Runs the given task on the event dispatch thread, after the pending events.
   */
  public void invokeLater(Runnable aRunnable) {
    // The task runs on the AWT event dispatch thread after the events already queued.
    EventQueue.invokeLater(aRunnable);
  }

  // Invalidation.

  private void invalidateView(boolean aRepaint, int aReason, String aMessage) {
    // With a renderer the listeners hear the event first, then the renderer invalidates and
    // repaints as it sees fit.
    if (cachePainter != null) {
      fireViewInvalidated(null, aReason, aMessage);
      cachePainter.invalidate(aRepaint);
      return;
    }
    synchronized (imageLock) {
      // A stale image with no region means the whole image is painted on the next update.
      imageValid = false;
      invalidRegion = null;
    }
    fireViewInvalidated(null, aReason, aMessage);
    if (aRepaint) {
      update();
    }
  }

  public void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    if (cachePainter != null) {
      fireViewInvalidated(null, aClip == null ? TLcdViewInvalidationEvent.INVALIDATION : TLcdViewInvalidationEvent.REGION_INVALIDATION, aMessage);
      cachePainter.invalidateRegion(aClip, aRepaint);
      return;
    }
    synchronized (imageLock) {
      // A null clip, or an image already stale as a whole (invalid with no region), keeps the
      // whole image to be repainted. A valid image starts a new region from the clip, and
      // otherwise the clip joins the pending region. Example: pending (0,0,10,10) and clip
      // (20,0,10,10) give (0,0,30,10).
      if (aClip == null || !imageValid && invalidRegion == null) {
        invalidRegion = null;
      } else {
        // The clip is copied, so later changes to the caller's rectangle do not alter the pending
        // region.
        invalidRegion = invalidRegion == null || imageValid ? new Rectangle(aClip) : invalidRegion.union(aClip);
      }
      imageValid = false;
    }
    if (isTraceOn()) {
      sLogger.trace("invalidateRegion by [" + aSource + "]: " + aMessage);
    }
    fireViewInvalidated(null, aClip == null ? TLcdViewInvalidationEvent.INVALIDATION : TLcdViewInvalidationEvent.REGION_INVALIDATION, aMessage);
    if (aRepaint) {
      update();
    }
  }

  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    if (cachePainter != null) {
      fireViewInvalidated(null, aClip == null ? TLcdViewInvalidationEvent.INVALIDATION : TLcdViewInvalidationEvent.REGION_INVALIDATION, aMessage);
      cachePainter.invalidateRegionAndWait(aClip, aRepaint);
      return;
    }
    // Invalidates without a repaint, then updateAndWait paints before returning, so the image is
    // current when this call ends.
    invalidateRegion(aClip, false, aSource, aMessage);
    if (aRepaint) {
      updateAndWait();
    }
  }

  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    if (cachePainter != null) {
      fireViewInvalidated(null, TLcdViewInvalidationEvent.SELECTION_INVALIDATION, aMessage);
      cachePainter.invalidateSelection(aClip, aRepaint);
      return;
    }
    synchronized (imageLock) {
      // Same region merging as in invalidateRegion; a selection change is repainted like any other
      // region.
      if (aClip == null || !imageValid && invalidRegion == null) {
        invalidRegion = null;
      } else {
        invalidRegion = invalidRegion == null || imageValid ? new Rectangle(aClip) : invalidRegion.union(aClip);
      }
      imageValid = false;
    }
    fireViewInvalidated(null, TLcdViewInvalidationEvent.SELECTION_INVALIDATION, aMessage);
    if (aRepaint) {
      update();
    }
  }

  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    if (cachePainter != null) {
      fireViewInvalidated(null, TLcdViewInvalidationEvent.SELECTION_INVALIDATION, aMessage);
      cachePainter.invalidateSelectionAndWait(aClip, aRepaint);
      return;
    }
    // As in invalidateRegionAndWait: mark first, then paint synchronously when asked.
    invalidateRegionSelection(aClip, false, aSource, aMessage);
    if (aRepaint) {
      updateAndWait();
    }
  }

  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    if (cachePainter != null) {
      fireViewInvalidated(aGXYLayer, TLcdViewInvalidationEvent.LAYER_INVALIDATION, aMessage);
      cachePainter.invalidateLayer(aGXYLayer, aRepaint);
      return;
    }
    synchronized (imageLock) {
      // Without a renderer, one layer cannot be repainted alone, so the whole image is marked
      // stale.
      imageValid = false;
      invalidRegion = null;
    }
    fireViewInvalidated(aGXYLayer, TLcdViewInvalidationEvent.LAYER_INVALIDATION, aMessage);
    if (aRepaint) {
      update();
    }
  }

  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    if (cachePainter != null) {
      fireViewInvalidated(aGXYLayer, TLcdViewInvalidationEvent.LAYER_INVALIDATION, aMessage);
      cachePainter.invalidateLayerAndWait(aGXYLayer, aRepaint);
      return;
    }
    // Marks the layer's invalidation, then paints synchronously when asked.
    invalidateGXYLayer(aGXYLayer, false, aSource, aMessage);
    if (aRepaint) {
      updateAndWait();
    }
  }

  /**
   * Brings the image up to date: with a host component a repaint of it is requested, without one
   * the image is painted now.
   */
  private void update() {
    // repaint asks the host to paint later, and paint then brings the image up to date or draws
    // directly.
    if (hostComponent != null) {
      hostComponent.repaint();
    } else {
      updateImage();
    }
  }

  private void updateAndWait() {
    // On the dispatch thread, or without a host, the image is painted now.
    // EventQueue.invokeAndWait throws an Error when called from the dispatch thread, so that case
    // must not go through it.
    if (hostComponent == null || EventQueue.isDispatchThread()) {
      updateImage();
      if (hostComponent != null) {
        hostComponent.repaint();
      }
    } else {
      try {
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            updateImage();
            hostComponent.repaint();
          }
        });
      } catch (InterruptedException e) {
        // Restores the interrupt flag; the image may then still be stale when this returns.
        Thread.currentThread().interrupt();
      } catch (java.lang.reflect.InvocationTargetException e) {
        // A failure inside the runnable is logged with its cause and not rethrown.
        sLogger.error("Updating the view failed: " + e.getCause(), e.getCause());
      }
    }
  }

  // Painting.

  public boolean hasValidImage() {
    synchronized (imageLock) {
      // True only when an image exists and nothing is pending for it.
      return image != null && imageValid;
    }
  }

  /**
   * Returns the image of the view, painted first when it is not up to date.
   */
  public Image getImage() {
    if (cachePainter != null) {
      return cachePainter.getImage2(true);
    }
    // Paints the stale parts first, so the returned buffer is up to date as of this call.
    updateImage();
    return image;
  }

  Image createImage(int aWidth, int aHeight) {
    // The color model is only used for the indexed and binary types, and only when one is given;
    // every other type ignores it.
    if (colorModel != null && (imageType == BufferedImage.TYPE_BYTE_INDEXED || imageType == BufferedImage.TYPE_BYTE_BINARY)) {
      return new BufferedImage(aWidth, aHeight, imageType, colorModel);
    }
    return new BufferedImage(aWidth, aHeight, imageType);
  }

  private void updateImage() {
    synchronized (imageLock) {
      // At least one pixel each way, since BufferedImage refuses a zero width or height.
      int w = Math.max(1, getWidth());
      int h = Math.max(1, getHeight());
      Rectangle clip = invalidRegion;
      // A missing image or one of the wrong size is replaced and painted whole, with the pending
      // region dropped. An up-to-date image of the right size returns without painting.
      if (image == null || image.getWidth() != w || image.getHeight() != h) {
        image = (BufferedImage) createImage(w, h);
        clip = null;
      } else if (imageValid) {
        return;
      }
      Graphics2D graphics = image.createGraphics();
      try {
        // A pending region limits both the drawing and the background fill to that rectangle.
        if (clip != null) {
          graphics.setClip(clip);
        }
        if (antiAliased) {
          graphics.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        Cursor oldCursor = null;
        // The wait cursor only shows when the option is on and there is a host to show it on.
        if (waitCursorOn && hostComponent != null) {
          oldCursor = hostComponent.getCursor();
          hostComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
          paintContent(graphics, clip != null ? clip : new Rectangle(0, 0, w, h));
        } finally {
          // The cursor is put back in finally, so a failed paint does not leave the wait cursor
          // showing.
          if (oldCursor != null) {
            hostComponent.setCursor(oldCursor);
          }
        }
      } finally {
        graphics.dispose();
      }
      // Reached only when painting did not throw; otherwise the image stays stale and is painted
      // again next time.
      imageValid = true;
      invalidRegion = null;
    }
  }

  /**
   * Paints the background, the layers, the labels, the corner icons and the copyright notice.
   */
  private void paintContent(Graphics aGraphics, Rectangle aClip) {
    // START_BUSY and END_BUSY are always paired, because the end message is sent in finally.
    fireStatusMessage(TLcdStatusEvent.START_BUSY, gxyView, "Painting view [" + displayName + "]...");
    try {
      // Order matters: background, label placement, layer passes, then overlay, each drawn over
      // the one before.
      backgroundPainter.paintBackground(aGraphics, aClip, background);
      Vector<ILcdGXYLayer> gxyLayers = paintableLayers();
      prepareLayers(aGraphics, gxyLayers);
      paintLayers(aGraphics, gxyLayers, paintingMode, 0.0, 1.0);
      paintOverlay(aGraphics);
    } finally {
      fireStatusMessage(TLcdStatusEvent.END_BUSY, gxyView, "Painting view [" + displayName + "] done");
    }
  }

  private Vector<ILcdGXYLayer> paintableLayers() {
    return getAllLayers(gxyView);
  }

  /**
   * Returns the visible GXY layers of the given view that are in its scale range, from bottom to
   * top.
   */
  Vector getAllLayers(ILcdGXYView aGXYView) {
    // Takes every index of the given view, which need not be the view this support serves.
    return getLayers(aGXYView, 0, aGXYView.layerCount());
  }

  /**
   * Returns the visible GXY layers with an index from aFrom (included) to aTo (excluded) that are
   * in the scale range of the view, from bottom to top.
   */
  Vector getLayers(ILcdGXYView aGXYView, int aFrom, int aTo) {
    Vector<ILcdGXYLayer> result = new Vector<ILcdGXYLayer>();
    // Indexes are clamped to the view: from -2 to 100 with 3 layers visits indexes 0, 1 and 2.
    int to = Math.min(aTo, aGXYView.layerCount());
    for (int index = Math.max(0, aFrom); index < to; index++) {
      ILcdLayer layer = aGXYView.getLayer(index);
      // Only visible GXY layers whose scale range holds the current scale of this support are
      // kept.
      if (layer instanceof ILcdGXYLayer && layer.isVisible() && inScaleRange(((ILcdGXYLayer) layer).getScaleRange())) {
        result.add((ILcdGXYLayer) layer);
      }
    }
    return result;
  }

  private boolean inScaleRange(ILcdInterval aRange) {
    // A layer with no scale range is painted at every scale.
    if (aRange == null) {
      return true;
    }
    double scale = getScale();
    // Both bounds are inclusive: a scale equal to the min or max counts as in range.
    return scale >= aRange.getMin() && scale <= aRange.getMax();
  }

  /**
   * Lets the label placer place the labels of the given layers before they are painted.
   */
  void prepareLayers(Graphics aGraphics, Vector aLayers) {
    // Placement is skipped when there is no placer or when labels are not in the painting mode.
    if (gxyViewLabelPlacer == null || (paintingMode & ILcdGXYLayer.LABELS) == 0) {
      return;
    }
    try {
      // The placer gets its own copy of the list, so any change it makes to the list does not
      // reach the caller's vector.
      List<ILcdGXYLayer> placed = new Vector<ILcdGXYLayer>(aLayers);
      gxyViewLabelPlacer.placeLabels(aGraphics, placed, gxyView, new ILcdGXYViewLabelPlacer.ViewLabelPlacerCallback() {
        public void labelPlacingUpdated() {
          // Each placer callback tells the invalidation listeners that labels were placed.
          fireViewInvalidated(null, TLcdViewInvalidationEvent.LABELS_PLACED, "Labels placed");
        }

        public void labelPlacingEnded() {
          fireViewInvalidated(null, TLcdViewInvalidationEvent.LABELS_PLACED, "Label placing ended");
        }
      });
    } catch (Exception e) {
      // The handler's answer is ignored here, so the layers are painted even after placement
      // failed.
      paintExceptionHandler.handlePaintException(new RuntimeException("Label placing was interrupted: " + e.getMessage(), e), null);
    }
  }

  /**
   * Paints the given layers from bottom to top: the bodies, then the selection, then the labels.
   * The last two arguments are the progress range reported to the status listeners.
   */
  void paintLayers(Graphics aGraphics, Vector aLayers, int aMode, double aMinProgress, double aProgressRange) {
    int passes = 0;
    // Five passes in this order: all bodies, selected bodies, selection handles, all labels,
    // selected labels. Later passes draw over earlier ones.
    int[] modes = {ILcdGXYLayer.ALL | ILcdGXYLayer.BODIES,
                   ILcdGXYLayer.SELECTION | ILcdGXYLayer.BODIES,
                   ILcdGXYLayer.SELECTION | ILcdGXYLayer.HANDLES,
                   ILcdGXYLayer.ALL | ILcdGXYLayer.LABELS,
                   ILcdGXYLayer.SELECTION | ILcdGXYLayer.LABELS};
    boolean stop = false;
    for (int pass = 0; pass < modes.length && !stop; pass++) {
      int mode = modes[pass];
      // A pass runs only when it shares a content flag (bodies, handles, labels) and a set flag
      // (ALL or SELECTION) with aMode. With the default mode ALL | SELECTION | BODIES | LABELS,
      // the handles pass is skipped and the other four run.
      if ((mode & aMode & ~(ILcdGXYLayer.ALL | ILcdGXYLayer.SELECTION)) == 0 || (mode & aMode & (ILcdGXYLayer.ALL | ILcdGXYLayer.SELECTION)) == 0) {
        continue;
      }
      boolean labels = (mode & ILcdGXYLayer.LABELS) != 0;
      // The view label painter is used only when there is no placer. It paints the labels of all
      // the layers in one call, top layer first (hence the reversed copy), and the per-layer label
      // paint is skipped for that pass.
      if (labels && gxyViewLabelPainter != null && gxyViewLabelPlacer == null) {
        try {
          Vector<Object> reversed = new Vector<Object>(aLayers);
          Collections.reverse(reversed);
          gxyViewLabelPainter.paintLabel(aGraphics, reversed.elements(), gxyView, (mode & ILcdGXYLayer.SELECTION) != 0 ? 2 : 1);
        } catch (Exception e) {
          paintExceptionHandler.handlePaintException(new RuntimeException("View label painting was interrupted: " + e.getMessage(), e), null);
        }
        continue;
      }
      // With a placer, the layers are asked to paint the labels it has placed instead of placing
      // their own.
      int layerMode = labels && gxyViewLabelPlacer != null ? mode | ILcdGXYLayer.PLACED_LABELS : mode;
      for (int index = 0; index < aLayers.size() && !stop; index++) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aLayers.get(index);
        // Layers with labels switched off are skipped in both label passes.
        if (labels && !layer.isLabeled()) {
          continue;
        }
        // Each layer gets its own graphics copy, so its changes to colour, clip or transform do
        // not carry over to the next layer; the copy is disposed in finally.
        Graphics layerGraphics = aGraphics.create();
        try {
          layer.paint(layerGraphics, layerMode, gxyView);
        } catch (Exception e) {
          // A handler that returns false stops the remaining layers and passes; the default
          // logging handler always returns true.
          stop = !paintExceptionHandler.handlePaintException(new RuntimeException("Painting [" + layer.getLabel() + "] was interrupted: " + e.getMessage(), e), layer);
        } finally {
          layerGraphics.dispose();
        }
      }
      // The pass count only includes passes that actually ran, so the progress messages number
      // them 1, 2, and so on.
      passes++;
      fireStatusMessage(TLcdStatusEvent.PROGRESS, gxyView, "Painted pass " + passes + " of view [" + displayName + "]");
    }
  }

  /**
   * Paints what lies over the layers: the corner icons and the copyright notice.
   */
  void paintOverlay(Graphics aGraphics) {
    paintCornerIcons(aGraphics);
    paintCopyrightNotice(aGraphics);
  }

  void paintCornerIcons(Graphics aGraphics) {
    // Icon positions are computed from the view's current size at each paint.
    int w = getWidth();
    int h = getHeight();
    for (int i = 0; i < cornerIcons.length; i++) {
      ILcdIcon icon = cornerIcons[i];
      if (icon == null) {
        continue;
      }
      int x = 0;
      int y = 0;
      switch (i) {
      case 1:
        // Example: view width 450 and an icon 32 wide in slot 1 give x = 418, y = 0.
        x = w - icon.getIconWidth();
        break;
      case 2:
        x = w - icon.getIconWidth();
        y = h - icon.getIconHeight();
        break;
      case 3:
        y = h - icon.getIconHeight();
        break;
      case 4:
        // Centred with integer division, so an odd leftover pixel goes to the right or bottom.
        x = (w - icon.getIconWidth()) / 2;
        y = (h - icon.getIconHeight()) / 2;
        break;
      default:
        break;
      }
      Graphics iconGraphics = aGraphics.create();
      try {
        // The host is passed as the icon's component and may be null when the view has none.
        icon.paintIcon(hostComponent, iconGraphics, x, y);
      } finally {
        iconGraphics.dispose();
      }
    }
  }

  /**
   * Paints the copyright message of the product in the first corner that holds no icon.
   */
  void paintCopyrightNotice(Graphics aGraphics) {
    String notice = TLcdCopyright.getMessage();
    // A null or empty notice draws nothing.
    if (notice == null || notice.length() == 0) {
      return;
    }
    FontMetrics metrics = aGraphics.getFontMetrics(cornerFont);
    int textWidth = metrics.stringWidth(notice);
    int textHeight = metrics.getHeight();
    int w = getWidth();
    int h = getHeight();
    // A notice wider or taller than the view is not drawn at all rather than clipped.
    if (textWidth > w || textHeight > h) {
      return;
    }
    int x;
    int y;
    // Corner preference: bottom-left, then bottom-right, then top-left, otherwise top-right
    // whatever icon is there. y is the text baseline, so h - 5 sits 5 pixels above the bottom
    // edge. Example: width 450 and text 100 wide give x = 345 in a right corner.
    if (cornerIcons[3] == null) {
      x = 5;
      y = h - 5;
    } else if (cornerIcons[2] == null) {
      x = w - textWidth - 5;
      y = h - 5;
    } else if (cornerIcons[0] == null) {
      x = 5;
      y = textHeight;
    } else {
      x = w - textWidth - 5;
      y = textHeight;
    }
    Graphics textGraphics = aGraphics.create();
    try {
      textGraphics.setFont(cornerFont);
      textGraphics.setColor(getForeground());
      textGraphics.drawString(notice, x, y);
    } finally {
      textGraphics.dispose();
    }
  }

  /**
   * Draws the image of the view on the given graphics; when aClear is set and there is no image
   * of the view's size, the background is filled first.
   */
  void drawImage(Image aImage, Graphics aGraphics, boolean aClear) {
    int w = getWidth();
    int h = getHeight();
    // The background is filled when there is no image or when the image size no longer matches the
    // view, so the areas the image does not cover show no stale pixels.
    if (aImage == null || aClear && (aImage.getWidth(null) != w || aImage.getHeight(null) != h)) {
      Color old = aGraphics.getColor();
      aGraphics.setColor(background != null ? background : Color.white);
      aGraphics.fillRect(0, 0, w, h);
      aGraphics.setColor(old);
    }
    if (aImage != null) {
      // Drawn at the view's top-left corner with no image observer.
      aGraphics.drawImage(aImage, 0, 0, null);
    }
  }

  /**
   * Paints the view: the image is brought up to date and drawn, then the controller paints over it.
   */
  public void paint(Graphics aGraphics) {
    try {
      // Without a host there is no direct paint target, so the buffer is always used.
      if (drawOffScreenImageOnPaint || hostComponent == null) {
        updateImage();
        drawImage(image, aGraphics, true);
      } else {
        paintDirect(aGraphics);
      }
      // The controller paints over the layers and is then told that the view was repainted.
      if (gxyController != null) {
        gxyController.paint(aGraphics);
        gxyController.viewRepaint(gxyView);
      }
    } catch (Exception e) {
      // Any exception from painting or from the controller goes to the handler, so paint itself
      // never throws.
      paintExceptionHandler.handlePaintException(new RuntimeException("Paint was interrupted: " + e.getMessage(), e), null);
    }
  }

  /**
   * Paints the layers straight on the given graphics, without the image buffer.
   */
  void paintDirect(Graphics aGraphics) {
    Rectangle clip = aGraphics.getClipBounds();
    // Only the graphics clip is painted; with no clip the whole view area is painted.
    paintContent(aGraphics, clip != null ? clip : new Rectangle(0, 0, getWidth(), getHeight()));
  }

  /**
   * Prints the view: the layers are painted straight on the given graphics, not through the image.
   */
  public void print(Graphics aGraphics) {
    Rectangle clip = aGraphics.getClipBounds();
    // Prints with the same content as a direct paint, but without the controller's overlay.
    paintContent(aGraphics, clip != null ? clip : new Rectangle(0, 0, getWidth(), getHeight()));
  }

  /**
   * Hands an event of the host component to the controller when it listens to that kind of event.
   */
  public void processEvent(java.awt.AWTEvent aEvent) {
    // The AWT event listeners see every event before the controller does.
    for (ILcdAWTEventListener listener : awtEventListeners) {
      listener.handleAWTEvent(aEvent);
    }
    // Only the five mouse IDs below are forwarded to a controller that is a MouseListener.
    if (gxyController instanceof java.awt.event.MouseListener && aEvent instanceof java.awt.event.MouseEvent) {
      java.awt.event.MouseEvent mouseEvent = (java.awt.event.MouseEvent) aEvent;
      java.awt.event.MouseListener listener = (java.awt.event.MouseListener) gxyController;
      switch (mouseEvent.getID()) {
      case java.awt.event.MouseEvent.MOUSE_PRESSED:
        listener.mousePressed(mouseEvent);
        break;
      case java.awt.event.MouseEvent.MOUSE_RELEASED:
        listener.mouseReleased(mouseEvent);
        break;
      case java.awt.event.MouseEvent.MOUSE_CLICKED:
        listener.mouseClicked(mouseEvent);
        break;
      case java.awt.event.MouseEvent.MOUSE_ENTERED:
        listener.mouseEntered(mouseEvent);
        break;
      case java.awt.event.MouseEvent.MOUSE_EXITED:
        listener.mouseExited(mouseEvent);
        break;
      default:
        break;
      }
    }
    // Moves and drags go to a controller that is a MouseMotionListener; other mouse IDs are
    // ignored here.
    if (gxyController instanceof java.awt.event.MouseMotionListener && aEvent instanceof java.awt.event.MouseEvent) {
      java.awt.event.MouseEvent mouseEvent = (java.awt.event.MouseEvent) aEvent;
      if (mouseEvent.getID() == java.awt.event.MouseEvent.MOUSE_MOVED) {
        ((java.awt.event.MouseMotionListener) gxyController).mouseMoved(mouseEvent);
      } else if (mouseEvent.getID() == java.awt.event.MouseEvent.MOUSE_DRAGGED) {
        ((java.awt.event.MouseMotionListener) gxyController).mouseDragged(mouseEvent);
      }
    }
    // Pressed, released and typed key events go to a controller that is a KeyListener.
    if (gxyController instanceof java.awt.event.KeyListener && aEvent instanceof java.awt.event.KeyEvent) {
      java.awt.event.KeyEvent keyEvent = (java.awt.event.KeyEvent) aEvent;
      java.awt.event.KeyListener listener = (java.awt.event.KeyListener) gxyController;
      if (keyEvent.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
        listener.keyPressed(keyEvent);
      } else if (keyEvent.getID() == java.awt.event.KeyEvent.KEY_RELEASED) {
        listener.keyReleased(keyEvent);
      } else if (keyEvent.getID() == java.awt.event.KeyEvent.KEY_TYPED) {
        listener.keyTyped(keyEvent);
      }
    }
  }

  BackgroundPainter getBackgroundPainter() {
    return backgroundPainter;
  }

  /**
   * Tells whether the paint of a caching subclass is wrapped in beforePaint and afterPaint: true
   * when a host component shows a wait cursor during painting.
   */
  boolean isPaintHookEnabled() {
    // Both conditions are needed: beforePaint and afterPaint change the host's cursor.
    return waitCursorOn && hostComponent != null;
  }

  /**
   * Called before a paint: shows the wait cursor and tells the status listeners that painting
   * starts.
   */
  void beforePaint() {
    // Needs a host component, which isPaintHookEnabled requires; the current cursor is saved so
    // afterPaint can put it back.
    cursorBeforePaint = hostComponent.getCursor();
    hostComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    fireStatusMessage(TLcdStatusEvent.START_BUSY, gxyView, "Painting view [" + displayName + "]...");
  }

  /**
   * Called after a paint: puts back the cursor and tells the status listeners that painting ended.
   */
  void afterPaint() {
    // The null check lets afterPaint run without a prior beforePaint and leave the cursor alone;
    // clearing the field keeps a second call from restoring it again.
    if (cursorBeforePaint != null) {
      hostComponent.setCursor(cursorBeforePaint);
      cursorBeforePaint = null;
    }
    fireStatusMessage(TLcdStatusEvent.END_BUSY, gxyView, "Painting view [" + displayName + "] done");
  }

  /**
   * Fills an area of the view with its background color.
   */
  static class BackgroundPainter {
    void paintBackground(Graphics aGraphics, Rectangle aArea, Color aBackground) {
      Color old = aGraphics.getColor();
      // A null background is painted white, and the caller's colour is restored afterwards.
      aGraphics.setColor(aBackground != null ? aBackground : Color.white);
      aGraphics.fillRect(aArea.x, aArea.y, aArea.width, aArea.height);
      aGraphics.setColor(old);
    }
  }

  /**
   * Logs a paint exception and lets the painting go on.
   */
  private static class LoggingPaintExceptionHandler implements ILcdPaintExceptionHandler {
    public boolean handlePaintException(Exception aException, ILcdLayer aLayer) {
      sLogger.error("Painting " + (aLayer != null ? "layer [" + aLayer.getLabel() + "]" : "the view") + " failed: " + aException.getMessage(), aException);
      // Returning true lets paintLayers go on with the next layer and pass.
      return true;
    }
  }
}
