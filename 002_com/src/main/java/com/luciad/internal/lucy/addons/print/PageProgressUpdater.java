/*
 * Runnable that pushes one page's progress into the document's progress dialog, passing the page
 * index and a localized message pattern with two placeholders.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.language.Language;

class PageProgressUpdater implements Runnable {
  final int pageIndex;
  final PrintableDocument printable;

  PageProgressUpdater(PrintableDocument aPrintable, int aPageIndex) {
    printable = aPrintable;
    pageIndex = aPageIndex;
  }

  public void run() {
    printable.progressDialog.updateProgress(pageIndex, Language.getString("Printing page {0} of {1}"));
  }
}
