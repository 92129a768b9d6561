package com.luciad.internal.lucy.addons.mapcomponent;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A workspace codec that is linked to a view, but encodes that view by the encoded reference to the ILcyGenericMapComponent.
 *
 * @param <S> the type of the code mapview
 * @param <T> the type of the layers in the mapview
 */
public abstract class MapComponentEncoder<S extends ILcdView, T extends ILcdLayer> extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final String keyPrefix;
  private Class<S> objectClass;

  protected MapComponentEncoder(String uid, String keyPrefix, Class<S> objectClass) {
    this.uid = uid;
    this.keyPrefix = keyPrefix;
    this.objectClass = objectClass;
  }

  @Override
  public String getUID() {
    return uid;
  }

  protected abstract ILcyGenericMapComponent<S, T> toMapComponent(S aMapView);

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext) {
    // Claims a view only when its map component exists and the codec can reference it; otherwise
    // another codec gets the chance.
    if (objectClass.isInstance(aObject)) {
      ILcyGenericMapComponent mapComponent = toMapComponent((S) aObject);
      return mapComponent != null && aCodec.canEncodeReference(mapComponent);
    }
    return false;
  }

  // store reference to the map component
  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext, OutputStream aOutputStream)
      throws IOException, WorkspaceException {
    // Only a reference to the map component is written, not the view itself, and canEncodeObject
    // has ensured that component is not null.
    ILcyGenericMapComponent mapComponent = toMapComponent((S) aObject);
    String encodedMap = aCodec.encodeReference(mapComponent);
    Properties p = new Properties();
    // The same prefix and suffix must be used when loading, e.g. prefix "map." with suffix "view"
    // stores the key "map.view".
    p.setProperty(keyPrefix + getKeySuffix(), encodedMap);
    p.store(aOutputStream, "");
  }

  protected abstract String getKeySuffix();

  // load reference to the map component
  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aContext, InputStream aInputStream)
      throws IOException, WorkspaceException {
    Properties p = new Properties();
    p.load(aInputStream);
    String encodedMap = p.getProperty(keyPrefix + getKeySuffix());
    ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aCodec.decodeReference(encodedMap);
    // The view is recovered through its map component, so that component has to be decodable in
    // the same workspace.
    if (mapComponent != null) {
      return mapComponent.getMainView();
    }
    // A broken reference is reported to the codec's log listener and yields null instead of an
    // exception.
    aCodec.getLogListener().fail(this, "Could not decode reference[" + encodedMap + "] to the map component");
    return null;
  }

}
