/*
 * Callback registered by KmlTreeCellRenderer for pending style and icon resources. Both outcomes,
 * available or not available, lead to requestRepaint on the renderer.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import java.lang.ref.WeakReference;

/**
 * Listens to the (un)availability of resources and repaints the given tree.
 *
 */
 class ResourceRepaintListener implements com.luciad.format.kml22.util.b {

  /**
   * Weak, so a pending request does not keep the renderer alive; once it is collected, callbacks
   * do nothing.
   */
  private final WeakReference<KmlTreeCellRenderer> rendererRef;

  public ResourceRepaintListener(KmlTreeCellRenderer renderer) {
    this.rendererRef = new WeakReference<KmlTreeCellRenderer>(renderer);
  }

  public void resourceAvailable(com.luciad.format.kml22.util.s resourceRequest, Object resourceContent) {
    repaintTree();
  }

  public void resourceNotAvailable(com.luciad.format.kml22.util.s resourceRequest, String errorMessage, Exception exception) {
    repaintTree();
  }

  private void repaintTree() {
    KmlTreeCellRenderer rend = rendererRef.get();
    if (rend != null) {
      rend.requestRepaint();
    }
  }
}
