/*
 * Lets the user edit a font through the JavaBeans property editor that PropertyEditorManager
 * returns for Font, and sizes the panel like a text field. The editor holds the selected value.
 * Changes it reports without a property name are re-sent from this panel as a "font" change, which
 * FontPickPanel forwards.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.beans.editors.PropertyEditorPanel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import javax.swing.JTextField;

class BeansFontEditorPanel extends PropertyEditorPanel {

  private static Logger sLogger = LoggerFactory.getLogger( BeansFontEditorPanel.class.getName() );

  public BeansFontEditorPanel() {
    super( findFontEditor() );

    // hack to let there be a font edit panel with the same size as a text field:
    setPreferredSize( new JTextField().getPreferredSize() );

    // Both values are null, so Component.firePropertyChange never drops the event as an
    // equal-value change.
    getPropertyEditor().addPropertyChangeListener( new EditorChangeListener(this) );

    setOpaque( true );
  }

  private static PropertyEditor findFontEditor() {
    PropertyEditor editor = PropertyEditorManager.findEditor( Font.class );
    if ( editor == null ) {
      sLogger.warn( "TLcyFontPick: findFontEditor: Could not find property editor for fonts" );
    }
    return editor;
  }

  public Font getSelectedFont() {
    return (Font) getPropertyEditor().getValue();
  }

  public void setSelectedFont( Font aFont ) {
    getPropertyEditor().setValue( aFont );
  }

  public void paintComponent( Graphics g ) {
    if ( isOpaque() ) {
      Dimension size = getSize();
      g.setColor( getBackground() );
      g.fillRect( 0, 0, size.width, size.height );
    }
    super.paintComponent( g );
  }
}
