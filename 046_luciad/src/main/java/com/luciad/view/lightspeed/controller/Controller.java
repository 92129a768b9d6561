package com.luciad.view.lightspeed.controller;

import com.luciad.event.AWTEventHandler;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.RenderConfig;
import com.luciad.view.ILcdLayered;

import java.beans.PropertyChangeListener;

import javafx.event.Event;

/**
 * <p>The Controller interface is the controller base interface in Lightspeed.
 * A Controller handles AWT events, can be attached to a LightspeedView2 and can draw a
 * (temporary) feedback on top of the regular objects.</p>
 */
public interface Controller extends AWTEventHandler {

  /**
   * Handles a JavaFX event. By default, the event is reported as unsupported.
   *
   * @param aEvent the JavaFX event to process.
   */
  default void handleFXEvent(Event aEvent) {
    // The default only reports the event as unsupported; it neither forwards nor consumes it.
    EventWrapper.unsupportedFx(this);
  };

  /**
   * AbstractController fires "name", "shortDescription", "icon", "cursor", "cursorFX",
   * "AWTFilter", "FXFilter" and "nextController" to these listeners.
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  void removePropertyChangeListener(PropertyChangeListener aListener);

  String getName();

  String getShortDescription();

  ILcdIcon getIcon();

  /**
   * This is called when a view requests this controller to be activated on a View.
   * Listeners needed while this controller is active can be added here, and
   * need to be removed again in the <code>terminateInteraction</code> method.
   * Always call <code>startInteraction(aView)</code> on the nextController last, after everything else has been added.
   *
   * @param aView the View to listen and work on
   * @see #terminateInteraction(LightspeedView2)
   */
  void startInteraction(LightspeedView2 aView);

  /**
   * This is called when a view requests this controller to stop working on a View.
   * Always call <code>terminateInteraction(aView)</code> on the nextController last, after everything else has been removed.
   * @param aView the View to listen and work on
   * @see #startInteraction(LightspeedView2)
   */
  void terminateInteraction(LightspeedView2 aView);

  /**
   * <p>Paints the feedback of this controller and returns a PaintProgress that describes the status of the paint task.</p>
   *
   * @param aPaintContext the paint context to draw on
   * @param aView the view to draw on
   * @param aViewParameters the RenderConfig that holds the environment setup of the view
   * @return a PaintProgress describing what was actually drawn in this paint
   */
  PaintProgress paint(ILcdGLDrawable aPaintContext, LightspeedView2 aView, RenderConfig aViewParameters);

  /**
   * Returns null at the end of the chain.
   */
  Controller getNextController();

  /**
   * AbstractController refuses this while attached to a view and always adds the new controller at
   * the end of the chain.
   */
  void appendController(Controller aNewController);

  /**
   * The layer that controller feedback is painted on, on top of the view's own objects.
   */
  ILcdLayered getLayered();
}
