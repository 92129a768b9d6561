package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapLayers;
import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Encodes a GXY view as a reference to the map component that contains it.
 */
class MapReferenceCodec extends WorkspaceObjectCodec {
  /**
   * Appended directly to keyPrefix to form the only key written; for example, prefix "view." gives
   * "view.map".
   */
  private static final String MAP_KEY_SUFFIX = "map";

  private final String uid;

  private MapLayers mapContainer;

  private String keyPrefix;

  /**
   * Constructor.
   *
   * @param inUid The unique identifier of this codec.
   * @param inMapContainer The MapLayers in which the to be encoded maps are located.
   * @param inKeyPrefix prefix to be used in the properties file.
   */
  public MapReferenceCodec(String inUid, MapLayers inMapContainer, String inKeyPrefix) {
    uid = inUid;
    mapContainer = inMapContainer;
    keyPrefix = inKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(WorkspaceCodec inContainer, Object inObjectToEncode, Object inDesiredWorkspaceEncoding) {
    if (inObjectToEncode instanceof GxyView) {
      GxyView view = (GxyView) inObjectToEncode;
      // A view not found in the container yields null, so canReferenceObject also decides the null
      // case.
      return inContainer.canReferenceObject(findMapComponent(view));
    }
    return false;
  }

  /**
   * Returns the map component containing the given GXYView
   *
   * @param inView The view whose containing map to return
   * @return The map component containing the given view, or {@code null} if there is none.
   */
  private MapComponent2 findMapComponent(ILcdGXYView inView) {
    int count = mapContainer.getViewCount();
    for (int i = 0; i < count; i++) {
      MapComponent2 mapComponent = mapContainer.getView(i);
      // Compared by identity: only the exact view instance matches.
      if (mapComponent.getGXYView() == inView) {
        return mapComponent;
      }
    }
    return null;
  }


  @Override
  public void encodeObject(WorkspaceCodec inContainer, Object inObjectToEncode, Object inDesiredWorkspaceEncoding, OutputStream outOutputStream) throws IOException, WorkspaceException {
    // Every path that does not write a reference throws IOException, so a stream is never left
    // silently empty.
    if (canEncodeObject(inContainer, inObjectToEncode, inDesiredWorkspaceEncoding)) {
      if (inObjectToEncode instanceof GxyView) {
        GxyView view = (GxyView) inObjectToEncode;
        MapComponent2 mapComponent = findMapComponent(view);
        if (inContainer.canReferenceObject(mapComponent)) {
          String ref = inContainer.encodeReference(mapComponent);

          Properties props = new Properties();
          props.put(keyPrefix + MAP_KEY_SUFFIX, ref);
          // The output is a one-entry Java properties file with an empty comment line, read back
          // by createObject using the same key.
          props.store(outOutputStream, "");
        } else {
          throw new IOException("Cannot encode reference to map[" + mapComponent + "]");
        }
      } else {
        throw new IOException("Cannot encode object[" + inObjectToEncode + "]");
      }
    } else {
      throw new IOException("Cannot encode object[" + inObjectToEncode + "]");
    }
  }


  @Override
  public Object createObject(WorkspaceCodec inContainer, Object inWorkspace, InputStream inInputStream) throws IOException, WorkspaceException {
    Properties props = new Properties();
    props.load(inInputStream);

    // A missing key passes null to decodeReference; a decoded object that is not a MapComponent2
    // fails the cast.
    MapComponent2 map = (MapComponent2) inContainer.decodeReference(props.getProperty(keyPrefix + MAP_KEY_SUFFIX));

    Object result = null;
    // A reference that decodes to null gives a null view rather than an exception.
    if (map != null) {
      result = map.getGXYView();
    }
    return result;
  }
}
