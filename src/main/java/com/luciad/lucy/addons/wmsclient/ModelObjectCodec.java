/*
 * Restores the ALcdWMSProxy held by a WMS proxy model by taking it from the parent model instead
 * of reading it from the stream. Encoding writes nothing: encodeObject only checks, through
 * canEncodeObject, that the parent's first element is an ALcdWMSProxy, and throws an IOException
 * otherwise. createObject returns that first element for such a parent, returns null for a null
 * parent, and throws for any other parent.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Codec for the WMS proxy object of a model; the proxy is restored from its parent model.
 */
class ModelObjectCodec extends ALcyWorkspaceObjectCodec {

  private static final String UID_PREFIX = TLcyWMSClientAddOn.UID_PREFIX + "modelObjectCodec.";
  private static final String CLASS_PREFIX = TLcyWMSClientAddOn.CLASS_PREFIX + "modelObject.";

  // Accepts models whose first element is an ALcdWMSProxy.
  private static final ILcdFilter MODEL_FILTER = new WMSProxyModelContentFilter();
  /**
   * MODEL_FILTER uses this to test the first model element; it is read only inside accept, after
   * class initialisation.
   */
  private static final ILcdFilter PROXY_FILTER = new WMSProxyFilter();

  public ModelObjectCodec() {
  }

  @Override
  public String getUID() {
    return UID_PREFIX;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Decides on the parent alone; aObject itself is not inspected.
    return MODEL_FILTER.accept(aParent);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "] of parent[" + aParent + "]");
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    Object object = null;
    if (MODEL_FILTER.accept(aParent)) {
      // The filter has just confirmed that a first element exists and is a proxy, so this cast and
      // nextElement call succeed.
      object = ((ILcdModel) aParent).elements().nextElement();
    } else if (aParent != null) {
      throw new IOException("Cannot decode object for parent[" + aParent + "], parent must be a WMS proxy model.");
    }
    return object;
  }

  private static class WMSProxyFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ALcdWMSProxy;
    }
  }

  private static class WMSProxyModelContentFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel) {
        Enumeration model_elements = ((ILcdModel) aObject).elements();
        // Unlike the GXY layer codec's filter, this does not check the model descriptor type; any
        // model whose first element is a proxy passes.
        if (model_elements.hasMoreElements()) {
          return PROXY_FILTER.accept(model_elements.nextElement());
        }
      }
      return false;
    }
  }
}
