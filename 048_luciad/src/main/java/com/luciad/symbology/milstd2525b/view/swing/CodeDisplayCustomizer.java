package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bSymbolProperties;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * <p>Panel that displays the CODE of am {@link ILcdMS2525bCoded} object.
 * Any modification of the object code updates the displayed characters.
 */
class CodeDisplayCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  /**
   * Fifteen cells, one per code character; emptyCode and the code returned by getCodeOf must be at
   * least this long.
   */
  private CharLabel[] charLabels = new CharLabel[15];

  private Border border = BorderFactory.createLineBorder( Color.gray );
  private Font font = new Font( "Arial", Font.BOLD, 12 );

  private String emptyCode = "---------------";
  private String displayedCode = null;

  private ILcdMS2525bCoded codedObject = null;

  // a flag for updating the preview and other things when the selection is ok
  private boolean active = true;

  /**
   * Initialises the panel<p>
   *
   * @param parentCustomizer the parent customizer
   */
  public CodeDisplayCustomizer(Customizer parentCustomizer) {
    super( new BorderLayout() );

    // Initially, the object is not set.
    displayedCode = emptyCode;

    // Construct the text field.
    JPanel text_field_panel = new JPanel( new GridLayout( 1, 15, 1, 0 ) );
    for ( int i = 0; i < 15; i++ ) {
      charLabels[i] = new CharLabel( " " );
      text_field_panel.add( charLabels[i] );
    }

    // Add the text field to the layout.
    this.add( text_field_panel, BorderLayout.CENTER );

    this.setMaximumSize( new Dimension( 1000, 32 ) );

    // Add a compound border around the panel.
    Border bord = new CompoundBorder( BorderFactory.createEtchedBorder(),
                                      new EmptyBorder( 5, 5, 5, 5 ) );
    this.setBorder( bord );

    if ( parentCustomizer != null ) {
      parentCustomizer.addPropertyChangeListener( this );
    }
  }

  /**
   * Sets the ILcdMS2525bCoded object whose code is displayed.
   *
   * @param object the object to display
   */
  public void setObject( Object object ) {
    if ( object instanceof ILcdMS2525bCoded ) {
      codedObject = (ILcdMS2525bCoded) object;
      active = true;
      update();
    } else {
      codedObject = null;
      active = false;
      update();
    }
  }

  /**
   * Listens to changes in the ILcdMS2525bCoded character values.
   *
   * @param event the update event
   */
  public void propertyChange( PropertyChangeEvent event ) {
    if ( "MS2525bCode".equals( event.getPropertyName() ) ) {
      update();
    } else if ( "selectionOk".equals( event.getPropertyName() ) ) {
      // getNewValue must not be null for "selectionOk"; the tree customizer always sends a
      // Boolean.
      if ( event.getNewValue().equals( Boolean.FALSE ) ) {
        // Selection not allowed.
        active = false;
      } else {
        // Selection allowed.
        active = true;
      }
      update();
    }
  }

  /**
   * Display the symbol code.
   */
  private void update() {
    // While the selection is invalid, dashes are shown instead of the object's code.
    if ( codedObject != null && active ) {
      displayedCode = MS2525bSymbolProperties.of( codedObject ).getCodeOf( codedObject );
    } else {
      displayedCode = emptyCode;
    }
    
    for ( int i = 0; i < 15; i++ ) {
      // One character goes into each cell; a code shorter than 15 characters throws
      // StringIndexOutOfBoundsException.
      charLabels[i].setText( String.valueOf( displayedCode.charAt(i) ) );
    }

    updateUI();
    invalidate();
  }

  private class CharLabel extends JLabel {

    public CharLabel(String text) {
      super( text );
      this.setForeground( Color.black );
      this.setBorder( border );
      this.setFont( font );
      this.setHorizontalAlignment( SwingConstants.CENTER );
    }

    public Dimension getPreferredSize() {
      return new Dimension( 14, 20 );
    }
  }

}
