/*
 * Paints a WMS proxy in a GXY view. setObject stores the proxy, and paint draws it only for the
 * body mode. paint turns the whole view rectangle into world bounds, and a list builder splits the
 * proxy into sub-proxies that each use a single reference. A sub-proxy in the view's own world
 * reference goes through paintImage and is drawn over the view. Any other sub-proxy goes through
 * paintWarped, which sets up the shared delegate raster painter. Each warped paint replaces that
 * painter's object, which is why clone gives the copy its own painter.
 */
package com.luciad.wms.client.gxy;

import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.internal.wms.client.gxy.TLinWMSGXYContextBuilder;
import com.luciad.internal.wms.client.gxy.TLinWMSProxyListBuilder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.RenderedImage;

/**
 * The GXY painter of a WMS proxy: requests one map image (GetMap) for the view's visible area, in
 * the view's world reference, and draws it over the view. Layers that the server does not offer in
 * the view's world reference are requested in longitude/latitude and painted warped onto the view
 * by the delegate raster painter. The image's opacity is the transparency of the delegate raster
 * painter (0: invisible, 1: opaque).
 */
public class TLcdWMSProxyGXYPainter extends ALcdGXYPainter {

  /**
   * Set by setObject and used by paint. The cast in setObject means any object that is not a WMS
   * proxy makes it throw ClassCastException.
   */
  private ALcdWMSProxy proxy;
  private TLcdRasterPainter delegateRasterPainter = new TLcdRasterPainter();

  public TLcdWMSProxyGXYPainter() {
    setDisplayName("WMS");
  }

  /**
   * @return the raster painter whose settings (transparency) apply to the painted map images
   */
  public TLcdRasterPainter getDelegateRasterPainter() {
    return delegateRasterPainter;
  }

  @Override
  public void setObject(Object aObject) {
    proxy = (ALcdWMSProxy) aObject;
  }

  @Override
  public Object getObject() {
    return proxy;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // When the mode lacks the BODY bit, nothing is drawn. A map image has no other part to paint.
    if (proxy == null || (aMode & BODY) == 0) {
      return;
    }
    ILcdGXYView view = aGXYContext.getGXYView();
    int width = view.getWidth();
    int height = view.getHeight();
    // && binds before ||, so painting stops when the view has no area, or when the proxy has
    // neither styled named layers nor a styled layer descriptor. Either one is enough for a
    // request.
    if (width <= 0 || height <= 0 || proxy.getStyledNamedLayerCount() == 0 && proxy.getStyledLayerDescriptor() == null) {
      return;
    }
    TLcdXYBounds worldBounds = new TLcdXYBounds();
    // The full view rectangle from (0, 0) to (width, height) is mapped to world coordinates, so
    // the requested image covers exactly what is visible.
    aGXYContext.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(new Rectangle(0, 0, width, height), worldBounds);
    for (TLinWMSProxyListBuilder.SingleRefProxy singleRefProxy : TLinWMSProxyListBuilder.build(proxy, view.getXYWorldReference())) {
      // References are compared by identity. Only a sub-proxy that holds the view's own world
      // reference object is painted directly, and every other one is warped, even one that
      // compares equal.
      if (singleRefProxy.getReference() != view.getXYWorldReference()) {
        paintWarped(aGraphics, aMode, aGXYContext, singleRefProxy.getProxy(), (ILcdModelReference) singleRefProxy.getReference(), worldBounds);
      } else {
        // createImage returns null when the request fails, and paintImage then draws nothing.
        paintImage(aGraphics, singleRefProxy.getProxy().createImage(width, height, view.getXYWorldReference(), worldBounds, null), width, height);
      }
    }
  }

  private void paintWarped(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ALcdWMSProxy aProxy, ILcdModelReference aReference, ILcdBounds aWorldBounds) {
    ILcdGXYView view = aGXYContext.getGXYView();
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    try {
      // Finds the area in the proxy's reference that covers the view's world bounds. When it has
      // no bounds, nothing is painted for this sub-proxy. Both references must be geo references,
      // otherwise the casts throw.
      new TLcdGeoReference2GeoReference((ILcdGeoReference) aReference, (ILcdGeoReference) view.getXYWorldReference()).destinationBounds2sourceSFCT(aWorldBounds, bounds);
    } catch (TLcdNoBoundsException e) {
      return;
    }
    // The image is requested at the view's pixel size but covers the source bounds. The raster
    // painter then warps it onto the view.
    Image image = aProxy.createImage(view.getWidth(), view.getHeight(), (ILcdXYWorldReference) aReference, bounds, null);
    if (image != null) {
      // ImageIO.read produces a BufferedImage, which is a RenderedImage, so images from
      // createImage pass this cast.
      TLcdRenderedImageTile tile = new TLcdRenderedImageTile((RenderedImage) image);
      delegateRasterPainter.setObject(new TLcdSingleTileRaster(bounds, tile, 0, tile.getColorModel()));
      // The raster painter warps or not after the reference of the context's layer.
      TLcdGXYContext context = (TLcdGXYContext) TLinWMSGXYContextBuilder.createGXYContext(aGXYContext, aReference);
      // The context's layer gets a vector model in the proxy's reference, because the raster
      // painter decides from that layer's reference whether to warp.
      context.setGXYLayer(new TLcdGXYLayer(new TLcdVectorModel(aReference)));
      delegateRasterPainter.paint(aGraphics, aMode, context);
    }
  }

  private void paintImage(Graphics aGraphics, Image image, int width, int height) {
    if (image == null) {
      return;
    }
    // Out-of-range transparency is clamped. For example, 1.5 becomes 1 and the image is drawn
    // without a composite. A value of 0.4 draws it through a SRC_OVER composite with alpha 0.4.
    float opacity = Math.max(0f, Math.min(1f, delegateRasterPainter.getTransparency()));
    if (aGraphics instanceof Graphics2D && opacity < 1f) {
      Graphics2D graphics = (Graphics2D) aGraphics;
      Composite old = graphics.getComposite();
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
      graphics.drawImage(image, 0, 0, width, height, null);
      // The previous composite is put back, so later painting on the same Graphics is not faded.
      graphics.setComposite(old);
    } else {
      // A plain Graphics cannot blend, so here the image is always drawn fully opaque.
      aGraphics.drawImage(image, 0, 0, width, height, null);
    }
  }

  /**
   * The map image covers the whole view.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdGXYView view = aGXYContext.getGXYView();
    aBoundsSFCT.move2D(0, 0);
    aBoundsSFCT.setWidth(view.getWidth());
    aBoundsSFCT.setHeight(view.getHeight());
  }

  /**
   * A map image holds no selectable objects.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return false;
  }

  @Override
  public Object clone() {
    TLcdWMSProxyGXYPainter clone = (TLcdWMSProxyGXYPainter) super.clone();
    // A fresh raster painter is used because paintWarped replaces the delegate's object, and
    // sharing it would mix up two painters. Only the transparency is carried over.
    TLcdRasterPainter rasterPainter = new TLcdRasterPainter();
    rasterPainter.setTransparency(delegateRasterPainter.getTransparency());
    clone.delegateRasterPainter = rasterPainter;
    // The copy starts without a proxy, so it paints nothing until setObject is called.
    clone.proxy = null;
    return clone;
  }
}
