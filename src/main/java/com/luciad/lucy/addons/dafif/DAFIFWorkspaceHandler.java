/*
 * Saves and restores DAFIF loader panes in a workspace. On save, the pane's content is the
 * TLcdDAFIFLoader component found in it, and the extras store the adapter's type-to-layer and
 * model-to-layer maps as flat arrays of workspace references. On restore, the loader is tied to
 * the map component the registry holds for it. The add-on's settable for that map is then given
 * the pane, the loader and the active flag, and the saved maps are put back into the adapter
 * registered for the pane. The pane owner created here receives that settable in restoreContent
 * and forwards disposal to it.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

class DAFIFWorkspaceHandler extends ContentPaneCodec {

  /**
   * Both keys are appended to getPrefix() before being written or read.
   */
  private static final String TYPE_MAP_KEY = "adapterTypeMap";
  private static final String MODEL_MAP_KEY = "adapterModelMap";

  private final TLcyDAFIFAddOn addOn;

  public DAFIFWorkspaceHandler(String aUID,
                               String aPrefix,
                               ILcyLucyEnv aLucyEnv,
                               int aDefaultApplicationPaneLocation,
                               TLcyDAFIFAddOn aDAFIFAddOn) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation);
    addOn = aDAFIFAddOn;
  }

  //find the loader in the application pane
  @Override
  protected Object createContent(ILcyApplicationPane aPane) {
    // Returns the first loader among the pane's direct children, or null if there is none; nested
    // containers are not searched.
    Container content_pane = aPane.getAppContentPane();
    for (int i = 0; i < content_pane.getComponentCount(); i++) {
      Component component = content_pane.getComponent(i);
      if (component instanceof TLcdDAFIFLoader) {
        return component;
      }
    }
    return null;
  }

  @Override
  protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    // Panes whose registered adapter was created for another add-on instance are not encoded by
    // this handler.
    if (super.canEncodeContent(aApplicationPane, aWSCodec)) {
      DAFIFLayerManager adapter = DAFIFAdapterRegistry.getInstance().getAdapter(aApplicationPane);
      return addOn == adapter.getAddOn();
    } else {
      return false;
    }
  }

  @Override
  protected void encodeExtras(ALcyWorkspaceCodec aWSCodec, Object aContent,
                                 ILcyApplicationPane aApplicationPane,
                                 ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    DAFIFLayerManager adapter = DAFIFAdapterRegistry.getInstance().getAdapter(aApplicationPane);
    Hashtable<String,ILcdLayerTreeNode> type_2_layer_map = adapter.getTypeNodes();

    //encode the type map
    List<String> type_2_layer_refs = new LinkedList<String>();
    // Stored as alternating type and layer-reference entries, for example {typeA, ref1, typeB,
    // ref2}. A layer the codec cannot reference is skipped together with its type, so the pairs
    // stay aligned.
    for(String type : type_2_layer_map.keySet()) {
      ILcdLayerTreeNode layer = type_2_layer_map.get(type);
      if (aWSCodec.canEncodeReference(layer)) {
        String layer_ref = aWSCodec.encodeReference(layer);
        type_2_layer_refs.add(type);
        type_2_layer_refs.add(layer_ref);
      }
    }
    String[] encoded_map = type_2_layer_refs.toArray(new String[type_2_layer_refs.size()]);
    aConfiguration.putStringArray(getPrefix() + TYPE_MAP_KEY, encoded_map);

    //encode the model map
    Hashtable<ILcdModel, ILcdLayer> model_2_layer_map = adapter.getModelLayers();
    List<String> model_2_layer_refs = new LinkedList<String>();
    for(ILcdModel model : model_2_layer_map.keySet()) {
      ILcdLayer layer = model_2_layer_map.get(model);
      // A pair is written only when both model and layer can be referenced: model reference at
      // even positions, layer reference at odd ones.
      if (aWSCodec.canEncodeReference(model) && aWSCodec.canEncodeReference(layer)) {
        String model_ref = aWSCodec.encodeReference(model);
        String layer_ref = aWSCodec.encodeReference(layer);
        model_2_layer_refs.add(model_ref);
        model_2_layer_refs.add(layer_ref);
      }
    }
    String[] encoded_model_layer_map = model_2_layer_refs.toArray(new String[model_2_layer_refs.size()]);
    aConfiguration.putStringArray(getPrefix() + MODEL_MAP_KEY, encoded_model_layer_map);

  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent) {
    // aContent must be the TLcdDAFIFLoader found by createContent, and aOwner must be the
    // WorkspacePaneOwner from createOwner. Otherwise these casts throw ClassCastException.
    TLcdDAFIFLoader dafif_loader = (TLcdDAFIFLoader)aContent;
    WorkspacePaneOwner owner = (WorkspacePaneOwner)aOwner;

    // The map component stored for this loader in the registry is used for every add-on
    // registration below.
    ILcyMapComponent map_component = DAFIFAdapterRegistry.getInstance().getLoaderMapComponent(dafif_loader);

    //register the pane and map component with the add-on
    addOn.addLayers(map_component);
    addOn.getApplicationPanes().add(aPane);
    addOn.getMapComponents().add(map_component);

    // The settable is filled in directly instead of through setActive(true), which would build a
    // new pane and fire an "active" event. setApplicationPane comes before attachLoader because
    // attachLoader registers the adapter under the settable's current pane.
    DAFIFActiveSettable active_settable = addOn.getActiveSettable(map_component);
    active_settable.setApplicationPane(aPane);
    active_settable.setInternalActive(true);
    active_settable.setLoader(dafif_loader);
    active_settable.attachLoader(dafif_loader);
    // The owner forwards the pane's disposal to this settable, so it needs the reference before
    // the pane can be closed.
    owner.setActiveSettable(active_settable);

    //build the pane
    Container contentPane = aPane.getAppContentPane();
    // The loader is added as the single centred component, matching the layout showApplicationPane
    // builds.
    contentPane.setLayout(new BorderLayout());
    contentPane.add(dafif_loader, BorderLayout.CENTER);
    if (aPane.canPackApp()) {
      aPane.packApp();
    }
  }

  @Override
  protected void decodeExtras(ALcyWorkspaceCodec aWSCodec, ILcyApplicationPane aApplicationPane, Object aContent, ILcyApplicationPaneOwner aOwner, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    // The adapter is looked up by pane, so one must already be registered for it, as attachLoader
    // does.
    DAFIFLayerManager adapter = DAFIFAdapterRegistry.getInstance().getAdapter(aApplicationPane);

    //decode the type-layer map
    String[] defaultValue1 = new String[0];
    String[] encoded_type_map = aConfiguration.getStringArray(getPrefix() + TYPE_MAP_KEY, defaultValue1);
    // Reads two entries at a time: the type at i and the layer reference at i+1. A missing key
    // yields the empty default and no iterations, while an odd length would throw
    // ArrayIndexOutOfBoundsException on the last pair.
    for (int i = 0; i < encoded_type_map.length; i += 2) {
      String type = encoded_type_map[i];
      String layer_ref = encoded_type_map[i + 1];
      ILcdLayerTreeNode layer = (ILcdLayerTreeNode)aWSCodec.decodeReference(layer_ref);
      // A reference that does not resolve is skipped; each resolved node also gets its type icon
      // set again.
      if (layer != null) {
        adapter.getTypeNodes().put(type, layer);
        adapter.setTypeNodeIcon(layer, type);
      }
    }
    //decode the model-layer map
    String[] defaultValue = new String[0];
    String[] encoded_model_map = aConfiguration.getStringArray(getPrefix() + MODEL_MAP_KEY, defaultValue);
    for (int i = 0; i < encoded_model_map.length; i += 2) {
      String model_ref = encoded_model_map[i];
      String layer_ref = encoded_model_map[i + 1];
      Object model = aWSCodec.decodeReference(model_ref);
      Object layer = aWSCodec.decodeReference(layer_ref);
      // Only pairs in which both the model and the layer reference resolve are restored.
      if (model != null && layer != null) {
        adapter.getModelLayers().put((ILcdModel)model, (ILcdLayer)layer);
      }
    }
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    return new WorkspacePaneOwner();
  }

  /**
   * Pane owner for restored panes; its settable is set in restoreContent, and disposal before that
   * would dereference null.
   */
  private static class WorkspacePaneOwner implements ILcyApplicationPaneOwner {

    private DAFIFActiveSettable activeSettable;

    @Override
    public void applicationPaneDisposing(EventObject aEvent) {
      activeSettable.disposeApplicationPane();
    }

    public void setActiveSettable(DAFIFActiveSettable aActiveSettable) {
      activeSettable = aActiveSettable;
    }
  }
}
