/*
 * Saves WMS models in a workspace as a string-properties block and rebuilds them when the
 * workspace is loaded. Encoding writes the capabilities server URL and the proxy's configuration
 * under keys starting with MODEL_PREFIX. Decoding reads that URL back, decodes a fresh model
 * through its own updateable decoder, and reapplies the saved configuration to the new proxy. A
 * static filter defines what counts as a WMS model and is used both to gate encoding and to check
 * the decoded result. Sources that are missing, not decodable or unreadable are reported through
 * the workspace log listener instead of being thrown.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.TLcyUpdateableWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.WMSProxyConfig;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * {@link com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec} implementation for WMS models.
 * It codes the capabilities url and some properties of the WMS proxy.
 */
class WmsModelWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned unchanged by getUID.
   */
  private static final String UID_PREFIX =
      "com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn.modelCodec.";
  /**
   * Combined with GET_CAPABILITIES this gives the key "TLcyWMSClientAddOn.model.getCapabilities".
   */
  private static final String MODEL_PREFIX = "TLcyWMSClientAddOn.model.";
  private static final String GET_CAPABILITIES = "getCapabilities";
  private static final ILcdFilter<Object> wmsProxyFilter = new WmsModelWorkspaceCodec.WmsProxyFilter();
  /**
   * Built in the constructor over a composite OWS transport for the given environment, independent
   * of any decoder the format uses.
   */
  private final TLcyUpdateableWMSProxyModelDecoder modelDecoder;

  private final ILcyLucyEnv fLucyEnv;

  WmsModelWorkspaceCodec(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    modelDecoder = new TLcyUpdateableWMSProxyModelDecoder(new TLcyCompositeOWSTransport(aLucyEnv));
  }

  /**
   * Only the first element is inspected: a non-model, a model with a null or empty enumeration, or
   * one whose first element is not an ALcdWMSProxy is rejected.
   */
  private static class WmsProxyFilter implements ILcdFilter<Object> {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel) {
        Enumeration modelElements = ((ILcdModel) aObject).elements();
        if (modelElements != null && modelElements.hasMoreElements()) {
          return modelElements.nextElement() instanceof ALcdWMSProxy;
        }
      }
      return false;
    }
  }

  @Override
  public String getUID() {
    return UID_PREFIX;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return wmsProxyFilter.accept(aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // Guards the casts below, which assume a model whose first element is the proxy.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    ILcdModel model = (ILcdModel) aObject;
    TLcyStringProperties properties = new TLcyStringProperties();
    // Safe to take the first element because the filter above accepted it as a proxy.
    ALcdWMSProxy wmsProxy = (ALcdWMSProxy) model.elements().nextElement();
    //Capabilities URL
    properties.putString(MODEL_PREFIX + GET_CAPABILITIES, wmsProxy.getWMSCapabilities().getServerURL().toString());
    //Custom properties of the WMS proxy
    WMSProxyConfig.saveProxyConfig(wmsProxy, MODEL_PREFIX, properties);
    // The collected properties are written as a single string-properties stream to aOut.
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    codec.encode(properties, aOut);
  }


  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();

    ALcyProperties configuration = codec.decode(aIn);

    ILcdModel model = null;
    // A null default means a block without the capabilities key produces no model and null is
    // returned.
    String source = configuration.getString(MODEL_PREFIX + GET_CAPABILITIES, null);
    if (source != null) {
      if (modelDecoder.canDecodeSource(source)) {
        try {
          //Decode the model.
          model = modelDecoder.decode(source);
          // The filter also rejects a null model, since null is not an ILcdModel.
          if (!wmsProxyFilter.accept(model)) {
            aWSCodec.getLogListener().warn(this, "createObject: Couldn''t create WMS model for '" + source + "'");
          } else {
            //Setup any other properties of the WMS Proxy
            ALcdWMSProxy wmsProxy = (ALcdWMSProxy) model.elements().nextElement();
            // Reads with the same prefix used by saveProxyConfig during encoding, so the saved
            // keys line up.
            WMSProxyConfig.loadProxyConfig(wmsProxy, MODEL_PREFIX, configuration, fLucyEnv);
          }
        } catch (IOException ex) {
          // The doubled apostrophes are MessageFormat escapes, so a source s renders as "Couldn't
          // read url 's' because: ..." followed by the exception message.
          String pattern = TLcyLang.getString("Couldn''t read url ''{0}'' because: {1}");
          MessageFormat format = new MessageFormat(pattern);
          aWSCodec.getLogListener().warn(this, format.format(new Object[]{source, ex.getMessage()}));
        }
      } else {
        final String pattern = TLcyLang.getString("Don''t know how to read url ''{0}'' or file does not exist.");
        MessageFormat format = new MessageFormat(pattern);
        aWSCodec.getLogListener().warn(this, format.format(new Object[]{source}));
      }
    }
    // Null when the key is absent, the decoder cannot handle the source, or decoding throws an
    // IOException.
    return model;
  }
}
