/*
 * Offers one activatable map entry per pair of data repository node and model decoder. When
 * activated, it either reuses a model the shared ModelBuffer already holds or decodes the node's
 * file on a low-priority background thread. The layer is added to the map on the Swing thread and
 * the model is recorded in the buffer. When deactivated, the model is removed from the map's main
 * view. The instance whose createActiveSettable is called acts as a template: its collaborators
 * must be set first, because each new settable copies them. Every settable registers with the
 * buffer, so buffer events about the same node, decoder and map switch its state too.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelProducerListener;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.model.TLcdOpenAction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.swing.SwingUtilities;

/**
 * ILcyActiveSettable that activates and decodes a data repository model into the map.
 */
class DataRepositoryNodeSettable extends ALcyActiveSettable implements ItemHandler, ActiveSettableProvider {
  /**
   * Shared by all instances; used only to report why a layer file could not be used before falling
   * back to the layer factory.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DataRepositoryNodeSettable.class.getName());
  private DataRepositoryNode node;
  private ILcdModelDecoder modelDecoder;
  private ILcdGXYLayerFactory gxyLayerFactory;
  private ILcdGXYLayerDecoder gxyLayerDecoder;
  private ILcyMapComponent mapComponent;
  private ModelBuffer modelBuffer;

  /**
   * Starts false, so the first setActive(true) really loads or inserts the data.
   */
  private boolean active = false;

  @Override
  public boolean isEnabled(DataRepositoryNode aDataRepositoryNode) {
    // The source is path, separator and name joined, for example "/data" and "roads.shp" give
    // "/data/roads.shp" on Unix, so this settable's decoder must be set before this is called.
    return modelDecoder.canDecodeSource(aDataRepositoryNode.getNodePath() + File.separator + aDataRepositoryNode.getNodeName());
  }

  @Override
  public ILcyActiveSettable createActiveSettable(DataRepositoryNode aDataRepositoryNode) {
    return buildActiveSettable(aDataRepositoryNode, mapComponent, modelDecoder, gxyLayerFactory, gxyLayerDecoder, modelBuffer);
  }

  /**
   * Builds a fresh settable rather than returning this one. The display name is replaced by the
   * decoder's name when the node is not uniquely decoded, so entries for different decoders of one
   * node can be told apart.
   */
  protected ILcyActiveSettable buildActiveSettable(DataRepositoryNode aDataRepositoryNode, ILcyMapComponent aMapComponent,
                                                   ILcdModelDecoder aModelDecoder, ILcdGXYLayerFactory aGXYLayerFactory,
                                                   ILcdGXYLayerDecoder aGXYLayerDecoder, ModelBuffer aDataRepositoryModelBuffer) {
    DataRepositoryNodeSettable settable = new DataRepositoryNodeSettable();
    settable.setName(aDataRepositoryNode.getDisplayName());
    if (!aDataRepositoryNode.isUniqueDecoded()) {
      // There can be multiple decoders that can decode this node.
      // In that case we use decoder specific names for the ILcyActiveSettables.
      settable.setName(aModelDecoder.getDisplayName());
    }

    settable.setNode(aDataRepositoryNode);
    settable.setModelDecoder(aModelDecoder);
    settable.setGXYLayerFactory(aGXYLayerFactory);
    settable.setGXYLayerDecoder(aGXYLayerDecoder);
    settable.setMapComponent(aMapComponent);
    settable.setModelBuffer(aDataRepositoryModelBuffer);

    // The settable is held only weakly, so the buffer does not keep discarded settables alive; the
    // wrapper unregisters itself on the first event after its settable is collected.
    aDataRepositoryModelBuffer.addItemHandler(new WeakBufferChangeListener(settable));

    return settable;
  }

  public DataRepositoryNode getNode() {
    return node;
  }

  public void setNode(DataRepositoryNode aDataRepositoryNode) {
    node = aDataRepositoryNode;
  }

  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  public void setModelDecoder(ILcdModelDecoder aModelDecoder) {
    modelDecoder = aModelDecoder;
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return gxyLayerFactory;
  }

  public void setGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    gxyLayerFactory = aGXYLayerFactory;
  }

  public ILcdGXYLayerDecoder getGXYLayerDecoder() {
    return gxyLayerDecoder;
  }

  public void setGXYLayerDecoder(ILcdGXYLayerDecoder aGXYLayerDecoder) {
    gxyLayerDecoder = aGXYLayerDecoder;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public ModelBuffer getModelBuffer() {
    return modelBuffer;
  }

  public void setModelBuffer(ModelBuffer aDataRepositoryModelBuffer) {
    modelBuffer = aDataRepositoryModelBuffer;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Calls that repeat the current state do nothing and fire no property change.
    if (aActive != active) {
      // The flag is set before any loading starts, so it already reads true while a background
      // decode is still running.
      active = aActive;
      if (aActive == true) {
        // If this node's model, from this decoder, is already shown in this map, only the flag
        // changes and no second layer is inserted.
        if (!modelBuffer.hasModelInMap(node, modelDecoder, mapComponent)) {
          if (modelBuffer.hasModel(node, modelDecoder)) {
            // the model has been loaded already, we only need to decode its layer
            ILcdModel model = modelBuffer.createModel(node, modelDecoder);
            String layer_source = node.getLayerFileName();
            ILcdGXYLayer gxy_layer = decodeOrCreateLayer(model, layer_source);

            mapComponent.insertGXYLayer(gxy_layer);
          } else {
            // decode the model
            final Thread decode_thread = new Thread(new Runnable() {
              @Override
              public void run() {
                loadModel();
              }
            }, "DecodeDataRepositoryNodeThread");
            // Decoding runs off the event thread so the user interface stays responsive, and at
            // minimum priority so it competes little with other threads.
            decode_thread.setPriority(Thread.MIN_PRIORITY);

            // Starting the thread through invokeLater delays it until the event thread has
            // finished its current work, such as this property change.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                decode_thread.start();
              }
            });

          }
        }

      } else {
        // The buffered model is looked up again and removed from the main view by model, which
        // removes the layer inserted for it.
        if (modelBuffer.createModel(node, modelDecoder) != null) {
          mapComponent.getMainGXYView().removeModel(modelBuffer.createModel(node, modelDecoder));
        }

      }

      // notify observers
      firePropertyChange("active", !aActive, aActive);
    }
  }

  /**
   * Prefers a layer decoded from the node's layer file and uses the factory in four cases: the
   * source is null or empty, the decoder refuses it, decoding throws IOException, or the decoder
   * returns null. For example, a node with no layer file goes straight to the factory.
   */
  private ILcdGXYLayer decodeOrCreateLayer(ILcdModel aModel, String aLayerSource) {

    ILcdGXYLayer gxy_layer = null;
    if (aLayerSource != null && !aLayerSource.isEmpty()) {
      if (gxyLayerDecoder.canDecodeGXYLayer(aModel, aLayerSource)) {
        try {
          gxy_layer = gxyLayerDecoder.decodeGXYLayer(aModel, aLayerSource);
        } catch (IOException exception) {
          sLogger.error("setActive: Layer decoder[" + gxyLayerDecoder + "] failed to read layer file[" +
                        aLayerSource + "] for model source[" +
                        TLinStringUtil.replaceURIEscapedCharactersInSourceName(
                            aModel.getModelDescriptor().getSourceName()) + "].  Falling back to layer factory.");
          sLogger.error(exception.getMessage(), exception);
        }
      } else {
        sLogger.warn("setActive: Layer decoder[" + gxyLayerDecoder + "] cannot decode layer file[" +
                     aLayerSource + "] for model source[" +
                     TLinStringUtil.replaceURIEscapedCharactersInSourceName(
                         aModel.getModelDescriptor().getSourceName()) + "].  Falling back to layer factory.");
      }
    }

    if (gxy_layer == null) {
      gxy_layer = gxyLayerFactory.createGXYLayer(aModel);
    }

    return gxy_layer;
  }

  /**
   * Runs on the decode thread. The open action is restricted to this settable's single decoder, so
   * a node that several decoders accept is opened by the one this entry stands for.
   */
  private void loadModel() {
    TLcdOpenAction open_action = new TLcdOpenAction();

    ILcdModelDecoder[] model_decoder_array = {modelDecoder};
    open_action.setModelDecoder(model_decoder_array);

    open_action.addModelProducerListener(new ILcdModelProducerListener() {
      @Override
      public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
        final ILcdModel model = aModelProducerEvent.getModel();
        // The produced model is handed back to the Swing thread, so map insertion and the buffer
        // update happen on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            mapComponent.insertGXYLayer(decodeOrCreateLayer(model, node.getLayerFileName()));
            // The model is recorded in the buffer only after its layer is inserted, so a later
            // activation finds it through hasModel and skips decoding.
            modelBuffer.addModel(node, model, modelDecoder, mapComponent);
          }
        });

      }
    });

    open_action.loadFile(node.getNodePath(), node.getNodeName());
  }

  @Override
  public void handle(DataRepositoryModelBufferChangedEvent aBufferChangedEvent) {
    // All three checks compare by identity, so only events about this exact node object, decoder
    // instance and map component affect this settable.
    if (aBufferChangedEvent.getNode() == node) {
      if (aBufferChangedEvent.getModelDecoder() == modelDecoder) {
        if (aBufferChangedEvent.getMapComponent() == mapComponent) {
          // event type 1 deactivates, any other type activates
          if (aBufferChangedEvent.getType() == 1) {
            // State is changed only when it differs, so an event matching the current state
            // triggers no loading or removal.
            if (active) {
              setActive(false);
            }
          } else {
            if (!active) {
              setActive(true);
            }
          }
        }
      }
    }
  }

  /**
   * Forwards buffer events to a weakly referenced handler. Once that handler has been
   * garbage-collected, the wrapper removes itself from the buffer that sent the event.
   */
  private static class WeakBufferChangeListener implements ItemHandler {
    private WeakReference<ItemHandler> delegate;

    public WeakBufferChangeListener(ItemHandler aDelegate) {
      delegate = new WeakReference<ItemHandler>(aDelegate);
    }

    @Override
    public void handle(DataRepositoryModelBufferChangedEvent aBufferChangedEvent) {
      // The event source must be the ModelBuffer the wrapper was added to; any other source type
      // makes this cast throw ClassCastException.
      ModelBuffer buffer = (ModelBuffer) aBufferChangedEvent.getSource();

      ItemHandler handler = delegate.get();
      if (handler != null) {
        handler.handle(aBufferChangedEvent);
      } else {
        buffer.removeItemHandler(this);
      }
    }

  }
}
