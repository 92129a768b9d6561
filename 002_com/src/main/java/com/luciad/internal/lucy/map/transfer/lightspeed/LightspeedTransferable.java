/*
 * Transferable for the layers of a Lightspeed map component, built on MapTransferable2 with five
 * flavors. For three of these flavors, the list returned by the base class is converted into a
 * typed array: LightspeedLayer, ILcdModel or ILcdLayer, depending on the flavor. A null list stays
 * null, and any other flavor is answered by the base class unchanged.
 */
package com.luciad.internal.lucy.map.transfer.lightspeed;

import com.luciad.internal.lucy.map.transfer.MapTransferable2;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.lucy.map.lightspeed.LocalObjectRefFlavors;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * Transferable which encapsulates a "set" of layers in the associated Lightspeed map component.
 */
class LightspeedTransferable
    extends MapTransferable2<LightspeedView, ILspInteractivePaintableLayer> {

  public LightspeedTransferable( LightspeedMapComponent aMapComponent ) {
    super( aMapComponent, MapDataFlavors.localObjectRefFlavor1, LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT, MapDataFlavors.localObjectRefFlavor2, LocalObjectRefFlavors.LOCAL_REF_FLAVOR, MapDataFlavors.localObjectRefFlavor6 );
  }

  public Object getTransferData( DataFlavor aFlavor ) throws UnsupportedFlavorException, IOException {
    if ( aFlavor == LocalObjectRefFlavors.LOCAL_REF_FLAVOR_ALT ) {
      //convert to an array
      List<LightspeedLayer> lList = (List<LightspeedLayer>) super.getTransferData( aFlavor );
      if ( lList != null ) {
        // toArray with a correctly sized array fills and returns that array; an empty list gives
        // an empty array, not null.
        return lList.toArray( new LightspeedLayer[lList.size()] );
      }
      return null;
    } else if ( aFlavor == MapDataFlavors.localObjectRefFlavor6 ) {
      //convert to an array
      List<LightspeedLayer> lList = (List<LightspeedLayer>) super.getTransferData( aFlavor );
      if ( lList != null ) {
        // The list is declared as layers, but its elements are stored into an ILcdModel array. For
        // this flavor they must be models, or an ArrayStoreException is thrown.
        return lList.toArray( new ILcdModel[lList.size()] );
      }
      return null;
    } else if ( aFlavor == MapDataFlavors.localObjectRefFlavor1 ) {
      //convert to an array
      List<LightspeedLayer> lList = (List<LightspeedLayer>) super.getTransferData( aFlavor );
      if ( lList != null ) {
        return lList.toArray( new ILcdLayer[lList.size()] );
      }
      return null;
    } else {
      return super.getTransferData( aFlavor );
    }
  }
}
