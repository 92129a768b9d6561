/*
 * Builds one combined filter over JavaFX events from a chain of calls, with operators and build()
 * handled by FilterBuilder. Each override calls the base method and casts the result back to
 * FXEventFilterBuilder, so a chain keeps this type. Each button, modifier and wheel call adds its
 * own filter object, built with this builder. Each type test (touch, mouse, key) adds an
 * instanceof lambda. isMouseMotion is shared with the FX button filters, so move, enter and exit
 * events pass whichever button is requested.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.TouchEvent;

/**
 * This helper class creates an <code>AcceptFilter</code> for FX events.
 */
public final class FXEventFilterBuilder extends FilterBuilder<Event> {

  /**
   * Private, so instances come only from create().
   */
  private FXEventFilterBuilder() {
  }

  /**
   * Creates a new FXEventFilterBuilder.
   *
   * @return a new FXEventFilterBuilder
   */
  public static FXEventFilterBuilder create() {
    return new FXEventFilterBuilder();
  }

  @Override
  public FXEventFilterBuilder or() {
    // The cast only succeeds if the base method returns this builder or another
    // FXEventFilterBuilder.
    return (FXEventFilterBuilder) super.or();
  }

  @Override
  public FXEventFilterBuilder and() {
    return (FXEventFilterBuilder) super.and();
  }

  @Override
  public FXEventFilterBuilder openBracket() {
    return (FXEventFilterBuilder) super.openBracket();
  }

  @Override
  public FXEventFilterBuilder closeBracket() {
    return (FXEventFilterBuilder) super.closeBracket();
  }

  @Override
  public ILcdFilter<Event> build() {
    return super.build();
  }

  @Override
  public FXEventFilterBuilder filter(ILcdFilter<Event> aFilter) {
    return (FXEventFilterBuilder) super.filter(aFilter);
  }

  @Override
  public FXEventFilterBuilder leftMouse() {
    // FXLeftMouseFilter accepts PRIMARY but rejects a Ctrl+left click, which FXRightMouseFilter
    // treats as a right click instead.
    return filter(new FXLeftMouseFilter(this));
  }

  /**
   * Compares event types by identity, so a subtype such as MOUSE_DRAGGED does not count as motion
   * here.
   */
  static boolean isMouseMotion(Event aEvent) {
    return (aEvent.getEventType() == MouseEvent.MOUSE_MOVED ||
            aEvent.getEventType() == MouseEvent.MOUSE_ENTERED ||
            aEvent.getEventType() == MouseEvent.MOUSE_EXITED);
  }

  @Override
  public FXEventFilterBuilder middleMouse() {
    return filter(new FXMiddleMouseFilter(this));
  }

  @Override
  public FXEventFilterBuilder rightMouse() {
    return filter(new FXRightMouseFilter(this));
  }

  @Override
  public FXEventFilterBuilder meta(boolean aDown) {
    // On FX, meta is handled by ControlKeyFilter rather than by a meta-specific filter.
    return filter(new ControlKeyFilter(this, aDown));
  }

  @Override
  public FXEventFilterBuilder alt(boolean aDown) {
    return filter(new AltKeyFilter(this, aDown));
  }

  @Override
  public FXEventFilterBuilder shift(boolean aDown) {
    return filter(new ShiftKeyFilter(this, aDown));
  }

  @Override
  public FXEventFilterBuilder wheel() {
    return filter(new WheelEventFilter(this));
  }

  /**
   * Accepts all kinds of touch input.
   *
   * @return <code>this</code>
   */
  @Override
  public FXEventFilterBuilder touchEvents() {
    return filter(aEvent -> aEvent instanceof TouchEvent);
  }

  /**
   * Accepts all kinds of mouse input.
   *
   * @return <code>this</code>
   */
  @Override
  public FXEventFilterBuilder mouseEvents() {
    // ScrollEvent is not a MouseEvent subclass in JavaFX, so it is listed explicitly to let wheel
    // scrolling count as mouse input.
    return filter(aEvent -> aEvent instanceof MouseEvent || aEvent instanceof ScrollEvent);
  }

  /**
   * Accepts all kinds of keyboard input.
   *
   * @return <code>this</code>
   */
  @Override
  public FXEventFilterBuilder keyEvents() {
    return filter(aEvent -> aEvent instanceof KeyEvent);
  }
}
