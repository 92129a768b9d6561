/*
 * Carries the layers, models and view of an OpenGL map component during drag and drop. For the two
 * layer flavors and the models flavor, it converts the base class's list results into typed
 * arrays, which GLMapDropHandler and GLMapTransferHandler cast to.
 */
package com.luciad.internal.lucy.map.dnd.opengl;

import com.luciad.internal.lucy.map.dnd.AbstractMapTransferable;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * {@code Transferable} for {@code ILcyGLMapComponent} objects.
 */
class GLMapTransferable extends AbstractMapTransferable<ILcdGLView, ILcdGLLayer> {

  public GLMapTransferable(ILcyGLMapComponent aMapComponent) {
    // Five flavors are declared: plain and GL layers, plain and GL view, and models.
    super(aMapComponent, TLcyMapDataFlavor.LAYERS_DATA_FLAVOR, TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR,
          TLcyMapDataFlavor.VIEW_DATA_FLAVOR, TLcyGLMapDataFlavor.GL_VIEW_DATA_FLAVOR,
          TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // Each branch assumes super returns a List for that flavor, and a null list is passed on as
    // null rather than as an empty array.
    if (flavor == TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR) {
      List<ILcdGLLayer> transferData = (List<ILcdGLLayer>) super.getTransferData(flavor);
      if (transferData != null) {
        return transferData.toArray(new ILcdGLLayer[transferData.size()]);
      } else {
        return null;
      }
    } else if (flavor == TLcyMapDataFlavor.MODELS_DATA_FLAVOR) {
      List<ILcdModel> transferData = (List<ILcdModel>) super.getTransferData(flavor);
      if (transferData != null) {
        return transferData.toArray(new ILcdModel[transferData.size()]);
      } else {
        return null;
      }
    } else if (flavor == TLcyMapDataFlavor.LAYERS_DATA_FLAVOR) {
      List<ILcdGLLayer> transferData = (List<ILcdGLLayer>) super.getTransferData(flavor);
      if (transferData != null) {
        // Plain layers come back as an ILcdLayer array, which matches the ILcdLayer[] cast in both
        // handlers.
        return transferData.toArray(new ILcdLayer[transferData.size()]);
      } else {
        return null;
      }
    }

    // The view flavors, and any other flavor, return whatever the base class gives, with no
    // conversion.
    return super.getTransferData(flavor);
  }

}
