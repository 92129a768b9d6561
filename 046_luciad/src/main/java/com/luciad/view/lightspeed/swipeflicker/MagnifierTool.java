package com.luciad.view.lightspeed.swipeflicker;

import static com.luciad.internal.view.atmosphere.controller.util.EventCoordinates.getEventWorldX;
import static com.luciad.internal.view.atmosphere.controller.util.EventCoordinates.getEventWorldY;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.ViewAccessor;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.AwtWheelEvent;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.FxWheelEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.event.common.WheelEvent;
import com.luciad.internal.view.gxy.input.MouseWheelFilter;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.EventFilterBuilder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;

/**
 * <p>This controller displays a magnifier which zooms in on the area below the mouse cursor.
 */
public class MagnifierTool
    extends ALspController {

  private final MouseWheelFilter wheelFilter = new MouseWheelFilter();

  private final com.luciad.internal.lightspeed.view.Magnifier magnifier;

  /**
   * Initializes a newly created magnifier controller with the specified area
   * size in pixels and the specified zoom factor.
   *
   * @param size       the initial size of the magnifier
   * @param zoomFactor the initial zoom factor
   */
  public MagnifierTool( int size, double zoomFactor ) {
    this(size, zoomFactor, MagnifierShape.SQUARE);
  }

  /**
   * Initializes a newly created magnifier controller with the specified area
   * size in pixels, the specified zoom factor, and the specified shape
   *
   * @param size       the initial size of the magnifier
   * @param zoomFactor the initial zoom factor
   * @param shape      the shape of the magnifier
   */
  public MagnifierTool( int size, double zoomFactor, MagnifierShape shape ) {
    magnifier = new com.luciad.internal.lightspeed.view.Magnifier(size, zoomFactor, shape);

    // Only move, drag and wheel AWT events reach this controller.
    setAWTFilter(EventFilterBuilder.newBuilder().moveEvents().dragEvents().wheelEvents().build());
    setIcon(TLcdIconFactory.create("search"));
    setName("Magnifier");
    setShortDescription("Magnifier: move the mouse to move the magnifier. Use Ctrl + mouse wheel to resize the magnifier or Shift + mouse wheel to change the zoom factor.");
  }

  /**
   * Initializes the magnifier.
   */
  @Override
  protected void startInteractionImpl( ILspView _view ) {
    // Checked before anything is registered, so a rejected start leaves the view and renderer
    // untouched.
    if (((LightspeedViewImpl) ViewAccessor.getInstance().access(_view)).getRenderer().getStereoDevice() != null) {
      throw new IllegalStateException("TLspMagnifierController can not be used in conjunction with a stereo device");
    }
    magnifier.registerView(_view);
    ((LightspeedViewImpl) ViewAccessor.getInstance().access(_view)).getRenderer().setMagnifier(magnifier);
  }

  /**
   * Cleans up the magnifier.
   */
  @Override
  protected void terminateInteractionImpl( ILspView _view ) {
    ((LightspeedViewImpl) ViewAccessor.getInstance().access(_view)).getRenderer().setMagnifier((com.luciad.internal.lightspeed.view.Magnifier) null);
    // The renderer drops the magnifier before the view is unregistered. This is the reverse of the
    // start order.
    magnifier.unregisterView();
  }

  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent event ) {
    // An AWT MouseWheelEvent is also a MouseEvent. It passes through handleMouseEvent first, is
    // neither a move nor a drag, and falls through to the wheel check.
    if (event instanceof MouseEvent) {
      if (handleMouseEvent(new AwtPointerEvent((MouseEvent) event))) {
        return null;
      }
    }

    if (event instanceof MouseWheelEvent) {
      if (handleWheelEvent(new AwtWheelEvent((MouseWheelEvent) event))) {
        return null;
      }
    }

    return event;
  }

  @Override
  public Event handleFXEventImpl( Event event ) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      if (handleMouseEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) event))) {
        return null;
      }
    }

    // A JavaFX ScrollEvent is not a MouseEvent, so only one of the two branches applies.
    if (event instanceof ScrollEvent) {
      if (handleWheelEvent(new FxWheelEvent((ScrollEvent) event))) {
        return null;
      }
    }

    return event;
  }

  // Moves are consumed; drags move the magnifier and are passed on.
  private boolean handleMouseEvent( PointerEvent event ) {
    if (event.getID() == MouseEvent.MOUSE_MOVED) {
      // World coordinates are truncated toward zero by the int cast.
      moveTo(( int ) getEventWorldX(event), ( int ) getEventWorldY(event));
      return true;
    }
    if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
      moveTo(( int ) getEventWorldX(event), ( int ) getEventWorldY(event));
    }
    return false;
  }

  private boolean handleWheelEvent( WheelEvent wheelEvent ) {
    // Only AWT wheel events go through MouseWheelFilter. A null result means the event was
    // swallowed and counts as consumed.
    if (wheelEvent.getEvent() instanceof MouseWheelEvent) {
      MouseWheelEvent filtered = wheelFilter.filter(
          ( MouseWheelEvent ) wheelEvent.getEvent());
      if (filtered == null) {
        return true;
      }
      wheelEvent = new AwtWheelEvent(filtered);
    }

    int wr = wheelEvent.getWheelRotation();
    if (wheelEvent.isShiftDown()) {
      // Shift scales the zoom by (1 - wr / 10). For example, zoom 2.0 with wr 1 gives 1.8, and
      // with wr -1 gives 2.2.
      setZoomFactor(magnifier.getZoom() - magnifier.getZoom() * wr / 10.);
      return true;
    }
    // Shift is checked first, so Shift plus the shortcut key only changes the zoom. The size
    // changes by 10 pixels per notch: 200 with wr 1 gives 190.
    if (wheelEvent.isShortcutDown()) {
      setSize(getSize() - wr * 10);
      return true;
    }
    // An unmodified wheel event is passed on.
    return false;
  }

  /**
   * Moves the magnifier to the specified coordinates.
   *
   * @param x X coordinate of the new location
   * @param y Y coordinate of the new location
   */
  public void moveTo( int x, int y ) {
    magnifier.moveTo(x, y);
  }

  /**
   * Retrieves the current magnifier area in pixels.
   *
   * @return the current magnifier area in pixels.
   */
  public ILcdPoint getMagnifierArea() {
    // Returns the magnifier's center point.
    return magnifier.getCenter();
  }

  /**
   * Sets the size of the magnifier in pixels.
   *
   * @param size the new size of the magnifier.
   */
  public void setSize( int size ) {
    magnifier.setSize(size);
  }

  /**
   * Retrieves the current size of the magnifier in pixels.
   *
   * @return the current size of the magnifier in pixels.
   */
  public int getSize() {
    return magnifier.getSize();
  }

  /**
   * Sets the zoomfactor of the magnifier.
   *
   * <p>The zoomfactor determines how much the underlying map will be magnified inside the magnifier.
   *
   * @param zoomFactor The new zoomfactor of the magnifier.
   */
  public void setZoomFactor( double zoomFactor ) {
    magnifier.setZoom(zoomFactor);
  }

  /**
   * Retrieves the zoomfactor of the magnifier.
   *
   * <p>The zoomfactor determines how much the underlying map will be magnified inside the magnifier.
   *
   * @return the zoomfactor of the magnifier.
   */
  public double getZoomFactor() {
    return magnifier.getZoom();
  }

  public void setShape( MagnifierShape shape ) {
    magnifier.setShape(shape);
  }

  public MagnifierShape getShape() {
    return magnifier.getShape();
  }
}
