package com.luciad.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.lang.ref.WeakReference;

class PreviewTimerListener implements ActionListener {
  /**
   * Held weakly, so a pending timer does not keep a discarded panel reachable. If the panel is
   * gone, the tick does nothing.
   */
  protected WeakReference<PreviewPanel> panelRef = null;

  /**
   *
   * @param aPanel a reference to the preview panel for which this timer will handle automatic updating of the preview
   */
  public PreviewTimerListener(PreviewPanel aPanel) {
    panelRef = new WeakReference<>(aPanel);
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    PreviewPanel panel = panelRef.get();
    if (panel != null) {
      if (isWithinMemoryLimit(panel)) {
        panel.generatePreview();
      }
    }
  }

  private static boolean isWithinMemoryLimit(PreviewPanel previewPanel) {

    PageFormat pageFormat = previewPanel.pageFormat;

    // A zero-sized page can't be estimated. The preview is skipped without showing the overlay.
    if (pageFormat.getHeight() == 0 || pageFormat.getWidth() == 0) {
      PreviewPanel.LOGGER.error("Unable to determine the page size");
      return false;
    } else {
      PageFormat defaultPageFormat = PreviewPanel.createDefaultPageFormat();
      // Care for maximum amount of pages that should be shown in the preview given the default page format,
      // which is assumed to fit into memory.
      long maxEstimatedBufferSize = PreviewPanel.pageBufferSize(defaultPageFormat, 150, previewPanel.memoryFactor);

      // Estimate page buffer size for the newly requested page format.
      long estimatedPageBufferSize = PreviewPanel.pageBufferSize(previewPanel.pageFormat, PreviewPanel.getResolution(previewPanel), previewPanel.rows * previewPanel.columns);

      // With memory factor 5, this allows about five A4 pages at 150 dpi. Anything larger shows
      // the overlay, so the user must ask for the preview explicitly.
      if (estimatedPageBufferSize > maxEstimatedBufferSize) {
        if (PreviewPanel.LOGGER.isDebugEnabled()) {
          StringBuffer buf = new StringBuffer();
          buf.append("Nr of needed pages is too large :");
          buf.append(" cols = "); //NOI18N
          buf.append(previewPanel.columns);
          buf.append(", rows = "); //NOI18N
          buf.append(previewPanel.rows);
          PreviewPanel.LOGGER.debug(buf.toString());
        }

        previewPanel.showOverlay();
        return false;
      }
    }
    return true;
  }
}
