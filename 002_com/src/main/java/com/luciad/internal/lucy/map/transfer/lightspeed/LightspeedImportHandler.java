/*
 * Transfer handler for a Lightspeed map that accepts three local-reference flavors: two carry
 * layer arrays and one carries a model array. Imports are delegated to LayerCopier's static
 * methods. importWithFlavor runs the import inside a handle from ViewListener.attachListeners,
 * which is closed when the import ends. Layer imports also read the source view from a fourth
 * flavor, so the transferable must support that flavor as well.
 */
package com.luciad.internal.lucy.map.transfer.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.io.CloseableHandle;
import com.luciad.internal.lucy.map.ViewListener;
import com.luciad.internal.lucy.map.transfer.LucyTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.lucy.map.lightspeed.LocalObjectRefFlavors;
import com.luciad.lucy.map.lightspeed.LspMapPanel;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * Transfer handler that imports supported layers and models into a Lightspeed map.
 */
public class LightspeedImportHandler extends LucyTransferHandler<LightspeedView, ILspInteractivePaintableLayer> {

  /**
   * Filled once in the constructor; getFlavorList returns this list itself, not a copy.
   */
  private List<DataFlavor> flavors = new ArrayList<DataFlavor>();

  public LightspeedImportHandler( LightspeedMapComponent aMapComponent, ILcyLucyEnv aEnv ) {
    super( aMapComponent, aEnv );
    flavors.add( LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT );
    flavors.add( MapDataFlavors.localObjectRefFlavor1 );
    flavors.add( MapDataFlavors.localObjectRefFlavor6 );
  }

  public LspMapPanel getLightspeedMap() {
    return (LspMapPanel) super.getMapComponent();
  }

  protected List<DataFlavor> getFlavorList() {
    return flavors;
  }

  protected boolean canImportFlavors( JComponent component, DataFlavor[] aFlavors ) {
    return LayerCopier.canAcceptFlavors( aFlavors, getLightspeedMap(), getLucyEnv() );
  }

  protected boolean importWithFlavor( JComponent aComponent, Transferable aTransferable, DataFlavor aSelectedFlavor ) throws IOException, UnsupportedFlavorException {
    // try-with-resources closes the handle whether importFlavor returns normally or throws.
    try ( CloseableHandle r = ViewListener.attachListeners( getLucyEnv(), getLightspeedMap() ) ) {
      return importFlavor( aTransferable, aSelectedFlavor );
    }
  }

  private boolean importFlavor( Transferable aTransferable, DataFlavor flavor ) throws UnsupportedFlavorException, IOException {
    // Flavors are compared by identity, so only these exact constant instances match, not equal
    // flavors created elsewhere.
    if ( ( flavor == LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT ) || ( flavor == MapDataFlavors.localObjectRefFlavor1 ) ) {
      List<ILcdLayer> lLayerList = new ArrayList<ILcdLayer>();
      if ( flavor == LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT ) {
        // Data for the alternative flavor is cast to a LightspeedLayer array and the other to an
        // ILcdLayer array. Both are collected into one list of layers.
        ILcdLayer[] lLayers = (LightspeedLayer[]) aTransferable.getTransferData( LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT );
        lLayerList.addAll( Arrays.asList( lLayers ) );
      } else {
        ILcdLayer[] lLayers = (ILcdLayer[]) aTransferable.getTransferData( MapDataFlavors.localObjectRefFlavor1 );
        lLayerList.addAll( Arrays.asList( lLayers ) );
      }

      // The source view is read separately from localObjectRefFlavor2; if the transferable lacks
      // it, the exception propagates to the caller.
      return LayerCopier.acceptLayerList(
              (ILcdView) aTransferable.getTransferData( MapDataFlavors.localObjectRefFlavor2 ),
              getLightspeedMap(),
              lLayerList,
              getLucyEnv()
      );
    } else if ( flavor == MapDataFlavors.localObjectRefFlavor6 ) {
      ILcdModel[] lModelArray = (ILcdModel[]) aTransferable.getTransferData( MapDataFlavors.localObjectRefFlavor6 );
      return LayerCopier.acceptModelArray( getLightspeedMap(), lModelArray, getLucyEnv() );
    } else {
      // A flavor outside the three is reported as unsupported instead of returning false.
      throw new UnsupportedFlavorException( flavor );
    }
  }

  @Override
  protected boolean importTransferable( Component aTarget, Transferable aTransferable ) {
    // Finds the parent frame of the drop target and passes it to the import together with the undo
    // support.
    return LayerCopier.acceptTransfer( getLucyEnv(), aTransferable, getLightspeedMap(), TLcdAWTUtil.findParentFrame( aTarget ), getUndoSupport() );
  }

  @Override
  protected boolean importLayerData( JComponent aComponent, Transferable aTransferable ) {
    // Passes the environment as the status listener and this handler as the error object, and
    // returns the reported result.
    return LayerCopier.acceptWith( getLucyEnv(), this );
  }

  /**
   * The Lightspeed map associated with this TransferHandler.
   *
   * @return The associated Lightspeed map
   */
  @Override
  public ILcyGenericMapComponent getMapComponent() {
    // Delegates to getLightspeedMap, which reads super.getMapComponent(), so this override does
    // not recurse.
    return getLightspeedMap();
  }
}
