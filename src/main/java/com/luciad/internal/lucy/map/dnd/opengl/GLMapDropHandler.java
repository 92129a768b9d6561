/*
 * Imports data dropped onto an OpenGL map component by reading GL layers, plain layers or models
 * from a Transferable and passing them to the static methods of GLMapDndSupport. The accepted
 * flavor list is fixed in the constructor. Acceptance checks and the actual imports both go
 * through GLMapDndSupport against the GL component. When nothing can be imported, importFallback
 * reports the failure to the Lucy environment acting as status listener.
 */
package com.luciad.internal.lucy.map.dnd.opengl;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.dnd.MapComponentTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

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
 * Handles dropped DataFlavors for an ILcyGLMapComponent
 */
public class GLMapDropHandler extends MapComponentTransferHandler<ILcdGLView, ILcdGLLayer> {

  /**
   * Filled once in the constructor and returned as is by getSupportedFlavors, so callers see the
   * order GL layers, layers, models.
   */
  private List<DataFlavor> flavors = new ArrayList<DataFlavor>();

  public GLMapDropHandler(ILcyGLMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(aMapComponent, aLucyEnv);
    flavors.add(TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR);
    flavors.add(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
    flavors.add(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
  }

  public ILcyGLMapComponent getGLMapComponent() {
    return (ILcyGLMapComponent) super.getMapComponent();
  }

  @Override
  protected List<DataFlavor> getSupportedFlavors() {
    return flavors;
  }

  @Override
  protected boolean canImportFlavor(JComponent aComponent, DataFlavor[] aFlavors) {
    // Acceptance is decided by GLMapDndSupport.canImport, not by the flavors list above.
    return GLMapDndSupport.canImport(aFlavors, getGLMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importFlavor(JComponent aComponent, Transferable aTransferable, DataFlavor aMapDataFlavor) throws IOException, UnsupportedFlavorException {
    // Flavors are matched by reference against the constants, so an equal but distinct DataFlavor
    // object falls through to the UnsupportedFlavorException.
    if (aMapDataFlavor == TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR
        || aMapDataFlavor == TLcyMapDataFlavor.LAYERS_DATA_FLAVOR) {
      List<ILcdLayer> layerlist = new ArrayList<ILcdLayer>();
      if (aMapDataFlavor == TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR) {
        // Both layer branches collect into one ILcdLayer list. The casts rely on the Transferable
        // returning arrays, as GLMapTransferable does.
        ILcdGLLayer[] layers = (ILcdGLLayer[]) aTransferable.getTransferData(TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR);
        layerlist.addAll(Arrays.asList(layers));
      } else {
        ILcdLayer[] layers = (ILcdLayer[]) aTransferable.getTransferData(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
        layerlist.addAll(Arrays.asList(layers));
      }
      // The source view is read under its own flavor so importLayerList knows which view the
      // layers came from. Under the Transferable contract, a Transferable without that flavor
      // throws UnsupportedFlavorException here.
      ILcdView sourceView = (ILcdView) aTransferable.getTransferData(TLcyMapDataFlavor.VIEW_DATA_FLAVOR);
      return GLMapDndSupport.importLayerList(sourceView, getGLMapComponent(), layerlist, getLucyEnv());
    } else if (aMapDataFlavor == TLcyMapDataFlavor.MODELS_DATA_FLAVOR) {
      return GLMapDndSupport.addModels(getGLMapComponent(), (ILcdModel[]) aTransferable.getTransferData(TLcyMapDataFlavor.MODELS_DATA_FLAVOR), getLucyEnv());
    } else {
      throw new UnsupportedFlavorException(aMapDataFlavor);
    }
  }

  @Override
  protected boolean importComponentData(Component aComponent, Transferable aTransferable) {
    // The frame that contains the component and this handler's undo support are passed along with
    // the data.
    return GLMapDndSupport.importTransferable(getLucyEnv(),
                                              aTransferable, getGLMapComponent(),
                                              TLcdAWTUtil.findParentFrame(aComponent),
                                              getUndoSupport());
  }

  @Override
  protected boolean importFallback(JComponent aComponent, Transferable aTransferable) {
    return GLMapDndSupport.fireStatus(getLucyEnv(), this);
  }

  @Override
  public ILcyGenericMapComponent getMapComponent() {
    return getGLMapComponent();
  }

}
