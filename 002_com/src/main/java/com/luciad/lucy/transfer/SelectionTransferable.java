/*
 * Snapshot of a layer's selection, made for transfer. Under a read lock on the layer's model, the
 * constructor records the selected objects, a copy of each made by the owning handler, and an
 * adapted shape of each, storing every copy and shape together with the layer. getTransferData
 * serves the copies for the owner's object flavor and the shapes for the map object flavor. The
 * flavor list itself comes from the owner. getObjects exposes the original objects, which the
 * owner removes from the model after a move.
 */
package com.luciad.lucy.transfer;

import com.luciad.lucy.map.LayerSubsetList;
import com.luciad.lucy.map.MapDataFlavors;
import com.luciad.model.ILcdModel;
import com.luciad.shape.Shapes;
import com.luciad.util.TreeNodeModelFactory;
import com.luciad.view.ILcdLayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

final class SelectionTransferable implements Transferable {

  private final List objects;

  private final LayerSubsetList copies;
  private final LayerSubsetList shapes;

  final SelectionTransferHandler owner;

  SelectionTransferable(SelectionTransferHandler aOwner, TreeNodeModelFactory aSelection, ILcdLayer aLayer) {
    owner = aOwner;
    objects = new ArrayList();

    // -- collect object and object-copies
    copies = new LayerSubsetList();
    shapes = new LayerSubsetList();

    ILcdModel model = aLayer.getModel();
    // The read lock spans both collecting and copying, so the model cannot be written between
    // reading the selection and copying it.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock plan = com.luciad.util.concurrent.TLcdLockUtil.readLock(model)) {
      collectSelection(aSelection);
      for (Object object : objects) {
        Object copy = aOwner.createDomainObjectCopy(object, model, model);
        // Source and target model are the same here, so a null copy fails construction with a
        // NullPointerException.
        Objects.requireNonNull(copy, "The createDomainObjectCopy method should never return null when source and target model use the same reference");
        copies.add(copy, aLayer);
        // The shape is derived from the original object, not from its copy.
        shapes.add(aOwner.adaptShape(Shapes.fromDomainObject(object), model), aLayer);
      }
    }
  }

  private void collectSelection(TreeNodeModelFactory aSelection) {
    for (Enumeration enumeration = aSelection.selectedObjects(); enumeration.hasMoreElements(); ) {
      Object object = enumeration.nextElement();
      objects.add(object);
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    // Returns the owner's array itself rather than a copy, so the map flavor is listed only when
    // the owner is recursive.
    return owner.supportedFlavors;
  }

  public boolean isDataFlavorSupported(DataFlavor aFlavor) {
    return Arrays.asList(owner.supportedFlavors).contains(aFlavor);
  }

  public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
    // check supported flavors first
    if (owner.objectFlavor.equals(aFlavor)) {
      return copies;
    } else if (MapDataFlavors.objectFlavor.equals(aFlavor)) {
      return shapes;
    } else {
      // Any flavor other than the two checked above is rejected here.
      throw new UnsupportedFlavorException(aFlavor);
    }
  }

  // ---- methods ----------------------------------------------------------------------------

  public List getObjects() {
    // Returns the internal list itself, not a copy.
    return objects;
  }
}
