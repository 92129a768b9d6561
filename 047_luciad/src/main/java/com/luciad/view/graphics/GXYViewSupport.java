package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.beanedit.AdjustingChangeEvent;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.UnifiedEventDispatcher;
import com.luciad.input.UnifiedEventListener;
import com.luciad.input.UnifiedEventSource;
import com.luciad.input.UnifiedInputEvent;
import com.luciad.internal.input.ComponentInputListener;
import com.luciad.internal.javafx.util.JavaFXInitializer;
import com.luciad.internal.performance.LayerPaintTimer;
import com.luciad.internal.performance.ViewPaintTimer;
import com.luciad.internal.reference.TLinCRS1Reference;
import com.luciad.internal.samples.common.EnvironmentPart;
import com.luciad.internal.samples.common.EnvironmentSetup;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.PaintQueueUtil;
import com.luciad.internal.view.overlay.AccessorHolder;
import com.luciad.internal.view.overlay.LayerCategory;
import com.luciad.internal.view.overlay.LayerCollector;
import com.luciad.internal.view.overlay.LayerOrder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ModelProducerListener;
import com.luciad.reference.YAxisDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.ChangeListener;
import com.luciad.util.ProductInfo;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;
import com.luciad.view.DefaultPaintExceptionHandler;
import com.luciad.view.DefaultTreeLayered;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayeredChangeListener;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.TreeLayered;
import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewListener;
import com.luciad.view.ViewTreeLayered;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.interaction.NoOperationController;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.paint.block.PaintBlockFactory;
import com.luciad.view.gxy.asynchronous.paintblock.PaintBlockManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

class GXYViewSupport implements ModelProducerListener, TreeLayered, Serializable {

  static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(GXYViewSupport.class.getName());

  private static final boolean debugEnabled = false;

  static {
    // Registered when the class loads, so the accessor exists before any instance is created.
    AccessorHolder.setAccessor(new ViewSupportAccessor());
  }

  public static final int DEFAULT_WIDTH = 450; // The default width of the view, if no Component was set.
  public static final int DEFAULT_HEIGHT = 450; // The default height of the view, if no Component was set.

  Component component; // The Component that the view uses as an output device, may be null.
  ILcdGXYView gxyView; // The view.

  private int width = DEFAULT_WIDTH;
  private int height = DEFAULT_HEIGHT;
  private ILcdGXYLayerFactory fac; // The layer factory used to create a layer for each added model.
  /**
   * Transient, so after deserialization this field is null and getGXYController can return null.
   */
  private transient GXYInteraction gxyController = new NoOperationController();
  private GXYPainter2 gxyViewLabelPainter; // Paints the labels of the view, null when a label placer is set
  private LabelingAlgorithm labelPlacer = new TLcdGXYAsynchronousLabelPlacer(); // Places the labels of the view, null when a label painter is set
  private GXYPen viewSettings; // The pen settings of the view.
  private double scaleX = 1; // The scale in the X direction.
  private double scaleY = 1; // The scale in the Y direction.
  private double densityFactor = 1; // Ratio of physical pixels to view pixels.
  private int dpi = -1;
  private double minScale = 0.0; // The minimum scale that is allowed.
  private double maxScale = Double.MAX_VALUE; // The maximum scale that is allowed.
  private MutablePoint2D previousWorldOrigin = new MutablePoint2D();
  private MutablePoint2D worldOrigin = new MutablePoint2D(); // The world origin currently used, i.e. the world coordinate of the viewOrigin on the surface.
  private Point previousViewOrigin = new Point();
  private Point viewOrigin = new Point(DEFAULT_WIDTH / 2, DEFAULT_HEIGHT / 2); // The view origin currently used, i.e. the view coordinate of the worldOrigin on the surface.
  private double fRotation = 0; // The view rotation, 0.0 by default.
  private GXYPlacement transformation; // The cached transformation of this view.
  private ILcdXYWorldReference xyWorldReference; // The world reference used to transform positions from geographic to world coordinates and back.

  private String displayName = "TLcdGXYViewSupport"; // A user defined name for the view.

  private boolean backgroundCachingEnabled = true; // Indicates if the painted image is drawn when painting the view
  private boolean paintSuspended = false;
  private boolean autoUpdate = true; // Indicates if the view repaints automatically after an invalidate.
  private boolean offscreen = false; // Indicates whether the view is offscreen or not
  private int numberOfCachedBackgroundLayers = 0; // The number of layers, starting from index 0, that are cached in the background. This value needs to be smaller than or equal to the total number of layers in the view.
  private Color background; // The background color of the view.

  /**
   * Transient and created lazily in getImageCache, so a deserialized instance rebuilds the cache
   * on first use.
   */
  private transient ImageFactory imageCache; // The image cache
  private boolean repaintPending = false;

  // listeners

  private final LayeredListener layeredListener = new LayeredListener(this); // The listener for Layered events.
  ModelListener modelListener = new ModelListener(this); // The listener for Model events.
  private SelectionListener selectionListener = new SelectionListener(this); // The listener for Selection events.
  private PropertyListener propertyListener = new PropertyListener(this); // The listener for Layer property events.
  private MouseListener2 mouseListener = new MouseListener2(this);
  // property change listeners of the view
  private CopyOnWriteArrayList<PropertyChangeListener> propertyChangeListeners = new CopyOnWriteArrayList<PropertyChangeListener>();
  private StatusSupport statusListeners = new StatusSupport();
  private CopyOnWriteArrayList<ViewListener> viewListeners = new CopyOnWriteArrayList<ViewListener>();

  UnifiedEventDispatcher eventDispatcher = new UnifiedEventDispatcher(); // Dispatches unified input events.
  private PaintBlockManager overlay;

  private TreeLayered layered;

  // other members

  private Font cornerFont = new Font("Dialog", Font.ITALIC, 12);
  private ILcdIcon[] cornerIcons = new ILcdIcon[5];    // the corner icons
  private GXYViewPainter painter;
  private int paintingMode = 23;
  // indicates whether the layers in the view are painted interactively or not
  private boolean interactive = false;
  private ViewPaintTimer performanceTimer;
  private static final Level PERFORMANCE_LEVEL = Level.FINEST;
  private static final String PERFORMANCE_LOGGER_PREFIX = "performance.com.luciad.view.gxy";
  private static final String PERFORMANCE_LOGGER_NAME = "performance.com.luciad.view.gxy";
  private static final Logger performanceLogger = Logger.getLogger(PERFORMANCE_LOGGER_NAME);
  HashMap<ILcdLayer, LayerPaintTimer> layerTimers;
  private PaintExceptionHandler exceptionHandler = new DefaultPaintExceptionHandler();
  boolean printing = false;
  boolean labelingInProgress = false;
  boolean labelStatusPending = false;
  private boolean asynchronousAllowed = true;

  private boolean antiAliased = true;

  private ViewListener invalidationListener = new ViewInvalidationHandler(this);
  private static final String LABELS_EDITED = "Labels edited";

  /**
   * The printSelection system property is read once per instance and defaults to true.
   */
  private final boolean printSelectionEnabled = Boolean.parseBoolean(System.getProperty(ILcdGXYView.class.getName() + ".printSelection", Boolean.toString(true)));

  /**
   * Creates a view support for the given view, without a Component.
   *
   * @param view  The gxy view.
   */
  public GXYViewSupport(ILcdGXYView view) {
    this(view, null);
  }

  /**
   * Creates a view support that does not use an offscreen buffer.
   *
   * @param view  The gxy view.
   * @param newComponent A Component to display in, may be null.
   */
  public GXYViewSupport(ILcdGXYView view, Component newComponent) {
    this(view, newComponent, false);
  }

  /**
   * Creates a view support with the given layer tree that does not use an offscreen buffer.
   *
   * @param view  The gxy view.
   * @param newComponent A Component to display in, may be null.
   * @param layered  The layer tree, may be null.
   */
  public GXYViewSupport(ILcdGXYView view, Component newComponent, ViewTreeLayered layered) {
    this(view, newComponent, false, layered);
  }

  /**
   * Creates a new GXYViewSupport based on the given parameters.
   *
   * @param view  The gxy view.
   * @param newComponent A Component to display in, may be null.
   * @param layered  The layer tree, may be null.
   * @param createLayerTree true to create a default layer tree when no layer tree is given.
   */
  public GXYViewSupport(ILcdGXYView view, Component newComponent, ViewTreeLayered layered,
                        boolean createLayerTree) {
    this(view, newComponent, false, layered, createLayerTree);
  }

  /**
   * Creates a view support without a given layer tree.
   *
   * @param view  The gxy view.
   * @param newComponent A Component to display in, may be null.
   * @param offscreen Indicates whether the view paints into an offscreen buffer.
   */
  public GXYViewSupport(ILcdGXYView view, Component newComponent, boolean offscreen) {
    this(view, newComponent, offscreen, null);
  }

  /**
   * Creates a view support that creates a default layer tree when no layer tree is given.
   *
   * @param view  The gxy view.
   * @param newComponent A Component to display in, may be null.
   * @param offscreen Indicates whether the view paints into an offscreen buffer.
   * @param layered  The layer tree, may be null.
   */
  public GXYViewSupport(ILcdGXYView view, Component newComponent, boolean offscreen,
                        ViewTreeLayered layered) {
    this(view, newComponent, offscreen, layered, true);
  }

  /**
   * Creates a new GXYViewSupport based on the given parameters.
   *
   * @param view  The gxy view.
   * @param newComponent A Component to display in, may be null.
   * @param offscreen Indicates whether the view paints into an offscreen buffer.
   * @param layered  The layer tree, may be null.
   * @param createLayerTree true to create a default layer tree when no layer tree is given.
   */
  public GXYViewSupport(ILcdGXYView view, Component newComponent, boolean offscreen,
                        ViewTreeLayered layered, boolean createLayerTree) {
    gxyView = view;
    if (layered != null) {
      // A supplied tree is bound to the view before it is stored. When no tree is supplied and
      // createLayerTree is false, layered stays null and every layer method throws a
      // NullPointerException.
      layered.setView(view);
      setLayered(layered);
    } else if (createLayerTree) {
      setLayered(new DefaultTreeLayered(view, new GXYLayerTreeNode("Layers")));
    }
    // The component must be assigned before updateOffscreen, because createPainter chooses the
    // headless painter when the component is null.
    component = newComponent;
    setViewSettings(new DefaultGXYPen());
    // The painter is created here, with adjusting false, so constructing the support does not
    // request a repaint.
    updateOffscreen(offscreen, false);

    addViewInvalidationListener(invalidationListener);

    // Thread detection relies on thread names. On the AWT event thread the system control color
    // becomes the default background; on any other thread the default is white.
    boolean isOnAWTEventsDispatchThread = Thread.currentThread().getName().contains("AWT-EventQueue");
    boolean isOnJavaFXApplicationThread = Thread.currentThread().getName().equalsIgnoreCase("JavaFX Application Thread");
    background = isOnAWTEventsDispatchThread ? SystemColor.control : Color.white;

    // The JavaFX application thread initializes JavaFX. Every other thread prepares the toolkit
    // instead.
    if (isOnJavaFXApplicationThread) {
      JavaFXInitializer.initialize();
    } else {
      EnvironmentSetup.prepare(EnvironmentPart.TOOLKIT);
    }

    // The move cursor is loaded up front for every view except a cursorless one.
    if (!(view instanceof CursorlessGXYView)) {
      MoveCursors.getMoveCursor();
    }
  }

  /**
   * The layer tree can be set only once. A second call throws, even with the same tree.
   */
  public final void setLayered(TreeLayered layeredTree) {
    if (layeredTree == null) {
      throw new IllegalArgumentException("The ILcdTreeLayered must not be null");
    }
    if (layered != null) {
      throw new UnsupportedOperationException("An ILcdTreeLayered instance was already be set");
    }
    layered = layeredTree;
  }

  @Override
  public LayerGroup getLayerTree() {
    return layered.getLayerTree();
  }

  public void install() {
    if (component != null) {
      component.addMouseListener(mouseListener);
      ComponentInputListener.install(component, new ComponentInputHandler(this));
    }
    layered.addLayeredListener(layeredListener);
    new PaintBlockFactory().setGXYView(gxyView);
    GXYViewInitializer.initialize(gxyView);
  }

  public static void setClassTraceOn(boolean isOn) {
    sLogger = LogConfig.withTraceAll(sLogger, isOn);
  }

  public void setTraceOn(boolean isOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, isOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  ILcdGXYView getGXYView() {
    return gxyView;
  }

  Component getComponent() {
    return component;
  }

  public void setAntiAliased(boolean antiAliased) {
    boolean old = this.antiAliased;
    if (antiAliased != this.antiAliased) {
      this.antiAliased = antiAliased;
      firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "antiAliased", old, antiAliased));
    }
  }

  public boolean isAntiAliased() {
    return antiAliased;
  }

  Graphics createGraphics(Image image) {
    Graphics graphics = image.getGraphics();
    enableAntiAliasing(graphics);
    return graphics;
  }

  Object enableAntiAliasing(Graphics g) {
    if (antiAliased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) g;
      Object oldValue = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      return oldValue;
    }
    return null;
  }

  void restoreRenderingHint(Graphics g, Object oldValue) {
    if (oldValue != null && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldValue);
    }
  }

  // offscreen

  /**
   * Returns true if this view uses an offscreen buffer.
   */
  public boolean isOffscreen() {
    return offscreen;
  }

  /**
   * Sets whether this view uses an offscreen buffer. The painter is recreated when the value changes.
   *
   * @param offscreen  If true, the view will use an offscreen buffer.
   */
  public void setOffscreen(boolean offscreen) {
    if (offscreen != this.offscreen) {
      // The current auto update value is passed on as the painter's adjusting flag.
      updateOffscreen(offscreen, isAutoUpdate());
    }
  }

  private void updateOffscreen(boolean offscreen, boolean adjusting) {
    this.offscreen = offscreen;
    recreatePainter(adjusting);
  }

  private void recreatePainter(boolean adjusting) {
    // The previous painter is disposed before it is replaced, so only one painter owns buffers at
    // a time.
    if (painter != null) {
      painter.dispose();
    }
    painter = createPainter();
    if (painter != null) {
      painter.invalidate(adjusting);
    }
  }

  protected GXYViewPainter createPainter() {
    PainterFactory pf;

    // Offscreen takes priority over the component: an offscreen view with a component still uses
    // the offscreen painter.
    if (isOffscreen()) {
      pf = PainterFactory.OFFSCREEN;
    } else if (component == null) {
      pf = PainterFactory.HEADLESS;
    } else {
      pf = PainterFactory.ON_SCREEN;
    }

    return pf.create(this);
  }

  private GXYViewPainter getPainter() {
    return painter;
  }

  /**
   * Gets the internal buffer image cache.
   *
   * @return the internal buffer image cache.
   */
  ImageFactory getImageCache() {
    // Created on first use, including after deserialization.
    if (imageCache == null) {
      imageCache = new ImageFactory();
    }
    return imageCache;
  }

  /**
   * Gets the GXYView label painter.
   *
   * @return the GXYView label painter.
   * @see #setGXYViewLabelPainter(GXYPainter2)
   */
  public GXYPainter2 getGXYViewLabelPainter() {
    return gxyViewLabelPainter;
  }

  /**
   * Sets a painter to draw labels for all layers in the view. Setting a non-null painter removes the label placer.
   * The view labels are painted after the layers.
   *
   * @param gxyViewLabelPainter a painter to draw labels
   */
  public void setGXYViewLabelPainter(GXYPainter2 gxyViewLabelPainter) {
    // Removes any label placer if a painter was set.
    if (gxyViewLabelPainter != null) {
      // Passing null to setLabelPlacer does not call back into this method, which is why the two
      // setters do not recurse.
      setLabelPlacer((LabelingAlgorithm) null);
    }
    GXYPainter2 oldPainter = this.gxyViewLabelPainter;
    this.gxyViewLabelPainter = gxyViewLabelPainter;
    firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "GXYViewLabelPainter", oldPainter, this.gxyViewLabelPainter));
    invalidateMode(isAutoUpdate(), this, 6, "setGXYViewLabelPainter");
  }

  /**
   * Gets the GXYView label placer.
   *
   * @return the GXYView label placer.
   * @see #setLabelPlacer(LabelingAlgorithm)
   */
  public LabelingAlgorithm getGXYViewLabelPlacer() {
    return labelPlacer;
  }

  /**
   * Sets a label placer to label all layers in the view. Setting a non-null placer removes the label painter.
   * When labeling is in progress, the placer is replaced once the current placer reports its status.
   *
   * @param labelPlacer the label placer.
   */
  public void setLabelPlacer(LabelingAlgorithm labelPlacer) {
    // Removes any label painter if a placer is set.
    if (labelPlacer != null) {
      // A painter and a placer cannot both be active. Setting one clears the other first, and that
      // clearing call fires its own property event.
      setGXYViewLabelPainter((GXYPainter2) null);
    }
    final LabelingAlgorithm oldPlacer = this.labelPlacer;
    // While labeling is running, the old placer stays in use. The switch happens in
    // LabelPlacerSwitcher once the old placer reports its status, and the new placer's property
    // event is fired only then.
    if (labelingInProgress && oldPlacer != null) {
      labelStatusPending = true;
      final LabelingAlgorithm pPlacer = labelPlacer;
      oldPlacer.addStatusListener(new LabelPlacerSwitcher(this, oldPlacer, pPlacer));
    } else {
      fireLabelPlacerChange(labelPlacer, oldPlacer);
    }
  }

  private void fireLabelPlacerChange(LabelingAlgorithm newPlacer, LabelingAlgorithm oldPlacer) {
    this.labelPlacer = newPlacer;
    this.firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "GXYViewLabelPlacer", oldPlacer, this.labelPlacer));
    invalidateMode(isAutoUpdate(), this, 6, "setGXYViewLabelPlacer");
  }

  // Component related properties.

  /**
   * Returns the background color of this GXYView.
   *
   * @return the background color of this GXYView.
   */
  public Color getBackground() {
    return background;
  }

  /**
   * Sets the background color of this GXYView.
   *
   * @param color a non-<code>null</code> background Color.
   * @throws IllegalArgumentException if the color is <code>null</code>.
   */
  public void setBackground(Color color) {
    if (null == color) {
      throw new IllegalArgumentException("The background color cannot be null.");
    }
    // Setting an equal color does nothing. The property event fires only when there is no
    // component, but the view is invalidated in both cases.
    if (!color.equals(this.getBackground())) {
      Color old = background;
      background = color;
      if (component == null) {
        firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "background", old, color));
      }
      invalidateMode(isAutoUpdate(), this, 8, "setBackground:" + color);
    }
  }

  /**
   * Returns the foreground color of this view.
   * If this view has a Component, this method will return the foreground color of that Component.
   * Returns black if no Component was installed into this view.
   *
   * @return the foreground color of this view.
   */
  public Color getForeground() {
    // Without a component, black is returned regardless of any other setting.
    return component != null ? component.getForeground() : Color.black;
  }

  /**
   * Sets the image type of the image cache.
   *
   * @param type the image type.
   */
  public void setImageType(int type) {
    getImageCache().setType(type);
  }

  /**
   * Sets the image type and color model of the image cache.
   *
   * @param type the image type.
   * @param colorModel IndexColorModel
   */
  public void setImageType(int type, IndexColorModel colorModel) {
    getImageCache().setType(type);
    getImageCache().setColorModel(colorModel);
  }

  /**
   * Sets the width used when no Component is installed into this view.
   *
   * @param width the width of the view.
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Sets the height used when no Component is installed into this view.
   *
   * @param height the height of the view.
   */
  public void setHeight(int height) {
    this.height = height;
  }

  public int getWidth() {
    // With a component, its live size is used and the width set by setWidth is ignored.
    return component != null ? component.getSize().width : width;
  }

  public int getHeight() {
    return component != null ? component.getSize().height : height;
  }

  /**
   * Returns the width of the view multiplied by the density factor, i.e. the number of pixels needed to paint the view.
   *
   * @return the width of the view in physical pixels.
   */
  public int getScaledWidth() {
    // The fractional part is truncated. For example, a width of 450 at density 1.5 gives 675, and
    // 451 at density 1.5 gives 676.
    return (int) (getWidth() * densityFactor);
  }

  /**
   * Returns the height of the view multiplied by the density factor, i.e. the number of pixels needed to paint the view.
   *
   * @return the height of the view in physical pixels.
   */
  public int getScaledHeight() {
    return (int) (getHeight() * densityFactor);
  }

  void scaleGraphics(Graphics graphics) {
    // Scaling happens only for density factors above 1. Factors of 1 or below leave the Graphics
    // unchanged, and unscaleGraphics uses the same test so that the two calls always pair up.
    if (densityFactor > 1) {
      ((Graphics2D) graphics).scale(densityFactor, densityFactor);
    }
  }

  void unscaleGraphics(Graphics graphics) {
    if (densityFactor > 1) {
      ((Graphics2D) graphics).scale(1.0 / densityFactor, 1.0 / densityFactor);
    }
  }

  public int getDPI() {
    return dpi;
  }

  public void setDPI(int dpi) {
    this.dpi = dpi;
  }

  public int getPaintingMode() {
    return paintingMode;
  }

  public void setPaintingMode(int mode) {
    if (paintingMode != mode) {
      int oldMode = paintingMode;
      paintingMode = mode;
      firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "paintingMode", oldMode, paintingMode));
      invalidateMode(isAutoUpdate(), this, 9, "setPaintingMode: " + mode);
    }
  }

  /**
   * Indicates if the view paints in an interactive fashion.
   *
   * @return true if the view is interactive, false otherwise.
   */
  public boolean isInteractive() {
    return interactive;
  }

  /**
   * Sets whether the view paints in an interactive fashion.
   *
   * @param interactive true if the view is interactive, false otherwise.
   */
  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  /**
   * Creates a painting buffer of the requested size.
   *
   * @param width width of the image.
   * @param height height of the image.
   * @return a painting buffer of the requested size.
   */
  Image createImage(int width, int height) {
    return getImageCache().createBuffer(component, width, height);
  }

  /**
   * Gets the display name of this view.
   *
   * @return the display name of this view.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Sets the display name of this view.
   *
   * @param displayName the new display name.
   */
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  // Layer factory

  /**
   * Returns the layer factory used to create a layer for every model added to the view.
   *
   * @see #addModel(Model)
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return fac;
  }

  /**
   * Defines the layer factory used to create a layer for every model added to the view.
   *
   * @see #addModel(Model)
   */
  public void setLayerFactory(ILcdGXYLayerFactory fac) {
    this.fac = fac;
  }

  public Image paintToImage() {
    try {
      beginPaintTiming();
      return getPainter().getBufferImage(true);
    } finally {
      endPaintTiming();
    }
  }

  public java.awt.Graphics getGraphics() {
    if (component != null) {
      return component.getGraphics();
    }
    return painter.getGraphics();
  }

  /**
   * Returns the scale of this view.
   */
  public double getScale() {
    if (scaleX == scaleY) {
      return scaleX;
    }
    // When the axes differ, the reported scale is their geometric mean. For example, X 8 and Y 2
    // give sqrt(16) = 4.
    return Math.sqrt(scaleX * scaleY);
  }

  /**
   * Returns the scale of this view in the X direction.
   *
   * @return The scale of this view in the X direction.
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * Returns the scale of this view in the Y direction.
   *
   * @return The scale of this view in the Y direction.
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * Sets the scale of this view, clamped to the minimum and maximum scale, and invalidates the view.
   */
  public void setScale(double scale) {
    setScale2(scale, isAutoUpdate());
  }

  public void setScale2(double scale, boolean isAdjusting) {
    setScaleImpl(scale, isAdjusting, false);
  }

  public void setScaleImpl(double scale, boolean isAdjusting, boolean invalidate) {
    double oldScale = getScale();
    // The scale is clamped to the range [minScale, maxScale]. For example, with min 0.5 and max 4,
    // a request of 10 gives 4 and 0.1 gives 0.5. A value equal to a bound is kept.
    double newScale = (scale > getMinScale()) ? ((scale < getMaxScale()) ? scale : getMaxScale()) : getMinScale();
    // Nothing is fired or invalidated when the clamped scale equals the current one. A mixed X/Y
    // scale whose geometric mean already matches the request also counts as unchanged.
    if (oldScale == newScale) {
      return;
    }
    // synchronize scales
    scaleX = newScale;
    scaleY = newScale;

    updateTransformation();

    firePropertyChangeEvent(new AdjustingChangeEvent(gxyView, "scale", oldScale, newScale, invalidate));
    invalidateMode(isAdjusting, this, 2, "setScale[" + newScale + "]");
  }

  /**
   * Sets the scales of this view in the X and Y direction, keeping their ratio when clamping to the minimum and maximum scale.
   *
   * @param scaleX The scale of this view in the X direction.
   * @param scaleY The scale of this view in the Y direction.
   */
  public void setScaleXY(double scaleX, double scaleY, boolean isAdjusting, boolean invalidate) {
    // Equal scales take the clamping path of setScaleImpl, which makes both axes the same.
    if (scaleX == scaleY) {
      setScaleImpl(scaleX, isAdjusting, invalidate);
      return;
    }
    double oldScale = this.getScale();
    double newScale = Math.sqrt(scaleX * scaleY);

    // Keep ratio between scaleX and scaleY.
    double ratioAtoB = scaleX / scaleY;
    double newScaleY = scaleY;
    double newScaleX = scaleX;

    if (newScale < getMinScale()) {
      // The X/Y ratio is kept while the geometric mean is moved to the bound. For example, X 8 and
      // Y 2 (ratio 4, mean 4) with max 2 give Y = 2 / sqrt(4) = 1 and X = 4, whose mean is 2.
      newScaleY = getMinScale() / Math.sqrt(ratioAtoB);
      newScaleX = newScaleY * ratioAtoB;
      newScale = getMinScale();
    } else if (newScale > getMaxScale()) {
      newScaleY = getMaxScale() / Math.sqrt(ratioAtoB);
      newScaleX = newScaleY * ratioAtoB;
      newScale = getMaxScale();
    }
    // The comparison is per axis, so a change in ratio with the same mean still updates the view.
    if (getScaleX() == newScaleX && getScaleY() == newScaleY) {
      return;
    }
    // synchronize scales
    this.scaleX = newScaleX;
    this.scaleY = newScaleY;

    updateTransformation();

    firePropertyChangeEvent(new AdjustingChangeEvent(gxyView, "scale", oldScale, newScale, invalidate));
    invalidateMode(isAdjusting, this, 2, "setScale[" + newScale + "]");
  }

  /**
   * Returns the minimum scale allowed in the view.
   *
   * @return the minimum scale allowed in the view.
   */
  public double getMinScale() {
    return minScale;
  }

  /**
   * Sets the minimum scale allowed in the view.
   *
   * @param minimum the minimum scale allowed in the view.
   */
  public void setMinScale(double minimum) {
    double old = minScale;
    minScale = minimum;
    // The event fires even when the value is unchanged; only the invalidation is skipped. The
    // current scale is not re-clamped to the new bound.
    firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "minScale", old, minimum));

    // invalidate only if the value changed
    if (old != minimum) {
      invalidateMode(isAutoUpdate(), this, 2, "setMinScale[" + minScale + "]");
    }
  }

  /**
   * Returns the maximum scale allowed in the view.
   *
   * @return the maximum scale allowed in the view.
   */
  public double getMaxScale() {
    return maxScale;
  }

  /**
   * Sets the maximum scale allowed in the view.
   *
   * @param maximum the maximum scale allowed in the view.
   */
  public void setMaxScale(double maximum) {
    double old = maxScale;
    maxScale = maximum;
    // The event fires even when the value is unchanged; only the invalidation is skipped. The
    // current scale is not re-clamped to the new bound.
    firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "maxScale", old, maximum));

    // invalidate only if the value changed
    if (old != maximum) {
      invalidateMode(isAutoUpdate(), this, 2, "setMaxScale[" + maxScale + "]");
    }
  }

  /**
   * Returns the world origin.
   *
   * @return the world origin.
   */
  public ILcdPoint getWorldOrigin() {
    // The internal mutable point is returned, so a caller holding it sees later origin changes.
    return worldOrigin;
  }

  /**
   * Sets the world origin and invalidates the view. The <code>worldOrigin</code> is the world coordinate of the <code>viewOrigin</code> on the
   * surface.
   *
   * @param worldOrigin the world origin.
   */
  public void setWorldOrigin(ILcdPoint worldOrigin) {
    setWorldOrigin(worldOrigin, isAutoUpdate());
  }

  /**
   * Sets the world origin and invalidates the view. The <code>worldOrigin</code> is the world coordinate of the
   * <code>viewOrigin</code> on the surface.
   *
   * @param worldOrigin the world origin.
   * @param isAdjusting whether the view is repainted after the invalidation
   */
  public void setWorldOrigin(ILcdPoint worldOrigin, boolean isAdjusting) {
    setWorldOriginImpl(worldOrigin, isAdjusting, false);
  }

  public void setWorldOriginImpl(ILcdPoint worldOrigin, boolean isAdjusting, boolean invalidate) {
    updateWorldOrigin(worldOrigin, invalidate, true, isAdjusting);
  }

  private void updateWorldOrigin(ILcdPoint worldOrigin, boolean isAdjusting, boolean invalidate, boolean repaint) {
    if (null == worldOrigin) {
      throw new IllegalArgumentException("The world origin cannot be null.");
    }

    // An equal origin changes nothing and fires nothing.
    if (!worldOrigin.equals(this.worldOrigin)) {
      // The previous origin is kept in a reused field, and both event values are live objects that
      // the next change overwrites.
      previousWorldOrigin.move2D(this.worldOrigin.getX(), this.worldOrigin.getY());
      this.worldOrigin.move2D(worldOrigin.getX(), worldOrigin.getY());

      updateTransformation();

      firePropertyChangeEvent(new AdjustingChangeEvent(gxyView, "worldOrigin", previousWorldOrigin, this.worldOrigin, isAdjusting));

      if (invalidate) {
        invalidateMode(repaint, this, 4, "setWorldOrigin");
      }
    }
  }

  /**
   * Returns the rotation of the view.
   *
   * @return the rotation of the view.
   */
  public double getRotation() {
    return fRotation;
  }

  public void setRotationImpl(double r, boolean isAdjusting, boolean invalidate) {
    if (this.fRotation != r) {
      double old = this.fRotation;
      this.fRotation = r;

      updateTransformation();

      firePropertyChangeEvent(new AdjustingChangeEvent(gxyView, "rotation", old, this.fRotation, invalidate));
      // The painter is told about the rotation after listeners have received the event and before
      // the invalidation.
      getPainter().rotationChanged(old, this.fRotation);
      invalidateMode(isAdjusting, this, 3, "setRotation");
    }
  }

  /**
   * Sets the rotation of the view.
   *
   * @param r the rotation of the view
   */
  public void setRotation(double r) {
    setRotationImpl(r, isAutoUpdate(), false);
  }

  public void setRotation2(double r, boolean isAdjusting) {
    setRotationImpl(r, isAutoUpdate(), isAdjusting);
  }

  /**
   * Returns the current cached transformation of this view.
   *
   * @return the current cached transformation.
   */
  public ViewTransformation getTransformation() {
    // The placement is built lazily and rebuilt whenever origin, scale, rotation or world reference
    // changes.
    if (transformation == null) {
      transformation = new GXYPlacement(viewOrigin, worldOrigin, scaleX, scaleY, fRotation,
                                        ((xyWorldReference instanceof TLinCRS1Reference) ? YAxisDirection.DOWN : YAxisDirection.UP));
    }
    return transformation;
  }

  private void updateTransformation() {
    transformation = new GXYPlacement(viewOrigin, worldOrigin, scaleX, scaleY, fRotation,
                                      ((xyWorldReference instanceof TLinCRS1Reference) ? YAxisDirection.DOWN : YAxisDirection.UP));
  }

  /**
   * Gets the view origin, which is the view coordinate of the world origin on the surface.
   *
   * @return the view origin, which is the view coordinate of the world origin on the surface.
   */
  public Point getViewOrigin() {
    // The internal Point is returned, and it is updated in place by later calls.
    return viewOrigin;
  }

  /**
   * Sets the view origin and invalidates the view. The <code>viewOrigin</code> is the view coordinate of the <code>worldOrigin</code> on the
   * surface.
   *
   * @param viewOrigin the view origin, which is the view coordinate of the world origin on the surface.
   */
  public void setViewOrigin(Point viewOrigin) {
    setViewOrigin(viewOrigin, isAutoUpdate());
  }

  /**
   * Sets the view origin and invalidates the view. The <code>viewOrigin</code> is the view coordinate of the <code>worldOrigin</code> on the
   * surface.
   *
   * @param viewOrigin the view origin, which is the view coordinate of the world origin on the surface.
   * @param isAdjusting whether the view is repainted after the invalidation
   */
  public void setViewOrigin(Point viewOrigin, boolean isAdjusting) {
    setViewOriginImpl(viewOrigin, isAdjusting, false);
  }

  public void setViewOriginImpl(Point viewOrigin, boolean isAdjusting, boolean invalidate) {
    if (null == viewOrigin) {
      throw new IllegalArgumentException("The view origin cannot be null.");
    }

    if (!this.viewOrigin.equals(viewOrigin)) {
      // Coordinates are copied into the existing points, so references held by callers stay valid
      // and follow the change.
      this.previousViewOrigin.x = this.viewOrigin.x;
      this.previousViewOrigin.y = this.viewOrigin.y;

      this.viewOrigin.x = viewOrigin.x;
      this.viewOrigin.y = viewOrigin.y;

      updateTransformation();

      firePropertyChangeEvent(new AdjustingChangeEvent(gxyView, "viewOrigin", previousViewOrigin, this.viewOrigin, invalidate));
      invalidateMode(isAdjusting, this, 7, "setViewOrigin");
    }
  }

  /**
   * Returns the world reference currently used to transform positions from geographic to world coordinates and back.
   *
   * @return the world reference currently used to transform positions from geographic to world coordinates and back.
   */
  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  /**
   * Defines the world reference used to transform positions from geographic to world coordinates and back, and invalidates the view.
   *
   * @param xyWorldReference the xy world reference used to transform positions.
   */
  public void setXYWorldReference(ILcdXYWorldReference xyWorldReference) {
    setXYWorldReference(xyWorldReference, isAutoUpdate());
  }

  /**
   * Defines the world reference used to transform positions from geographic to world coordinates and back, and invalidates the view.
   *
   * @param xYWorldReference the xy world reference used to transform positions.
   * @param isAdjusting whether the view is repainted after the invalidation
   */
  public void setXYWorldReference(ILcdXYWorldReference xYWorldReference, boolean isAdjusting) {
    setXYWorldReferenceImpl(xYWorldReference, isAdjusting, false);
  }

  public void setXYWorldReferenceImpl(ILcdXYWorldReference xyWorldReference, boolean isAdjusting, boolean invalidate) {
    if (null == xyWorldReference) {
      throw new IllegalArgumentException("The world reference cannot be null.");
    }
    // An equal reference does nothing. A new reference rebuilds the cached transformation, so its
    // Y direction follows the reference.
    if (!xyWorldReference.equals(this.xyWorldReference)) {
      ILcdXYWorldReference wr = this.xyWorldReference;
      this.xyWorldReference = xyWorldReference;

      updateTransformation();

      firePropertyChangeEvent(new AdjustingChangeEvent(gxyView, "XYWorldReference", wr, this.xyWorldReference, invalidate));
      invalidateMode(isAdjusting, this, 5, "setXYWorldReference");
    }
  }

  public GXYPen getViewSettings() {
    return viewSettings;
  }

  public void setViewSettings(GXYPen newSettings) {
    viewSettings = newSettings;
  }

  // GXYView Controller management

  /**
   * Returns the controller that is used to manipulate the GXYView.
   *
   * @return the controller that is used to manipulate the GXYView, may be null.
   */
  public GXYInteraction getGXYController() {
    return gxyController;
  }

  /**
   * Sets the controller of this GXYView. The listeners of the previous controller are removed from the Component and
   * those of the new controller are added.
   *
   * @param controller the controller, may be null.
   */
  public void setGXYController(GXYInteraction controller) {
    GXYInteraction oldcontroller = getGXYController();
    if (oldcontroller != null) {
      if (oldcontroller.getLayered() != null) {
        oldcontroller.getLayered().removeHierarchyLayeredListener(layeredListener, true);
      }
      oldcontroller.terminateInteraction(gxyView);
      // Core swing listeners.
      if (oldcontroller instanceof ComponentListener) {
        component.removeComponentListener((ComponentListener) oldcontroller);
      }
      if (oldcontroller instanceof KeyListener) {
        component.removeKeyListener((KeyListener) oldcontroller);
      }
      if (oldcontroller instanceof MouseListener) {
        component.removeMouseListener((MouseListener) oldcontroller);
      }
      if (oldcontroller instanceof MouseMotionListener) {
        component.removeMouseMotionListener((MouseMotionListener) oldcontroller);
      }
      if (oldcontroller instanceof MouseWheelListener) {
        component.removeMouseWheelListener((MouseWheelListener) oldcontroller);
      }
      // unified event listener.
      if (oldcontroller instanceof UnifiedEventListener && component instanceof UnifiedEventSource) {
        ((UnifiedEventSource) component).removeUnifiedEventListener((UnifiedEventListener) oldcontroller);
      }
    }
    gxyController = controller;
    if (gxyController != null) {
      // A controller that can receive unified events from a unified source is installed only that
      // way. Otherwise its AWT listener interfaces are registered one by one.
      boolean unifiedEventListenerInstalled = gxyController instanceof UnifiedEventListener && component instanceof UnifiedEventSource;
      if (unifiedEventListenerInstalled) // unified event listener.
      { ((UnifiedEventSource) component).addUnifiedEventListener((UnifiedEventListener) gxyController); } else {
        // Core swing listeners.
        if (gxyController instanceof ComponentListener) {
          component.addComponentListener((ComponentListener) controller);
        }
        if (gxyController instanceof KeyListener) {
          component.addKeyListener((KeyListener) controller);
        }
        if (gxyController instanceof MouseListener) {
          component.addMouseListener((MouseListener) controller);
        }
        if (gxyController instanceof MouseMotionListener) {
          component.addMouseMotionListener((MouseMotionListener) controller);
        }
      }

      // The interaction starts after the listeners are in place, and the layered listener is added
      // afterwards.
      gxyController.startInteraction(gxyView);
      if (gxyController.getLayered() != null) {
        gxyController.getLayered().addHierarchyLayeredListener(layeredListener, true);
      }
      // The mouse wheel listener is removed first so it is never added twice.
      if (gxyController instanceof MouseWheelListener && !unifiedEventListenerInstalled) {
        MouseWheelListener ml = (MouseWheelListener) controller;
        component.removeMouseWheelListener(ml);
        component.addMouseWheelListener(ml);
      }
    }
    firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "GXYController", oldcontroller, gxyController));
  }

  public void removeEventListener(UnifiedEventListener listener) {
    eventDispatcher.removeUnifiedEventListener(listener);
  }

  public void addEventListener(UnifiedEventListener listener) {
    eventDispatcher.addUnifiedEventListener(listener);
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  public void setAutoUpdate(boolean newAutoUpdate) {
    boolean oldAutoUpdate = autoUpdate;
    autoUpdate = newAutoUpdate;
    // A repaint happens only when switching from false to true. The event fires only on an actual
    // change.
    if (!oldAutoUpdate && autoUpdate) {
      gxyView.repaint();
    }
    // property change event
    if (oldAutoUpdate != autoUpdate) {
      firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "autoUpdate", oldAutoUpdate, autoUpdate));
    }
  }

  /**
   * This method indicates if a repaint request is pending.
   *
   * @return <code>true</code> if a repaint request is pending.
   */
  public boolean isRepaintPending() {
    return repaintPending;
  }

  /**
   * Sets if a repaint request is pending.
   *
   * @param repaintPending if <code>true</code> a repaint request is pending.
   */
  public void setRepaintPending(boolean repaintPending) {
    this.repaintPending = repaintPending;
  }

  /**
   * Gets the number of layers that are cached in the view's background.
   *
   * @return a non-negative number indicating the number of layers that are cached in the background.
   */
  public int getNumberOfCachedBackgroundLayers() {
    return numberOfCachedBackgroundLayers;
  }

  /**
   * Sets the number of layers, starting from index 0, that are cached in the view's background.
   * A value of 0 indicates that no layers are cached in the background.
   *
   * @param values a non-negative number indicating which layers are cached in the background.
   * @throws IllegalArgumentException if the given value is smaller than 0 or greater than the total number of layers in the view
   */
  public void setNumberOfCachedBackgroundLayers(int values) {
    // The valid range is 0 to getLayerCount() inclusive, so every layer may be cached, while a
    // value above the current count is rejected.
    if (values < 0) {
      throw new IllegalArgumentException("setNumberOfCachedBackgroundLayers should not be called with a negative number of layers [" + values + "]");
    }
    if (values > getLayerCount()) {
      throw new IllegalArgumentException(
          "setNumberOfCachedBackgroundLayers should not be called with a number [" + values + "] which is greater than the current number of layers in the view [" + getLayerCount() + "]");
    }
    // The property event fires only on a real change. The view is not invalidated here.
    if (numberOfCachedBackgroundLayers != values) {
      int old = numberOfCachedBackgroundLayers;
      numberOfCachedBackgroundLayers = values;

      firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "numberOfCachedBackgroundLayers", old, numberOfCachedBackgroundLayers));
    }
  }

  /**
   * Indicates if painting of the view is temporarily suspended.
   *
   * @return a boolean indicating if painting of the view is suspended
   */
  public boolean isPaintSuspended() {
    return paintSuspended;
  }

  /**
   * Sets if painting of the view is temporarily suspended.
   *
   * @param paintSuspended if <code>true</code> painting of the view is suspended
   */
  public void setPaintSuspended(boolean paintSuspended) {
    this.paintSuspended = paintSuspended;
  }

  /**
   * Indicates whether the painted image of the view is drawn when the view is painted. Enabled by default.
   *
   * @return a boolean indicating whether background caching of the view is enabled.
   */
  public boolean isBackgroundCachingEnabled() {
    return backgroundCachingEnabled;
  }

  /**
   * Sets whether the painted image of the view is drawn when the view is painted. Enabled by default.
   *
   * @param backgroundCachingEnabled if <code>true</code>, the painted image is drawn.
   */
  public void setBackgroundCachingEnabled(boolean backgroundCachingEnabled) {
    this.backgroundCachingEnabled = backgroundCachingEnabled;
  }

  /**
   * Adds the listener as a layered listener to the layer tree.
   *
   * @param l the listener.
   */
  @Override
  public void addLayeredListener(LayeredChangeListener l) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("addLayeredListener: " + l);
    }
    layered.addLayeredListener(l);
  }

  /**
   * Removes the listener as a layered listener.
   *
   * @param l the listener.
   */
  @Override
  public void removeLayeredListener(LayeredChangeListener l) {
    layered.removeLayeredListener(l);
  }

  /**
   * Returns the number of layers of this GXYView.
   *
   * @return the number of layers of this GXYView.
   */
  @Override
  public int getLayerCount() {
    return layered.getLayerCount();
  }

  /**
   * Returns an enumeration of all the layers of this GXYView.
   *
   * @return an enumeration of all the layers of this GXYView.
   */
  @Override
  public Enumeration layers() {
    return layered.layers();
  }

  /**
   * Returns an enumeration of all the layers of this GXYView.
   *
   * @return an enumeration of all the layers of this GXYView.
   */
  @Override
  public Enumeration getLayerEnumeration() {
    return layered.getLayerEnumeration();
  }

  /**
   * Returns the layer at the <code>index</code> position.
   *
   * @param index the index.
   * @return the layer at the <code>index</code> position.
   * @throws ArrayIndexOutOfBoundsException if index is out of bound.
   */
  @Override
  public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    return layered.getLayer(index);
  }

  /**
   * Returns the layer that uses <code>objModel</code> as model.
   *
   * @param objModel the model.
   * @return the layer that uses <code>objModel</code> as model.
   * @throws NoSuchElementException if a layer using <code>objModel</code> cannot be found.
   */
  @Override
  public ILcdLayer getLayerByModel(ILcdModel objModel)
      throws NoSuchElementException {
    return layered.getLayerByModel(objModel);
  }

  /**
   * Returns the index of <code>layer</code> in the list of layers.
   *
   * @param layer the layer
   * @return the index of <code>layer</code> in the list of layers.
   * @throws NoSuchElementException if <code>layer</code> cannot be found the list.
   */
  @Override
  public int indexOfLayer(ILcdLayer layer) throws NoSuchElementException {
    return layered.indexOfLayer(layer);
  }

  /**
   * Returns true if the layer is one of the layers of this view.
   *
   * @param layer the layer
   * @return true if the layer is one of the layers of this view.
   */
  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return layered.containsLayer(layer);
  }

  /**
   * Adds <code>layer</code> at index <code>index</code> in the layer tree. Does nothing if <code>layer</code> is null.
   *
   * @param layer the layer to be added.
   * @param index the index at which the layer needs to be added.
   * @throws ArrayIndexOutOfBoundsException if index is out of bound.
   * @throws NoSuchElementException if the layer cannot be found.
   */
  @Override
  public void addLayer(int index, ILcdLayer layer)
      throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    if (layer == null) {
      return;
    }
    layered.addLayer(index, layer);
  }

  /**
   * Removes the layer from this GXYView.
   *
   * @param layer the layer to be removed.
   */
  @Override
  public void removeLayer(ILcdLayer layer) {
    if (layer == null) {
      return;
    }
    layered.removeLayer(layer);
  }

  /**
   * Removes all the layers of this GXYView.
   */
  @Override
  public void removeAllLayers() {
    layered.removeAllLayers();
  }

  /**
   * Adds the listener to the change listeners of the selection listener.
   */
  public void addChangeListener(ChangeListener changelistener) {
    selectionListener.addChangeListener(changelistener);
  }

  /**
   * Removes the listener from the change listeners of the selection listener.
   */
  public void removeChangeListener(ChangeListener changelistener) {
    selectionListener.removeChangeListener(changelistener);
  }

  // Layer management

  /**
   * Adds a layer to this GXYView.
   *
   * @param layer the layer to add.
   * @return <tt>true</tt> if the layer was added.
   */
  public boolean addLayer(ILcdGXYLayer layer) {
    return addLayer(layer, isAutoUpdate());
  }

  /**
   * Adds a layer to this GXYView and invalidates it.
   *
   * @param layer the layer to add.
   * @param doPaint if true, this GXYView is repainted when the layer is added.
   * @return <tt>true</tt> if the layer was added.
   */
  public boolean addLayer(ILcdGXYLayer layer, boolean doPaint) {
    if (layer == null) {
      throw new IllegalArgumentException("Layer to add is null");
    }

    if (layer.getModel() == null) {
      throw new IllegalArgumentException("Model contained in layer to add is null");
    }

    // Auto update is suspended while the layer is added to the tree, so tree listeners do not
    // repaint. When auto update is restored from false to true, setAutoUpdate itself calls
    // repaint.
    boolean orgAutoUpdate = isAutoUpdate();
    setAutoUpdate(false);
    try {
      int index = 0;
      boolean doAdd = layered.getLayerTree().addLayer(layer);
      // A false result from the tree, for example for a layer it rejects, returns without
      // invalidating anything.
      if (!doAdd) {
        return false;
      }
    } finally {
      // The original auto update value is restored even when adding the layer throws.
      setAutoUpdate(orgAutoUpdate);
    }
    // only if the layer was added
    invalidateLayer(layer, doPaint, this, "addLayer[" + layer.getLabel() + "]");
    return true;
  }

  /**
   * Attaches the listeners to the layer and its model.
   *
   * @param layer the layer whose listeners must be attached to.
   */
  final void attachLayerListeners(ILcdLayer layer) {
    // Existing listeners are detached first, so attaching the same layer twice leaves exactly one
    // registration of each listener.
    detachLayerListeners(layer);
    ILcdModel model = layer.getModel();
    // A layer without a model still gets selection and property listeners.
    if (model != null) {
      model.addModelListener(modelListener);
    }
    layer.addSelectionListener(selectionListener);
    layer.addPropertyChangeListener(propertyListener);
  }

  /**
   * Removes the listeners from the layer and its model.
   *
   * @param layer the layer whose listeners must be removed from.
   */
  final void detachLayerListeners(ILcdLayer layer) {
    ILcdModel model = layer.getModel();
    if (model != null) {
      model.removeModelListener(modelListener);
    }
    layer.removeSelectionListener(selectionListener);
    layer.removePropertyChangeListener(propertyListener);
  }

  /**
   * Indicates whether the given layer is one of the layers cached in the view's background
   *
   * @param layer the layer to test
   * @return true if the given layer is one of the cached background layers, false otherwise
   */
  boolean isInCachedBackground(ILcdLayer layer) {
    if (layer != null) {
      // Only the first numberOfCachedBackgroundLayers indices are checked, by identity. A null
      // layer is never in the cached background.
      for (int c = 0; c < numberOfCachedBackgroundLayers; ++c) {
        if (getLayer(c) == layer) {
          return true;
        }
      }
    }
    return false;
  }

  // PropertyChangeListener management

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListeners.remove(listener);
  }

  private void firePropertyChangeEvent(PropertyChangeEvent evt) {
    // The copy-on-write list lets a listener add or remove listeners while an event is being
    // fired. The loop sees the list as it was when firing began.
    for (PropertyChangeListener listener : propertyChangeListeners) {
      listener.propertyChange(evt);
    }
  }

  // StatusListener management

  public void addStatusListener(StatusListener listener) {
    statusListeners.addStatusListener(listener);
  }

  public void removeStatusListener(StatusListener listener) {
    statusListeners.removeStatusListener(listener);
  }

  StatusListener getStatusListenerProxy() {
    return statusListeners.asListener();
  }

  // ModelChangeListener management

  public void addModelListener(ILcdModelListener listener) {
    modelListener.addModelListener(listener);
  }

  public void removeModelListener(ILcdModelListener listener) {
    modelListener.removeModelListener(listener);
  }

  // ModelProducerListener

  @Override
  public void modelProduced(ModelProducedEvent e) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("modelProduced:" + e);
    }
    // An adjusting event adds its model with auto update switched off, so a series of produced
    // models does not repaint after each one.
    if (e.isAdjusting()) {
      boolean orgAutoUpdate = isAutoUpdate();
      setAutoUpdate(false);
      try {
        addModel(e.getModel());
      } finally {
        setAutoUpdate(orgAutoUpdate);
      }
    } else {
      addModel(e.getModel());
    }
  }

  /**
   * Adds a new model to the view. The layer factory is used to create a layer for the model, which is then added
   * to the GXYView using addLayer.
   *
   * @param model the model.
   * @throws IllegalArgumentException if <i>fac</i> is null, <i>model</i> is null or if<i>fac</i> does not support <i>model</i>.
   * @see #addLayer(GXYLayer)
   */
  public void addModel(ILcdModel model) {
    if (model == null) {
      throw new IllegalArgumentException("The model to add is null");
    }
    // throw an IllegalArgumentException if the layer factory is null
    if (fac == null) {
      throw new IllegalArgumentException("Cannot add model without a layer factory, call setGXYLayerFactory on the view");
    }
    ILcdGXYLayer lay = fac.createGXYLayer(model);
    if (lay == null) {
      throw new IllegalArgumentException("The configured layer factory[" + fac + "] does not support the given model[" + model + "]");
    }

    addLayer(lay, isAutoUpdate());
  }

  /**
   * Removes the layer that contains the given model from this GXYView.
   *
   * @param model the model.
   */
  public void removeModel(ILcdModel model) {
    removeLayer(layered.getLayerByModel(model));
  }

  /**
   * Pans the view, i.e. the view origin will be moved by the specified x,y coordinates.
   *
   * @param dx the x size of pan, which can be positive or negative.
   * @param dy the y size of pan, which can be positive or negative.
   */
  public void pan(int dx, int dy, boolean isAdjusting) {
    // A zero pan returns early, so no image shift, event or repaint occurs.
    if (dx == 0 && dy == 0) {
      return;
    }

    ViewTransformation t = gxyView.getViewTransform();
    int x0 = getViewOrigin().x;
    int y0 = getViewOrigin().y;
    MutablePoint2D newWorldOrigin = new MutablePoint2D();
    // The new world origin is the world point that lies under the old view origin shifted by (-dx,
    // -dy). For example, dx = 10 moves the content 10 pixels to the right.
    t.projectScreenPoint(x0 - dx, y0 - dy, newWorldOrigin);
    // The buffered image is shifted before the origin changes, so the pixels already painted are
    // reused. updateWorldOrigin is called without invalidation, because the painter's pan call
    // repaints only the exposed area.
    getPainter().translateImage(dx, dy);
    updateWorldOrigin(newWorldOrigin, false, false, isAdjusting);
    // Listeners are notified of the pan with mode 1 and no layer, before the painter repaints.
    notifyViewInvalidated(1, null, "Pan");

    getPainter().pan(dx, dy, isAdjusting);
  }

  public void runInView(Runnable task) {
    PaintQueueUtil.invokeInView(gxyView, task);
  }

  void beginPaintTiming() {
    if (isPerformanceLogging()) {
      if (performanceTimer == null) {
        performanceTimer = new ViewPaintTimer(gxyView);
      }
      performanceTimer.startPaint();
    }
  }

  void endPaintTiming() {
    if (isPerformanceLogging()) {
      performanceTimer.stopPaint();
      performanceLogger.log(PERFORMANCE_LEVEL,
                            "View [" + performanceTimer.getName() + "] painting time: " + performanceTimer.getPaintTime(),
                            new Object[]{gxyView, PERFORMANCE_LOGGER_PREFIX + ":view=" + performanceTimer.getName(), performanceTimer});
    }
  }

  boolean isPerformanceLogging() {
    // Performance logging is active only when the performance logger accepts the FINEST level.
    return performanceLogger != null && performanceLogger.isLoggable(PERFORMANCE_LEVEL);
  }

  private LayerPaintTimer getLayerTimer(ILcdGXYLayer layer) {
    if (layerTimers == null) {
      // The map and its layered listener are created once, on the first timed layer paint.
      layerTimers = new HashMap<ILcdLayer, LayerPaintTimer>(gxyView.getLayerCount());
      gxyView.addLayeredListener(new LayerTimerListener(this));
    }
    LayerPaintTimer timer = layerTimers.get(layer);
    if (timer == null) {
      timer = new LayerPaintTimer();
      layerTimers.put(layer, timer);
    }
    return timer;
  }

  public void paint(Graphics graphics) {
    beginPaintTiming();
    Object hint = enableAntiAliasing(graphics);
    try {
      GXYViewPainter painter1 = getPainter();

      // The painter is validated first so that the buffer reflects pending invalidations before it
      // is drawn.
      painter1.validate(false, true);
      // The buffer image is read and drawn while holding the painter's lock, so a painter working
      // in the background cannot swap or change the buffer during the draw.
      synchronized (painter1.getLock()) {
        Image image = painter1.getBufferImage(false);
        if (isBackgroundCachingEnabled()) {
          // The buffer is in physical pixels. It is drawn unscaled at 1:1 and the density scale is
          // reapplied afterwards for the controller painting that follows.
          unscaleGraphics(graphics);
          drawImage(image, graphics, true);
          scaleGraphics(graphics);
        }
      }
      if (getGXYController() != null) {
        paintControllers(graphics);
      }
    } catch (Exception e) {
      // Any failure is wrapped and passed to the exception handler, so paint itself never throws.
      // The finally block still restores the hint and stops the timer.
      exceptionHandler.handlePaintException(new RuntimeException("Paint was interrupted: " + e.getMessage(), e), null);
    } finally {
      restoreRenderingHint(graphics, hint);
      endPaintTiming();
    }
  }

  void paintControllers(Graphics graphics) {
    // The busy status goes to a listener that discards it. The handle only tracks progress while
    // controller layers are painted.
    try (StatusHandle statusHandle = StatusEvent.startBusy(event -> {}, gxyView, "Painting controller layers...")) {
      paintControllerLayers(graphics, statusHandle, 0, 100);
    }
  }

  void paintControllerLayers(Graphics graphics, StatusHandle status, double min, double max) {
    List allControllerLayers = LayerCollector.collectLayers(gxyView, EnumSet.of(LayerCategory.Controller), LayerOrder.BottomToTop);

    // The progress range is split into three parts, one for each controller paint mode.
    paintLayersInMode(graphics, allControllerLayers, 5, status, min, max / 3.0);
    paintLayersInMode(graphics, allControllerLayers, 17, status, min + max / 3.0, max / 3.0);
    paintLayersInMode(graphics, allControllerLayers, 30, status, max * 2.0 / 3.0, max / 3.0);

    // The controller paints after its layers so that it appears on top.
    getGXYController().paint(graphics);

    getGXYController().viewRepaint(gxyView);
  }

  /**
   * Draws the given image on the given Graphics.
   *
   * @param image the image to draw, may be null.
   * @param graphics the Graphics object to paint in.
   * @param clear if true and the image size differs from the view size, the background is filled first
   */
  void drawImage(Image image, Graphics graphics, boolean clear) {
    drawImage(image, graphics, 0, 0, clear);
  }

  /**
   * Draws the given image at the given location on the given Graphics. When the image is null, the background is filled.
   *
   * @param image the image to draw, may be null.
   * @param graphics the Graphics object to paint in.
   * @param x an integer indicating where to draw.
   * @param y an integer indicating where to draw.
   * @param clear if true and the image size differs from the view size, the background is filled first
   */
  void drawImage(Image image, Graphics graphics, int x, int y, boolean clear) {
    if (x != 0 || y != 0) {
      // The translation is undone at the end, so the caller's Graphics ends up at the same origin.
      graphics.translate(x, y);
    }

    int w = getScaledWidth();
    int h = getScaledHeight();
    // The background is always filled when there is no image.
    if (image == null || (image.getWidth(null) != w && image.getHeight(null) != h && clear)) {
      Color temp = graphics.getColor();
      getImageCache().fillBackground(graphics, new Rectangle(0, 0, w, h), getBackground());
      graphics.setColor(temp);
    }

    if (image != null) {
      getImageCache().drawImageOver(graphics, image);
    }
    if (x != 0 || y != 0) {
      graphics.translate(-x, -y);
    }
  }

  /**
   * Causes the associated component to repaint itself.
   */
  void repaintComponent() {
    if (component != null) {
      component.repaint();
    }
  }

  /**
   * Prints the view to the given Graphics object.
   *
   * @param graphics The Graphics object to paint in.
   */
  public void print(Graphics graphics) {
    beginPaintTiming();
    // The caller's DPI is saved and restored in finally, so printing at a fixed 72 DPI never leaks
    // into on-screen painting, even when printing fails.
    int tempDpi = dpi;
    Object hint = enableAntiAliasing(graphics);
    try (StatusHandle status = StatusEvent.startBusy(statusListeners.asListener(), gxyView, "Printing view...")) {
      dpi = 72;
      Rectangle clip = graphics.getClipBounds();
      // A Graphics object without a clip is treated as covering the whole view in view pixels.
      if (clip == null) {
        clip = new Rectangle(0, 0, getWidth(), getHeight());
      }

      graphics.setColor(getBackground());
      graphics.fillRect(clip.x, clip.y,
                        clip.width, clip.height);

      // This flag lets the next paintPartialLayers call run the label placer once. That method
      // clears the flag before it places labels.
      printing = true;

      // Labels are placed using the layers from top to bottom before any layer is painted. The
      // layers are then painted from bottom to top so that upper layers cover lower ones.
      List partialLayers = LayerCollector.collectLayers(gxyView, EnumSet.allOf(LayerCategory.class), LayerOrder.TopToBottom);
      paintPartialLayers(graphics, partialLayers);

      List allLayers = LayerCollector.collectLayers(gxyView, EnumSet.allOf(LayerCategory.class), LayerOrder.BottomToTop);
      // The system property read at construction decides whether a third pass is painted. Without
      // it, the progress range is split in half instead of in thirds.
      if (printSelectionEnabled) {
        paintLayersInMode(graphics, allLayers, 5, status, 0.33, 0.0);
        paintLayersInMode(graphics, allLayers, 17, status, 0.66, 0.33);
        paintLayersInMode(graphics, allLayers,
                          22,
                          status, 1.0, 0.66);
      } else {
        paintLayersInMode(graphics, allLayers, 5, status, 0.5, 0.0);
        paintLayersInMode(graphics, allLayers, 17, status, 1.0, 0.5);
      }
      // The corner icons and the status text are painted last so that they appear over all layers.
      paintCornerIcons(graphics);
      paintStatusText(graphics);
    } catch (Exception e) {
      exceptionHandler.handlePaintException(new RuntimeException("print was interrupted: " + e.getMessage(), e), null);
    } finally {
      restoreRenderingHint(graphics, hint);
      dpi = tempDpi;
      endPaintTiming();
    }
  }

  public void invalidate(boolean requestRepaintNow, Object source, String message) {
    // This message string takes the label invalidation path instead of a full invalidation.
    if (LABELS_EDITED.equals(message)) {
      invalidateLabels(null, requestRepaintNow, source, message);
    } else {
      invalidateMode(requestRepaintNow, source, 10, message);
    }
  }

  /**
   * Listeners are notified before the painter invalidates, so they see the mode before any repaint
   * starts.
   */
  private void invalidateMode(boolean requestRepaintNow, Object source, int mode, String message) {
    notifyViewInvalidated(mode, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidate: repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
    }
    getPainter().invalidate(requestRepaintNow);
  }

  /**
   * Invalidates a specific layer.
   *
   * @param changedLayer the layer to invalidate.
   * @param requestRepaintNow  If true, a repaint of the view is requested
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateLayer(ILcdGXYLayer changedLayer, boolean requestRepaintNow, Object source, String message) {
    if (LABELS_EDITED.equals(message)) {
      invalidateLabels(null, requestRepaintNow, source, message);
    } else {
      notifyViewInvalidated(11, changedLayer, message);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateGXYLayer: layer[" + changedLayer + "] repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
      }
      getPainter().invalidateLayer(changedLayer, requestRepaintNow);
    }
  }

  /**
   * Invalidates a specific layer and waits for the painter to complete.
   *
   * @param changedLayer the layer to invalidate.
   * @param requestRepaintNow If true, the view is repainted
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateLayerAndWait(ILcdGXYLayer changedLayer, boolean requestRepaintNow, Object source, String message) {
    if (LABELS_EDITED.equals(message)) {
      invalidateLabelsAndWait(null, requestRepaintNow, source, message);
    } else {
      beginPaintTiming();
      notifyViewInvalidated(11, changedLayer, message);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateGXYLayerAndWait: layer[" + changedLayer + "] repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
      }
      getPainter().invalidateLayerAndWait(changedLayer, requestRepaintNow);
      endPaintTiming();
    }
  }

  /**
   * Invalidates a given region on the surface.
   *
   * @param clip region to invalidate
   * @param requestRepaintNow If true, a repaint of the view is requested
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateRegion(Rectangle clip, boolean requestRepaintNow, Object source, String message) {
    if (LABELS_EDITED.equals(message)) {
      invalidateLabels(null, requestRepaintNow, source, message);
    } else {
      notifyViewInvalidated(12, null, message);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegion: clip[" + clip + "] repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
      }
      getPainter().invalidateRegion(clip, requestRepaintNow);
    }
  }

  /**
   * Invalidates a given region and waits for the painter to complete.
   *
   * @param clip region to invalidate
   * @param requestRepaintNow If true, the view is repainted
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateRegionAndWait(Rectangle clip, boolean requestRepaintNow, Object source, String message) {
    if (LABELS_EDITED.equals(message)) {
      invalidateLabelsAndWait(null, requestRepaintNow, source, message);
    } else {
      beginPaintTiming();
      notifyViewInvalidated(12, null, message);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("invalidateRegionAndWaite: clip[" + clip + "] repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
      }
      getPainter().invalidateRegionAndWait(clip, requestRepaintNow);
      endPaintTiming();
    }
  }

  /**
   * Invalidates the selection in the given region.
   *
   * @param clip region to invalidate
   * @param requestRepaintNow If true, a repaint of the view is requested
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateRegionSelection(Rectangle clip, boolean requestRepaintNow, Object source, String message) {
    notifyViewInvalidated(13, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidateRegionSelection: clip[" + clip + "] repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
    }
    getPainter().invalidateSelection(clip, requestRepaintNow);
  }

  /**
   * Invalidates the given region so that labels will be repainted.
   *
   * @param clip region to invalidate.
   * @param requestRepaintNow If true, a repaint of the view is requested
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateLabels(Rectangle clip, boolean requestRepaintNow, Object source, String message) {
    notifyViewInvalidated(12, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidateLabels: repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
    }
    getPainter().invalidateLabels(clip, requestRepaintNow);
  }

  /**
   * Invalidates the given region so that labels will be repainted, and waits for the painter to complete.
   *
   * @param clip region to invalidate
   * @param requestRepaintNow If true, the view is repainted
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateLabelsAndWait(Rectangle clip, boolean requestRepaintNow, Object source, String message) {
    beginPaintTiming();
    notifyViewInvalidated(12, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidateLabels: repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
    }
    getPainter().invalidateLabelsAndWait(clip, requestRepaintNow);
    endPaintTiming();
  }

  /**
   * Invalidates the selection in the given region and waits for the painter to complete.
   *
   * @param clip region to invalidate
   * @param requestRepaintNow If true, the view is repainted
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateRegionSelectionAndWait(Rectangle clip, boolean requestRepaintNow, Object source, String message) {
    beginPaintTiming();
    notifyViewInvalidated(13, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidateRegionSelectionAndWait: clip[" + clip + "] repaint[" + requestRepaintNow + "] source[" + source + "] message[" + message + "]");
    }
    getPainter().invalidateSelectionAndWait(clip, requestRepaintNow);
    endPaintTiming();
  }

  /**
   * Invalidates the placed labels of the whole view.
   *
   * @param forceComputeLabels passed to the painter as repaint flag
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateLabelsPlaced(boolean forceComputeLabels, Object source, String message) {
    notifyViewInvalidated(15, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidateLabelsPlaced: repaint[" + forceComputeLabels + "] source[" + source + "] message[" + message + "]");
    }
    // The clip covers the whole view in physical pixels. For example, 450x450 at density 2 gives
    // 900x900.
    Rectangle clip = new Rectangle(0, 0, getScaledWidth(), getScaledHeight());
    getPainter().invalidateLabels(clip, forceComputeLabels);
  }

  /**
   * Invalidates the placed labels of the whole view, measuring the paint time.
   *
   * @param forceComputeLabels passed to the painter as repaint flag
   * @param source optional parameter containing the actor that made the change
   * @param message descriptive message
   */
  public void invalidateLabelsPlacedAndWait(boolean forceComputeLabels, Object source, String message) {
    beginPaintTiming();
    notifyViewInvalidated(15, null, message);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("invalidateLabelsPlaced: repaint[" + forceComputeLabels + "] source[" + source + "] message[" + message + "]");
    }
    Rectangle clip = new Rectangle(0, 0, getScaledWidth(), getScaledHeight());
    getPainter().invalidateLabelsAndWait(clip, forceComputeLabels);
    endPaintTiming();
  }

  /**
   * Returns the ratio of physical pixels to view pixels.
   *
   * @return the density factor of the view.
   */
  double getDensityFactor() {
    return densityFactor;
  }

  void updateDensityFactor() {
    try {
      // The Graphics comes from the view.
      Graphics g = getGXYView().getGraphics();
      // If the view has no usable Graphics or the lookup fails, the density falls back to 1.0, so
      // scaled sizes equal the view sizes.
      densityFactor = DeviceScale.getScale(g);

    } catch (Exception x) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("DensityFactor cannot be retrieved from Graphics of the View. Using default scale: 1.0");
      }
      densityFactor = 1.0;
    }
  }

  /**
   * Indicates whether the View is valid.
   *
   * @return always <code>true</code>.
   */
  public synchronized boolean isValid() {
    return true;
  }

  boolean paintLayersInMode(Graphics graphics, List<ILcdGXYLayer> layers, int mode, StatusHandle status, double minProgressMade, double progressMade) {
    boolean backgroundSucceeded = false;
    boolean foregroundSucceeded = false;

    // Bit 1 requests a background pass and bit 2 a foreground pass. When both are set, the
    // progress range is split in half so that the two passes together cover the range that was
    // given.
    if ((mode & 1) != 0 && (mode & 2) != 0) {
      progressMade /= 2;
    }
    if ((mode & 1) != 0) {
      if (!Thread.currentThread().isInterrupted()) {
        // Masking with 0x1d clears bit 2, so this pass sees only the background bit plus the
        // shared flags 4, 8 and 0x10. For example, mode 23 (binary 10111) becomes 21 (10101) here
        // and 22 (10110) in the foreground pass.
        backgroundSucceeded = paintLayers(graphics, layers, mode & 0x1d, status, minProgressMade, progressMade);
      }
      // The foreground pass starts where the background range ends. For example, with min 0 and a
      // halved range of 0.25, the foreground reports from 0.25.
      minProgressMade = minProgressMade + progressMade;
    } else {
      // A pass that was not requested counts as successful, so the result depends only on the
      // passes that actually ran.
      backgroundSucceeded = true;
    }
    if ((mode & 2) != 0) {
      if (!Thread.currentThread().isInterrupted()) {
        // Masking with 0x1e clears bit 1, so this pass carries only the foreground bit plus the
        // shared flags.
        foregroundSucceeded = paintLayers(graphics, layers, mode & 0x1e, status, minProgressMade, progressMade);
      }
    } else {
      foregroundSucceeded = true;
    }

    return backgroundSucceeded && foregroundSucceeded;
  }

  void paintPartialLayers(Graphics graphics, List<ILcdGXYLayer> layers) {
    // Labels are placed only for a print request, only while a placer exists, and only when no
    // placer switch is waiting. The printing flag is consumed here, so a single print triggers at
    // most one placement.
    if (getGXYViewLabelPlacer() != null && printing && !labelStatusPending) {
      printing = false;
      final LabelPlacementCallback labelPainter = new LabelPlacementCallback(this);
      try {
        // This flag stays set after placement. setLabelPlacer relies on it to defer replacing the
        // placer until the current one reports its status.
        labelingInProgress = true;
        if (isPerformanceLogging()) {
          performanceTimer.startLabeling();
          getGXYViewLabelPlacer().placeLabels(graphics, layers, gxyView, labelPainter);
          performanceTimer.stopLabeling();
        } else {
          getGXYViewLabelPlacer().placeLabels(graphics, layers, gxyView, labelPainter);
        }
      } catch (Exception e) {
        exceptionHandler.handlePaintException(new RuntimeException("paintPartialLayers: view label painting was interrupted: " + e.getMessage(), e), null);
      }
    }
  }

  /**
   * Paints the given list of layers using the given Graphics object.
   *
   * @param graphics the Graphics object.
   * @param layers the layers to paint.
   * @param mode the mode.
   * @param status the status handle that receives the progress.
   * @param minProgressMade the starting value of the progress.
   * @param progressMade the progress range covered by these layers.
   */
  private boolean paintLayers(Graphics graphics, List<ILcdGXYLayer> layers, int mode, StatusHandle status, double minProgressMade, double progressMade) {
    boolean stop = false;

    GraphicsStateSnapshot gcc = new GraphicsStateSnapshot(graphics);
    long millis = System.currentTimeMillis();
    for (int index = 0; index < layers.size() && !stop; index++) {
      long currentTime = System.currentTimeMillis();
      // check for interruption at most every 50 ms
      if (currentTime - millis > 50) {
        if (Thread.currentThread().isInterrupted()) {
          return false;
        }
        millis = currentTime;
      }
      ILcdGXYLayer layer = layers.get(index);
      String lbl = layer.getLabel() != null ? layer.getLabel() : "layer";
      // Progress is linear in the layer index. For example, layer 2 of 4 with min 0.33 and range
      // 0.33 reports 0.33 + 0.5 * 0.33 = 0.495.
      status.update(minProgressMade + (double) index / layers.size() * progressMade, "Updating [" + lbl + "]...");

      // Only the background and foreground bits are copied directly. Each remaining flag below is
      // added only when the mode asks for it and any extra condition holds.
      int modeToUse = mode & 3;
      if ((mode & 4) != 0) {
        modeToUse |= 4;
      }
      // Flag 0x10 is passed to the layer when the view has neither a label placer nor a label
      // painter, or when the layer is a marker, even if it is wrapped. In all other cases the
      // view-level labeling handles labels for the layer.
      if ((mode & 0x10) != 0 &&
          (getGXYViewLabelPlacer() == null && getGXYViewLabelPainter() == null || layer instanceof GXYMarker || layer instanceof ILcdGXYAsynchronousLayerWrapper && ((ILcdGXYAsynchronousLayerWrapper) layer).getGXYLayer()
              instanceof GXYMarker)) {
        modeToUse |= 0x10;
      }
      // When a label placer is present, 0x20 is added alongside 0x10 so the layer can tell that
      // view-level placement is active.
      if ((mode & 0x10) != 0 && getGXYViewLabelPlacer() != null) {
        modeToUse |= 0x20;
      }
      if ((mode & 8) != 0) {
        modeToUse |= 8;
      }

      // A mode that holds only a single pass bit and no content flags has nothing to paint, so the
      // layer is skipped.
      if (modeToUse != 1 && modeToUse != 2) {
        try {
          if (isPerformanceLogging()) {
            LayerPaintTimer timer = getLayerTimer(layer);
            long t1 = System.currentTimeMillis();
            layer.paint(graphics, modeToUse, gxyView);
            long elapsed = System.currentTimeMillis() - t1;
            // The timer records the actual mode used together with the start time, so timings can
            // be split per mode.
            timer.record(modeToUse, t1, elapsed);
            performanceLogger.log(PERFORMANCE_LEVEL, "Layer [" + layer.getLabel() + "], mode [" + modeToUse + "] painting time: " + elapsed, new Object[]{layer, "layer=" + layer.getLabel(), timer, performanceTimer});
          } else {
            layer.paint(graphics, modeToUse, gxyView);
          }
        } catch (Exception e) {
          // The exception handler decides whether painting continues. A false return stops the
          // loop after the current layer, and it also suppresses the view label painter below.
          if (!exceptionHandler.handlePaintException(new RuntimeException("paintPartialLayers: paint [" + layer.getLabel() + "] was interrupted: " + e.getMessage(), e), layer)) {
            stop = true;
          }
        }
      }
      // The graphics state is restored after every layer, including skipped and failed ones, so
      // clip, color or transform changes made by one layer never reach the next one.
      gcc.restore(graphics);
    }

    // Interruption is checked once more after the loop, because the last check inside the loop may
    // be up to 50 ms old.
    if (Thread.currentThread().isInterrupted()) {
      return false;
    }

    // The view label painter runs only when no placer is set, because a placer and a painter
    // exclude each other. It receives the layers in reverse order.
    if (!stop && (mode & 0x10) != 0 && getGXYViewLabelPainter() != null && getGXYViewLabelPlacer() == null) {
      int painterMode = 0;
      // If both pass bits are present, the painter receives only the background pass (1).
      if ((mode & 1) != 0) {
        painterMode = 1;
      } else if ((mode & 2) != 0) {
        painterMode = 2;
      }
      try {
        Enumeration enumeration = Collections.enumeration(LayerCollector.reverseLayers(layers));
        if (isPerformanceLogging()) {
          performanceTimer.startLabeling();
          getGXYViewLabelPainter().paintLayers(graphics, enumeration, gxyView, painterMode);
          performanceTimer.stopLabeling();
        } else {
          getGXYViewLabelPainter().paintLayers(graphics, enumeration, gxyView, painterMode);
        }
      } catch (Exception e) {
        exceptionHandler.handlePaintException(new RuntimeException("paintPartialLayers: view label painting was interrupted: " + e.getMessage(), e), null);
      }
      if (Thread.currentThread().isInterrupted()) {
        return false;
      }
    }
    return true;
  }

  void paintStatusText(Graphics graphics) {
    if (graphics == null) {
      return;
    }
    String statusText = ProductInfo.getProductVendor();
    if (statusText == null || statusText.length() == 0) {
      return;
    }
    FontMetrics metrics = graphics.getFontMetrics(cornerFont);
    int statusTextWidth = metrics.stringWidth(statusText);
    int statusTextHeight = metrics.getHeight();
    // The text is skipped when it does not fit in the view in either direction.
    if (statusTextWidth > getWidth() || statusTextHeight > getHeight()) {
      return;
    }

    // The text is drawn on a copy, so the font and hint changes never reach the caller's Graphics.
    Graphics gCopy = graphics.create();
    try {
      if (gCopy instanceof Graphics2D) {
        ((Graphics2D) gCopy).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
      gCopy.setFont(cornerFont);
      int typt;
      int txpt;
      // place the text in the first corner without an icon
      if (cornerIcons[3] == null) {
        txpt = 5;
        typt = getHeight() - 5;
      } else if (cornerIcons[2] == null) {
        txpt = getWidth() - statusTextWidth - 5;
        typt = getHeight() - 5;
      } else if (cornerIcons[0] == null) {
        txpt = 5;
        // drawString uses the baseline, so a line height from the top keeps the text inside the
        // view.
        typt = statusTextHeight;
      } else if (cornerIcons[1] == null) {
        txpt = getWidth() - statusTextWidth - 5;
        typt = statusTextHeight;
      } else {
        txpt = cornerIcons[3].getIconWidth() + 5;
        typt = getHeight() - 5;
      }
      // dark outline around the white text
      gCopy.setColor(new Color(0x28, 0x28, 0x28));
      // The text is drawn at the eight neighbouring offsets, skipping (0,0), to make a one-pixel
      // dark outline. The white text is then drawn on top.
      for (int sx = -1; sx <= 1; sx++) {
        for (int sy = -1; sy <= 1; sy++) {
          if ((sx * sx + sy * sy) != 0) {
            gCopy.drawString(statusText, txpt + sx, typt + sy);
          }
        }
      }
      gCopy.setColor(Color.white);
      gCopy.drawString(statusText, txpt, typt);
    } finally {
      gCopy.dispose();
    }
  }

  /**
   * Sets an Icon to be displayed at the given position index.
   *
   * @param icon the icon.
   * @param index to determine position of the icon.
   */
  public void setCornerIcon(ILcdIcon icon, int index) {
    // Only the upper bound is checked here. A negative index fails on the array access with the
    // same exception type.
    if (index >= cornerIcons.length) {
      throw new ArrayIndexOutOfBoundsException("Cannot put a corner icon with an index > " + (cornerIcons.length - 1) + ". Index was: " + index);
    }
    cornerIcons[index] = icon;
    // Changing an icon invalidates only the overlay, not the layers.
    getPainter().invalidateOverlay(isAutoUpdate());
  }

  /**
   * Returns the Icon displayed at the given position index.
   *
   * @param index to determine position of the icon.
   * @return the Icon at the index.
   */
  public ILcdIcon getCornerIcon(int index) {
    if (index >= cornerIcons.length) {
      throw new ArrayIndexOutOfBoundsException("Cannot return a corner icon for index > " + (cornerIcons.length - 1) + ". Index was: " + index);
    }
    return cornerIcons[index];
  }

  /**
   * Paints the corner icons at their positions.
   *
   * @param graphics The Graphics object to paint in.
   */
  void paintCornerIcons(Graphics graphics) {
    if (cornerIcons.length <= 0) {
      return;
    }

    GraphicsStateSnapshot gcc = new GraphicsStateSnapshot(graphics);

    for (int i = 0; i < cornerIcons.length; i++) {
      ILcdIcon icon = cornerIcons[i];
      if (icon != null) {
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        int x = 0;
        int y = 0;
        // Index 0 is top-left, 1 top-right, 2 bottom-right, 3 bottom-left and 4 centered. For
        // example, a 32x32 icon in a 450x450 view is placed at (418, 0) for index 1 and (209, 209)
        // for index 4.
        switch (i) {
        case 1: {
          x = getWidth() - iconWidth;
          break;
        }
        case 2: {
          x = getWidth() - iconWidth;
          y = getHeight() - iconHeight;
          break;
        }
        case 3: {
          y = getHeight() - iconHeight;
          break;
        }
        case 4: {
          x = (getWidth() - iconWidth) / 2;
          y = (getHeight() - iconHeight) / 2;
          break;
        }
        default: {
          break;
        }
        }
        icon.paintIcon(component, graphics, x, y);
        // The graphics state is restored after each icon, so one icon cannot change how the next
        // one is painted.
        gcc.restore(graphics);
      }
    }
  }

  /**
   * Adds the listener to the list of view listeners that are notified whenever the view is invalidated
   *
   * @param listener the listener to add
   */
  public void addViewInvalidationListener(ViewListener listener) {
    viewListeners.add(listener);
  }

  /**
   * Removes the listener from the view listener list
   *
   * @param listener the listener to remove
   */
  public void removeViewInvalidationListener(ViewListener listener) {
    viewListeners.remove(listener);
  }

  /**
   * Notifies the view listeners that the view has been invalidated.
   *
   * @param mode the invalidate mode
   * @param layer optionally the layer that has been invalidated
   * @param message descriptive message
   */
  void notifyViewInvalidated(int mode, ILcdGXYLayer layer, String message) {
    if (!viewListeners.isEmpty()) {
      // The event object is created only when there is at least one listener.
      ViewInvalidationEvent event = new ViewInvalidationEvent(getGXYView(), layer, mode, message);
      for (ViewListener gxyViewListener : viewListeners) {
        gxyViewListener.viewInvalidated(event);
      }
    }
  }

  public void processEvent(AWTEvent e) {
    if (e instanceof UnifiedInputEvent) {
      eventDispatcher.dispatchEvent(e);
    }
  }

  /**
   * Returns the PaintExceptionHandler, which is used to react to exceptions that occur while painting.
   *
   * @return the exceptionHandler
   */
  public PaintExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  /**
   * Sets the PaintExceptionHandler, which is used to react to exceptions that occur while painting.
   *
   * @param exceptionHandler exception handler
   */
  public void setExceptionHandler(PaintExceptionHandler exceptionHandler) {
    this.exceptionHandler = exceptionHandler;
  }

  /**
   * Getter for property that indicates whether the GXYView and its painter(s) are allowed to use an asynchronous painting strategy.
   * The default value is true.
   *
   * @return true if asynchronous painting is allowed, false otherwise.
   */
  public boolean isAsynchronousAllowed() {
    return asynchronousAllowed;
  }

  /**
   * Setter for property that indicates whether the GXYView and its painter(s) are allowed to use an asynchronous painting strategy.
   * The default value is true.
   *
   * @param asynchronousAllowed true if asynchronous painting is allowed, false otherwise.
   */
  public void setAsynchronousAllowed(boolean asynchronousAllowed) {
    boolean oldValue = this.asynchronousAllowed;
    if (asynchronousAllowed != oldValue) {
      this.asynchronousAllowed = asynchronousAllowed;
      firePropertyChangeEvent(new PropertyChangeEvent(gxyView, "asynchronousAllowed", oldValue, this.asynchronousAllowed));
    }
  }

  public PaintBlockManager getOverlay() {
    return overlay;
  }

  public void setOverlay(PaintBlockManager overlay) {
    this.overlay = overlay;
  }
}
