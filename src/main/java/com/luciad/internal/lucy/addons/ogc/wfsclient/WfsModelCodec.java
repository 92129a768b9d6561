/*
 * Saves a WFS proxy model into a workspace as string properties and rebuilds it from them.
 * Encoding records the GetCapabilities URL from the first GET link of the first DCP and the
 * feature type's qualified name. It then records either a follow mode with a reference to a map
 * component, or the bounds of the model's current bounding-box filter. Decoding reads these keys
 * back, contacts the server to rebuild the model through WfsModels, and restores filter bounds
 * only when no mode and map component were stored. The mode and map component pairs live in two
 * weak maps guarded by modelLock; bindModel fills them and a map manager listener clears them when
 * a map component is removed.
 */
package com.luciad.internal.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.TLcdOWSHTTP;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModelDescriptor;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureTypeList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;

/**
 * Workspace codec for WFS models.
 */
public class WfsModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Each of these keys is prefixed with configPrefix when it is used, so several codecs can share
   * one property set.
   */
  private static final String GET_CAPABILITIES = "getCapabilities";
  private static final String XML_NAMESPACE = "xmlName.nameSpace";
  private static final String XML_LOCAL_NAME = "xmlName.localName";
  private static final String BOUNDS_MODE_KEY = "boundsMode";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String configPrefix;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Guards both maps together, so that a model's mode and its map component are always added, read
   * and removed as one pair.
   */
  private final Object modelLock = new Object();
  /**
   * Weak keys let an entry drop out once its proxy model is no longer referenced elsewhere, with
   * no explicit removal.
   */
  private final WeakHashMap<TLcdWFSProxyModel, FollowMode> modeByModel = new WeakHashMap<>();
  private final WeakHashMap<TLcdWFSProxyModel, ILcyGenericMapComponent<?, ?>> mapComponentByModel = new WeakHashMap<>();


  public WfsModelCodec(String aUID, String aConfigPrefix, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    configPrefix = aConfigPrefix;
    fLucyEnv = aLucyEnv;
    // After a map component is removed, the listener drops its bindings, and encodeObject then
    // falls back to writing the filter bounds for those models.
    registerMapManagerListener(aLucyEnv);
  }

  private void registerMapManagerListener(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // Forget the models that are bound to a map component that was removed
        if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
          synchronized (modelLock) {
            // Matching models are gathered first and removed afterwards, because removing from the
            // maps while iterating their entry set would throw a ConcurrentModificationException.
            Set<Map.Entry<TLcdWFSProxyModel, ILcyGenericMapComponent<?, ?>>> entries = mapComponentByModel.entrySet();
            Set<TLcdWFSProxyModel> modelsToRemove = new HashSet<>();
            for (Map.Entry<TLcdWFSProxyModel, ILcyGenericMapComponent<?, ?>> entry : entries) {
              // Matches by identity, so only bindings to this exact map component instance are
              // dropped.
              if (entry.getValue() == aMapManagerEvent.getMapComponent()) {
                modelsToRemove.add(entry.getKey());
              }
            }
            for (TLcdWFSProxyModel model : modelsToRemove) {
              modeByModel.remove(model);
              mapComponentByModel.remove(model);
            }
          }
        }
      }
    });
  }

  void bindModel(TLcdWFSProxyModel aWFSProxyModel,
                 FollowMode aMode,
                 ILcyGenericMapComponent<?, ?> aMapComponent) {
    // A call with any null argument is ignored; buildProxyModel calls this with a null mode for
    // non-following models, which therefore stay unbound and are saved with their filter bounds.
    if (null != aMapComponent && null != aMode && null != aWFSProxyModel) {
      synchronized (modelLock) {
        modeByModel.put(aWFSProxyModel, aMode);
        mapComponentByModel.put(aWFSProxyModel, aMapComponent);
      }
    }
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only WFS proxy models are accepted; encodeObject rejects anything else with an IOException.
    return aObject instanceof TLcdWFSProxyModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    TLcdWFSProxyModel model = (TLcdWFSProxyModel) aObject;

    // Assumes the descriptor of a WFS proxy model is a TLcdWFSProxyModelDescriptor; any other
    // descriptor fails here with a ClassCastException.
    TLcdWFSProxyModelDescriptor modelDescriptor = (TLcdWFSProxyModelDescriptor) model.getModelDescriptor();
    TLcdWFSFeatureTypeList type_list = modelDescriptor.getCapabilities().getFeatureTypeList();
    TLcdWFSFeatureType type = null;
    // Linear search by QName equality; if no feature type matches, type stays null, the name keys
    // are not written, and createObject later yields no model for this entry.
    for (int i = 0; i < type_list.getFeatureTypeCount(); i++) {
      TLcdWFSFeatureType t = type_list.getFeatureType(i);
      if (t.getName().equals(modelDescriptor.getFeatureTypeName())) {
        type = t;
        break;
      }
    }
    TLcyStringProperties properties = new TLcyStringProperties();
    TLcdOWSOperation get_capabilities = modelDescriptor.getCapabilities().getOperationsMetadata().getOperationByName("GetCapabilities");
    // Only the first DCP and its first GET link are used; if either is absent, the URL key is
    // missing and the model cannot be recreated.
    if (null != get_capabilities && get_capabilities.getDCPCount() != 0) {
      TLcdOWSHTTP http = get_capabilities.getDCP(0).getHTTP();
      if (null != http && http.getGetCount() != 0) {
        properties.put(configPrefix + GET_CAPABILITIES,
                       http.getGet(0).getLinkage().toString());
      }
    }

    if (null != type) {
      properties.put(configPrefix + XML_NAMESPACE, type.getName().getNamespaceURI());
      properties.put(configPrefix + XML_LOCAL_NAME, type.getName().getLocalPart());
    }

    FollowMode mode;
    ILcyGenericMapComponent<?, ?> mapComponent;
    // Both lookups happen under one lock so the mode and map component belong to the same binding.
    synchronized (modelLock) {
      mode = modeByModel.get(model);
      mapComponent = mapComponentByModel.get(model);
    }

    // The follow binding is saved only when the workspace can encode a reference to the map
    // component; otherwise the static filter bounds are written instead.
    if (null != mode && null != mapComponent && aWSCodec.canEncodeReference(mapComponent)) {
      properties.putString(configPrefix + BOUNDS_MODE_KEY, mode.name());
      properties.putString(configPrefix + MAP_COMPONENT_KEY, aWSCodec.encodeReference(mapComponent));
    } else {
      WfsModels.writeFilterBounds(model, configPrefix, properties);
    }

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // model stays null unless the URL, namespace and local name keys are all present.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    ILcdModel model = null;

    String source_url = properties.getString(configPrefix + GET_CAPABILITIES, null);
    String name_space = properties.getString(configPrefix + XML_NAMESPACE, null);
    String local_name = properties.getString(configPrefix + XML_LOCAL_NAME, null);
    if ((null != source_url)
        && (null != name_space) && (null != local_name)) {
      try {
        URI uri = new URI(source_url);
        TLcdWFSClient client = WfsModels.createWfsClient(uri, fLucyEnv);
        TLcdWFSCapabilities capabilities = client.getCachedCapabilities();

        String modeString = properties.getString(configPrefix + BOUNDS_MODE_KEY, null);
        String mapComponentReference = properties.getString(configPrefix + MAP_COMPONENT_KEY, null);

        FollowMode mode = null;
        ILcyGenericMapComponent mapComponent = null;
        // Both keys are required together; FollowMode.valueOf throws IllegalArgumentException for
        // an unknown name, and this method does not catch it.
        if (null != modeString && null != mapComponentReference) {
          mode = FollowMode.valueOf(modeString);
          mapComponent = (ILcyGenericMapComponent) aWSCodec.decodeReference(mapComponentReference);
        }

        // createProxyModel binds the new model to this codec again, so a later save writes the
        // same mode and map component.
        final TLcdWFSProxyModel proxy_model = WfsModels.createProxyModel(capabilities, mapComponent,
                                                                         new QName(name_space, local_name), fLucyEnv, mode, this);
        if (null == proxy_model) {
          aWSCodec.getLogListener().warn(this, "Couldn''t create WFS model.");
        } else {
          // A following model gets its filter from the map, so stored bounds are applied only to
          // models that do not follow.
          if (null == mode || null == mapComponent) {
            WfsModels.readFilterBounds(proxy_model, configPrefix, properties);
          }
          model = proxy_model;
        }
      } catch (URISyntaxException e) {
        // A malformed URL is rethrown as an IOException cause, whereas the IOException branch
        // below only logs a warning and lets the method return null.
        IOException io_exception = new IOException();
        io_exception.initCause(e);
        throw io_exception;
      } catch (IOException exception) {
        // The doubled apostrophe is MessageFormat quoting and is rendered as one apostrophe.
        String pattern = TLcyLang.getString("Couldn''t read create WFS model because: {0}");
        MessageFormat format = new MessageFormat(pattern);
        aWSCodec.getLogListener().warn(this, format.format(new Object[]{exception.getMessage()}));
      }
    }
    return model;
  }


}
