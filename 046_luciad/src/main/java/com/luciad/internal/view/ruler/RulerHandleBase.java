/*
 * Wraps a geometry handle and forwards every shown query and event call to it, while the
 * superclass is built with a separately passed geometry. Subclasses add the owning ruler editor
 * and, for point handles, the index of the point.
 */
package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

/**
 * Base geometry handle for {@link RulerCreateHandle} and {@link RulerEditHandle}, used by {@link RulerEditor}.
 * All calls are delegated to the wrapped handle.
 */
public abstract class RulerHandleBase extends GeometryHandler {

  /**
   * Set once in the constructor and never null-checked; every overridden method below reads it.
   */
  private GeometryHandler wrapped;
  final RulerEditor owner;

  RulerHandleBase(RulerEditor rulerEditor, GeometryHandler handle, Object geometry) {
    super(geometry);
    this.owner = rulerEditor;
    this.wrapped = handle;
  }

  @Override
  public Map<Object, Object> getProperties() {
    return wrapped.getProperties();
  }

  @Override
  public Cursor getCursor() {
    return wrapped.getCursor();
  }

  @Override
  public void setCursor(Cursor cursor) {
    wrapped.setCursor(cursor);
  }

  @Override
  public int getPriority() {
    return wrapped.getPriority();
  }

  @Override
  public boolean isActive() {
    return wrapped.isActive();
  }

  /**
   * Whether an AWT or JavaFX event is consumed, and what the result says, is decided wholly by the
   * wrapped handle.
   */
  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent e, TLspEditContext editContext) {
    return wrapped.handleAWTEvent(e, editContext);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event e, TLspEditContext editContext) {
    return wrapped.handleFXEvent(e, editContext);
  }

  @Override
  public boolean requestsFocus(AWTEvent e, TLspEditContext editContext) {
    return wrapped.requestsFocus(e, editContext);
  }

  @Override
  public boolean requestsFocus(Event e, TLspEditContext editContext) {
    return wrapped.requestsFocus(e, editContext);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType editLineType) {
    return wrapped.getStyleTargetProviders(editLineType);
  }

  /**
   * Answers from the wrapped handle, not from the geometry passed to the superclass constructor,
   * so the two objects can differ if a caller passes different ones.
   */
  @Override
  public Object getGeometry() {
    return wrapped.getGeometry();
  }

}
