/*
 * Stores the grid layers managed by TLcyGridAddOn in a workspace as a property file and restores
 * them. Encoding writes the owning map component's reference, the grid type, and the layer and
 * painter settings under keys built from fPrefix. Decoding resolves the map component and lets the
 * add-on create its grid layers there. It then picks the layer for the stored grid type and reads
 * the settings back into it. fInitializedMapComponents persists across decode calls, so the add-on
 * creates layers at most once per component.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.DynamicLonLatGrid;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.map.GridLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

class GridAddOnCodec extends ALcyWorkspaceObjectCodec
{
  public GridAddOnCodec(String s, String s1, TLcyGridAddOn tlcygridaddon, ILcyLucyEnv lucyenv)
  {
    fUID = s;
    fPrefix = s1;
    fAddOn = tlcygridaddon;
    fLucyEnv = lucyenv;
    // The layer codec's id is derived from fUID, for example "grid" gives "grid.extraGridLayer".
    fLayerCodec = new GxyLayerCodec(fUID + ".extraGridLayer");
  }

  public String getUID()
  {
    return fUID;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec workspacecodec, Object obj, Object obj1)
  {
    // Returns true only for a layer registered in the add-on's layer-to-map-component map, and
    // false for anything else.
    return obj instanceof ILcdLayer && fAddOn.getLayerToMapComponentMap().containsKey(obj);
  }

  public void encodeObject(ALcyWorkspaceCodec workspacecodec, Object obj, Object obj1, OutputStream outputstream)
    throws IOException, WorkspaceException
  {
    ALcyProperties abstractproperties = new TLcyStringProperties();
    ILcyMapComponent mapcomponent2 = (ILcyMapComponent)fAddOn.getLayerToMapComponentMap().get(obj);
    String s = fAddOn.getGridType((ILcdLayer)obj);
    // If the map component reference cannot be encoded, nothing is put and an empty property set
    // is still stored. With prefix "grid." the keys are "grid.mapComponent", "grid.gridType" and
    // "grid.layer." followed by the layer codec's own names.
    if (workspacecodec.canEncodeReference(mapcomponent2))
    {
      abstractproperties.putString(fPrefix + "mapComponent", workspacecodec.encodeReference(mapcomponent2));
      abstractproperties.putString(fPrefix + "gridType", s);
      String s1 = fPrefix + "layer.";
      fLayerCodec.writeLegacyLayerProperties((ILcdGXYLayer)obj, s1, abstractproperties);
      // Painter settings are written only for a GridLayer or a DynamicLonLatGrid; any other
      // accepted layer keeps just its layer properties.
      if (obj instanceof GridLayer)
        fLayerCodec.writeLegacyPainterProperties(((GridLayer)obj).getGridPainter(), s1, abstractproperties);
      else
      if (obj instanceof DynamicLonLatGrid)
        fLayerCodec.writeLegacyPainterProperties(((DynamicLonLatGrid)obj).getGXYPainter(), s1, abstractproperties);
    }
    (new PropertyFileCodec()).store(abstractproperties, outputstream);
  }

  public Object createObject(ALcyWorkspaceCodec workspacecodec, Object obj, InputStream inputstream)
    throws IOException, WorkspaceException
  {
    ALcyProperties abstractproperties = (new PropertyFileCodec()).loadFromStream(inputstream);
    // A missing mapComponent key is decoded from null. When no component results, the method falls
    // through and returns null.
    ILcyMapComponent mapcomponent2 = (ILcyMapComponent)workspacecodec.decodeReference(abstractproperties.getString(fPrefix + "mapComponent", null));
    if (mapcomponent2 != null)
    {
      // Grid layers are created only on the first decode for a component. Later stored grid layers
      // for the same map then reuse the existing array.
      if (!fInitializedMapComponents.contains(mapcomponent2))
      {
        fAddOn.createGridLayers(mapcomponent2, false);
        fInitializedMapComponents.add(mapcomponent2);
      }
      ILcdGXYLayer agxylayer[] = (ILcdGXYLayer[])fAddOn.getLayerToViewsMap().get(mapcomponent2);
      if (agxylayer != null)
      {
        // The stored grid type selects the array index through getGridTypeIndex, so it must map to
        // a valid slot of this array.
        ILcdGXYLayer gxylayer = agxylayer[TLcyGridAddOn.getGridTypeIndex(abstractproperties.getString(fPrefix + "gridType", null))];
        String s = fPrefix + "layer.";
        fLayerCodec.readLegacyLayerProperties(abstractproperties, s, gxylayer);
        if (gxylayer instanceof GridLayer)
          fLayerCodec.readLegacyPainterProperties(abstractproperties, s, gxylayer.getModel(), ((GridLayer)gxylayer).getGridPainter());
        else
        if (gxylayer instanceof DynamicLonLatGrid)
          fLayerCodec.readLegacyPainterProperties(abstractproperties, s, gxylayer.getModel(), ((DynamicLonLatGrid)gxylayer).getGXYPainter());
        return gxylayer;
      }
    }
    return null;
  }

  /**
   * These key names match the literals joined to fPrefix in encodeObject and createObject.
   */
  private static final String MAP_COMPONENT_KEY = "mapComponent";
  private static final String GRID_TYPE_KEY = "gridType";
  private static final String LAYER_PREFIX = "layer.";
  private final String fUID;
  private final String fPrefix;
  private final TLcyGridAddOn fAddOn;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Map components for which createGridLayers has already run during decoding; this class never
   * removes entries.
   */
  private final List fInitializedMapComponents = new LinkedList();
  private final GxyLayerCodec fLayerCodec;
}
