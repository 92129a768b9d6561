package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;

/**
 * An image with its bounds, coming from a
 * {@link com.luciad.wms.client.model.ALcdWMSProxy}. The owning proxy is identified
 * by {@link WmsImage#getProxyId()}.
 */
class WmsImage implements ILcdBounded {

  private final Object proxyId;
  private final BufferedImage image;
  private final ILcdBounds bounds;

  /**
   * The proxy id is an opaque key, and the data provider passes its own cache key here.
   */
  public WmsImage(Object aWmsProxyId, BufferedImage aImage, ILcdBounds aBounds) {
    proxyId = aWmsProxyId;
    image = aImage;
    bounds = aBounds;
  }

  public Object getProxyId() {
    return proxyId;
  }

  public BufferedImage getImage() {
    return image;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

}
