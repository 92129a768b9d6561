/*
 * Adapts an AWT MouseEvent to the toolkit-neutral PointerEvent by passing each query straight to
 * the wrapped event, tagged with the AWT toolkit. Ids, timestamps and modifiers come back in AWT's
 * own encoding, which is the same encoding FxPointerEvent translates JavaFX events into, so
 * callers can compare against AWT constants for either toolkit.
 */
package com.luciad.internal.view.event.common;

import com.luciad.internal.samples.common.OpenClRenderer;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class AwtPointerEvent extends PointerEvent<MouseEvent> {

  public AwtPointerEvent(MouseEvent event) {
    super(event, EventToolkit.AWT);
  }

  @Override
  public int getID() {
    return getEvent().getID();
  }

  @Override
  public long getTimestamp() {
    return getEvent().getWhen();
  }

  @Override
  public int getPointerX() {
    return getEvent().getX();
  }

  @Override
  public int getPointerY() {
    return getEvent().getY();
  }

  @Override
  public int getClickCount() {
    return getEvent().getClickCount();
  }

  @Override
  public boolean isLeftButton() {
    return SwingUtilities.isLeftMouseButton(getEvent());
  }

  @Override
  public boolean isMiddleButton() {
    return SwingUtilities.isMiddleMouseButton(getEvent());
  }

  @Override
  public Point getPoint() {
    return getEvent().getPoint();
  }

  @Override
  public int getModifiers() {
    // Returns the legacy *_MASK modifier bits, not the extended *_DOWN_MASK ones, matching what
    // FxPointerEvent builds.
    return getEvent().getModifiers();
  }

  @Override
  public boolean isShortcutDown() {
    // The shortcut rule comes from OpenClRenderer.isShortcutDown, applied to the raw AWT event.
    return OpenClRenderer.isShortcutDown(getEvent());
  }
}
