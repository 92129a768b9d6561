package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Encodes a GXY view as a reference to the map component that contains it.
 */
class MapReferenceCodec extends ALcyWorkspaceObjectCodec {
  /**
   * Appended directly to keyPrefix to form the only key written; for example, prefix "view." gives
   * "view.map".
   */
  private static final String MAP_KEY_SUFFIX = "map";

  private final String uid;

  private ILcyMapManager mapContainer;

  private String keyPrefix;

  /**
   * Constructor.
   *
   * @param inUid The unique identifier of this codec.
   * @param inMapContainer The ILcyMapManager in which the to be encoded maps are located.
   * @param inKeyPrefix prefix to be used in the properties file.
   */
  public MapReferenceCodec(String inUid, ILcyMapManager inMapContainer, String inKeyPrefix) {
    uid = inUid;
    mapContainer = inMapContainer;
    keyPrefix = inKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec inContainer, Object inObjectToEncode, Object inDesiredWorkspaceEncoding) {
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
  private ILcyMapComponent findMapComponent(ILcdGXYView inView) {
    int count = mapContainer.getMapComponentCount();
    for (int i = 0; i < count; i++) {
      ILcyMapComponent mapComponent = mapContainer.getMapComponent(i);
      // Compared by identity: only the exact view instance matches.
      if (mapComponent.getMainGXYView() == inView) {
        return mapComponent;
      }
    }
    return null;
  }


  @Override
  public void encodeObject(ALcyWorkspaceCodec inContainer, Object inObjectToEncode, Object inDesiredWorkspaceEncoding, OutputStream outOutputStream) throws IOException, WorkspaceException {
    // Every path that does not write a reference throws IOException, so a stream is never left
    // silently empty.
    if (canEncodeObject(inContainer, inObjectToEncode, inDesiredWorkspaceEncoding)) {
      if (inObjectToEncode instanceof GxyView) {
        GxyView view = (GxyView) inObjectToEncode;
        ILcyMapComponent mapComponent = findMapComponent(view);
        if (inContainer.canEncodeReference(mapComponent)) {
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
  public Object createObject(ALcyWorkspaceCodec inContainer, Object inWorkspace, InputStream inInputStream) throws IOException, WorkspaceException {
    Properties props = new Properties();
    props.load(inInputStream);

    // A missing key passes null to decodeReference; a decoded object that is not a ILcyMapComponent
    // fails the cast.
    ILcyMapComponent map = (ILcyMapComponent) inContainer.decodeReference(props.getProperty(keyPrefix + MAP_KEY_SUFFIX));

    Object result = null;
    // A reference that decodes to null gives a null view rather than an exception.
    if (map != null) {
      result = map.getMainGXYView();
    }
    return result;
  }
}
