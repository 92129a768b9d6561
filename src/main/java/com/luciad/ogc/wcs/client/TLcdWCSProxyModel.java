/*
 * Wraps one TLcdWCSProxy as the only element of a vector model whose bounds follow the proxy's
 * current bounds. The constructor adds the proxy without an event and registers a listener, so
 * that tiles loaded in the background report the proxy as changed to the model's listeners.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.concurrent.TLcdLockUtil;

/**
 * The model of a coverage of a Web Coverage Service: it holds one {@link TLcdWCSProxy}, which
 * requests the tiles of the coverage, and has its bounds. {@link TLcdWCSProxyModelFactory} makes it.
 */
public class TLcdWCSProxyModel extends TLcdVectorModel implements ILcdBounded {

  private final TLcdWCSProxy fProxy;

  TLcdWCSProxyModel(TLcdWCSProxy aProxy, ILcdModelReference aModelReference, TLcdWCSProxyModelDescriptor aModelDescriptor) {
    super(aModelReference, aModelDescriptor);
    fProxy = aProxy;
    addElement(aProxy, ILcdModel.NO_EVENT);
    // Tiles that arrive in the background change how the proxy looks.
    aProxy.setTileArrivedListener(() -> {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(this)) {
        elementChanged(aProxy, ILcdModel.FIRE_LATER);
      } finally {
        fireCollectedModelChanges();
      }
    });
  }

  public TLcdWCSProxy getWCSProxy() {
    return fProxy;
  }

  /**
   * The bounds of the proxy: the part of the coverage that its tiles cover.
   */
  @Override
  public ILcdBounds getBounds() {
    return fProxy.getBounds();
  }
}
