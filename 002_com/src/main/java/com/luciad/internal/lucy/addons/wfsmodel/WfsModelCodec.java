/*
 * Saves a WFS model into a workspace as a property file and rebuilds it on load. Encoding writes
 * the GetCapabilities URL and feature type name, then either the bounds mode plus an encoded
 * reference to the bound map component, or, when no such binding can be written, the model's
 * current bounds. Decoding goes back through WfsModelUtil.createModel, which binds the new model
 * to this codec again. The two weak maps hold those bindings: bindMapComponent fills them,
 * ModelCleanupListener empties them for a map component, and each access synchronizes on lock.
 */
package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.ogc.ows.model.ColumnRendererBase;
import com.luciad.ogc.ows.model.TreeNodeModelFactory;
import com.luciad.ogc.wfs.client.WfsClient;
import com.luciad.ogc.wfs.client.WfsModel;
import com.luciad.ogc.wfs.client.WfsModelDescriptor;
import com.luciad.ogc.wfs.common.model.WfsCapabilities;
import com.luciad.ogc.wfs.common.model.WfsFeatureType;
import com.luciad.ogc.wfs.common.model.WfsFeatureTypeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;

/**
 * Workspace codec that stores and recreates WFS models.
 */
public class WfsModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Each key is stored with keyPrefix prepended, so the same prefix must be used for encoding and
   * decoding.
   */
  private static final String CAPABILITIES_KEY = "getCapabilities";
  private static final String NAMESPACE_KEY = "xmlName.nameSpace";
  private static final String LOCAL_NAME_KEY = "xmlName.localName";
  private static final String BOUNDS_MODE_KEY = "boundsMode";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String keyPrefix;
  private final ILcyLucyEnv context;

  //  Weakly keyed, so models that are no longer used can be collected.
  final Object lock = new Object();
  /**
   * Filled and emptied together with mapComponents, one entry per bound model.
   */
  final WeakHashMap<WfsModel, BoundsMode> boundsModes = new WeakHashMap<WfsModel, BoundsMode>();
  final WeakHashMap<WfsModel, ILcyGenericMapComponent<?, ?>> mapComponents = new WeakHashMap<WfsModel, ILcyGenericMapComponent<?, ?>>();

  public WfsModelCodec(String uid, String keyPrefix, ILcyLucyEnv aContext) {
    this.uid = uid;
    this.keyPrefix = keyPrefix;
    this.context = aContext;
    // Registering in the constructor means cleanup works from the first bound model on; each codec
    // instance adds its own listener.
    registerListener(aContext);
  }

  private void registerListener(ILcyLucyEnv aContext) {
    ModelCleanupListener listener = new ModelCleanupListener(this);
    aContext.getCombinedMapManager().addMapManagerListener(listener);
  }

  void bindMapComponent(WfsModel aModel, BoundsMode aBoundsMode, ILcyGenericMapComponent<?, ?> aMapComponent) {
    // If any argument is null nothing is stored, so encodeObject later falls back to writing raw
    // bounds for that model.
    if (aMapComponent == null || aBoundsMode == null || aModel == null) {
      return;
    }
    synchronized(lock) {
      boundsModes.put(aModel, aBoundsMode);
      mapComponents.put(aModel, aMapComponent);
    }
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object o1) {
    return aObject instanceof WfsModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object o1, OutputStream aOutputStream) throws IOException {
    // Only WfsModel instances pass; the descriptor cast below throws ClassCastException for any
    // other descriptor type.
    if (!canEncodeObject(aWorkspaceCodec, aObject, o1)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    WfsModel wfsModel = (WfsModel) aObject;
    WfsModelDescriptor wfsModelDescriptor = (WfsModelDescriptor) wfsModel.getModelDescriptor();

    // Find the feature type this model was created for
    WfsFeatureTypeList featureTypes = wfsModelDescriptor.getCapabilities().getFeatureTypeList();
    // Matches by QName equality against the descriptor's feature type name; if none matches, no
    // namespace or local name is written and createObject later returns null for this entry.
    WfsFeatureType wfsFeatureType = null;
    for (int k = 0; k < featureTypes.getFeatureTypeCount(); k++) {
      WfsFeatureType featureType = featureTypes.getFeatureType(k);
      if (featureType.getName().equals(wfsModelDescriptor.getFeatureTypeName())) {
        wfsFeatureType = featureType;
        break;
      }
    }
    TLcyStringProperties properties = new TLcyStringProperties();

    //  Get URL for GetCapabilities operation
    ColumnRendererBase getCapabilities = wfsModelDescriptor.getCapabilities().getOperationsMetadata().getOperation("GetCapabilities");
    // Only the first DCP's first HTTP GET link is saved; without it no capabilities key is
    // written, which also makes createObject return null.
    if (getCapabilities != null && getCapabilities.getDcpCount() != 0) {
      TreeNodeModelFactory getMessageRequest = getCapabilities.getDcp(0).getHttpGet();
      if (getMessageRequest != null && getMessageRequest.getLinkCount() != 0) {
        properties.putString(keyPrefix + CAPABILITIES_KEY, getMessageRequest.getLink(0).getHref().toString());
      }
    }

    // Get information about the feature type model we use.
    if (wfsFeatureType != null) {
      properties.putString(keyPrefix + NAMESPACE_KEY, wfsFeatureType.getName().getNamespaceURI());
      properties.putString(keyPrefix + LOCAL_NAME_KEY, wfsFeatureType.getName().getLocalPart());
    }

    //  See what the bounds mode is for this model and which component it was bound to earlier.
    BoundsMode mode;
    ILcyGenericMapComponent component;
    // Both values are read in one synchronized block so the pair matches what bindMapComponent
    // stored together.
    synchronized(lock) {
      mode = boundsModes.get(wfsModel);
      component = mapComponents.get(wfsModel);
    }
    // Falls back to raw bounds when there is no binding or the workspace codec cannot reference
    // the component; the two branches are exclusive, so an entry has either bounds keys or mode
    // and component keys.
    if (mode == null || component == null || !aWorkspaceCodec.canEncodeReference(component)) {
      WfsModelUtil.writeModelBounds(wfsModel, keyPrefix, properties);
    } else {
      properties.putValue(keyPrefix + BOUNDS_MODE_KEY, mode.name());
      properties.putValue(keyPrefix + MAP_COMPONENT_KEY, aWorkspaceCodec.encodeReference(component));
    }

    // Encode the properties
    PropertyFileCodec encoder = new PropertyFileCodec();
    encoder.store(properties, aOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object o1, InputStream aInputStream) throws IOException {
    // The whole stream is read as properties first; a missing key reads as null.
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInputStream);
    WfsModel model = null;
    URI capabilitiesUrl = null;
    QName layerName = null;
    String getCapabilities = properties.getString(keyPrefix + CAPABILITIES_KEY, null);
    String nameSpace = properties.getString(keyPrefix + NAMESPACE_KEY, null);
    String localName = properties.getString(keyPrefix + LOCAL_NAME_KEY, null);

    // All three keys are required; if any is absent the method returns null without building a
    // client.
    if (getCapabilities != null && nameSpace != null && localName != null) {
      try {
        capabilitiesUrl = new URI(getCapabilities);
        layerName = new QName(nameSpace, localName);
        WfsClient client = WfsModelUtil.createWfsClient(capabilitiesUrl, context);
        WfsCapabilities capabilities = client.getCapabilities();

        String boundsModeName = properties.getString(keyPrefix + BOUNDS_MODE_KEY, null);
        String componentUid = properties.getString(keyPrefix + MAP_COMPONENT_KEY, null);
        ILcyGenericMapComponent component = null;
        BoundsMode mode = null;
        // A binding is restored only when both keys exist; BoundsMode.valueOf throws
        // IllegalArgumentException for an unknown name, and it is not caught here.
        if (boundsModeName != null && componentUid != null) {
          mode = BoundsMode.valueOf(boundsModeName);
          component = (ILcyGenericMapComponent) aWorkspaceCodec.decodeReference(componentUid);
        }

        // Passing this codec makes buildModel register the new model's binding again, so a later
        // save writes the same mode and component.
        WfsModel createdModel = WfsModelUtil.createModel(capabilities, component, layerName, context, mode, this);
        if (createdModel == null) {
          aWorkspaceCodec.getLogListener().warn(this, "Couldn''t create WFS model.");
        } else {
          model = createdModel;
          // Only unbound models get stored bounds back, since a bound entry was saved without
          // bounds keys.
          if (mode == null || component == null) {
            WfsModelUtil.restoreModelBounds(model, keyPrefix, properties);
          }
        }
      } catch (URISyntaxException e) {
        // A malformed URI is wrapped and rethrown; the sibling IOException clause does not catch
        // it, so it reaches the caller.
        IOException ex = new IOException();
        ex.initCause(e);
        throw ex;
      } catch (IOException exception) {
        // Other IOExceptions are only logged as a warning, and the method returns null.
        String errorDescription = Language.getString("Couldn''t read create WFS model because: {0}");
        MessageFormat mf = new MessageFormat(errorDescription);
        aWorkspaceCodec.getLogListener().warn(this, mf.format(new Object[]{exception.getMessage()}));
      }
    }
    return model;
  }

}
