package com.luciad.view.graphics;

import com.luciad.event.EventListener;
import com.luciad.event.EventSource;
import com.luciad.gui.ILcdIcon;
import com.luciad.model.Model;
import com.luciad.model.ModelChangeListener;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ModelProducerListener;
import com.luciad.registry.InstanceRegistry;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.SelectionListener;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.Layer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayeredListener;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.ViewComponent;
import com.luciad.view.ViewListener;
import com.luciad.view.ViewPainter;
import com.luciad.view.ViewReference;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <code>GXYViewPanel</code> extends the <code>java.awt.Panel</code> and
 * implements the <code>GXYView</code> interface. All view behaviour is
 * delegated to a <code>GXYViewSupport</code>.
 */
public class GXYViewPanel
    extends Panel
    implements EventSource,
               ModelProducerListener,
               StatusSource,
               GXYView,
               ViewComponent {

  private static Logger sLogger = LoggerFactory.getLogger(GXYViewPanel.class.getName());
  /**
   * Shared by all panels and never reset, so each constructed panel takes the next number for its
   * default name; the increment is not synchronized.
   */
  private static int instanceCount = 1;
  private transient GXYViewSupport viewImpl;
  /**
   * The size hints are plain fields returned as is, so a caller that mutates a returned Dimension
   * changes this panel's hint as well.
   */
  private Dimension preferredSize = new Dimension(450, 450);
  private Dimension maximumSize = new Dimension(2000, 2000);
  private Dimension minimumSize = new Dimension(150, 150);
  private String displayName = "TLcdGXYViewPanel";


  /**
   * Toggles the state of the class level trace statements.
   */
  public static void setClassTraceOn(boolean b) {
    GXYViewSupport.setClassTraceOn(b);
  }

  /**
   * Toggles the state of the instance level trace statements.
   */
  public void setTraceOn(boolean b) {
    // Only the instance-level flag goes to the view support; isTraceOn below reports the class
    // logger's trace level, so the two can disagree.
    viewImpl.setTraceOn(b);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a new <CODE>GXYViewPanel</CODE> instance.
   */
  public GXYViewPanel() {
    this((ViewPainter) null);
  }

  /**
   * Creates a new <CODE>GXYViewPanel</CODE> instance and, if requested,
   * registers it in the instance registry.
   */
  public GXYViewPanel(boolean registerInstance) {
    // The registry call comes after the full delegating constructor, so the view support is
    // already initialized when the panel is registered.
    this((ViewPainter) null);
    if (registerInstance) {
      registerInstance();
    }
  }

  public GXYViewPanel(ViewPainter viewPainter) {
    // A null layout manager means the panel never lays out child components itself.
    super(null);

    // The panel is passed twice, once as the view and once as the component, and the support must
    // exist before the name calls below.
    viewImpl = new GXYViewSupport(this, this, viewPainter);
    setName("GXYViewPanel" + instanceCount);
    // Post-increment here, not in setName, so name and display name share one number: the first
    // panel gets "GXYViewPanel1" for both, and the counter then holds 2.
    setDisplayName("GXYViewPanel" + instanceCount++);
    // Initialization runs only after the name is set, so anything the support reads from the panel
    // during setup already sees the final name.
    viewImpl.initialize();
    // Property changes raised inside the support are re-fired from this panel, so listeners added
    // to the panel hear them.
    viewImpl.addPropertyChangeListener(new PropertyChangeRelay2(this));
  }

  /**
   * Reads and initializes an instance of this class from an object input stream.
   *
   * @param in the object input stream to read from.
   * @throws IOException if the object cannot be read from the stream.
   * @throws ClassNotFoundException if the class of the object cannot be found.
   */
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Restores the size hints and the display name, which are not transient.
    in.defaultReadObject(); // read the fields that can be serialized
    // the view support is transient and is recreated here
    viewImpl = new GXYViewSupport(this, this);
    viewImpl.initialize();
  }

  @Override
  public void paint(Graphics g) {
    // Both paint and update draw through the support; update skips the AWT default of clearing the
    // background first, which would cause flicker.
    paintContents(g);
  }

  @Override
  public void panBy(int panX, int panY, boolean repaint) {
    viewImpl.panBy(panX, panY, repaint);
  }

  @Override
  public void paintContents(Graphics g) {
    viewImpl.paint(g);
  }

  @Override
  public void update(Graphics g) {
    viewImpl.paint(g);
  }

  @Override
  public void print(Graphics g) {
    viewImpl.print(g);
  }

  /**
   * Processes <CODE>AWTEvent</CODE>s occurring on this component with
   * this view.
   *
   * @param    e The event to be processed.
   * @see java.awt.AWTEvent
   */
  @Override
  protected void processEvent(AWTEvent e) {
    // The support sees each event before the normal AWT dispatch to listeners registered on this
    // component.
    viewImpl.processEvent(e);
    super.processEvent(e);
  }

  /**
   * Registers a view instance in the instance registry.
   */
  protected void registerInstance() {
    InstanceRegistry.register(this);
  }

  public GXYView getGXYView() {
    return this;
  }

  /**
   * Set the display name of this view.
   * The display name may be used in the user interface.
   *
   * @param name the display name for this view.
   */
  public void setDisplayName(String name) {
    displayName = name;
  }

  /**
   * Returns display name of this view.
   * The display name may be used in the user interface.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Registers this view in the instance registry if it is not registered yet.
   */
  @Override
  public void addNotify() {
    // The native peer is created before registration, so a registered view is always displayable
    // at that moment.
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }

    // The guard keeps a panel built with registerInstance true from being registered a second time
    // when it is added to a container.
    if (!InstanceRegistry.isRegistered(this)) {
      InstanceRegistry.register(this);
    }
  }

  /**
   * @return <CODE>true</CODE>
   */
  @Override
  public boolean isDoubleBuffered() {
    // Always reports true to Swing/AWT, independent of the support's own isDoubleBuffered2
    // setting.
    return true;
  }

  @Override
  public void addModel(Model model) {
    viewImpl.addModel(model);
  }

  @Override
  public void removeModel(Model model) {
    viewImpl.removeModel(model);
  }

  @Override
  public void addLayeredListener(LayeredListener listener) {
    viewImpl.addLayeredListener(listener);
  }

  @Override
  public void removeLayeredListener(LayeredListener listener) {
    viewImpl.removeLayeredListener(listener);
  }

  @Override
  public int getLayerCount() {
    return viewImpl.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return viewImpl.layers();
  }

  @Override
  public Enumeration getLayerEnumeration() {
    return viewImpl.getLayerEnumeration();
  }

  @Override
  public Layer getLayerAt(int i)
      throws ArrayIndexOutOfBoundsException {
    return viewImpl.getLayerAt(i);
  }

  @Override
  public Layer getLayerForModel(Model model)
      throws NoSuchElementException {
    return viewImpl.getLayerForModel(model);
  }

  @Override
  public int indexOfLayer(Layer layer)
      throws NoSuchElementException {
    return viewImpl.indexOfLayer(layer);
  }

  @Override
  public void insertLayer(int i, Layer layer)
      throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewImpl.insertLayer(i, layer);
  }

  @Override
  public void removeLayer(Layer layer) {
    viewImpl.removeLayer(layer);
  }

  @Override
  public void removeAllLayers() {
    viewImpl.removeAllLayers();
  }

  @Override
  public boolean containsLayer(Layer model) {
    return viewImpl.containsLayer(model);
  }

  @Override
  public void attachTo(ILcdIcon headsUpDisplay, int applOption) {
    viewImpl.attachTo(headsUpDisplay, applOption);
  }

  public ILcdIcon getComponentAt(int i) {
    return viewImpl.getComponentAt(i);
  }

  @Override
  public boolean removeLayer2(GXYLayer layer) {
    return viewImpl.removeLayer2(layer);
  }

  @Override
  public boolean addLayer(GXYLayer layer, boolean refresh) {
    return viewImpl.addLayer(layer, refresh);
  }

  @Override
  public int getPaintCount() {
    return viewImpl.getPaintCount();
  }

  @Override
  public void setRepaintDelay(int lag) {
    viewImpl.setRepaintDelay(lag);
  }

  @Override
  public boolean isPaintPending() {
    return viewImpl.isPaintPending();
  }

  @Override
  public Image getBuffer() {
    return viewImpl.getBuffer();
  }

  @Override
  public int getWidth() {
    // Width and height come from the support, not from the AWT component bounds.
    return viewImpl.getWidth();
  }

  @Override
  public int getHeight() {
    return viewImpl.getHeight();
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  @Override
  public void setPreferredSize(Dimension size) {
    preferredSize = size;
  }

  @Override
  public Dimension getMaximumSize() {
    return maximumSize;
  }

  @Override
  public void setMaximumSize(Dimension size) {
    maximumSize = size;
  }

  @Override
  public Dimension getMinimumSize() {
    return minimumSize;
  }

  @Override
  public void setMinimumSize(Dimension size) {
    minimumSize = size;
  }

  @Override
  public void setBackground(Color color) {
    // The colour is stored both on the AWT component and in the support; getBackground reads only
    // the support's value.
    super.setBackground(color);
    viewImpl.setBackground(color);
  }

  @Override
  public Color getBackground() {
    return viewImpl.getBackground();
  }

  @Override
  public void setScale(double scale) {
    viewImpl.setScale(scale);
  }

  @Override
  public void setScaleAnimated(double scale, boolean repaint) {
    viewImpl.setScaleAnimated(scale, repaint);
  }

  @Override
  public void setScaleAt(double scale,
                         boolean ensureVisibility,
                         boolean animate) {
    viewImpl.setScaleAt(scale,
                        ensureVisibility,
                        animate);
  }

  @Override
  public void setScaleBetween(double minimumScale,
                              double maximumScale,
                              boolean ensureVisibility,
                              boolean animate) {
    viewImpl.setScaleBetween(minimumScale,
                             maximumScale,
                             ensureVisibility,
                             animate);
  }

  @Override
  public double getScale() {
    return viewImpl.getScale();
  }

  @Override
  public void setMapScaleMin(double scale) {
    viewImpl.setMapScaleMin(scale);
  }

  @Override
  public double getMapScaleMin() {
    return viewImpl.getMapScaleMin();
  }

  @Override
  public void setMapScaleMax(double scale) {
    viewImpl.setMapScaleMax(scale);
  }

  @Override
  public double getMapScaleMax() {
    return viewImpl.getMapScaleMax();
  }

  @Override
  public void setVisibleArea(ILcdPoint scaledRect) {
    viewImpl.setVisibleArea(scaledRect);
  }

  @Override
  public void showArea(ILcdPoint screenRect,
                       boolean ensureMinimumScale) {
    viewImpl.showArea(screenRect, ensureMinimumScale);
  }

  @Override
  public void showAreaAnimated(ILcdPoint screenRect,
                               boolean ensureMinimumScale, boolean repaintWhenDone) {
    viewImpl.showAreaAnimated(screenRect,
                              ensureMinimumScale,
                              repaintWhenDone);
  }

  @Override
  public ILcdPoint getVisibleArea() {
    return viewImpl.getVisibleArea();
  }

  @Override
  public void setCenterPoint(Point centerPoint) {
    viewImpl.setCenterPoint(centerPoint);
  }

  @Override
  public void centerOnPoint(Point point, boolean animate) {
    viewImpl.centerOnPoint(point, animate);
  }

  @Override
  public void centerOnPointAnimated(Point point,
                                    boolean animate, boolean repaintAtEnd) {
    viewImpl.centerOnPointAnimated(point,
                                   animate,
                                   repaintAtEnd);
  }

  @Override
  public Point getCenterPoint() {
    return viewImpl.getCenterPoint();
  }

  @Override
  public HasViewTransform getViewTransform() {
    return viewImpl.getViewTransform();
  }

  @Override
  public void setReference(ViewReference reference) {
    viewImpl.setReference(reference);
  }

  @Override
  public void setReferenceWith(ViewReference reference, boolean animate) {
    viewImpl.setReferenceWith(reference, animate);
  }

  @Override
  public void setReferenceWithAnimation(ViewReference reference,
                                        boolean animate, boolean repaint) {
    viewImpl.setReferenceWithAnimation(reference,
                                       animate,
                                       repaint);
  }

  @Override
  public ViewReference getReference() {
    return viewImpl.getReference();
  }

  @Override
  public void setGXYController(GXYInteraction gxyController) {
    viewImpl.setGXYController(gxyController);
  }

  @Override
  public GXYInteraction getGXYController() {
    return viewImpl.getGXYController();
  }

  @Override
  public GXYPen getRenderContext() {
    return viewImpl.getRenderContext();
  }

  public void setWorldReference(GXYPen worldReference) {
    viewImpl.setWorldReference(worldReference);
  }

  @Override
  public void setRenderQuality(int renderQuality) {
    viewImpl.setRenderQuality(renderQuality);
  }

  @Override
  public int getRenderQuality() {
    return viewImpl.getRenderQuality();
  }

  @Override
  public void logInfo(boolean indicator, Object owner, String msg) {
    // The null rectangle means the message belongs to no paint region; the other region-less log
    // methods likewise pass null.
    viewImpl.logRegionInfo((Rectangle) null, indicator, owner, msg);
  }

  @Override
  public void logWarning(boolean indicator, Object owner, String msg) {
    viewImpl.logRegionWarning((Rectangle) null, indicator, owner, msg);
  }

  @Override
  public void logRegionInfo(Rectangle paintRegion, boolean indicator,
                            Object owner, String msg) {
    viewImpl.logRegionInfo(paintRegion, indicator, owner, msg);
  }

  @Override
  public void logRegionWarning(Rectangle paintRegion, boolean indicator,
                               Object owner, String msg) {
    viewImpl.logRegionWarning(paintRegion, indicator, owner, msg);
  }

  @Override
  public void logLayerInfo(GXYLayer layer, boolean indicator,
                           Object owner, String msg) {
    viewImpl.logLayerInfo(layer, indicator, owner, msg);
  }

  @Override
  public void logLayerWarning(GXYLayer layer, boolean indicator,
                              Object owner, String msg) {
    viewImpl.logLayerWarning(layer, indicator, owner, msg);
  }

  @Override
  public void logDebug(boolean indicator, Object owner, String msg) {
    viewImpl.logRegionDebug(null, indicator, owner, msg);
  }

  @Override
  public void logTrace(boolean indicator, Object owner, String msg) {
    viewImpl.logRegionTrace(null, indicator, owner, msg);
  }

  @Override
  public void logRegionDebug(Rectangle paintRegion, boolean indicator,
                             Object owner, String msg) {
    viewImpl.logRegionDebug(paintRegion, indicator, owner, msg);
  }

  @Override
  public void logRegionTrace(Rectangle paintRegion, boolean indicator,
                             Object owner, String msg) {
    viewImpl.logRegionTrace(paintRegion, indicator, owner, msg);
  }

  @Override
  public void setAutoUpdate(boolean value) {
    viewImpl.setAutoUpdate(value);
  }

  @Override
  public boolean isAutoUpdate() {
    return viewImpl.isAutoUpdate();
  }

  @Override
  public void setBackgroundCachingEnabled(boolean value) {
    viewImpl.setBackgroundCachingEnabled(value);
  }

  @Override
  public boolean isBackgroundCachingEnabled() {
    return viewImpl.isBackgroundCachingEnabled();
  }

  public void setFitEnabled(boolean value) {
    viewImpl.setFitEnabled(value);
  }

  public boolean isFitEnabled() {
    return viewImpl.isFitEnabled();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    // These overrides only call the AWT versions and keep the listener list on the component,
    // which is the list the relay fires into.
    super.addPropertyChangeListener(pcl);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    super.removePropertyChangeListener(pcl);
  }

  // Redeclared in this package so that the property change relay can call it.
  @Override
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void setGXYPainter(GXYPainter2 gxyPainter) {
    viewImpl.setGXYPainter(gxyPainter);
  }

  @Override
  public GXYPainter2 getPainter() {
    return viewImpl.getPainter();
  }

  @Override
  public LabelingAlgorithm getLabelPlacer() {
    return viewImpl.getLabelPlacer();
  }

  @Override
  public void setLabelPlacer(LabelingAlgorithm labelPlacer) {
    viewImpl.setLabelPlacer(labelPlacer);
  }

  public void setLayerFactory(ILcdGXYLayerFactory layerFactory) {
    viewImpl.setLayerFactory(layerFactory);
  }

  public ILcdGXYLayerFactory getLayerFactory() {
    return viewImpl.getLayerFactory();
  }

  @Override
  public void addStatusListener(StatusListener listener) {
    viewImpl.addStatusListener(listener);
  }

  @Override
  public void removeStatusListener(StatusListener listener) {
    viewImpl.removeStatusListener(listener);
  }

  @Override
  public void modelProduced(ModelProducedEvent event) {
    viewImpl.modelProduced(event);
  }

  @Override
  public void addModelListener(ModelChangeListener listener) {
    viewImpl.addModelListener(listener);
  }

  @Override
  public void removeModelListener(ModelChangeListener listener) {
    viewImpl.removeModelListener(listener);
  }

  @Override
  public void addSelectionListener(SelectionListener listener) {
    viewImpl.addSelectionListener(listener);
  }

  @Override
  public void removeSelectionListener(SelectionListener listener) {
    viewImpl.removeSelectionListener(listener);
  }

  public void setSelectionEnabled(boolean value) {
    viewImpl.setSelectionEnabled(value);
  }

  public boolean isSelectionEnabled() {
    return viewImpl.isSelectionEnabled();
  }

  @Override
  public boolean isAutoLabeling() {
    return viewImpl.isAutoLabeling();
  }

  @Override
  public void setAutoLabelingEnabled(boolean autoLabeling) {
    viewImpl.setAutoLabelingEnabled(autoLabeling);
  }

  @Override
  public void addViewInvalidationListener(ViewListener viewListener) {
    viewImpl.addViewInvalidationListener(viewListener);
  }

  @Override
  public void removeViewInvalidationListener(ViewListener viewListener) {
    viewImpl.removeViewInvalidationListener(viewListener);
  }

  @Override
  public PaintExceptionHandler getPaintExceptionHandler() {
    return viewImpl.getPaintExceptionHandler();
  }

  @Override
  public void setPaintExceptionHandler(PaintExceptionHandler handler) {
    viewImpl.setPaintExceptionHandler(handler);
  }

  @Override
  public LayerGroup getTool() {
    return viewImpl.getTool();
  }

  /**
   * Package-private access to the delegate for helpers in this package; the field is replaced on
   * deserialization, so callers should not keep the returned reference.
   */
  GXYViewSupport getViewImpl() {
    return viewImpl;
  }

  @Override
  public void addEventListener(EventListener eventListener) {
    viewImpl.addEventListener(eventListener);
  }

  @Override
  public void removeEventListener(EventListener eventListener) {
    viewImpl.removeEventListener(eventListener);
  }

  @Override
  public boolean isDoubleBuffered2() {
    return viewImpl.isDoubleBuffered2();
  }

  public void setPrintEnabled(boolean enable) {
    viewImpl.setPrintEnabled(enable);
  }

  @Override
  public boolean isAntiAliased() {
    return viewImpl.isAntiAliased();
  }

  public void setAntiAliased(boolean aa) {
    viewImpl.setAntiAliased(aa);
  }
}
