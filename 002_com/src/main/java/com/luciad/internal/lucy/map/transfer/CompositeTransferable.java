/*
 * Combines several Transferable items into one. It advertises the flavors of the first item that
 * every item also offers, kept in the first item's order, plus the local list flavor. Flavors are
 * computed on the first query and then cached. The local list flavor returns the item list itself.
 * String data is joined across items. Any other supported flavor must give a layer subset list per
 * item, and their layer/object pairs are merged into one new list.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.lucy.map.ILcyLayerSubsetList;
import com.luciad.lucy.map.LayerSubsetList;
import com.luciad.lucy.transfer.TransferHandlerRegistry;
import com.luciad.util.Association;
import com.luciad.view.ILcdLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * {@link Transferable} whose data is composited of multiple other {@link Transferable transferables}.
 */
class CompositeTransferable
  implements Transferable {

  /**
   * Every element must be a Transferable. The list is stored as given, so getTransferData sees
   * later changes to it, but an already cached flavor array does not.
   */
  private final List items;
  private DataFlavor[] flavors;

  /**
   * Constructor
   *
   * @param aItems list that contains {@link Transferable} instances.
   */
  public CompositeTransferable( List aItems ) {
    items = aItems;
  }

  // Transferable

  public boolean isDataFlavorSupported( DataFlavor aFlavor ) {
    return Arrays.asList( getTransferDataFlavors() ).contains( aFlavor );
  }

  public DataFlavor[] getTransferDataFlavors() {
    // Computed once; later calls return the cached array without reading the items again.
    if ( flavors == null ) {
      computeFlavors();
    }
    return flavors;
  }

  private void computeFlavors() {
    //we initialize with the flavors from the first item so we get the flavor order from it
    //all others must support the same flavors for the flavor to be supported
    List lFlavors = new ArrayList();
    addFirstItemFlavors( lFlavors );
    // Intersection: if the first item offers [A, B, C] and the second offers [C, A], the result is
    // [A, C]. Visiting the first item again leaves the list unchanged.
    for ( Object item : items ) {
      final Transferable lTransferable = (Transferable) item;
      final DataFlavor[] lDataFlavors = lTransferable.getTransferDataFlavors();
      final List lCommonFlavors = Arrays.asList( lDataFlavors );
      lFlavors.removeIf( aFlavor -> !lCommonFlavors.contains( aFlavor ) );
    }

    // We always add the local list flavor
    lFlavors.add( TransferHandlerRegistry.LOCAL_LIST_FLAVOR );

    // With an empty item list the array holds only the local list flavor.
    flavors = (DataFlavor[]) lFlavors.toArray( new DataFlavor[lFlavors.size()] );
  }

  private void addFirstItemFlavors( List<DataFlavor> aFlavors ) {
    if ( !items.isEmpty() ) {
      Transferable lFirst = (Transferable) items.get( 0 );
      DataFlavor[] lDataFlavors = lFirst.getTransferDataFlavors();
      aFlavors.addAll( Arrays.asList( lDataFlavors ) );
    }
  }

  public Object getTransferData( DataFlavor aFlavor ) throws UnsupportedFlavorException, IOException {
    // Support is checked against the intersection, so a flavor offered by only some of the items
    // is rejected here.
    if ( !isDataFlavorSupported( aFlavor ) ) {
      throw new UnsupportedFlavorException( aFlavor );
    }
    // The local list flavor returns the list of items itself
    if ( aFlavor.equals( TransferHandlerRegistry.LOCAL_LIST_FLAVOR ) ) {
      return items;
    }

    return combineData( aFlavor, items );
  }

  protected Object combineData( DataFlavor aFlavor, List aItems ) throws UnsupportedFlavorException, IOException {
    // Each item's string is appended in list order with no separator, so "ab" and "cd" give
    // "abcd".
    if ( aFlavor.equals( DataFlavor.stringFlavor ) ) {
      StringBuilder lBuilder = new StringBuilder();
      for (Object aItem : aItems) {
        Transferable lTransferable = (Transferable) aItem;
        lBuilder.append( (String) lTransferable.getTransferData( aFlavor ) );
      }
      return lBuilder.toString();
    } else {
      // Any other flavor is cast to a layer subset list per item; an item returning another type
      // fails with a ClassCastException.
      LayerSubsetList lLayerSubsets = new LayerSubsetList();
      for (Object aItem : aItems) {
        ILcyLayerSubsetList lSubsetList = (ILcyLayerSubsetList) ( (Transferable) aItem ).getTransferData( aFlavor );
        copyAssociations( lSubsetList, lLayerSubsets );
      }
      return lLayerSubsets;
    }
  }

  private void copyAssociations( ILcyLayerSubsetList aSrcSubsets, ILcyLayerSubsetList aDstSubsets ) {
    for ( Association lAssoc : aSrcSubsets.asAssocs() ) {
      ILcdLayer lLayer = (ILcdLayer) lAssoc.getKey();
      // Each association's value is read as a Vector, and each of its objects is added to the
      // destination under the same layer.
      Vector lObjects = (Vector) lAssoc.getValue();

      for ( int i = 0; i < lObjects.size(); i++ ) {
        aDstSubsets.addToView( lObjects.elementAt( i ), lLayer );
      }
    }
  }

}
