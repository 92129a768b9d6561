/*
 * Forwards every mouse, mouse motion, mouse wheel, key and component event of one component to a
 * single ILcdAWTEventListener, unchanged and unfiltered. register builds an adapter and adds it to
 * the component as all five listener types at once; each callback then hands its event straight to
 * handleAWTEvent. The listener thus sees every event kind through one method and must tell them
 * apart by type or ID itself.
 */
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

public class TLinAWTEventAdapter implements ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

  private ILcdAWTEventListener listener;
  private Component component;

  private TLinAWTEventAdapter(ILcdAWTEventListener aListener, Component aComponent) {
    listener = aListener;
    component = aComponent;
  }

  /**
   * Each call adds a new adapter under all five listener types, so registering the same listener
   * twice on one component delivers every event twice. The returned adapter is the instance to
   * pass when removing it from the component.
   */
  public static TLinAWTEventAdapter register(Component aComponent, ILcdAWTEventListener aListener) {
    TLinAWTEventAdapter adapter = new TLinAWTEventAdapter(aListener, aComponent);
    aComponent.addMouseListener(adapter);
    aComponent.addMouseMotionListener(adapter);
    aComponent.addComponentListener(adapter);
    aComponent.addKeyListener(adapter);
    aComponent.addMouseWheelListener(adapter);
    return adapter;
  }

  /**
   * Key events reach this adapter only while the component has keyboard focus, as with any AWT
   * KeyListener.
   */
  @Override
  public void keyTyped( KeyEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentResized( ComponentEvent e ) {
    // Component events such as resize and move reach the same listener method as input events.
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseDragged( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void keyPressed( KeyEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mousePressed( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseMoved( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentMoved( ComponentEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void keyReleased( KeyEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentShown( ComponentEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseEntered( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void componentHidden( ComponentEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseExited( MouseEvent e ) {
    listener.handleAWTEvent(e);
  }

  @Override
  public void mouseWheelMoved( MouseWheelEvent e ) {
    listener.handleAWTEvent(e);
  }

}
