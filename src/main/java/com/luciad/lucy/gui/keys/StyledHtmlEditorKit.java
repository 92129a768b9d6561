/*
 * HTML editor kit whose style sheet adds a body rule with the owning pane's font size, family and
 * weight.
 */
package com.luciad.lucy.gui.keys;

import java.awt.Font;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

class StyledHtmlEditorKit extends HTMLEditorKit {
  final HtmlEditorPane pane;

  StyledHtmlEditorKit( HtmlEditorPane aPane ) {
    pane = aPane;
  }

  @Override
  public StyleSheet getStyleSheet() {
    StyleSheet orig = super.getStyleSheet();
    // The rule goes into a new sheet that includes the default one, which leaves the default sheet
    // unchanged.
    StyleSheet ss = new StyleSheet();
    ss.addStyleSheet( orig );
    String fontStyle = "normal";
    // Only plain bold or plain italic map to a keyword; bold italic (style 3) and plain both give
    // "normal".
    if (pane.font.getStyle() == Font.BOLD) {
      fontStyle = "bold";
    } else if (pane.font.getStyle() == Font.ITALIC) {
      fontStyle = "italic";
    }
    ss.addRule( "body { font-size: " + pane.font.getSize() + ";" +
        "font-family: " + pane.font.getFamily() + ";" +
        "font-weight: " + fontStyle );
    return ss;
  }
}
