package com.luciad.view.lightspeed.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;

import javafx.event.Event;

/**
 * <p>Controller interface for LightspeedView.</p>
 *
 * <p>A controller adds interactivity to a view by handling its input events.
 * Controllers can be arranged in a chain: {@link #getNextController()} returns the next controller
 * and {@link #appendController(ILspController)} adds a controller to the end of the chain.</p>
 *
 * <p>A controller can also supply an {@link ILcdLayered} object with layers for the view
 * to which it is connected.</p>
 */
public interface ILspController extends ILcdAWTEventListener {

  /**
   * Handles a JavaFX event. By default, this throws an {@code UnsupportedOperationException}.
   *
   * @param aFXEvent the event to handle.
   */
  default void handleFXEvent(Event aFXEvent) {
    // Implementations that support JavaFX must override this method; the default rejects every
    // event.
    throw new UnsupportedOperationException(getClass().getName() + " is not compatible with JavaFX");
  }

  /**
   * Add a property change listener.
   *
   * @param aListener a listener to listen for property change events on this controller.
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Remove a property change listener.
   *
   * @param aListener a listener to remove.
   */
  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Returns the name of this controller, e.g. to show in a GUI.
   *
   * @return the name of this controller
   */
  String getName();

  /**
   * Returns what this controller does, e.g. to show in the status bar of the view.
   *
   * @return the short description of this controller
   */
  String getShortDescription();

  /**
   * Returns the icon that identifies this controller in a GUI.
   *
   * @return the icon of this controller, or null
   */
  ILcdIcon getIcon();

  /**
   * This method is called when an {@code ILspController} is set on a certain {@link com.luciad.view.lightspeed.ILspView}.
   *
   * @param aView the view to connect the controller to.
   */
  void startInteraction(ILspView aView);

  /**
   * This method is called when an {@code ILspController} is removed from a certain {@link com.luciad.view.lightspeed.ILspView}.
   *
   * @param aView the view from which to disconnect the controller.
   */
  void terminateInteraction(ILspView aView);

  /**
   * Paints the feedback of this controller, and of the controllers after it in the chain, in the
   * given paint phase of the view.
   *
   * @param aGLDrawable the drawable to paint on
   * @param aView       the view to paint on
   * @param aPaintPhase the paint phase of the view
   * @return the progress of the painting
   */
  TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase);

  /**
   * Return the next controller for this controller.
   *
   * @return the next controller in the chain
   */
  ILspController getNextController();

  /**
   * This method appends a controller to the end of the controller list.
   *
   * @param aEndController the last controller in the list.
   */
  void appendController(ILspController aEndController);

  /**
   * Returns the {@link ILcdLayered} object that is used by this controller to supply layers to the view.
   *
   * @return a layered.
   */
  ILcdLayered getLayered();
}
