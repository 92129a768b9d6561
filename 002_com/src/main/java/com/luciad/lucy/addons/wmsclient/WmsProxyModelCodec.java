/*
 * Workspace codec for WMS proxy models that stores only the GetCapabilities URL and the model
 * state. On decode it rebuilds the model by decoding that URL with its own
 * TLcyUpdateableWMSProxyModelDecoder, then reapplies the saved state to the WmsModel inside. Read
 * failures are logged as warnings instead of thrown. Both directions open a Scope on the model
 * before enumerating its elements.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.TLcyUpdateableWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.WmsLayerStateCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.LucyIoContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Scope;
import com.luciad.util.ScopeFactory;
import com.luciad.wms.client.model.WmsModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Encodes/decodes WMS proxy models.
 *
 * @see TLcyUpdateableWMSProxyModelDecoder
 */
class WmsProxyModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned by getUID as this codec's identifier.
   */
  private static final String codecPrefix = "com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn.modelCodec.";

  /**
   * Prefix of every stored key, for example "TLcyWMSClientAddOn.model.getCapabilities".
   */
  private static final String modelPrefix = "TLcyWMSClientAddOn.model.";

  private static final String capabilitiesKey = "getCapabilities";

  private static final ILcdFilter<Object> modelFilter = new WmsProxyModelFilter();

  /**
   * A plain decoder of its own, so the "data=" handling of the add-on's decoder does not apply
   * when workspaces are loaded.
   */
  private final TLcyUpdateableWMSProxyModelDecoder decoder;
  private final ILcyLucyEnv lucyEnv;

  WmsProxyModelCodec(ILcyLucyEnv aLucy) {
    lucyEnv = aLucy;
    decoder = new TLcyUpdateableWMSProxyModelDecoder(new LucyIoContext(lucyEnv));
  }

  @Override
  public String getUID() {
    return codecPrefix;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    return modelFilter.accept(aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutput) throws IOException, WorkspaceException {
    // Models whose first element is not a WmsModel are refused with IOException.
    if (!canEncodeObject(aCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    // Store the GetCapabilities URL of this WMS in the mapping
    ILcdModel model = (ILcdModel) aObject;
    TLcyStringProperties props = new TLcyStringProperties();

    // open a scope on the model before calling model.elements()
    try (Scope s = ScopeFactory.open(model)) {
      // The filter check above ensures that this first element is a WmsModel.
      WmsModel proxy = (WmsModel) model.elements().nextElement();
      props.setString(modelPrefix + capabilitiesKey, proxy.getWMSCapabilities().getCapabilitiesURL().toString());
      WmsLayerStateCodec.saveModelState(proxy, modelPrefix, props);
    }

    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(props, aOutput);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties props = codec.loadFromStream(aInput);
    ILcdModel model = null;

    // Get the capabilities url to try to re-create the model
    String location = props.getString(modelPrefix + capabilitiesKey, null);
    if (location != null) {
      if (decoder.canDecodeSource(location)) {
        try {
          model = decoder.decode(location);
          // A decoded model that fails the filter is logged but still returned, without any saved
          // state applied.
          if (modelFilter.accept(model)) {
            try (Scope s = ScopeFactory.open(model)) {
              WmsModel proxy = (WmsModel) model.elements().nextElement();
              WmsLayerStateCodec.loadModelState(proxy, modelPrefix, props, lucyEnv);
            }
          } else {
            aCodec.getLogListener().warn(this, "createObject: Couldn''t create WMS model for '" +
                                               location + "'");
          }
        } catch (IOException aEx) {
          // The doubled single quotes are MessageFormat escapes; {0} receives the URL and {1} the
          // exception message.
          String message = Language.getString("Couldn''t read url ''{0}'' because: {1}");
          MessageFormat format = new MessageFormat(message);
          aCodec.getLogListener().warn(this, format.format(new Object[]{location, aEx.getMessage()}));
        }
      } else {
        String message = Language.getString("Don''t know how to read url ''{0}'' or file does not exist.");
        MessageFormat format = new MessageFormat(message);
        aCodec.getLogListener().warn(this, format.format(new Object[]{location}));
      }
    }

    return model;
  }
}
