/*
 * Workspace codec for the add-on's loader panes. It finds the loader component inside a pane and
 * saves the owning controller's label-to-layer and model-to-layer tables as reference pairs. On
 * restore it puts the loader back into a pane, wires it to the map component's loader action and
 * refills both tables. The controller for a pane comes from the shared ContextRegistry singleton.
 * acceptsPane limits the codec to panes whose controller belongs to this add-on instance, so each
 * add-on instance handles only its own panes.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class DafifApplicationPaneCodec extends PaneCodecBase {

  private static final String TYPE_MAP_KEY = "adapterTypeMap";
  private static final String MODEL_MAP_KEY = "adapterModelMap";

  private final TLcyDAFIFAddOn addOn;

  public DafifApplicationPaneCodec(String aUid, String aPrefix, ILcyLucyEnv aEnv, int aContentPreference, TLcyDAFIFAddOn aAddOn) {
    super(aUid, aPrefix, aEnv, aContentPreference);
    addOn = aAddOn;
  }

  @Override
  protected Object createContent(ApplicationPane aPane) {
    Container container = aPane.getAppContentPane();
    // Returns the first direct child of the content pane that is a loader, or null when the pane
    // holds none.
    for (int i = 0; i < container.getComponentCount(); ++i) {
      Component comp = container.getComponent(i);
      if (comp instanceof TLcdDAFIFLoader) {
        return comp;
      }
    }
    return null;
  }

  @Override
  protected boolean acceptsPane(ApplicationPane aPane, ALcyWorkspaceCodec aCodec) {
    if (super.acceptsPane(aPane, aCodec)) {
      ContextRegistry registry = ContextRegistry.getInstance();
      DafifLayerController owner = registry.getOwner(aPane);
      // Panes owned by another add-on instance are rejected even when the base class accepts them.
      return addOn == owner.getAddOn();
    }
    return false;
  }

  @Override
  protected void encodeContentDetails(ALcyWorkspaceCodec aCodec, Object aContent,
                                      ApplicationPane aPane, ALcyProperties aProperties) throws
                                                                                             IOException, WorkspaceException {
    ContextRegistry registry = ContextRegistry.getInstance();
    DafifLayerController owner = registry.getOwner(aPane);

    // Each table is flattened into one string array of alternating key and encoded value. Entries
    // whose layer cannot be encoded are dropped; for example, labels A and B where only B's layer
    // is encodable give [B, ref(B)].
    Hashtable typeMap = owner.getLabelToLayer();
    List<String> mapValues = new LinkedList<String>();
    for (String each : (Set<String>) typeMap.keySet()) {
      LayerAdapter layer = (LayerAdapter) typeMap.get(each);
      if (aCodec.canEncodeReference(layer)) {
        String encoded = aCodec.encodeReference(layer);
        mapValues.add(each);
        mapValues.add(encoded);
      }
    }
    String[] values = mapValues.toArray(new String[mapValues.size()]);
    aProperties.putStringArray(getPrefix() + TYPE_MAP_KEY, values);

    Hashtable modelMap = owner.getModelToLayer();
    mapValues = new LinkedList();
    for (ILcdModel key : (Set<ILcdModel>) modelMap.keySet()) {
      ILcdLayer layer = (ILcdLayer) modelMap.get(key);
      // A model entry is kept only when both the model and its layer are encodable, so the array
      // always holds whole pairs.
      if (aCodec.canEncodeReference(key) && aCodec.canEncodeReference(layer)) {
        String encodedKey = aCodec.encodeReference(key);
        String encodedLayer = aCodec.encodeReference(layer);
        mapValues.add(encodedKey);
        mapValues.add(encodedLayer);
      }
    }
    values = (String[]) mapValues.toArray(new String[mapValues.size()]);
    aProperties.putStringArray(getPrefix() + MODEL_MAP_KEY, values);
  }

  @Override
  protected void applyContent(final ApplicationPane aPane, ILcyApplicationPaneOwner aPaneInfo, Object aContent) {
    // The object is a real DafifLoader pane.
    TLcdDAFIFLoader loader = (TLcdDAFIFLoader) aContent;

    // aPaneInfo is expected to be the AppPaneListener made by createPaneParams.
    AppPaneListener listener = (AppPaneListener) aPaneInfo;

    ContextRegistry registry = ContextRegistry.getInstance();
    ILcyMapComponent mapComponent = registry.getMapComponent(loader);
    // addLayer must run before getLayerAction below, because it creates and stores the action for
    // this map component; without it the lookup returns null. Recording the pane in openApps lets
    // workspace status 0 dispose it. Recording the map component in mapLayers makes workspace
    // status 1 skip adding it again.
    addOn.addLayer(mapComponent);
    addOn.getOpenApps().add(aPane);
    addOn.getMapLayers().add(mapComponent);

    DAFIFLoaderAction action = addOn.getLayerAction(mapComponent);
    action.setApplicationPane(aPane);
    action.setActiveFlag(true);
    action.setLoader(loader);
    action.attachLoader(loader);

    // Links the pane owner to the action so the pane's disposing event reaches action.disposePane.
    listener.setAction(action);

    aPane.getAppContentPane().setLayout(new BorderLayout());
    aPane.getAppContentPane().add(loader, BorderLayout.CENTER);

    if (aPane.canPackApp()) {
      aPane.packApp();
    }
  }

  @Override
  protected void restoreContentDetails(ALcyWorkspaceCodec aCodec,
                                       ApplicationPane aPane,
                                       Object aContent,
                                       ILcyApplicationPaneOwner aPaneInfo, ALcyProperties aProperties) throws
                                                                                                      IOException, WorkspaceException {
    ContextRegistry registry = ContextRegistry.getInstance();
    DafifLayerController owner = registry.getOwner(aPane);
    String[] encoded = new String[0];
    encoded = aProperties.getStringArray(getPrefix() + TYPE_MAP_KEY, encoded);
    // Reads the array written by encodeContentDetails two items at a time. Pairs whose layer
    // reference decodes to null are skipped, and each restored label also sets that layer's icon.
    for (int i = 0; i < encoded.length; i += 2) {
      String key = encoded[i];
      LayerAdapter value = (LayerAdapter) aCodec.decodeReference(encoded[i + 1]);
      if (value != null) {
        owner.getLabelToLayer().put(key, value);
        owner.setLayerIcon(value, key);
      }
    }
    final String[] noEncoded = new String[0];
    encoded = aProperties.getStringArray(getPrefix() + MODEL_MAP_KEY, noEncoded);
    for (int i = 0; i < encoded.length; i += 2) {
      Object key = aCodec.decodeReference(encoded[i]);
      Object value = aCodec.decodeReference(encoded[i + 1]);
      // Both references must decode, otherwise the pair is skipped.
      if (key != null && value != null) {
        owner.getModelToLayer().put((ILcdModel) key, (ILcdLayer) value);
      }
    }
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    // Each pane gets its own owner object, which applyContent later links to an action.
    return new AppPaneListener();
  }
}
