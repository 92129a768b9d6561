/*
 * Builds the read-only, transparent HTML pane used by StatusPanel and sizes it to one line in a
 * JLabel's font. create() configures it, requests for the HTML content type return a
 * StyledHtmlEditorKit that styles the body with the same font, and setText shortens text that is
 * too wide for the current width.
 */
package com.luciad.lucy.gui.keys;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.EditorKit;

final class HtmlEditorPane extends JEditorPane {


  /**
   * Font of a fresh JLabel, used for the line height and by StyledHtmlEditorKit for the body rule.
   */
  final Font font;

  static JEditorPane create() {
    HtmlEditorPane newpane = new HtmlEditorPane( new JLabel().getFont() );
    newpane.setContentType( "text/html" );
    newpane.setOpaque( false );
    Color defaultColor = newpane.getBackground();
    // Keeps the RGB but sets alpha to zero, making the background fully transparent.
    newpane.setBackground( new Color( defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue(), 0 ) );
    newpane.setEditable( false );
    // Not focusable, so clicks on the status text do not take keyboard focus.
    newpane.setFocusable( false );
    return newpane;
  }

  private HtmlEditorPane( Font aFont ) {
    font = aFont;
    setContentType( "text/html" );
  }

  @Override
  public Dimension getMinimumSize() {
    Dimension dim = super.getMinimumSize();
    return new Dimension( dim.width, Math.min( dim.height, getTextHeight() ) );
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    return new Dimension( dim.width, getTextHeight() );
  }

  @Override
  public Dimension getMaximumSize() {
    Dimension dim = super.getMaximumSize();
    return new Dimension( dim.width, getTextHeight() );
  }

  /**
   * One line of the label font; preferred and maximum heights use it exactly, and the minimum
   * takes the smaller of it and the superclass minimum.
   */
  private int getTextHeight() {
    FontMetrics fm = getFontMetrics( font );
    return fm.getHeight();
  }

  @Override
  public EditorKit getEditorKitForContentType( String type ) {
    if ("text/html".equals( type )) {
      // Each request gets a new kit bound to this pane, so it reads this pane's font.
      return new StyledHtmlEditorKit( this );
    }
    return super.getEditorKitForContentType( type );
  }

  /**
   * Ensures that the text fits in the available space.
   *
   */
  @Override
  public void setText( String aText ) {
    String text = aText;
    // The placeholder, and any text set before the pane has a width, pass through unchanged.
    if (!"&nbsp;".equals( text ) && getWidth() > 0) {
      Rectangle iconPaint = new Rectangle();
      Rectangle textPaint = new Rectangle();
      Rectangle viewR = new Rectangle();
      Insets currentInsets = getInsets( new Insets( 0, 0, 0, 0 ) );
      viewR.x = currentInsets.left;
      viewR.y = currentInsets.top;
      // Available width is the width inside the insets less a further 8 pixels, never below zero.
      viewR.width = Math.max( 0, getWidth() - (currentInsets.left + currentInsets.right) -8 );
      viewR.height = getHeight() - (currentInsets.top + currentInsets.bottom);
      // Returns the text cut short with "..." when it is wider than viewR in the label font,
      // otherwise unchanged.
      text = SwingUtilities.layoutCompoundLabel( this, getFontMetrics( font ), text, null, SwingUtilities.CENTER, SwingUtilities.CENTER, SwingUtilities.CENTER, SwingUtilities.CENTER, viewR, iconPaint, textPaint, 0 );
    }
    super.setText( text );
  }

}
