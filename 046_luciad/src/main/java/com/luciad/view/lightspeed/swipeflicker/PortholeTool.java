package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.internal.lightspeed.view.gesture.MouseGestureDetector;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.AwtWheelEvent;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.FxWheelEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.event.common.WheelEvent;
import com.luciad.internal.view.gxy.input.MouseWheelFilter;
import com.luciad.view.LayerList;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.builder.LayerBuilder;
import com.luciad.view.lightspeed.style.composite.DefaultPaintRequest;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;
import java.awt.Point;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;

/**
 * <p>Draws a section of the map of a given size, at a given location.
 */
public class PortholeTool
    extends ALspController {

  /**
   * Package-private so that PortholeBoundsListener and PortholeShapeModel can reach it.
   */
  final PortholeController porthole = new PortholeController(this);

  private static final ILspStyler DEFAULT_STYLER = new DefaultPaintRequest();
  /**
   * Opaque grey outline. Used as the layer's regular selection style when the layer is built.
   */
  private ILspStyler styler = TLspLineStyle.newBuilder().color(new Color(0.3f, 0.3f, 0.3f, 1f)).overlapMode(TLspLineStyle.BlendOverlapMode.ALWAYS).build();
  /**
   * Must be initialized before portholeLayer, because createLayer uses it as the layer's model.
   * Fields initialize in textual order.
   */
  private PortholeShapeModel portholeUpdater = new PortholeShapeModel(this);
  private ManagedPaintLayer portholeLayer = createLayer();
  private final MouseWheelFilter wheelFilter = new MouseWheelFilter();
  private PropertyChangeListener sizeListener = new PortholeBoundsListener(this);
  /**
   * Wraps sizeListener, so view changes and render-style changes both pass through the same
   * width/height check.
   */
  private PropertyChangeListener locationListener = new ListenerForwarder(sizeListener);

  /**
   * Initializes a newly created porthole controller.
   */
  public PortholeTool() {
    // The controller's own layer list holds only the porthole layer.
    super(new LayerList());
    ((LayerList) getLayered()).addLayer(portholeLayer);
    setIcon(TLcdIconFactory.create("visible"));
    setName("Porthole");
    setShortDescription("Porthole: move the mouse to move the porthole. Use shift + the mouse wheel to resize the porthole.");
  }

  /**
   * Starts the porthole interaction if layers have been assigned.
   */
  @Override
  public void startInteraction( ILspView _view ) {
    super.startInteraction(_view);

    // Without assigned layers, only the base interaction starts. No listeners are added and the
    // porthole stays hidden.
    if (!porthole.getLayers().isEmpty()) {
      porthole.startInteraction(_view);
      _view.addPropertyChangeListener(locationListener);
      _view.getViewXYZWorldTransformation().addPropertyChangeListener(sizeListener);
      addPropertyChangeListener(portholeUpdater);
      // The shape is updated to the current location before the layer becomes visible.
      portholeUpdater.update();
      portholeLayer.setVisible(true);
    }
  }

  private ManagedPaintLayer createLayer() {
    // Built hidden and uncached. startInteraction turns visibility on.
    return LayerBuilder.newBuilder().setModel(portholeUpdater)
                       .setSmooth(true)
                       .setCached(false)
                       .setSelectionStyle(TLspPaintState.REGULAR, styler)
                       .setSelectionStyle(TLspPaintState.SELECTED, null)
                       .setHighlightStyle(TLspPaintState.REGULAR, null)
                       .setHighlightStyle(TLspPaintState.SELECTED, null)
                       .setBaseLayer(LayerType.REALTIME)
                       .setLabelsEnabled(false)
                       .setTransparent(false)
                       .setVisible(false)
                       .setLabelField("Porthole").build();
  }

  /**
   * Assigns some layers to be rendered inside the porthole. At least one of both
   * collections must contain a layer.
   *
   * @param topLayers      The first collection of layers.
   * @param bottomLayers   The second collection of layers.
   */
  public void setLayers( Collection<? extends ILspLayer> topLayers, Collection<? extends ILspLayer> bottomLayers ) {
    // Only both being null or empty is rejected. One side may be null or empty.
    if ((topLayers == null || topLayers.isEmpty()) && (bottomLayers == null || bottomLayers.isEmpty())) {
      throw new IllegalArgumentException("Should provide at least one layer, but got: " + topLayers + " " + bottomLayers);
    }
    porthole.setLayers(topLayers, bottomLayers);
  }

  /**
   * Removes the layers currently assigned to the porthole. Without layers, starting
   * the interaction does not show the porthole.
   */
  public void removeAllLayers() {
    porthole.removeAllLayers();
  }

  /**
   * Cleans up the porthole.
   */
  @Override
  public void terminateInteraction( ILspView _view ) {
    super.terminateInteraction(_view);
    // Mirrors the check in startInteraction. Cleanup runs only when layers are assigned at
    // termination time.
    if (!porthole.getLayers().isEmpty()) {
      porthole.terminateInteraction(_view);
      _view.removePropertyChangeListener(locationListener);
      _view.getViewXYZWorldTransformation().removePropertyChangeListener(sizeListener);
      removePropertyChangeListener(portholeUpdater);
      portholeLayer.setVisible(false);
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent event ) {
    // Mouse events move the porthole but are never consumed here. AWT wheel events also reach this
    // call first.
    if (event instanceof MouseEvent) {
      updatePortholeLocation(new AwtPointerEvent((MouseEvent) event));
    }
    if (event instanceof MouseWheelEvent) {
      // A wheel event swallowed by the filter becomes a wrapper around null, which handleWheel
      // consumes.
      return handleWheel(new AwtWheelEvent(wheelFilter.filter(( MouseWheelEvent ) event)));
    }
    return event;
  }

  @Override
  public Event handleFXEventImpl( Event rawEvent ) {
    if (rawEvent instanceof javafx.scene.input.MouseEvent) {
      updatePortholeLocation(new FxPointerEvent(( javafx.scene.input.MouseEvent ) rawEvent));
    }
    if (rawEvent instanceof ScrollEvent) {
      return handleWheel(new FxWheelEvent(( ScrollEvent ) rawEvent));
    }
    return rawEvent;
  }

  private void updatePortholeLocation( PointerEvent<?> rawEvent ) {
    if (MouseGestureDetector.isMoveFilter(rawEvent) || MouseGestureDetector.isDragFilter(rawEvent)) {
      // Pointer coordinates are scaled by the view's pixel scale. For example, (100, 50) at scale
      // 2 gives (200, 100).
      porthole.setPortholeLocation(rawEvent.getPointerX() * getView().getDPIScale(), rawEvent.getPointerY() * getView().getDPIScale());
    }
  }

  private <T extends EventObject, E extends WheelEvent<T>> T handleWheel( E event ) {
    if (event.getEvent() == null) {
      return null;
    }

    // Shift grows the porthole by 10 pixels per notch: size 100 with wr 1 gives 110. Other wheel
    // events pass through.
    if (event.isShiftDown()) {
      int wr = event.getWheelRotation();
      setPortholeSize(getPortholeSize() + wr * 10);
      return null;
    } else {
      return event.getEvent();
    }
  }

  /**
   * Retrieves the layers to be shown inside the porthole.
   */
  public List<Collection<ILspLayer>> getLayers() {
    return porthole.getLayers();
  }

  /**
   * Retrieves the location of the porthole in pixels.
   *
   * @return the location of the porthole in pixels.
   */
  public Point getPortholeLocation() {
    return porthole.getPortholeLocation();
  }

  /**
   * Sets the new location of the porthole in pixels.
   *
   * @param x the new X coordinate of the porthole's location
   * @param y the new Y coordinate of the porthole's location
   */
  public void setPortholeLocation( double x, double y ) {
    porthole.setPortholeLocation(x, y);
  }

  /**
   * Sets the size of the porthole in pixels.
   *
   * @param size the new size of the porthole.
   */
  public void setPortholeSize( int size ) {
    porthole.setPortholeSize(size);
  }

  /**
   * Retrieves the current porthole size.
   *
   * @return the current porthole size.
   */
  public int getPortholeSize() {
    return porthole.getPortholeSize();
  }

  public ILspStyler getPortholeStyler() {
    return styler;

  }

  /**
   * Null is accepted. The layer then falls back to DEFAULT_STYLER, while the getter and the
   * property event keep null.
   */
  public void setPortholeStyler( ILspStyler styler ) {
    ILspStyler oldValue = this.styler;
    this.styler = styler;
    setStyler(this.styler);
    firePropertyChange("portholeStyler", oldValue, styler);
  }

  private void setStyler( ILspStyler styler ) {
    if (styler == null) {
      portholeLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, DEFAULT_STYLER);
    } else {
      portholeLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, styler);
    }
  }

  /**
   * The listener is registered on both objects, so it also receives porthole location and size
   * changes.
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener pcl ) {
    super.addPropertyChangeListener(pcl);
    porthole.addPropertyChangeListener(pcl);
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener pcl ) {
    super.removePropertyChangeListener(pcl);
    porthole.removePropertyChangeListener(pcl);
  }
}
