/*
 * An HTML editor kit whose default documents load synchronously and whose views all come from one
 * shared HtmlViewFactory.
 */
package com.luciad.internal.lucy.addons.print;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

class NoAsyncHtmlEditorKit extends HTMLEditorKit {
  /**
   * Built once in the static block and returned by every getViewFactory call on every instance.
   */
  private static final ViewFactory viewFactory;

  static {
    viewFactory = new HtmlViewFactory();
  }

  @Override
  public Document createDefaultDocument() {
    final Document doc = super.createDefaultDocument();
    if (doc instanceof AbstractDocument) {
      final AbstractDocument ad = (AbstractDocument) doc;
      // A negative priority makes the AbstractDocument load synchronously, so the content is
      // present when setPage returns.
      ad.setAsynchronousLoadPriority(-1);
    }
    return doc;
  }

  @Override
  public ViewFactory getViewFactory() {
    return viewFactory;
  }
}
