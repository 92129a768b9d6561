/*
 * Controller that cycles through groups of layers: each still click moves the visible index in the
 * shared FlickerSupport up by one and is consumed, and all other events pass on unchanged. Layer
 * groups must be set before startInteraction. AWT and JavaFX mouse events are wrapped as pointer
 * events so one generic method handles both. Listener registration is mirrored onto the flicker
 * support, so a listener is added to and removed from both.
 */
package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lightspeed.view.gesture.MouseGestureDetector;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.view.LayerList;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javafx.event.Event;

/**
 * <p>A controller that switches the visible layer collection on each mouse click.</p>
 */
public class FlickerTool
    extends ALspController {

  /**
   * Holds the layer groups and the visible index; every layer and index method of this tool
   * delegates here.
   */
  private final FlickerSupport flicker = new FlickerSupport(this);

  /**
   * Initializes a newly created flicker controller.
   */
  public FlickerTool() {
    super(new LayerList());
    setIcon(TLcdIconFactory.create("swap"));
    setName("Flicker");
    setShortDescription("Flicker: toggle visibility of layers by quickly clicking the mouse button");
  }

  public void setLayers( Collection<? extends ILspLayer>... layers ) {
    flicker.setLayers(layers);
  }

  public void setLayers( List<? extends Collection<? extends ILspLayer>> layers ) {
    flicker.setLayers(layers);
  }

  public void removeAllLayers() {
    flicker.removeAllLayers();
  }

  @Override
  public void startInteraction( ILspView view ) {
    // Thrown before super.startInteraction, so a tool without layer groups is never attached to
    // the view.
    if (flicker.getLayers().isEmpty()) {
      throw new IllegalStateException("Please call setLayers first");
    }
    super.startInteraction(view);
    flicker.startInteraction(view);
  }

  @Override
  public void terminateInteraction( ILspView view ) {
    super.terminateInteraction(view);
    flicker.terminateInteraction(view);
  }

  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent event ) {
    if (event instanceof MouseEvent) {
      return applyFlicker(new AwtPointerEvent((MouseEvent) event));
    }
    // Non-mouse events, such as key events, are returned as they are.
    return event;
  }

  @Override
  public Event handleFXEventImpl( Event event ) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      return applyFlicker(new FxPointerEvent((javafx.scene.input.MouseEvent) event));
    }
    return event;
  }

  private <T extends EventObject, E extends PointerEvent<T>> T applyFlicker( E pointerEvent ) {
    // removeAllLayers can empty the groups while the tool is active, so clicks then pass through
    // instead of changing the index.
    if (flicker.getLayers().isEmpty()) {
      return pointerEvent.getEvent();
    }

    if (MouseGestureDetector.isStillClickFilter(pointerEvent)) {
      // For example, index 0 becomes 1; any wrapping past the last group is left to
      // FlickerSupport. Returning null consumes the click.
      flicker.setVisibleIndex(flicker.getVisibleIndex() + 1);
      return null;
    } else {
      return pointerEvent.getEvent();
    }
  }

  public void setVisibleIndex( int index ) {
    flicker.setVisibleIndex(index);
  }

  public List<Collection<ILspLayer>> getLayers() {
    return flicker.getLayers();
  }

  public int getVisibleIndex() {
    return flicker.getVisibleIndex();
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener pcl ) {
    super.addPropertyChangeListener(pcl);
    // Adding the listener to both objects means it is registered with the controller and with the
    // flicker support.
    flicker.addPropertyChangeListener(pcl);
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener pcl ) {
    super.removePropertyChangeListener(pcl);
    flicker.removePropertyChangeListener(pcl);
  }
}
