/*
 * Decides which component a mouse event belongs to. A press with no other button held picks the
 * component under the pointer through the owner's findComponentAt hook, and drags and releases
 * keep going to that component until every button is up. handleMouseEvent must see each press,
 * drag and release before getTargetComponent or convertEvent is asked about it; otherwise those
 * calls throw IllegalStateException.
 */
package com.luciad.internal.input;

import com.luciad.internal.view.MouseEventRetargeter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks mouse events and normalizes them if necessary.
 */
class MouseEventTracker {

  final InputEventHandler owner;
  /**
   * Weak, so an ongoing gesture does not keep its component alive; get() can then return null.
   */
  private WeakReference<Component> targetRef;
  /**
   * Button numbers currently held; empty means no press is in progress.
   */
  private final Set<Integer> pressedButtons;

  MouseEventTracker(InputEventHandler aOwner) {
    owner = aOwner;
    pressedButtons = new HashSet<>();
  }

  public void handleMouseEvent(MouseEvent aMouseEvent) {
    // The target is forgotten only once every button is up, so a second button pressed mid-drag
    // keeps the target chosen by the first press.
    if (pressedButtons.isEmpty()) {
      targetRef = null;
    }
    if (aMouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      if (pressedButtons.isEmpty()) {
        Component component = owner.findComponentAt(aMouseEvent.getPoint(), aMouseEvent);
        targetRef = new WeakReference<>(component);
      }
      // A set, so a repeated press of a held button adds no second entry, and one release frees
      // it.
      pressedButtons.add(aMouseEvent.getButton());
    } else if (aMouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
      if (targetRef == null) {
        throw new IllegalStateException("Received MOUSE_DRAGGED event but no MOUSE_PRESSED event. Are you filtering out events?");
      }
    } else if (aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
      if (targetRef == null) {
        throw new IllegalStateException("Received MOUSE_RELEASED event but no MOUSE_PRESSED event. Are you filtering out events?");
      }
      pressedButtons.remove(aMouseEvent.getButton());
    }
  }

  public Component getTargetComponent(MouseEvent aMouseEvent) {
    if (aMouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
      // Empty here means the press that began this drag was never handled.
      if (pressedButtons.isEmpty()) {
        throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
      }
      return targetRef.get();
    }
    if (aMouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      if (pressedButtons.isEmpty()) {
        throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
      }
      return targetRef.get();
    }
    if (aMouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
      // a handled release has already removed its button
      if (pressedButtons.contains(aMouseEvent.getButton())) {
        throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
      }
      return targetRef.get();
    }
    // Moves, clicks, enters, exits and wheel events are hit-tested afresh at their own point.
    return owner.findComponentAt(aMouseEvent.getPoint(), aMouseEvent);
  }

  public AWTEvent convertEvent(MouseEvent aMouseEvent) {
    owner.checkSupported(aMouseEvent);
    Component component = getTargetComponent(aMouseEvent);
    Component source = aMouseEvent.getComponent();
    // Reference test: the event is returned unchanged when it already targets the right component.
    if (component == source) {
      return aMouseEvent;
    }
    return MouseEventRetargeter.retarget(source, aMouseEvent, component);
  }

}
