/*
 * Workspace codec for the overview layer, recognised by a model descriptor whose type name is
 * "Overview". Encoding writes the layer's legacy properties through a GxyLayerCodec, plus a
 * reference to the overview map component whose main view contains the layer. Decoding resolves
 * that reference, finds the first "Overview" layer in that map's main view and applies the legacy
 * properties to it. The existing layer is therefore reused rather than created.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec that saves/restores the basic properties of an overview layer as well
 * as a reference to the map component it belongs to.
 */
class OverviewLayerCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Appended to the prefix to form the key of the map component reference.
   */
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String prefix;

  /**
   * Shared by encodeObject and createObject to write and read the legacy layer properties.
   */
  private final GxyLayerCodec workspaceCodec = new GxyLayerCodec("com.luciad.lucy.addons.map.TLcyMapOverviewAddOn$OverviewLayerWorkspaceCodec");

  final TLcyMapOverviewAddOn addOn;

  public OverviewLayerCodec(TLcyMapOverviewAddOn aAddOn, String aUID, String aPrefix) {
    addOn = aAddOn;
    uid = aUID;
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    if (aObject instanceof ILcdGXYLayer) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
      // Only the descriptor's type name decides; the source and display names are not checked.
      return "Overview".equals(layer.getModel().getModelDescriptor().getTypeName());
    } else {
      return false;
    }
  }

  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutputStream) throws IOException, WorkspaceException {
    if (!(aObject instanceof ILcdGXYLayer)) {
      throw new IOException("Can only encode instances of ILcdGXYLayer");
    }
    ALcyProperties props = new TLcyStringProperties();
    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
    workspaceCodec.writeLegacyLayerProperties(layer, prefix, props);

    ILcyMapComponent mapComponent = findMapComponentFor(layer);
    // The reference is written only when canEncodeReference accepts the component, which is null
    // if no overview map contains the layer.
    if (aCodec.canEncodeReference(mapComponent)) {
      props.putString(prefix + MAP_COMPONENT_KEY, aCodec.encodeReference(mapComponent));
    }
    new PropertyFileCodec().store(props, aOutputStream);
  }

  /**
   * Scans the add-on's overview maps in index order; the first whose main GXY view contains the
   * layer is returned, or null when none does.
   */
  private ILcyMapComponent findMapComponentFor(ILcdGXYLayer aLayer) {
    ILcyMapManager overviewMapLayers = addOn.getOverviewMap();
    for (int i = 0; i < overviewMapLayers.getMapComponentCount(); i++) {
      ILcyMapComponent mapComponent = overviewMapLayers.getMapComponent(i);
      if (mapComponent.getMainGXYView().containsLayer(aLayer)) {
        return mapComponent;
      }
    }
    return null;
  }

  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInputStream) throws IOException, WorkspaceException {
    final ALcyProperties props = new PropertyFileCodec().loadFromStream(aInputStream);

    // When the stored reference does not resolve to a map component, the IOException below is
    // thrown instead of returning null.
    final ILcyMapComponent mapComponent = (ILcyMapComponent) aCodec.decodeReference(props.getString(prefix + MAP_COMPONENT_KEY, null));
    if (mapComponent != null) {
      ILcdGXYLayer layer = findOverviewLayer(mapComponent.getMainGXYView());
      // If the map has no overview layer, null is returned and the saved properties are not
      // applied.
      if (layer != null) {
        workspaceCodec.readLegacyLayerProperties(props, prefix, layer);
      }
      return layer;
    } else {
      throw new IOException("Cannot decode map component for the overview layer");
    }
  }

  /**
   * Scans in index order and returns the first GXY layer whose model type name is "Overview", the
   * same test canEncodeObject uses.
   */
  private ILcdGXYLayer findOverviewLayer(ILcdGXYView aGxyView) {
    for (int i = 0; i < aGxyView.layerCount(); i++) {
      ILcdLayer layer = aGxyView.getLayer(i);
      if (layer instanceof ILcdGXYLayer && "Overview".equals(layer.getModel().getModelDescriptor().getTypeName())) {
        return (ILcdGXYLayer) layer;
      }
    }
    return null;
  }
}
