/*
 * Carries a dragged tab as two local object references. The primary flavor yields the
 * TabApplicationPane being dragged, and the alternate flavor yields the JTabbedPane it came from.
 * Both fields must be set before the drag starts. The drop listener reads the source pane from the
 * alternate flavor to decide whether the tab moves.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.internal.lucy.gui.TabApplicationPane;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTabbedPane;

/**
 * A Transferable for use with a tabbed pane application.
 */
public class TabDragTransferable implements Transferable {

  public TabApplicationPane applicationPane;

  public JTabbedPane tabbedPane;

  public TabDragTransferable() {
  }

  public void setApplicationPane(TabApplicationPane aTabApplicationPane) {
    applicationPane = aTabApplicationPane;
  }

  public TabApplicationPane getApplicationPane() {
    return applicationPane;
  }

  public void setTabbedPane(JTabbedPane aTabbedPane) {
    tabbedPane = aTabbedPane;
  }

  public JTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  /**
   * Only the primary flavor is listed here, and callers receive this same array instance, yet
   * isDataFlavorSupported also accepts the alternate flavor.
   */
  private DataFlavor[] dataFlavors = new DataFlavor[]{LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR};

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return dataFlavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return (flavor == LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR ||
            flavor == LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // Flavors are compared by identity, so only these exact constants match and any other
    // DataFlavor object is refused.
    if (flavor == LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR) {
      return getApplicationPane();
    } else if (flavor == LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT) {
      return getTabbedPane();
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }
}
