/*
 * Mutable record of one touch contact: it is created on DOWN, later events overwrite its x and y,
 * and it is dropped on UP or when its window is destroyed.
 */
package com.luciad.internal.input.touch.windows7;

import java.awt.Component;

/**
 * Record class containing touch target data
 *
 */
class TouchTarget {
  Component component;
  long windowHandle;
  double x;
  double y;
  long pointerType;
  long contactId;

  TouchTarget(long aWindowHandle, Component aComponent, double aX, double aY, long aPointerType, long aContactId) {
    component = aComponent;
    windowHandle = aWindowHandle;
    x = aX;
    y = aY;
    pointerType = aPointerType;
    contactId = aContactId;
  }
}
