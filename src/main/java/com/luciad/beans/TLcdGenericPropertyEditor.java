package com.luciad.beans;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * <p>Generic PropertyEditor with a custom property editor. The
 * custom property editor is an ILcdPropertySheet created by the shared
 * TLcdBeanGUIFactory.</p>
 *
 */
public class TLcdGenericPropertyEditor extends PropertyEditorSupport {

  private ILcdPropertySheet propertySheet;

  public boolean supportsCustomEditor() {
    // Only a non-null value has a sheet to show, so callers must check this before asking for the
    // editor.
    return getValue() != null;
  }

  public Component getCustomEditor() {
    if ( getValue() != null ) {
      // the property sheet is created lazily by the shared factory
      if ( propertySheet == null ) {
        // One sheet is created and reused, and is pointed at the current value on every call.
        propertySheet = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertySheet( this );
      }
      propertySheet.setObject( getValue() );
      return propertySheet.getComponent();
    }
    else {
      return null;
    }
  }

  /**
   * Overrides the {@link java.beans.PropertyEditorSupport#isPaintable} method
   * to indicate that we have special graphics editing support.
   *
   * @return always the value <code>true</code>
   */
  public boolean isPaintable() {
    return true;
  }

  /**
   * Overrides the {@link java.beans.PropertyEditorSupport#paintValue} method
   * to paint a String object.
   */
  public void paintValue( Graphics gfx,
                          Rectangle box ) {
    TLcdAWTUtil.drawString( getAsText(), gfx, box );
  }
}
