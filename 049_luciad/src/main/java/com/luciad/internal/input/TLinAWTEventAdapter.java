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
 * This is a trivial adapter that just forwards the input events to a given {@link ILcdAWTEventListener}.<p>
 * The goal of this adapter is to give users of {@link ILcdAWTEventListener}s the possibility to unregister their listeners easily.
 *
 */
public class TLinAWTEventAdapter implements ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener{

  /**
   * The component is the one given to register, and unregister detaches from that same component.
   */
  private ILcdAWTEventListener listener;
  private Component component;

  private TLinAWTEventAdapter(ILcdAWTEventListener aListener, Component aComponent) {
    listener = aListener;
    component = aComponent;
  }

  /**
   * Register the given {@link ILcdAWTEventListener} to the given {@link Component}.<p>
   * You can remove the returned adapter by invoking {@link #unregister()}
   *
   * @param c         The {@link Component} to be registered
   * @param aListener The {@link ILcdAWTEventListener} to which the events are forwarded.
   * @return a {@link TLinAWTEventAdapter} wrapping the {@link ILcdAWTEventListener}
   */
  public static TLinAWTEventAdapter register(Component c, ILcdAWTEventListener aListener){
    // One adapter instance is added as all five listener kinds, so a single unregister call
    // detaches every one of them.
    TLinAWTEventAdapter adapter = new TLinAWTEventAdapter(aListener, c);
    c.addMouseListener(adapter);
    c.addMouseMotionListener(adapter);
    c.addComponentListener(adapter);
    c.addKeyListener(adapter);
    c.addMouseWheelListener(adapter);
    return adapter;
  }

  /**
   * Unregisters this {@link TLinAWTEventAdapter} from the {@link Component} it was registered to
   */
  public void unregister() {
    // AWT ignores removal of a listener that is not registered, so calling unregister a second
    // time has no further effect.
    component.removeMouseListener(this);
    component.removeMouseMotionListener(this);
    component.removeComponentListener(this);
    component.removeKeyListener(this);
    component.removeMouseWheelListener(this);
  }

  /**
   * Forwards AWT event to the specified listener
   */
  @Override
  public void keyTyped(KeyEvent e) {
    // Like every callback below, this passes the event unchanged to the same listener. Key, mouse,
    // wheel and component events all arrive through one method.
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentResized(ComponentEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void keyPressed(KeyEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void keyReleased(KeyEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentShown(ComponentEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    listener.handleAWTEvent(e);
  }

}
