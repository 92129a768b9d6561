/*
 * An HTML editor kit whose install step also makes the pane render HTML with the pane's own
 * display properties.
 */
package com.luciad.internal.samples.lucy.util;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit for Lucy's message panes: the HTML text is shown in the font and foreground
 * color set on the editor pane, so that messages look like the labels around them.
 */
public class LucyHtmlEditorKit extends HTMLEditorKit {

  @Override
  public void install(JEditorPane aEditorPane) {
    super.install(aEditorPane);
    // This is set after super.install, on the pane itself, so HTML text is drawn with the pane's
    // font and foreground instead of the HTML defaults.
    aEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
  }
}
