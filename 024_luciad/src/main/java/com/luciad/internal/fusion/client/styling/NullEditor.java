/*
 * Implements ILcdGXYEditor with no state. setObject discards its argument and getObject returns
 * null, editing and snap acceptance report false, and listener registration keeps nothing.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * An editor that edits nothing.
 */
class NullEditor implements ILcdGXYEditor {

  public void setObject(Object aObject) {
  }

  public Object getObject() {
    return null;
  }

  public boolean edit(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext) {
    return false;
  }

  public int getCreationClickCount() {
    return 0;
  }

  public boolean acceptSnapTarget(Graphics aGraphics, GXYContext aGXYContext) {
    return false;
  }

  public String getDisplayName() {
    return null;
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public Object clone() {
    // Returns this same instance instead of a copy, which works because the editor has no fields
    // to diverge.
    return this;
  }
}
