package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.DafifConfig;
import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.format.dafif.gui.DafifIconProvider;
import com.luciad.format.dafif.gui.DafifLoaderEvent;
import com.luciad.format.dafif.gui.ILcdDAFIFLoaderViewAdapter;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.ais.AddonInstaller;
import com.luciad.internal.lucy.boundedmodel.IdentifiedModelNode;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.gui.FallbackIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.ModelCollection;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.LayerGroup;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Class that synces the model to the view.
 */
class DafifLayerController implements ILcdDAFIFLoaderViewAdapter, AddonInstaller {

  /**
   * Shared by all instances; only used to warn when no layer could be made for a loaded model.
   */
  private static Logger sLogger = LoggerFactory.getLogger(DafifLayerController.class.getName());

  private final TLcyDAFIFAddOn addOn;
  final TLcdDAFIFLoader loader;
  private ILcdGXYView view;
  /**
   * Boolean indicating that the DAFIF layer is currently part of the g(x)y view.
   */
  boolean dafifLayerAdded = false;
  /**
   * map to add/remove the top-level DAFIF LayerGroup
   */
  ILcyMapComponent map;
  /**
   * The DAFIF LayerGroup which is the toplevel parent for the DAFIF data.
   */
  LayerGroup dafifLayer;
  /**
   * Dictionary with the labels of the loaded filetypes as keys and the LayerGroups as values.
   */
  Hashtable<String, LayerGroup> layersByLabel = new Hashtable<String, LayerGroup>();
  /**
   * The layer factory to create new model layers.
   */
  private ILcdGXYLayerFactory layerFactory;
  /**
   * The default DAFIF layer factory, updated when the configuration changes.
   */
  private TLcdDAFIFDefaultLayerFactory defaultLayerFactory;
  /**
   * Dictionary with the loaded models as keys and their layers as values.
   */
  Hashtable<ILcdModel, com.luciad.view.ILcdLayer> modelToLayer = new Hashtable<>();
  /**
   * The icon provider used for specifying the icon per filetype.
   */
  private DafifIconProvider iconProvider = new DafifIconProvider();
  private ILcyLucyEnv fLucyEnv;
  /**
   * Label of the DAFIF layer
   */
  static final String LABEL = "DAFIF";

  /**
   * Constructs a DAFIF layer controller.
   *
   * @param loader              The model loader.
   * @param map                 The MapComponent to which layers are added.
   * @param view                The view to which layers are added.
   * @param layerFactory        A factory that creates layers for models
   * @param defaultLayerFactory The default DAFIF layer factory
   * @param fLucyEnv            The ILcyLucyEnv instance
   */
  public DafifLayerController(TLcyDAFIFAddOn addOn, TLcdDAFIFLoader loader, ILcyMapComponent map, ILcdGXYView view, ILcdGXYLayerFactory layerFactory, TLcdDAFIFDefaultLayerFactory defaultLayerFactory, ILcyLucyEnv fLucyEnv) {
    this.addOn = addOn;
    this.loader = loader;
    this.view = view;
    this.map = map;
    this.layerFactory = layerFactory;
    this.defaultLayerFactory = defaultLayerFactory;
    this.fLucyEnv = fLucyEnv;
    // Registration happens in the constructor, so layer events for this view reach
    // layeredStateChanged before install has ever run.
    this.addOn.getListenerRegistry().addListener(this, this.view);
  }

  public TLcyDAFIFAddOn getAddOn() {
    return addOn;
  }

  /**
   * Updates the default factory first so layers created later use the new configuration. It then
   * re-applies the configuration to every layer already held in a filetype group.
   */
  @Override
  public void install(ALcyProperties p) {
    // update the configuration of the default layer factory
    DafifConfig config = new DafifConfig(ConfigUtil.asProperties(p));
    defaultLayerFactory.updateConfig(config);

    // suspend view updates while the layers are configured
    boolean isUpdating = view.isUpdating();
    view.setUpdating(false);
    try {
      Enumeration e = layersByLabel.keys();
      Enumeration layerEnum;
      ILcdGXYLayer currentLayer;
      LayerGroup layerGroup;
      // loop over the layer groups loaded per filetype
      while (e.hasMoreElements()) {
        layerGroup = layersByLabel.get(e.nextElement());
        layerEnum = layerGroup.layers();
        while (layerEnum.hasMoreElements()) {
          // The cast relies on filetype groups holding only GXYLayers, which is what addLayer
          // inserts.
          currentLayer = (ILcdGXYLayer) layerEnum.nextElement();
          try {
            configureLayer(currentLayer, config);
          } catch (InterruptedException ex) {
            // install cannot declare InterruptedException, so the interruption is passed on as an
            // unchecked exception.
            throw new RuntimeException("Could not configure layers.", ex);
          }
        }
      }
    } finally {
      // Restored in finally, so a failed configuration does not leave the view with updating
      // switched off.
      view.setUpdating(isUpdating);
    }
    // Repaints once, after all layers have been reconfigured.
    view.repaint();
  }

  /**
   * Updates the layer according to the configuration, using LayerConfigurer.
   */
  private void configureLayer(ILcdGXYLayer layer, DafifConfig config) throws InterruptedException {
    fLucyEnv.getMapManager().getLayerConfigurer().apply(layer, new ConfigureLayerTask(this, config));

  }

  /**
   * Called by the loader. The loaded branch hands the view change to the Swing event thread. The
   * unloaded branch runs it directly when already on that thread.
   */
  public void onModelEvent(DafifLoaderEvent ev) {
    final ILcdModel model = ev.getModel();
    final String type = ev.getType();
    final String label = ev.getModelLabel();
    // model loaded
    if (ev.getID() == 1) {
      final ILcdGXYLayer layer = layerFactory.createGXYLayer(model);
      if (layer == null) {// impossible to create layer
        sLogger.warn("[" + label + "]: model is empty, no layer created.");
        return;
      }
      layer.setLabel(label);
      // Each child of a collection maps to the same layer, so a lookup by a child model also finds
      // the collection's layer.
      modelToLayer.put(model, layer);

      if (model instanceof ModelCollection) {
        ModelCollection collection = (ModelCollection) model;
        for (int i = 0; i < collection.getModelCount(); i++) {
          modelToLayer.put(collection.getModel(i), layer);
        }
      }

      addOn.getLoaderManager().registerSubTypes(type, loader.getSelectedSubTypes(type));
      addOn.getLoaderManager().addModel(type, label, model);
      // The filetype, not the model label, is passed on and becomes the group key in
      // layersByLabel.
      SwingUtilities.invokeLater(new AddLayerTask(this, layer, type));

    }
    // model unloaded
    else if (ev.getID() == 2) {
      // Removed here, at once, so a repeated unload event for the same model finds no layer and
      // does nothing.
      ILcdGXYLayer layer = (ILcdGXYLayer) modelToLayer.remove(model);
      if (layer != null) {
        Runnable runnable = new RemoveLayerTask(this, layer, type);
        if (EventQueue.isDispatchThread()) {
          runnable.run();
        } else {
          EventQueue.invokeLater(runnable);
        }
      }
    }
  }

  /**
   * Add the layer to the corresponding filetype LayerGroup.
   */
  final void addLayer(ILcdGXYLayer layer, String label) {
    // if this is the first layer for this type then add a LayerGroup
    LayerGroup labelLayer = layersByLabel.get(label);
    if (labelLayer == null) {
      labelLayer = createGroupLayer(false);
      labelLayer.setLabel(label);
      setLayerIcon(labelLayer, label);
      layersByLabel.put(label, labelLayer);
    }
    // The new layer goes before the first layer whose label sorts lower, ignoring case, or at the
    // end if there is none. This keeps groups in descending order: inserting "b" into ["c","a"]
    // gives index 1 and ["c","b","a"].
    int index = labelLayer.layerCount();
    ILcdLayer other;
    for (int i = 0; i < labelLayer.layerCount(); i++) {
      other = labelLayer.getLayer(i);
      if (layer.getLabel().compareToIgnoreCase(other.getLabel()) > 0) {
        index = i;
        break;
      }
    }
    labelLayer.insertLayer(layer, index);

    // add the label layer to the DAFIF layer
    if (!getDafifLayer().containsLayer(labelLayer)) {
      // Same descending, case-insensitive ordering for the filetype groups inside the DAFIF group.
      int index1 = getDafifLayer().layerCount();
      ILcdLayer other1;
      for (int i = 0; i < getDafifLayer().layerCount(); i++) {
        other1 = getDafifLayer().getLayer(i);
        if (labelLayer.getLabel().compareToIgnoreCase(other1.getLabel()) > 0) {
          index1 = i;
          break;
        }
      }
      // layerGroup should be inside dafifLayer
      getDafifLayer().insertLayer(labelLayer, index1);
    }


    // add the DAFIF layer to the g(x)y view once
    if (!dafifLayerAdded) {
      // only add it when the view does not contain it yet
      if (!map.getMainGXYView().containsLayer(getDafifLayer())) {
        // getDafifLayer may build a new group here if none is cached or found in the view.
        map.insertGXYLayer((ILcdGXYLayer) getDafifLayer());
      }
      // make sure that the "DAFIF" layer is added only once
      dafifLayerAdded = true;
    }
  }

  /**
   * Removes the layer from the corresponding filetype LayerGroup.
   */
  final void removeLayer(ILcdGXYLayer layer, String label) {
    // Filetype groups that become empty leave layersByLabel and the DAFIF group.
    LayerGroup labelLayer = (LayerGroup) layersByLabel.get(label);
    if (labelLayer != null) {
      if (labelLayer.containsLayer(layer)) {
        labelLayer.removeLayer(layer);
      }
      if (labelLayer.layerCount() == 0) {
        layersByLabel.remove(label);
        if (getDafifLayer().containsLayer(labelLayer)) {
          getDafifLayer().removeLayer(labelLayer);
        }
      }
      // Checked even when the filetype group still has layers, because other filetype groups may
      // have emptied earlier.
      if (getDafifLayer().layerCount() == 0) {
        // remove the DAFIF layer from the view
        map.getMainGXYView().removeLayer(getDafifLayer());
        // make sure the layer is recreated when necessary
        dafifLayer = null;
        dafifLayerAdded = false;
      }
    }
  }

  /**
   * With withModel true the group gets a DafifModelDescriptor, so getDafifLayer's first search
   * recognises it. With false it gets a plain descriptor, as used for filetype groups. Both casts
   * expect the factory to return a LayerGroup for a ModelCollection.
   */
  private LayerGroup createGroupLayer(boolean withModel) {
    LayerGroup result;
    if (withModel) {
      result = (LayerGroup) layerFactory.createGXYLayer(createDafifModel());
      result.setLabel(LABEL);
    } else {
      result = (LayerGroup) layerFactory.createGXYLayer(new ModelCollection(new BasicModelDescriptor(null, LABEL, LABEL)));
      result.setLabel(LABEL);
    }
    return result;
  }


  static ModelCollection createDafifModel() {
    return new ModelCollection(new DafifModelDescriptor(null, LABEL, LABEL));
  }

  /**
   * getDafifLayer uses this to recognise the top-level DAFIF group in the view.
   */
  static boolean isDafifModel(ILcdModelDescriptor modelDescriptor) {
    return modelDescriptor instanceof DafifModelDescriptor;
  }


  // Returns the cached dafifLayer, else a matching group found in the view, else a newly created one.
  final LayerGroup getDafifLayer() {
    if (dafifLayer != null) {
      return dafifLayer;
    }

    // Searching the view reuses a DAFIF group that is already shown, instead of adding a second
    // one.
    List<ILcdLayer> layers = ModelResultFilter.toList(map.getMainView().getLayers());
    for (ILcdLayer layer : layers) {
      if (layer instanceof LayerGroup && layer.getModel() != null && isDafifModel(layer.getModel().getModelDescriptor())) {
        dafifLayer = (LayerGroup) layer;
        return dafifLayer;
      }
    }

    // Also accepts groups with the DAFIF label and a model of the DAFIF format
    for (ILcdLayer layer : layers) {
      if (layer instanceof LayerGroup && LABEL.equals(layer.getLabel())
          && layer.getModel() instanceof IdentifiedModelNode && addOn.getFormat().isModelOfFormat(layer.getModel())) {
        dafifLayer = (LayerGroup) layer;
        return dafifLayer;
      }
    }

    // If it doesn't exist yet, create it
    dafifLayer = createGroupLayer(true);
    return dafifLayer;
  }

  // Gets the dafifLayer without recreating it.
  LayerGroup getCurrentDafifLayer() {
    return dafifLayer;
  }

  void setLayerIcon(LayerGroup layer, String label) {
    // Icons are looked up by filetype label, the same key as layersByLabel.
    if (iconProvider.getIcon(label) != null) {
      layer.setIcon(iconProvider.getIcon(label));
    } else {
      // default icon
      layer.setIcon(new FallbackIcon(TLcdIconFactory.instance().getDefaultIcon(), TLcdIconFactory.instance().getDefaultIcon()));
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent event) {
    // layer removed
    if (event.getID() == 5) {
      // Cleanup is deferred to the Swing event thread. LayerRemovedTask itself copes with layers
      // that are not DAFIF layers.
      final ILcdGXYLayer layer = (ILcdGXYLayer) event.getLayer();
      SwingUtilities.invokeLater(new LayerRemovedTask(this, layer));
    }
  }

  /**
   * Returns the live table, so callers read and change the controller's own state.
   */
  Hashtable<ILcdModel, ILcdLayer> getModelToLayer() {
    return modelToLayer;
  }

  /**
   * Returns the live table keyed by filetype label.
   */
  Hashtable<String, LayerGroup> getLabelToLayer() {
    return layersByLabel;
  }
}
