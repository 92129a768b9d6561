/*
 * Drag-and-drop handler for an OpenGL map component that handles both export and import. Export
 * wraps the component in a GLMapTransferable. The import checks, the main import and the failure
 * report go through GLMapDndSupport, while handleFallbackImport reads layers or models straight
 * from the Transferable. Errors while reading transfer data are logged through a shared logger and
 * end in false rather than an exception.
 */
package com.luciad.internal.lucy.map.dnd.opengl;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.dnd.AbstractMapTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyMapDataFlavor;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapDataFlavor;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * {@code TransferHandler} for {@code ILcyGLMapComponent} objects.
 */
public class GLMapTransferHandler extends AbstractMapTransferHandler<ILcdGLView, ILcdGLLayer> {

  /**
   * Shared by all instances and used only to log data-read failures in handleFallbackImport.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GLMapTransferHandler.class.getName());

  public GLMapTransferHandler(ILcyLucyEnv aLucyEnv, ILcyGLMapComponent aGeneralMapComponent) {
    super(aLucyEnv, aGeneralMapComponent);
  }

  public ILcyGLMapComponent getGLMapComponent() {
    return (ILcyGLMapComponent) super.getMapComponent();
  }

  @Override
  protected Transferable createTransferable(JComponent c) {
    // A new Transferable is created for each export, bound to this handler's GL map component.
    return new GLMapTransferable(getGLMapComponent());
  }

  @Override
  protected List<DataFlavor> getSupportedFlavors() {
    // A fresh list is built on each call, so a caller can change it without affecting later calls;
    // GLMapDropHandler instead returns one stored list.
    List<DataFlavor> result = new ArrayList<DataFlavor>();
    result.add(TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
    result.add(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
    return result;
  }

  @Override
  protected boolean canImportAdditional(JComponent comp, DataFlavor[] transferFlavors) {
    return GLMapDndSupport.canImport(transferFlavors, getGLMapComponent(), getLucyEnv());
  }

  @Override
  protected boolean importAdditional(JComponent compo, Transferable t) {
    // Same call as GLMapDropHandler.importComponentData: the frame that contains the component and
    // the undo support go to the import.
    return GLMapDndSupport.importTransferable(getLucyEnv(), t, getGLMapComponent(), TLcdAWTUtil.findParentFrame(compo), getUndoSupport());
  }

  @Override
  protected boolean handleUnsupportedImport(JComponent comp, Transferable t) {
    return GLMapDndSupport.fireStatus(getLucyEnv(), this);
  }

    /**
     * Transfers either the GL layers or the regular layers of the transferable,
     * or otherwise its models, to the map component.
     *
     * @return true if the transfer was successful; false otherwise.
     */
    @Override
    protected boolean handleFallbackImport(JComponent comp, Transferable t) {
        // GL layers take precedence over plain layers, and layers over models. A Transferable that
        // offers all three is imported only as GL layers.
        if (t.isDataFlavorSupported(TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR)
            || t.isDataFlavorSupported(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR)) {
            try {
                List<ILcdLayer> layerlist = new ArrayList<ILcdLayer>();
                if (t.isDataFlavorSupported(TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR)) {
                    ILcdGLLayer[] layers = (ILcdGLLayer[]) t.getTransferData(TLcyGLMapDataFlavor.GL_LAYERS_DATA_FLAVOR);
                    layerlist.addAll(Arrays.asList(layers));
                } else {
                    ILcdLayer[] layers = (ILcdLayer[]) t.getTransferData(TLcyMapDataFlavor.LAYERS_DATA_FLAVOR);
                    layerlist.addAll(Arrays.asList(layers));
                }
                // The view flavor is read for both layer branches so the source view reaches
                // importLayerList.
                ILcdView sourceView = (ILcdView) t.getTransferData(TLcyMapDataFlavor.VIEW_DATA_FLAVOR);
                return GLMapDndSupport.importLayerList(sourceView, getGLMapComponent(), layerlist, getLucyEnv());
            } catch (UnsupportedFlavorException e) {
                sLogger.error(e.getMessage(), e);
            } catch (IOException e) {
                sLogger.error(e.getMessage(), e);
            }
        } else if (t.isDataFlavorSupported(TLcyMapDataFlavor.MODELS_DATA_FLAVOR)) {
          try {
            ILcdModel[] models = (ILcdModel[]) t.getTransferData(TLcyMapDataFlavor.MODELS_DATA_FLAVOR);
            return GLMapDndSupport.addModels(getGLMapComponent(), models, getLucyEnv());
          } catch (UnsupportedFlavorException e) {
            sLogger.error(e.getMessage(), e);
          } catch (IOException e) {
            sLogger.error(e.getMessage(), e);
          }
        }

        // Reached when no handled flavor is offered or when reading the data threw.
        return false;
    }

    @Override
    public ILcyGenericMapComponent getMapComponent() {
        return getGLMapComponent();
    }

}
