package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>
 * FontPickPanel provides a GUI component that lets the user pick a font.
 * <p>
 */
public class FontPickPanel extends JPanel {

  //The system property key that controls whether or not FontPickPanel uses a Bean Property Editor to pick a Font.
  public static final String BEANS_FONT_PICK_PROPERTY = "com.luciad.lucy.beansFontPick";

  // attributes:
  private JComponent fPicker;

  /**
   * Creates and initializes a new font pick component.
   *
   * @param aLucyEnv the Lucy environment
   *
   */
  public FontPickPanel( ILcyLucyEnv aLucyEnv ) {
    // Only the exact text "true" (any case) picks the beans editor; unset or any other value gives
    // the label picker.
    final boolean useBeansPicker = "true".equalsIgnoreCase( System.getProperty( BEANS_FONT_PICK_PROPERTY ) );
    fPicker = !useBeansPicker ? new FontLabelPanel( aLucyEnv ) : (JComponent) new BeansFontEditorPanel();
    setLayout( new BorderLayout() );
    add( fPicker, BorderLayout.CENTER );

    // Re-fires every picker property change from this panel, so listeners only need to register
    // here.
    fPicker.addPropertyChangeListener( new PropertyForwarder(this) );
  }

  public void setEnabled( boolean aEnabled ) {
    // The picker is enabled first, then the panel's own state.
    fPicker.setEnabled( aEnabled );
    super.setEnabled( aEnabled );
  }

  public Font getSelectedFont() {
    // fPicker is always one of these two types, as chosen in the constructor.
    return fPicker instanceof FontLabelPanel ? ((FontLabelPanel) fPicker).getSelectedFont() : ((BeansFontEditorPanel) fPicker).getSelectedFont();
  }

  public void setSelectedFont( Font aFont ) {
    if ( fPicker instanceof FontLabelPanel ) {
      ((FontLabelPanel) fPicker).setSelectedFont( aFont );
    } else {
      ((BeansFontEditorPanel) fPicker).setSelectedFont( aFont );
    }
  }
}
