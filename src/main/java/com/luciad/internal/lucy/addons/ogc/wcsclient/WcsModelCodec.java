/*
 * Writes and reads WCS proxy models in workspaces. encodeObject writes two lines, the
 * GetCapabilities URL and the coverage name, followed by a properties block. createObject reads
 * the two lines back and builds the model, and decodeObject reads the properties block and applies
 * it to that model. The properties block holds either the map-following context (a mode plus a map
 * component reference) or the proxy's own properties. That context is shared state: two weak maps
 * guarded by one lock, filled through rememberModelContext and pruned by a map manager listener
 * when a map component is removed.
 */
package com.luciad.internal.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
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
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.ogc.ows.model.TLcdOWSHTTP;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModel;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelDescriptor;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.util.TLcdNoBoundsException;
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

public final class WcsModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * These key suffixes match the ones LegacyWcsModelCodec reads, so both codecs understand the
   * same follow-context properties.
   */
  private static final String BOUNDS_MODE_KEY = "boundsMode";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String configPrefix;

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Guards both maps. WeakHashMap is not synchronized, and the map manager listener may run while
   * a workspace is being encoded.
   */
  private final Object lock = new Object();
  /**
   * Weak keys let a proxy model be garbage collected even while its context is remembered. Both
   * maps are written and pruned together, so a model has a mode exactly when it has a map
   * component.
   */
  private final WeakHashMap<TLcdWCSProxyModel, FollowMode> modeByModel = new WeakHashMap<>();
  private final WeakHashMap<TLcdWCSProxyModel, ILcyGenericMapComponent<?, ?>> mapComponentByModel = new WeakHashMap<>();

  public WcsModelCodec(String aUID, String aConfigPrefix, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    configPrefix = aConfigPrefix;
    fLucyEnv = aLucyEnv;
    // The listener is registered once per codec instance and is never removed here.
    registerMapManagerListener(aLucyEnv);
  }

  private void registerMapManagerListener(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // MAP_COMPONENT_REMOVED is the map manager event this listener treats as a map component going away.
        // Entries linked to that component are dropped so a closed map is never encoded as a
        // reference.
        if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
          synchronized (lock) {
            // Forget the models linked to the event's map component
            Set<Map.Entry<TLcdWCSProxyModel, ILcyGenericMapComponent<?, ?>>> entries = mapComponentByModel.entrySet();
            // Matching models are collected first and removed afterwards, because removing from
            // the map while iterating its entrySet would throw ConcurrentModificationException.
            Set<TLcdWCSProxyModel> modelsToRemove = new HashSet<TLcdWCSProxyModel>();
            for (Map.Entry<TLcdWCSProxyModel, ILcyGenericMapComponent<?, ?>> entry : entries) {
              // Map components are compared by identity, not equals.
              if (entry.getValue() == aMapManagerEvent.getMapComponent()) {
                modelsToRemove.add(entry.getKey());
              }
            }
            for (TLcdWCSProxyModel model : modelsToRemove) {
              modeByModel.remove(model);
              mapComponentByModel.remove(model);
            }
          }
        }
      }
    });
  }

  public void rememberModelContext(TLcdWCSProxyModel aWCSProxyModel, FollowMode aMode, ILcyGenericMapComponent<?, ?> aMapComponent) {
    // If any argument is null, the call does nothing and any earlier context for that model is
    // kept.
    if (aMapComponent != null && aMode != null && aWCSProxyModel != null) {
      synchronized (lock) {
        modeByModel.put(aWCSProxyModel, aMode);
        mapComponentByModel.put(aWCSProxyModel, aMapComponent);
      }
    }
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only TLcdWCSProxyModel instances are claimed, so the cast in encodeObject is safe.
    return aObject instanceof TLcdWCSProxyModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    TLcdWCSProxyModel model = (TLcdWCSProxyModel) aObject;
    TLcdWCSProxyModelDescriptor modelDescriptor = (TLcdWCSProxyModelDescriptor) model.getModelDescriptor();
    String capabilities = "";
    String coverageName = modelDescriptor.getCoverageName();
    // Only the first DCP and its first HTTP GET endpoint are used. When either is missing, the URL
    // line stays empty.
    TLcdOWSOperation get_capabilities = modelDescriptor.getCapabilities().getCapability().getOperationByName("GetCapabilities");
    if (get_capabilities != null && get_capabilities.getDCPCount() != 0) {
      TLcdOWSHTTP http = get_capabilities.getDCP(0).getHTTP();
      if (http != null && http.getGetCount() != 0) {
        capabilities = http.getGet(0).getLinkage().toString();
      }
    }
    // createObject reads these two lines back in this order, before decodeObject reads the
    // properties block.
    WorkspaceStreamUtil.writeLine(capabilities, aOut);
    WorkspaceStreamUtil.writeLine(coverageName, aOut);
    TLcyStringProperties properties = new TLcyStringProperties();
    FollowMode mode;
    ILcyGenericMapComponent<?,?> mapComponent;
    // Both values are read under one lock so they form a consistent pair.
    synchronized(lock) {
      mode = modeByModel.get(model);
      mapComponent = mapComponentByModel.get(model);
    }
    // The proxy's own properties are stored when there is no context, or when the workspace cannot
    // reference the map component. Otherwise only the mode name and the component reference are
    // written.
    if (mode == null || mapComponent == null || !aWSCodec.canEncodeReference(mapComponent)) {
      WcsModelSupport.storeProxyProperties(model, configPrefix, properties);
    } else {
      properties.putString(configPrefix + BOUNDS_MODE_KEY, mode.name());
      properties.putString(configPrefix + MAP_COMPONENT_KEY, aWSCodec.encodeReference(mapComponent));
    }
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // If either line is missing, readLine yields null and the method returns null without logging.
    String sourceURL = WorkspaceStreamUtil.readLine(aIn);
    String coverage = WorkspaceStreamUtil.readLine(aIn);
    if (sourceURL != null && coverage != null) {
      try {
        URI uri;
        try {
          uri = new URI(sourceURL);
        } catch (URISyntaxException e) {
          throw new IOException(e);
        }
        TLcdWCSClient client = WcsModelSupport.createClient(uri, fLucyEnv);
        TLcdWCSCapabilities capabilities = client.getCachedCapabilities();
        // The model is returned bare here; its follow context or proxy properties are applied
        // later by decodeObject.
        return WcsModelSupport.newProxyModel(capabilities, coverage);
      } catch (IOException exception) {
        reportError(aWSCodec, exception);
        return null;
      }
    }
    return null;
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // This reads the properties block that follows the two lines written by encodeObject.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    TLcdWCSProxyModel proxyModel = (TLcdWCSProxyModel) aObject;
    String modeString = properties.getString(configPrefix + BOUNDS_MODE_KEY, null);
    String mapComponentReference = properties.getString(configPrefix + MAP_COMPONENT_KEY, null);
    FollowMode mode = null;
    ILcyGenericMapComponent mapComponent = null;
    // encodeObject writes both keys or neither; a lone key is treated as no context.
    if (modeString != null && mapComponentReference != null) {
      mode = FollowMode.valueOf(modeString);
      mapComponent = (ILcyGenericMapComponent) aWSCodec.decodeReference(mapComponentReference);
    }
    // If the reference resolves to null, this falls back to loading proxy properties from the same
    // block.
    if (mode == null || mapComponent == null) {
      storeModelProperties(proxyModel, properties);
    } else {
      try {
        WcsModelSupport.configureProxyModel(proxyModel, mapComponent, mode, this);
      } catch (TLcdNoBoundsException aE) {
        // A bounds failure is logged as a warning, and decoding returns normally.
        reportError(aWSCodec, aE);
      }
    }
  }

  private void reportError(ALcyWorkspaceCodec aWSCodec, Exception exception) {
    // MessageFormat turns the doubled apostrophe into one, so "Couldn''t" prints as "Couldn't",
    // and {0} is replaced by the exception message.
    String pattern = TLcyLang.getString("Couldn''t read create WCS model because: {0}");
    MessageFormat format = new MessageFormat(pattern);
    aWSCodec.getLogListener().warn(this, format.format(new Object[]{exception.getMessage()}));
  }

  /**
   * Copies the prefixed properties from the configuration into the given proxy model.
   */
  private void storeModelProperties(TLcdWCSProxyModel aProxyModel, ALcyProperties aConfiguration) {
    WcsModelSupport.loadProxyProperties(aProxyModel, configPrefix, aConfiguration);
  }

}
