/*
 * Decodes a WMS proxy model through the parent decoder, then swaps the decoded proxy for an
 * UpdatableWMSProxy built on the same transport. All three decode entry points pass their result
 * through wrapModel, which edits the model in place and returns it.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.client.model.TLcdWMSClient;

import java.io.IOException;

/**
 * <p>Extends TLcdOGCWMSProxyModelDecoder in order to replace the decoded WMS proxy by an UpdatableWMSProxy.</p>
 */
public class TLcyUpdateableWMSProxyModelDecoder extends TLcdOGCWMSProxyModelDecoder {

  /**
   * Kept so that each wrapped proxy uses the same transport given to the parent decoder.
   */
  private final ILcdOWSTransport transport;

  public TLcyUpdateableWMSProxyModelDecoder(ILcdOWSTransport aTransport) {
    super(aTransport, null);
    transport = aTransport;
  }

  @Override
  public ILcdModel decode(String aServerURLAsString) throws IOException {
    return wrapModel(super.decode(aServerURLAsString));
  }

  @Override
  public ILcdModel decode(TLcdWMSClient aClient) throws IOException {
    return wrapModel(super.decode(aClient));
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    return wrapModel(super.decodeSource(aDataSource));
  }

  /**
   * The first model element is taken as the proxy. A proxy that is already an UpdatableWMSProxy is
   * left as is, so it is never wrapped twice.
   */
  private ILcdModel wrapModel(ILcdModel aModel) {
    ALcdWMSProxy proxy = (ALcdWMSProxy) aModel.elements().nextElement();
    if (!(proxy instanceof UpdatableWMSProxy)) {
      // NO_EVENT on both the removal and the addition means model listeners are not notified of
      // the swap.
      aModel.removeElement(proxy, ILcdModel.NO_EVENT);
      aModel.addElement(new UpdatableWMSProxy(proxy, transport), ILcdModel.NO_EVENT);
    }
    return aModel;
  }
}
