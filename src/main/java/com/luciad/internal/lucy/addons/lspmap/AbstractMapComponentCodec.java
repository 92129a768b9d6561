package com.luciad.internal.lucy.addons.lspmap;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * <p>
 * Abstract codec for workspace objects that are the main views of map components.
 * </p>
 *
 * <p>
 * This codec converts back and forth between a view and a reference to its map component.
 * </p>
 */
public abstract class AbstractMapComponentCodec<S extends ILcdView, T extends ILcdLayer> extends ALcyWorkspaceObjectCodec {

  /**
   * The unique identifier for this codec.
   */
  private final String uid;

  /**
   * The prefix for all properties
   */
  private final String keyPrefix;

  /**
   * Reference to the proper view class for this codec
   */
  private Class<S> viewClass;

  /**
   * The prefix and getKeySuffix() together form the single key used for both encoding and
   * decoding. For example, "map." and "ref" give "map.ref". Changing either value breaks reading
   * workspaces saved earlier.
   */
  protected AbstractMapComponentCodec(String aUID, String aPrefix, Class<S> aViewClass) {
    this.uid = aUID;
    this.keyPrefix = aPrefix;
    this.viewClass = aViewClass;
  }

  /**
   * Returns the unique identifier for this codec.
   */
  @Override
  public String getUID() {
    return uid;
  }

  /**
   * A null result makes canEncodeObject return false.
   */
  protected abstract ILcyGenericMapComponent<S, T> findMapComponent(S aView);

  /**
   * Tests whether the given object can be encoded by this codec. The object must be an instance of the view class
   * and its map component must be encodable as a reference.
   *
   * @param aWSCodec the workspace codec
   * @param aObject the <code>Object</code> that should be encoded
   * @return <code>true</code> when the object can be encoded
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (viewClass.isInstance(aObject)) {
      // This unchecked cast is guarded by the isInstance test above.
      S view = (S) aObject;
      ILcyGenericMapComponent<S, T> mapComponent = findMapComponent(view);
      return mapComponent != null && aWSCodec.canEncodeReference(mapComponent);
    }
    return false;
  }

  /**
   * Encodes an object by storing a reference to its map component.
   *
   * @param aObject the <code>Object</code> that should be encoded
   * @param aWSCodec the workspace codec
   * @param aOut the <code>OutputStream</code> on which the object is encoded
   * @throws java.io.IOException if there is an output error
   * @throws TLcyWorkspaceAbortedException if encoding fails
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // This step has no null check, so it depends on canEncodeObject having accepted the object
    // first.
    ILcyGenericMapComponent<S, T> mapComponent = findMapComponent((S) aObject);
    String mapComponentReference = aWSCodec.encodeReference(mapComponent);
    Properties properties = new Properties();
    properties.setProperty(keyPrefix + getKeySuffix(), mapComponentReference);
    // The stream holds exactly one property. Properties.store also writes its own timestamp
    // comment line.
    properties.store(aOut, "");
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    Properties properties = new Properties();
    properties.load(aIn);
    // This is null when the stream does not contain the key.
    String compRef = properties.getProperty(keyPrefix + getKeySuffix());

    // The main view is returned only if the map component could be decoded.
    ILcyGenericMapComponent<S, T> mapComponent = (ILcyGenericMapComponent<S, T>) aWSCodec.decodeReference(compRef);
    if (mapComponent != null) {
      return mapComponent.getMainView();
    }

    // A failed decode is reported through the log listener and yields null instead of an
    // exception.
    aWSCodec.getLogListener().fail(this, "Could not decode reference[" + compRef + "] to the map component");
    return null;
  }


  /**
   * The returned suffix is appended to the prefix and must be identical for encoding and decoding.
   */
  protected abstract String getKeySuffix();
}
