/*
 * Shows the current font on a label next to a "..." button, and clicking either one opens
 * FontChooserDialog. A different font picked there becomes the label's font and is announced as a
 * "font" property change. The label's font is the selected value, so no separate field holds it.
 */
package com.luciad.internal.lucy.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.AWTEvent;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class FontLabelPanel extends JPanel {
  private static final int GAP = 5;

  private ILcyLucyEnv fLucyEnv;
  private JLabel label = new FontLabel();
  private JButton button = new JButton( "..." );

  public FontLabelPanel( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;

    SampleButtons.makeTripleDotButton( button );
    button.addActionListener( new ChooseFontListener(this) );

    label.addMouseListener( new FontLabelMouseListener(this) );

    CellConstraints cc = new CellConstraints();
    // Column 1 grows with the panel so the label takes all spare width, and the strut keeps GAP
    // pixels between label and button.
    setLayout( new FormLayout( "min:grow, pref, pref", "pref" ) );
    add( label, cc.xy( 1, 1 ) );
    add( Box.createHorizontalStrut( GAP ), cc.xy( 2, 1 ) );
    add( button, cc.xy( 3, 1 ) );
  }

  public void setEnabled( boolean aEnabled ) {
    label.setEnabled( aEnabled );
    button.setEnabled( aEnabled );
    super.setEnabled( aEnabled );
  }

  public Font getSelectedFont() {
    return label.getFont();
  }

  public void setSelectedFont( Font aFont ) {
    label.setFont( aFont );
  }

  final void chooseFont( AWTEvent aEvent ) {
    Font oldFont = getSelectedFont();
    Font newFont = FontChooserDialog.choose( fLucyEnv,
                                             TLcdAWTUtil.findParentFrame( aEvent ),
                                             Language.getString( "Choose a font" ),
                                             oldFont );
    // A null result or the font already shown changes nothing and fires nothing, so listeners only
    // see real changes.
    if ( newFont != null && !newFont.equals( oldFont ) ) {
      label.setFont( newFont );
      firePropertyChange( "font", oldFont, newFont );
    }
  }
}
