package com.luciad.internal.input;

import com.luciad.input.ILcdAWTEventListener;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * A utility class that listens in to AWT events of a component and passes them to
 * a {@link com.luciad.input.AWTInputHandler}.
 */
public class ComponentInputListener implements ComponentListener, KeyListener,
                                               MouseListener, MouseMotionListener, MouseWheelListener {

  /**
   * Every event is forwarded to this handler; it must accept key and component events as well as
   * mouse events.
   */
  private ILcdAWTEventListener handler;
  private Component component;

  /**
   * Private so listeners are only created through install, which registers all five listener
   * types.
   */
  private ComponentInputListener(ILcdAWTEventListener aInputHandler, Component aComponent) {
    handler = aInputHandler;
    component = aComponent;
  }

  /**
   * Installs a {@code ComponentInputListener} on a {@code Component}.
   * Don't forget to uninstall the {@code ComponentInputListener}
   * once the listener is no longer needed!
   *
   * @param aComponent the component to which the listener will be attached
   * @param aInputHandler The input handler which will be passed all events
   *
   * @return The newly installed {@link ComponentInputListener}.
   * Invoking its {@link #uninstall()} method will remove it from the {@code
   * Component}.
   *
   * @see #uninstall()
   */
  public static ComponentInputListener install(Component aComponent, ILcdAWTEventListener aInputHandler) {
    // The same instance is registered as five listeners, so uninstall must remove it from each of
    // them.
    ComponentInputListener inputListener = new ComponentInputListener(aInputHandler, aComponent);
    aComponent.addMouseListener(inputListener);
    aComponent.addMouseMotionListener(inputListener);
    aComponent.addComponentListener(inputListener);
    aComponent.addKeyListener(inputListener);
    aComponent.addMouseWheelListener(inputListener);
    return inputListener;
  }

  /**
   * Uninstalls the component input listener from its {@code Component}.
   *
   * @see #install(java.awt.Component, com.luciad.input.AWTInputHandler)
   */
  public void uninstall() {
    // Uses the component given to install; calling uninstall twice just removes nothing the second
    // time.
    component.removeMouseListener(this);
    component.removeMouseMotionListener(this);
    component.removeComponentListener(this);
    component.removeKeyListener(this);
    component.removeMouseWheelListener(this);
  }

  /**
   * Every callback below forwards the event unchanged; no filtering happens here, so
   * MouseEventTracker sees every press, drag and release in order.
   */
  @Override
  public void keyTyped(KeyEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void componentResized(ComponentEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void keyPressed(KeyEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void keyReleased(KeyEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void componentShown(ComponentEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    handler.handleAWTEvent(e);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    handler.handleAWTEvent(e);
  }
}
