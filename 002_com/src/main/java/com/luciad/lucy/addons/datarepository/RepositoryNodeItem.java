/*
 * Active-settable item that shows a repository node's data on one map component by decoding it
 * with one model decoder and layering the result. A configured instance also acts as a prototype:
 * createAction builds fresh items that share its collaborators. Activation reuses a model the
 * registry already holds; otherwise it decodes on a low-priority thread along the path
 * ModelLoadTask, loadModel, ModelProducedListener, ModelApplyTask. Registry events for the same
 * node, decoder and map component call setActive, so items bound to the same data stay in step.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.internal.util.bB;
import com.luciad.lucy.gui.C;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ar;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

class RepositoryNodeItem extends com.luciad.lucy.gui.ALcyActiveSettable implements RegistryListener, MenuContributor {
  private static com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(RepositoryNodeItem.class.getName());

  RepositoryNode node;
  ILcdModelDecoder decoder;
  private ILcdGXYLayerFactory layerFactory;
  private ILcdGXYLayerDecoder layerDecoder;
  com.luciad.lucy.map.ILcyMapComponent mapComponent;
  DataModelRegistry manager;
  private boolean active = false;

  @Override
  public boolean canHandle(RepositoryNode node) {
    // The path is directory, platform separator, then file name; a null decoder throws.
    return decoder.canDecodeSource(node.getDirectory() + File.separator + node.getFileName());
  }

  @Override
  public C createAction(RepositoryNode node) {
    return createLayer(node, mapComponent, decoder, layerFactory, layerDecoder, manager);
  }

  /**
   * Creates a new item for the node, bound to the given map component,
   * decoder, layer factory, layer decoder and registry.
   */
  protected C createLayer(RepositoryNode node,
                          com.luciad.lucy.map.ILcyMapComponent mapComponent,
                          ILcdModelDecoder decoder,
                          ILcdGXYLayerFactory factory,
                          ILcdGXYLayerDecoder layerDecoder,
                          DataModelRegistry manager) {
    // Each call returns a new item rather than this one, so this instance only supplies the shared
    // collaborators.
    RepositoryNodeItem item = new RepositoryNodeItem();
    item.setName(node.getDisplayName());
    // Unnamed nodes show the decoder's display name instead of their own.
    if (!node.isNamed()) {
      item.setName(decoder.getDisplayName());
    }
    item.setNode(node);
    item.setModelDecoder(decoder);
    item.setLayerFactory(factory);
    item.setLayerDecoder(layerDecoder);
    item.setMapComponent(mapComponent);
    item.setManager(manager);
    // The registry holds the item only through a weak wrapper, so an item with no other references
    // can be collected, and the wrapper removes itself on the next event.
    manager.addListener(new WeakRepositoryListener(item));
    return item;
  }

  /**
   * Returns the <code>node</code> property.
   */
  public RepositoryNode getNode() {
    return node;
  }

  /**
   * Sets the <code>node</code> property.
   */
  public void setNode(RepositoryNode node) {
    this.node = node;
  }

  /**
   * Returns the <code>decoder</code> property.
   */
  public ILcdModelDecoder getModelDecoder() {
    return decoder;
  }

  /**
   * Sets the <code>decoder</code> property.
   */
  public void setModelDecoder(ILcdModelDecoder decoder) {
    this.decoder = decoder;
  }

  /**
   * Returns the <code>layerFactory</code> property.
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  /**
   * Sets the <code>layerFactory</code> property.
   */
  public void setLayerFactory(ILcdGXYLayerFactory layerFactory) {
    this.layerFactory = layerFactory;
  }

  /**
   * Returns the <code>layerDecoder</code> property.
   */
  public ILcdGXYLayerDecoder getLayerDecoder() {
    return layerDecoder;
  }

  /**
   * Sets the <code>layerDecoder</code> property.
   */
  public void setLayerDecoder(ILcdGXYLayerDecoder layerDecoder) {
    this.layerDecoder = layerDecoder;
  }

  /**
   * Returns the <code>mapComponent</code> property.
   */
  public com.luciad.lucy.map.ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Sets the <code>mapComponent</code> property.
   */
  public void setMapComponent(com.luciad.lucy.map.ILcyMapComponent mapComponent) {
    this.mapComponent = mapComponent;
  }

  /**
   * Returns the <code>manager</code> property.
   */
  public DataModelRegistry getManager() {
    return manager;
  }

  /**
   * Sets the <code>manager</code> property.
   */
  public void setManager(DataModelRegistry manager) {
    this.manager = manager;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean active) {
    // Only a real change acts and fires, so calls from onRepositoryEvent for a state already held
    // do nothing.
    if (active != this.active) {
      this.active = active;
      if (active) {
        // If the registry already has this model layered in this map component, nothing is decoded
        // or added, but the flag still flips.
        if (!manager.hasDataModelInLayer(node, decoder, mapComponent)) {
          if (!manager.hasDataModel(node, decoder)) {
            // Decoding runs off the Swing thread at minimum priority. The thread is started from
            // the event thread through ThreadStartTask, and its result comes back through
            // ModelProducedListener.
            Thread decodeThread = new Thread(new ModelLoadTask(this), "DecodeDataRepositoryNodeThread");
            decodeThread.setPriority(Thread.MIN_PRIORITY);

            SwingUtilities.invokeLater(new ThreadStartTask(this, decodeThread));
          } else { // reuse the already loaded model
            // The model is already decoded but not layered here, so only a new layer is built and
            // addDataModel is not called again.
            com.luciad.model.ILcdModel modelContext = manager.findDataModel(node, decoder);
            A gxyLayer = createLayerForModel(modelContext, node.getLayerFileName());
            mapComponent.ao(gxyLayer);
          }
        }
      } else {
        // If the registry holds no model for this node and decoder, deactivation does nothing
        // beyond the flag and the event.
        com.luciad.model.ILcdModel model = manager.findDataModel(node, decoder);
        if (model != null) {
          mapComponent.getMainGXYView().cV(manager.findDataModel(node, decoder));
        }
      }
      // The old value is !active because the guard above ensures the state just changed.
      firePropertyChange("active", !active, active);
    }
  }

  /**
   * The layer file is tried first. If its name is null or empty, l returns false, m throws
   * IOException, or m yields null, the code falls back to layerFactory. For example, a null
   * layerName goes straight to createGXYLayer(model).
   */
  final ILcdGXYLayer createLayerForModel(com.luciad.model.ILcdModel model, String layerName) {
    A layer = null;
    if (layerName != null && !layerName.isEmpty()) {
      if (layerDecoder.l(model, layerName)) {
        try {
          layer = layerDecoder.m(model, layerName);
        } catch (IOException e) {
          logger.error("setActive: Layer decoder[" + layerDecoder + "] failed to read layer file[" + layerName +
                       "] for model source[" + bB.RN(model.getModelDescriptor().getSourceName()) +
                       "].  Falling back to layer factory.");
          logger.error(e.getMessage(), e);
        }
      } else {
        logger.warn("setActive: Layer decoder[" + layerDecoder + "] cannot decode layer file[" + layerName +
                    "] for model source[" + bB.RN(model.getModelDescriptor().getSourceName()) +
                    "].  Falling back to layer factory.");
      }
    }
    if (layer == null) {
      layer = layerFactory.createGXYLayer(model);
    }
    return layer;
  }

  /**
   * Runs on the decode thread. The producer is given only this item's decoder, and its listener is
   * registered before loadFile is called with the node's directory and file name.
   */
  final void loadModel() {
    // Create the model producer
    ar producer = new ar();
    producer.setModelDecoder(new ILcdModelDecoder[]{decoder});
    producer.addModelProducerListener(new ModelProducedListener(this));
    producer.loadFile(node.getDirectory(), node.getFileName());
  }

  /**
   * Called when an event occurs involving the registry.
   */
  @Override
  public void onRepositoryEvent(RepositoryEvent evt) {
    // Events apply only when node, decoder and map component are the same instances as this
    // item's. DEACTIVATED turns the item off and any other type turns it on, each only when the
    // state differs.
    if (evt.getNode() == node &&
        evt.getModelDecoder() == decoder &&
        evt.getMapComponent() == mapComponent) {
      if (evt.getType() == RepositoryEvent.DEACTIVATED) {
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
