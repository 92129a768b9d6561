/*
 * The panel's members match Swing's, so the view can lay out, fill and key-bind the panel like any
 * JComponent; each one acts on the panel itself.
 */
package com.luciad.internal.view.opengl.binding;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.ActionMap;
import javax.swing.InputMap;

/**
 * The Swing component in which a Lightspeed view shows its GL drawable, as made by an
 * {@link ILinGLDrawableFactory}. Besides the drawable it can hold other components, such as the
 * view's overlay components, and it has the key bindings of the view.
 */
public interface ILinGLPanel {

  /**
   * Tells the panel which drawable protects the GL resources of its drawable: a drawable that
   * shares the drawable's context and outlives it. Without one, the GL resources are lost whenever
   * the panel gets a new context.
   *
   * @param aDrawableProtector the protecting drawable, or null if there is none
   */
  void configure(ILcdGLDrawable aDrawableProtector);

  void setMinimumSize(Dimension aMinimumSize);

  void setPreferredSize(Dimension aPreferredSize);

  void setLayout(LayoutManager aLayoutManager);

  /**
   * The constraints are interpreted by the layout set through setLayout.
   */
  void add(Component aComponent, Object aConstraints);

  Component[] getComponents();

  /**
   * Processes an event as if the panel had received it.
   *
   * @param aEvent the event
   */
  void processEvent(AWTEvent aEvent);

  InputMap getInputMap();

  /**
   * aCondition is one of JComponent's WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT or
   * WHEN_IN_FOCUSED_WINDOW.
   */
  InputMap getInputMap(int aCondition);

  ActionMap getActionMap();

  boolean isFocusOwner();

  /**
   * Returns false when the focus request is sure to fail.
   */
  boolean requestFocusInWindow();

  void repaint();
}
