/*
 * Saves a GXY view in a workspace as a reference to the map component whose main view it is. It
 * restores the view by decoding that reference and returning the component's main view. The
 * reference is stored in a Java Properties stream under the prefix plus 'map'. The owning
 * component is found by scanning the map manager. Encoding throws IOException when the object is
 * not a GXY view or the workspace codec cannot reference the component found.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Codec to encode ILcdGXYViews as a reference to their corresponding map component.
 */
class MapWorkspaceCodec extends ALcyWorkspaceObjectCodec {
  private static final String MAP_KEY = "map";

  /**
   * Identifier under which the workspace knows this codec, returned by getUID.
   */
  private final String uid;
  private ILcyMapManager mapManager;
  private String prefix;

  public MapWorkspaceCodec(String aUID, ILcyMapManager aMapManager, String aPrefix) {
    uid = aUID;
    mapManager = aMapManager;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (aObject instanceof ILcdGXYView) {
      ILcdGXYView iLcdGXYView = (ILcdGXYView) aObject;
      // This is null when no component owns the view. Whether null can be referenced is decided by
      // the workspace codec.
      ILcyMapComponent map = findMapComponent(iLcdGXYView);
      return aWSCodec.canEncodeReference(map);
    }
    return false;
  }

  private ILcyMapComponent findMapComponent(ILcdGXYView aGXYView) {
    int count = mapManager.getMapComponentCount();
    for (int index = 0; index < count; index++) {
      ILcyMapComponent map = mapManager.getMapComponent(index);
      // Uses identity comparison against each component's main view only, so other views shown in
      // a map are not matched.
      if (map.getMainGXYView() == aGXYView) {
        return map;
      }
    }
    return null;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // Fails early for unsupported objects. The checks below repeat the same lookup and reference
    // test.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    if (aObject instanceof ILcdGXYView) {
      ILcdGXYView gxy_view = (ILcdGXYView) aObject;
      ILcyMapComponent map = findMapComponent(gxy_view);
      if (aWSCodec.canEncodeReference(map)) {
        // We can encode a reference to the map component
        String map_reference = aWSCodec.encodeReference(map);
        Properties properties = new Properties();
        // The key is the prefix followed by 'map'; for example, prefix 'gxy.' gives 'gxy.map'.
        // createObject reads the same key.
        properties.put(prefix + MAP_KEY, map_reference);
        properties.store(aOut, "");
      }
      else throw new IOException("Cannot encode reference to map[" + map + "]");
    }
    else throw new IOException("Cannot encode object[" + aObject + "]");
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent,
                             InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    Properties properties = new Properties();
    properties.load(aIn);

    String map_reference = properties.getProperty(prefix + MAP_KEY);
    // A missing key makes getProperty return null, which is what decodeReference then receives. If
    // decoding yields null, this method returns null instead of a view.
    ILcyMapComponent map = (ILcyMapComponent) aWSCodec.decodeReference(map_reference);
    if (map != null) {
      return map.getMainGXYView();
    }
    else return null;
  }
}
