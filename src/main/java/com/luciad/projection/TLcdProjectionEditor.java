/*
 * Property editor for projection values that builds its custom editor panel on first request and
 * reuses it afterwards; the panel receives this editor, so copies of each edited projection are
 * handed back through setValue, and the current value is painted as its string form.
 */
package com.luciad.projection;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * The property editor, which allows the choosing of the predefined map projections.
 */
public class TLcdProjectionEditor extends PropertyEditorSupport {
  private TLcdProjectionCustomEditor customEditor;

  public TLcdProjectionEditor() {
  }

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  @Override
  public Component getCustomEditor() {
    // The panel is created only once, so later calls return the same component.
    if ( customEditor == null ) {
      customEditor = new TLcdProjectionCustomEditor( this );
    }
    return customEditor.getComponent();
  }

  @Override
  public String getJavaInitializationString() {
    return "new " + getValue().getClass().getName() + "(45,56)";
  }

  @Override
  public boolean isPaintable() {
    return true;
  }

  @Override
  public void paintValue( Graphics g, Rectangle r ) {
    // Concatenating with an empty string paints "null" when no value is set.
    TLcdAWTUtil.drawString( "" + getValue(), g, r );
  }
}
