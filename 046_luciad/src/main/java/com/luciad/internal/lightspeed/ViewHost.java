package com.luciad.internal.lightspeed;

import com.luciad.internal.util.access.QueryAccessor;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.internal.view.engine.events.EventDispatcher;
import com.luciad.internal.view.layerstyle.LayerPainter;
import com.luciad.internal.view.placement.IconAtlasManager;
import com.luciad.internal.view.raster.texture.TextureProvider;
import com.luciad.internal.view.core.context.ViewStateTracker;
import com.luciad.shape.PickedShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * <p>
 * A {@code ViewHost} binds key {@code Actions} and processes events for a view.
 * </p>
 */
public interface ViewHost {

  /**
   * Returns the view of this view host.
   *
   * @return the view
   */
  ViewRenderer getView();

  /**
   * Processes an event.
   *
   * @param e event to be processed by the view host
   */
  void processEvent(AWTEvent e);

  /**
   * Binds an action to a key stroke.
   *
   * @param keyStroke the key stroke
   * @param action    the action to apply
   * @return a reference that can be used for unbinding
   */
  Object bindKey(KeyStroke keyStroke, Action action);

  /**
   * Unbinds the action/keystroke referred to by the reference.
   *
   * @param ref a reference to an action/keystroke binding
   */
  void unbindKey(Object ref);

  /**
   * Creates a painter for the given query access and paint context.
   *
   * @param qa            query access for the painter
   * @param paintDelegate the paint context
   * @return the created {@link TextureProvider}
   */
  TextureProvider createPainter(QueryAccessor qa, ILcdGLDrawable paintDelegate);

  /**
   * Returns the target of this view host.
   */
  ViewHostTarget getWeakTarget();

  /**
   * Sets the target of this view host.
   */
  void setWeakTarget( ViewHostTarget weakTarget );

  /**
   * The layer painter used by this view host.
   */
  LayerPainter getTargetResolver();

  /**
   * The event dispatcher used by this view host.
   *
   * @return the event dispatcher
   */
  EventDispatcher getEventDispatcher();

  /**
   * <code>true</code>
   * if this view host is currently active.
   */
  boolean isActive();

  /**
   * The frame in which this view host is placed.
   *
   * @return the frame
   */
  JFrame getFrame();

  /**
   * Sets the frame in which this view host is placed.
   *
   * @param frame the frame
   */
  void setFrame( JFrame frame );

  /**
   * Returns the view state tracker of this view host.
   *
   * @return the view state tracker
   */
  ViewStateTracker getOverlay();

  /**
   * Picks the shape at the given point. The default implementation returns {@code null}.
   *
   * @param aLayer the layer for which to do the pick
   * @param x      the x coordinate (in pixels)
   * @param y      the y coordinate (in pixels)
   * @return the shape at the given point
   */
  default PickedShape pickAt( TLspContext aLayer, double x, double y ) {
    // No shape is picked unless an implementation overrides this. Callers must accept a null
    // result for any host that does not support picking.
    return null;
  }

  /**
   * Return if there is a shape at the given point. The default implementation returns {@code false}.
   *
   * @param aLayer the layer for which to do the lookup
   * @param x      the x coordinate (in pixels)
   * @param y      the y coordinate (in pixels)
   * @return if there is a shape at the given point
   */
  default boolean containsPoint( TLspContext aLayer, double x, double y ) {
    // Reports false for every point unless overridden. This default does not use pickAt, so a host
    // that overrides only pickAt still answers false here.
    return false;
  }

  /**
   * Returns the icon atlas manager of this view host.
   *
   * @return the icon atlas manager of this view host
   */
  IconAtlasManager getPaintContext();

}
