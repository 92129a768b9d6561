/*
 * A non-editable, transparent HTML view that loads its URL only when added to a component
 * hierarchy and empties its document when removed. NoAsyncHtmlEditorKit makes the load
 * synchronous. The preferred size is cached once a page is loaded and both dimensions are
 * positive.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

class HtmlPanel extends JEditorPane {
  private URL pageUrl;
  private Dimension cachedPreferredSize;

  public HtmlPanel(URL url) {
    this.pageUrl = url;
    setCaret(null);
    setOpaque(false);
    setEditable(false);
    setEditorKit(new NoAsyncHtmlEditorKit());
  }

  public Dimension getPreferredSize() {
    final Dimension dim;
    if (cachedPreferredSize == null) {
      dim = super.getPreferredSize();
      // A zero size, as before a page loads, is returned but not cached, so a later call measures
      // again.
      if (getPage() != null && dim.width > 0 && dim.height > 0) {
        cachedPreferredSize = dim;
      }
    } else {
      dim = cachedPreferredSize;
    }
    return dim;
  }

  public void addNotify() {
    super.addNotify();
    try {
      setPage(pageUrl);
    } catch (IOException ioe) {
      // ignore; no page loaded
    }
  }

  public void removeNotify() {
    try {
      getDocument().remove(0, getDocument().getLength());
    } catch (BadLocationException ignore) {
    }
    // A fresh document replaces the emptied one, so the next addNotify loads the page into a new
    // document.
    setDocument(new HTMLDocument());
    super.removeNotify();
  }

}
