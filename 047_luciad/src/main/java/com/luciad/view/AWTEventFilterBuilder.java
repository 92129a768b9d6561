/*
 * Builds one combined filter over AWT events from a chain of calls, with or(), and(), brackets and
 * build() handled by FilterBuilder. Each override calls the base method and casts the result back
 * to AWTEventFilterBuilder, so a chain keeps this type. Each button, modifier and wheel call adds
 * its own filter object, built with this builder. Each type test (touch, mouse, key) adds a small
 * instanceof lambda instead. isMouseMotion is shared with the button filters, so move, enter and
 * exit events pass whichever button filter is used.
 */
package com.luciad.view;

import com.luciad.event.touch.AWTTouchEvent;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * This helper class creates an <code>AcceptFilter</code> for AWT events.
 */
public final class AWTEventFilterBuilder extends FilterBuilder<AWTEvent> {

  /**
   * Private, so instances come only from create().
   */
  private AWTEventFilterBuilder() {
  }

  /**
   * Creates a new AWTEventFilterBuilder.
   *
   * @return a new AWTEventFilterBuilder
   */
  public static AWTEventFilterBuilder create() {
    return new AWTEventFilterBuilder();
  }

  @Override
  public AWTEventFilterBuilder or() {
    // The cast only succeeds if the base method returns this builder or another
    // AWTEventFilterBuilder.
    return (AWTEventFilterBuilder) super.or();
  }

  @Override
  public AWTEventFilterBuilder and() {
    return (AWTEventFilterBuilder) super.and();
  }

  @Override
  public AWTEventFilterBuilder openBracket() {
    return (AWTEventFilterBuilder) super.openBracket();
  }

  @Override
  public AWTEventFilterBuilder closeBracket() {
    return (AWTEventFilterBuilder) super.closeBracket();
  }

  @Override
  public ILcdFilter<AWTEvent> build() {
    return super.build();
  }

  @Override
  public AWTEventFilterBuilder filter(ILcdFilter<AWTEvent> aFilter) {
    return (AWTEventFilterBuilder) super.filter(aFilter);
  }

  @Override
  public AWTEventFilterBuilder leftMouse() {
    // LeftMouseFilter rejects a Ctrl+left click, which RightMouseFilter accepts instead, so the
    // same click never counts as both left and right.
    return filter(new LeftMouseFilter(this));
  }

  /**
   * Button-independent events: a MOUSE_MOVED event returns true here, so a left-button filter
   * still passes it even though no button is pressed.
   */
  static boolean isMouseMotion(AWTEvent aEvent) {
    return (aEvent.getID() == MouseEvent.MOUSE_MOVED ||
            aEvent.getID() == MouseEvent.MOUSE_ENTERED ||
            aEvent.getID() == MouseEvent.MOUSE_EXITED);
  }

  @Override
  public AWTEventFilterBuilder middleMouse() {
    return filter(new MiddleMouseFilter(this));
  }

  @Override
  public AWTEventFilterBuilder rightMouse() {
    return filter(new RightMouseFilter(this));
  }

  @Override
  public AWTEventFilterBuilder meta(boolean aDown) {
    // Meta is tested against the mask supplied by ModifierKeys rather than a fixed META mask.
    return filter(new MetaKeyFilter(this, aDown));
  }

  @Override
  public AWTEventFilterBuilder alt(boolean aDown) {
    return filter(new AltKeyFilter2(this, aDown));
  }

  @Override
  public AWTEventFilterBuilder shift(boolean aDown) {
    return filter(new ShiftKeyFilter2(this, aDown));
  }

  @Override
  public AWTEventFilterBuilder wheel() {
    // Accepts MouseWheelEvent, which the three button filters exclude by checking the MOUSE_WHEEL
    // id.
    return filter(new MouseWheelFilter(this));
  }

  /**
   * Accepts all kinds of touch input.
   *
   * @return <code>this</code>
   */
  @Override
  public AWTEventFilterBuilder touchEvents() {
    return filter( aEvent -> aEvent instanceof AWTTouchEvent );
  }

  /**
   * Accepts all kinds of mouse input.
   *
   * @return <code>this</code>
   */
  @Override
  public AWTEventFilterBuilder mouseEvents() {
    // MouseWheelEvent extends MouseEvent, so wheel events pass this filter too.
    return filter( aEvent -> aEvent instanceof MouseEvent );
  }

  /**
   * Accepts all kinds of keyboard input.
   *
   * @return <code>this</code>
   */
  @Override
  public AWTEventFilterBuilder keyEvents() {
    return filter( aEvent -> aEvent instanceof KeyEvent );
  }
}
