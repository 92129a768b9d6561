/*
 * Shows a 15-character symbol code as a row of bordered one-character labels. setObject sets the
 * symbol, and property events from the parent customizer trigger a refresh: "MS2525bCode"
 * recomputes the code, while "selectionOk" switches whether the code or the dashes are shown.
 * update derives the code through MilitarySymbolAdapter, or falls back to emptyCode, then copies
 * one character into each cell.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Internal class that displays the selected symbol's symbol code.
 */
class SymbolCodeDisplay extends JPanel implements Customizer, PropertyChangeListener {
  /**
   * Fixed at 15 cells; the constructor, update and emptyCode all rely on this same length.
   */
  private CharacterCell[] cells = new CharacterCell[15];
  private Border cellBorder = BorderFactory.createLineBorder( Color.gray );
  private Font cellFont = new Font( "Arial", Font.BOLD, 12 );
  /**
   * Fifteen dashes, shown whenever there is no symbol or the selection is flagged not OK.
   */
  private String emptyCode = "---------------";
  private String code = null;
  private ILcdMS2525bCoded symbol = null;

  /**
   * setObject sets it to true or false along with the symbol, and a "selectionOk" event overrides
   * it.
   */
  private boolean selected = true;


  /**
   * With a non-null parent, the panel listens to the parent's property changes; with null, only
   * setObject drives updates.
   */
  public SymbolCodeDisplay( Customizer aParentCustomizer ) {
    super( new BorderLayout() );
    code = emptyCode;

    JPanel text_field_panel = new JPanel( new GridLayout( 1, 15, 1, 0 ) );
    for ( int i = 0; i < 15; i++ ) {
      cells[ i ] = new CharacterCell( " " );
      text_field_panel.add( cells[ i ] );
    }

    this.add( text_field_panel, BorderLayout.CENTER );

    this.setMaximumSize( new Dimension( 1000, 32 ) );
    Border bord = new CompoundBorder( BorderFactory.createEtchedBorder(), new EmptyBorder( 5, 5, 5, 5 ) );
    this.setBorder( bord );

    if ( aParentCustomizer != null ) {
      aParentCustomizer.addPropertyChangeListener( this );
    }
  }

  public void setObject( Object aObject ) {
    if ( aObject instanceof ILcdMS2525bCoded ) {
      this.symbol = (ILcdMS2525bCoded) aObject;
      this.selected = true;
      update();
    }
    else {
      this.symbol = null;
      this.selected = false;
      update();
    }
  }

  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( "MS2525bCode".equals( aEvent.getPropertyName() ) ) {
      update();
    }
    else if ( "selectionOk".equals( aEvent.getPropertyName() ) ) {
      // Only Boolean.FALSE hides the code; any other new value shows it.
      if ( aEvent.getNewValue().equals( Boolean.FALSE ) ) {
        selected = false;
      }
      else {
        selected = true;
      }
      update();
    }
  }

  private void update() {
    // Set symbol code
    if ( symbol != null && selected ) {
      // The adapter's code must have at least 15 characters, since the loop below reads charAt(0)
      // through charAt(14).
      code = MilitarySymbolAdapter.wrap( symbol ).getCode( symbol );
    }
    else {
      code = emptyCode;
    }

    for ( int i = 0; i < 15; i++ ) {
      cells[ i ].setText( String.valueOf( code.charAt( i ) ) );
    }

    // Re-applies the look and feel to the refreshed cells, then marks the layout as needing
    // validation.
    updateUI();
    invalidate();
  }

  /**
   * Each cell asks for a fixed 14 by 20 pixel size, so the row width does not depend on the
   * character shown.
   */
  private class CharacterCell extends JLabel {
    public CharacterCell( String aText ) {
      super( aText );
      this.setForeground( Color.black );
      this.setBorder( cellBorder );
      this.setFont( cellFont );
      this.setHorizontalAlignment( JLabel.CENTER );
    }
    public Dimension getPreferredSize(){
      return new Dimension(14,20);
    }
  }
}
