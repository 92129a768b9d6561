package com.luciad.internal.lucy.map.transfer;

import com.luciad.internal.lucy.gui.DisposableTab;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTabbedPane;

/**
 * {@link Transferable} whose data is a pair of one tabbed pane and a content pane in this tabbed pane.
 */
public class ApplicationPaneTransferable
  implements Transferable {

  /**
   * The application pane in the data pair.
   */
  public DisposableTab applicationPane;

  /**
   * The tabbed pane in the data pair.
   */
  public JTabbedPane tabbedPane;

  /**
   * Only layersFlavor is advertised, although layerFlavor is answered as well.
   */
  private DataFlavor[] flavors = { LayerDataFlavors.layersFlavor };

  /**
   * Set the application pane in the data pair
   *
   * @param aApplicationPane an application pane.
   */
  public void setApplicationPane( DisposableTab aApplicationPane ) {
    applicationPane = aApplicationPane;
  }

  /**
   * Return the application pane in the data pair
   *
   * @return the application pane in the data pair.
   */
  public DisposableTab getApplicationPane() {
    return applicationPane;
  }

  /**
   * Set the tabbed pane in the data pair.
   *
   * @param aTabbedPane a tabbed pane.
   */
  public void setTabbedPane( JTabbedPane aTabbedPane ) {
    tabbedPane = aTabbedPane;
  }

  /**
   * Return the tabbed pane in the data pair.
   *
   * @return the tabbed pane in the data pair.
   */
  public JTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  // Transferable

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported( DataFlavor aFlavor ) {
    // Compared by identity, so only the shared constants match, not an equal DataFlavor built
    // elsewhere.
    return ( aFlavor == LayerDataFlavors.layersFlavor ) || ( aFlavor == LayerDataFlavors.layerFlavor );
  }

  public Object getTransferData( DataFlavor aFlavor )
          throws UnsupportedFlavorException, IOException {
    // layersFlavor yields the DisposableTab and layerFlavor yields the JTabbedPane.
    // TabDropListener reads them this way.
    if ( aFlavor == LayerDataFlavors.layersFlavor ) {
      return getApplicationPane();
    } else if ( aFlavor == LayerDataFlavors.layerFlavor ) {
      return getTabbedPane();
    } else {
      throw new UnsupportedFlavorException( aFlavor );
    }
  }
}
