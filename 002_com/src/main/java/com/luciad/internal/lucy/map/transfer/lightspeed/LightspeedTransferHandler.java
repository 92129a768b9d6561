/*
 * Handles copying and dropping for Lightspeed map components. It exports the map's layers as a new
 * LightspeedTransferable and imports transferred layers or models through LayerCopier's static
 * methods. importDefault inspects the transferable itself, preferring the two layer-array flavors
 * over the model-array flavor, and turns read failures into a logged error and false. importCustom
 * hands the whole transferable to LayerCopier with the parent frame and undo support.
 * importFallback reports through the error path instead.
 */
package com.luciad.internal.lucy.map.transfer.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.transfer.AbstractMapDropHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.lucy.map.lightspeed.LocalObjectRefFlavors;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * TransferHandler implementation that supports copying/inserting/dragging layers between Lightspeed map components.
 */
public class LightspeedTransferHandler extends AbstractMapDropHandler<LightspeedView, ILspInteractivePaintableLayer> {

  private static Logger sLogger = LoggerFactory.getLogger( LightspeedTransferHandler.class.getName() );

  public LightspeedTransferHandler( ILcyLucyEnv aEnv, LightspeedMapComponent aMapComponent ) {
    super( aEnv,  aMapComponent );
  }

  /**
   * The Lightspeed map component associated with this TransferHandler.
   *
   * @return The associated Lightspeed map component
   */
  public LightspeedMapComponent getLightspeedMap() {
    // getMapComponent below returns this, and this reads the base getter through super, so the two
    // do not call each other in a loop.
    return (LightspeedMapComponent) super.getMapComponent();
  }

  protected Transferable createTransferable( JComponent aC ) {
    // Each export gets a new transferable built from this handler's map, whatever component is
    // passed in.
    return new LightspeedTransferable( getLightspeedMap() );
  }

  protected List<DataFlavor> getAcceptedFlavors() {
    // Builds a new list on every call, in the same order in which importDefault checks the
    // flavors.
    List<DataFlavor> lFlavors = new ArrayList<DataFlavor>();
    lFlavors.add( LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT );
    lFlavors.add( MapDataFlavors.localObjectRefFlavor1 );
    lFlavors.add( MapDataFlavors.localObjectRefFlavor6 );
    return lFlavors;
  }

  protected boolean canImportFlavors( JComponent c, DataFlavor[] aFlavors ) {
    return LayerCopier.canAcceptFlavors( aFlavors, getLightspeedMap(), getLucyEnv() );
  }

  protected boolean importCustom( JComponent c, Transferable aTransferable ) {
    return LayerCopier.acceptTransfer( getLucyEnv(), aTransferable, getLightspeedMap(), TLcdAWTUtil.findParentFrame( c ), getUndoSupport() );
  }

  protected boolean importFallback( JComponent c, Transferable aTransferable ) {
    return LayerCopier.acceptWith( getLucyEnv(), this );
  }

  protected boolean importDefault( JComponent c, Transferable aTransferable ) {
    // Layer flavors are checked before the model flavor, so a transferable offering both layers
    // and models is imported as layers.
    if ( ( aTransferable.isDataFlavorSupported( LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT ) ) ||
         ( aTransferable.isDataFlavorSupported( MapDataFlavors.localObjectRefFlavor1 ) ) ) {
      try {
        List<ILcdLayer> lLayerList = new ArrayList<ILcdLayer>();
        // When both layer flavors are offered, the alternative flavor is read and
        // localObjectRefFlavor1 is ignored.
        if ( aTransferable.isDataFlavorSupported( LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT ) ) {
          ILcdLayer[] lLayers = (LightspeedLayer[]) aTransferable.getTransferData( LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT );
          lLayerList.addAll( Arrays.asList( lLayers ) );
        } else {
          ILcdLayer[] lLayers = (ILcdLayer[]) aTransferable.getTransferData( MapDataFlavors.localObjectRefFlavor1 );
          lLayerList.addAll( Arrays.asList( lLayers ) );
        }

        // The source view is read from localObjectRefFlavor2; if that read fails, the exception is
        // caught below and the import returns false.
        return LayerCopier.acceptLayerList(
          (ILcdView) aTransferable.getTransferData( MapDataFlavors.localObjectRefFlavor2 ),
          getLightspeedMap(),
          lLayerList,
          getLucyEnv()
        );
      } catch ( UnsupportedFlavorException e ) {
        // Read failures are logged and returned as false instead of being passed on to the caller.
        sLogger.error( e.getMessage(), e );
        return false;
      } catch ( IOException e ) {
        sLogger.error( e.getMessage(), e );
        return false;
      }
    } else if ( aTransferable.isDataFlavorSupported( MapDataFlavors.localObjectRefFlavor6 ) ) {
      try {
        ILcdModel[] lModelArray = (ILcdModel[]) aTransferable.getTransferData( MapDataFlavors.localObjectRefFlavor6 );
        return LayerCopier.acceptModelArray( getLightspeedMap(), lModelArray, getLucyEnv() );
      } catch ( UnsupportedFlavorException e ) {
        sLogger.error( e.getMessage(), e );
        return false;
      } catch ( IOException e ) {
        sLogger.error( e.getMessage(), e );
        return false;
      }
    }
    // None of the supported flavors is present, so nothing is imported.
    return false;
  }

  @Override
  public ILcyGenericMapComponent getMapComponent() {
    return getLightspeedMap();
  }
}
