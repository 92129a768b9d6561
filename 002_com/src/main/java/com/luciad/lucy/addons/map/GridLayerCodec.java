/*
 * Stores the settings of a longitude-latitude grid layer in a workspace as a property file and
 * restores them. A grid is accepted only when it is a LonLatGridLayer painted by a
 * LonLatGridPainter and shown in the main view of a map component held by the map manager.
 * Encoding writes that component's reference plus the layer and painter settings. Decoding
 * resolves the component again and applies the settings to a grid already in its main view instead
 * of creating a new layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.LonLatGridLayer;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.map.DynamicLonLatGrid;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.map.painter.LonLatGridPainter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

class GridLayerCodec extends ALcyWorkspaceObjectCodec
{
  public GridLayerCodec(String s, String s1, ILcyMapManager maplayers)
  {
    fUID = s;
    fPrefix = s1;
    fMapManager = maplayers;
    // The layer codec id is fUID followed directly by "gridLayer", with no separator.
    fLayerCodec = new GxyLayerCodec(fUID + "gridLayer");
  }

  public String getUID()
  {
    return fUID;
  }

  private ILcyMapComponent findMapComponent(DynamicLonLatGrid dynamiclonlatgrid)
  {
    // Scans the map components in manager order and returns the first whose main GXY view contains
    // the grid. Null means no managed map shows it.
    int i = fMapManager.getMapComponentCount();
    for (int j = 0; j < i; j++)
    {
      ILcyMapComponent mapcomponent2 = fMapManager.getMapComponent(j);
      if (mapcomponent2.getMainGXYView().containsLayer(dynamiclonlatgrid))
      {
        return mapcomponent2;
      }
    }

    return null;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec workspacecodec, Object obj, Object obj1)
  {
    if (obj instanceof LonLatGridLayer)
    {
      LonLatGridLayer gridlayer = (LonLatGridLayer)obj;
      // A grid with another painter type, or one that is on no managed map, is refused.
      if ((gridlayer.getGXYPainter() instanceof LonLatGridPainter) && findMapComponent(gridlayer) != null)
        return true;
    }
    return false;
  }

  public void encodeObject(ALcyWorkspaceCodec workspacecodec, Object obj, Object obj1, OutputStream outputstream)
    throws IOException, WorkspaceException
  {
    ILcyMapComponent mapcomponent2 = findMapComponent((DynamicLonLatGrid)obj);
    // If the component is no longer found or its reference cannot be encoded, nothing at all is
    // written to the stream.
    if (mapcomponent2 != null && workspacecodec.canEncodeReference(mapcomponent2))
    {
      TLcyStringProperties mapproperties = new TLcyStringProperties();
      String s = workspacecodec.encodeReference(mapcomponent2);
      mapproperties.putProperty(fPrefix + "mapComponent", s);
      String s1 = fPrefix + "layer.";
      DynamicLonLatGrid dynamiclonlatgrid = (DynamicLonLatGrid)obj;
      fLayerCodec.writeLegacyLayerProperties(dynamiclonlatgrid, s1, mapproperties);
      fLayerCodec.writeLegacyPainterProperties(dynamiclonlatgrid.getGXYPainter(), s1, mapproperties);
      (new PropertyFileCodec()).store(mapproperties, outputstream);
    }
  }

  public Object createObject(ALcyWorkspaceCodec workspacecodec, Object obj, InputStream inputstream)
    throws IOException, WorkspaceException
  {
    ALcyProperties abstractproperties = (new PropertyFileCodec()).loadFromStream(inputstream);
    // A missing mapComponent key decodes from null and leads to a null result.
    ILcyMapComponent mapcomponent2 = (ILcyMapComponent)workspacecodec.decodeReference(abstractproperties.getString(fPrefix + "mapComponent", (String)null));
    if (mapcomponent2 != null)
    {
      // Only the first DynamicLonLatGrid in the view's layer order receives the stored settings
      // and is returned. A view without one gives null.
      for (Enumeration enumeration = mapcomponent2.getMainGXYView().layers(); enumeration.hasMoreElements();)
      {
        Object layer = enumeration.nextElement();
        if (layer instanceof DynamicLonLatGrid)
        {
          DynamicLonLatGrid dynamiclonlatgrid = (DynamicLonLatGrid)layer;
          String s = fPrefix + "layer.";
          fLayerCodec.readLegacyLayerProperties(abstractproperties, s, dynamiclonlatgrid);
          fLayerCodec.readLegacyPainterProperties(abstractproperties, s, dynamiclonlatgrid.getModel(), dynamiclonlatgrid.getGXYPainter());
          return dynamiclonlatgrid;
        }
      }
    }
    return null;
  }


  private String fUID;
  private String fPrefix;
  private ILcyMapManager fMapManager;
  private GxyLayerCodec fLayerCodec;
}
