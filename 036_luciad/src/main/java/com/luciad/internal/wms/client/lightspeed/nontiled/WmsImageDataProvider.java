/*
 * Fetches a single untiled WMS GetMap image that covers the current view, and hands it to the
 * adaptive painting framework as a one-element data collection. calculateData sizes the request
 * from the server limits and the view size, then from either a direct world-to-view mapping or the
 * projected pixel density at a focus point. It reuses the image cached in the proxy under this
 * provider when the bounds and pixel density still match, and otherwise fetches a fresh one. The
 * model bounds clone is narrowed in place when the server size limit is hit, so the fetched and
 * cached image covers exactly those narrowed bounds.
 */
package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.internal.earth.util.TLinEarthImageUtil;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.lightspeed.util.boundary.IdentifiedObject;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.painter.earth.ClipCenterChooser;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.wms.client.lightspeed.TLspWMSLayerBuilder;
import com.luciad.wms.client.model.ALcdOGCWMSCapabilities;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.sun.media.jai.codec.ForwardSeekableStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Data provider of a {@link com.luciad.wms.client.model.ALcdWMSProxy}.
 */
class WmsImageDataProvider extends ALinAdaptiveDataProvider<Object> {

  /**
   * The logger is obtained under the public layer builder class, so these messages share that
   * logger's name and level settings.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspWMSLayerBuilder.class);

  /**
   * A fully transparent colour (ARGB 0), passed to the proxy as the GetMap background so that
   * uncovered areas stay see-through.
   */
  private static final Color transparentColor = new Color(0, true);

  /**
   * Identity tag stamped on every WmsImage this provider creates. The identity hash makes it
   * differ between provider instances.
   */
  private final Object cacheKey = new IdentifiedObject("LspWmsImage" + System.identityHashCode(this));

  private final ALcdWMSProxy wmsProxy;
  private final ILcdXYWorldReference imageReference;
  private final ILcdBounds imageBounds;
  private final Color backgroundColor;
  private final double sizeFactor;
  /**
   * Picks the focus point and the projected density used to size non-direct requests. It is shared
   * across calls, so computeImageSize should not run concurrently on one provider.
   */
  private final ClipCenterChooser clipCenterChooser;

  WmsImageDataProvider(ALcdWMSProxy aWMSProxy, ILcdModelReference aModelReference,
                       ILcdXYWorldReference aImageReference) {
    wmsProxy = aWMSProxy;
    imageReference = aImageReference;
    // Bounds are converted once, from the proxy's bounds in the model reference into the image
    // reference, so getBounds and the clip-center logic work in image coordinates.
    imageBounds = computeBounds(aWMSProxy, aModelReference, (ILcdGeoReference) aImageReference);
    backgroundColor = transparentColor;
    // A 1.25 factor lets a request be up to 25% larger than the view, e.g. 1000x750 pixels for an
    // 800x600 view.
    sizeFactor = 1.25;
    clipCenterChooser = new ClipCenterChooser();
    // The focus point is chosen without terrain.
    clipCenterChooser.setOnTerrain(false);
  }

  private static ILcdBounds computeBounds(ALcdWMSProxy aWMSProxy,
                                          ILcdModelReference aModelReference,
                                          ILcdGeoReference aWMSReference) {
    try {
      return TLinEarthTileSetUtil.transformBounds(aWMSProxy.getBounds(), (ILcdGeoReference) aModelReference,
                                                  aWMSReference);
    } catch (TLcdNoBoundsException e) {
      // When the proxy bounds cannot be transformed, empty XYZ bounds are used instead of failing
      // the constructor.
      return new TLcdXYZBounds();
    }
  }

  public ILcdModelReference getModelReference() {
    // The image reference also serves as the model reference for the data this provider produces,
    // hence the cast.
    return (ILcdModelReference) imageReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return imageBounds;
  }

  @Override
  public Object getScaleRangeIdentifier(ILinViewContext aViewContext) {
    // Each call returns a new, distinct object, so no two identifiers compare equal.
    return new Object();
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aViewContext) {
    // Only one LOD bounds is requested, which is why calculateData reads just the first list
    // entry.
    return 1;
  }

  @Override
  public boolean shouldCalculateData(ILcdBounds aGeodeticBounds, ILinViewContext aViewContext) {
    return true;
  }

  @Override
  public Collection<Object> calculateData(Object aScaleRangeIdentifier, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    // The clone matters because computeImageSize may resize and shift these bounds in place. The
    // caller's list entry stays untouched.
    ILcd3DEditableBounds modelBounds = aBounds.get(0).cloneAs3DEditableBounds();
    ALcdOGCWMSCapabilities capabilities = wmsProxy.getWMSCapabilities();

    //Determine the limiting size of the image
    int maxWidth = -1;
    int maxHeight = -1;
    if (capabilities.getWMSService() != null) {
      maxWidth = capabilities.getWMSService().getMaxWidth();
      maxHeight = capabilities.getWMSService().getMaxHeight();
    }

    // A limit of -1, or a server limit above the scaled view size, is replaced by the scaled view
    // size. For example, a server maximum of 2048 with an 800-pixel-wide view gives
    // round(800*1.25) = 1000.
    if (maxWidth == -1 || maxWidth > aContext.getWidth() * sizeFactor) {
      maxWidth = (int) Math.round(aContext.getWidth() * sizeFactor);
    }
    if (maxHeight == -1 || maxHeight > aContext.getHeight() * sizeFactor) {
      maxHeight = (int) Math.round(aContext.getHeight() * sizeFactor);
    }

    Dimension imageDimensions;
    try {
      //Ideal size, as it would occupy on rendering context
      imageDimensions = computeImageSize(modelBounds, ((TLinLspViewContext) aContext).getContext(), maxWidth, maxHeight);
    } catch (TLcdNoBoundsException | TLcdOutOfBoundsException e) {
      // If the bounds cannot be mapped to the view, no data is produced for this update.
      return Collections.emptyList();
    }

    // The size is clamped to at least 1 pixel, so the GetMap request never asks for zero width or
    // height.
    int imageWidth = TLinMath.clamp(Math.round(imageDimensions.width), 1, maxWidth);
    int imageHeight =
        TLinMath.clamp(Math.round(imageDimensions.height), 1, maxHeight);

    // The proxy cache is keyed by this provider instance, so each provider sees only its own last
    // image.
    WmsImage image = (WmsImage) wmsProxy.getCachedObject(this);

    if (image == null || !isImageReusable(image, modelBounds, imageWidth, imageHeight)) {
      image = fetchImage(modelBounds, imageWidth, imageHeight);
      if (image != null) {
        wmsProxy.insertIntoCache(this, image);
      } else {
        // When a fetch fails, the stale cache entry is dropped, so the next call retries rather
        // than reusing outdated bounds.
        wmsProxy.removeCachedObject(this);
      }
    }

    return image == null ? Collections.emptyList() : Collections.singletonList(image);
  }

  private boolean isImageReusable(WmsImage aImage, ILcdBounds aImageBounds, int aImageWidth, int aImageHeight) {
    // Reuse is judged in 2D only: the intersection of the cached and requested bounds is measured
    // against the requested area.
    ILcd2DEditableBounds intersection = aImage.getBounds().cloneAs2DEditableBounds();
    intersection.setTo2DIntersection(aImageBounds);
    // For example, a cached area of 100x100 fully containing a requested 90x90 gives overlap 1.0
    // and extra 10000/8100 ≈ 1.23. That passes both the overlap and the extra-coverage tests.
    double overlapFraction = intersection.getWidth() * intersection.getHeight() / (aImageBounds.getWidth() * aImageBounds.getHeight());
    double extraFraction = aImage.getBounds().getWidth() * aImage.getBounds().getHeight() / (aImageBounds.getWidth() * aImageBounds.getHeight());
    //Require at least a 99% overlap, and no more than 100% extra coverage.
    if (overlapFraction > 0.99 && extraFraction < 2.0) {
      //Compare the requested pixel density with the pixel density of the cached image
      double desiredPd = aImageWidth * aImageHeight / (aImageBounds.getWidth() * aImageBounds.getHeight());
      double imagePd = aImage.getImage().getWidth() * aImage.getImage().getHeight() /
                       (aImage.getBounds().getWidth() * aImage.getBounds().getHeight());
      // The ratio of requested to cached pixels per unit area must be within 1%. For example, a
      // 1000x1000 request over the same bounds as a cached 1000x1000 image gives exactly 1.0 and
      // is reused, while 1100x1100 gives 1.21 and forces a refetch.
      double densityScale = desiredPd / imagePd;
      if (densityScale > .99 && densityScale < 1.01) {
        return true;
      }
    }
    return false;
  }

  private WmsImage fetchImage(ILcd3DEditableBounds aModelBounds, int aImageWidth, int aImageHeight) {
    // The geodetic transform and formatting run only when debug logging is on. A failed transform
    // logs empty lon/lat bounds instead.
    if (sLogger.isDebugEnabled()) {
      ILcdBounds geoBounds;
      try {
        geoBounds = TLinEarthTileSetUtil.transformBounds(aModelBounds, (ILcdGeoReference) imageReference, new TLcdGeodeticReference());
      } catch (TLcdNoBoundsException e) {
        geoBounds = new TLcdLonLatBounds();
      }
      sLogger.debug(String.format("GetMap %dx%d | [%.3f,%.3f] %.3f x %.3f | [%.3f,%.3f] %.3f x %.3f %s",
                                  aImageWidth, aImageHeight,
                                  geoBounds.getLocation().getX(), geoBounds.getLocation().getY(), geoBounds.getWidth(), geoBounds.getHeight(),
                                  aModelBounds.getLocation().getX(), aModelBounds.getLocation().getY(), aModelBounds.getWidth(), aModelBounds.getHeight(),
                                  describeReference(imageReference)));
    }
    // try-with-resources closes the GetMap stream on every path, including when decoding throws.
    try (InputStream imageStream = wmsProxy.createImageInputStream(aImageWidth, aImageHeight, imageReference, aModelBounds, backgroundColor)) {
      // The proxy stream is wrapped in the JAI ForwardSeekableStream before ImageIO decodes it.
      ForwardSeekableStream input = new ForwardSeekableStream(imageStream);
      // ImageIO.read returns null when no reader matches the data, which is reported as an
      // IOException.
      BufferedImage bi = ImageIO.read(input);
      if (bi == null) {
        throw new IOException("No image reader recognized the GetMap response");
      }
      // Only TYPE_CUSTOM results are converted. Standard image types are kept as decoded.
      if (bi.getType() == BufferedImage.TYPE_CUSTOM) {
        // Custom image types are converted into an optimized image.
        bi = TLinEarthImageUtil.optimizeImage(bi, false);
      }
      return new WmsImage(cacheKey, bi, aModelBounds);
    } catch (IOException e) {
      // Read and decode failures go to the proxy's exception handler if one is set, and are
      // otherwise dropped. In both cases the method returns null.
      ILcdExceptionHandler exceptionHandler = wmsProxy.getExceptionHandler();
      if (exceptionHandler != null) {
        exceptionHandler.handleException(e);
      }
    }
    return null;
  }

  private Dimension computeImageSize(ILcd3DEditableBounds aModelBounds, TLspContext aContext, int aMaxWidth, int aMaxHeight) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // With direct mapping, the image size is just the projected view extent of the bounds. For
    // example, bounds that span 640x480 view pixels yield a 640x480 request before clamping.
    if (canUseDirectMapping(aModelBounds, aContext)) {
      //Direct mapping: no size ratio required.
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(aModelBounds, worldBounds);
      TLcdXYZBounds viewBounds = new TLcdXYZBounds();
      aContext.getViewXYZWorldTransformation().worldBounds2viewSFCT(worldBounds, viewBounds);
      return new Dimension((int) Math.round(viewBounds.getWidth()), (int) Math.round(viewBounds.getHeight()));
    }

    //Choose a focus point on the view, where we want to maintain the detail level
    ILcd3DEditablePoint focusPoint = aModelBounds.getLocation().cloneAs3DEditablePoint();
    // The focus point is seeded with the bounds' lower-left location and then moved by the
    // chooser. The chooser works against the provider's full image bounds, not just the requested
    // part.
    clipCenterChooser.chooseClipCenter(aContext, getBounds(), focusPoint);

    //Calculate the projected density in the focus point
    double pd = clipCenterChooser.computeProjectedDensity(aContext, getBounds(), focusPoint);

    // The density is per unit area, so its square root gives pixels per unit length along each
    // axis.
    int width = (int) Math.round(Math.sqrt(pd) * aModelBounds.getWidth());
    int height = (int) Math.round(Math.sqrt(pd) * aModelBounds.getHeight());

    if (width > aMaxWidth || height > aMaxHeight) {
      /*
       * The requested image is too large. WMS imposes a maximum image size.
       * Shift the model bounds towards the missing information, so that
       * the detail level at least still matches at the view's center, where
       * that is most important.
       * The code below hacks the modelBounds: that object is ours and exists only in scope of this method.
       */
      double scale = Math.min(1.0, Math.min(aMaxWidth / (double) width, aMaxHeight / (double) height));
      double oldWidth = aModelBounds.getWidth();
      double oldHeight = aModelBounds.getHeight();
      double newWidth = oldWidth * scale;
      double oldX = aModelBounds.getLocation().getX();
      double oldY = aModelBounds.getLocation().getY();
      double newHeight = oldHeight * scale;
      // The new center follows the focus point but is clamped so that the shrunk bounds stay
      // inside the old ones.
      double newCenterX = TLinMath.clamp(focusPoint.getX(), oldX + newWidth / 2, oldX + oldWidth - newWidth / 2);
      double newCenterY = TLinMath.clamp(focusPoint.getY(), oldY + newHeight / 2, oldY + oldHeight - newHeight / 2);

      aModelBounds.setWidth(newWidth);
      aModelBounds.setHeight(newHeight);
      // translate2D moves the resized bounds from their current center to the chosen center. The
      // resize itself kept the lower-left location.
      aModelBounds.translate2D(newCenterX - (aModelBounds.getLocation().getX() + aModelBounds.getWidth() / 2),
                               newCenterY - (aModelBounds.getLocation().getY() + aModelBounds.getHeight() / 2));

      // The size is recomputed from the shrunk bounds. It now fits the maximums up to rounding.
      width = (int) Math.round(Math.sqrt(pd) * aModelBounds.getWidth());
      height = (int) Math.round(Math.sqrt(pd) * aModelBounds.getHeight());
    }
    return new Dimension(width, height);
  }

  private boolean canUseDirectMapping(ILcdBounds aModelBounds, TLspContext aContext) {
    // A 3D world transformation never allows direct mapping.
    if (usesTransformation3D(aContext)) {
      return false;
    }
    ILcdModelReference mr = aContext.getModelReference();
    ILcdXYZWorldReference wr = aContext.getXYZWorldReference();
    if (mr.equals(wr)) {
      return true;
    }
    // A geodetic model shown on an equidistant cylindrical grid with the same datum maps linearly,
    // as long as the bounds do not wrap past the projection's seam.
    if (mr instanceof ILcdGeodeticReference && wr instanceof ILcdGridReference) {
      ILcdGeodeticReference geodeticMr = (ILcdGeodeticReference) mr;
      ILcdGridReference gridWr = (ILcdGridReference) wr;
      if (gridWr.getGeodeticDatum().equals(geodeticMr.getGeodeticDatum()) &&
          gridWr.getProjection() instanceof TLcdEquidistantCylindrical) {
        if (!TLinEarthTileSetUtil.isClosedHorizontally(mr, aModelBounds)) {
          double cx = gridWr.getProjection().getOrigin().getX();
          double x0 = TLcdLonLatCoord.normalizeLon(aModelBounds.getLocation().getX() - cx);
          double x1 = TLcdLonLatCoord.normalizeLon(x0 + aModelBounds.getWidth());
          // A wrap shows up as the normalized right edge falling below the left one. For example,
          // with origin 0, x=170 and width 20, x0=170 and x1=-170, so this returns false.
          if (x0 - x1 > 1e-6) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  private static boolean usesTransformation3D(TLspContext aContext) {
    return aContext.getModelXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  private static String describeReference(ILcdXYWorldReference aXYWorldReference) {
    // Only the exact TLcdGridReference class gets this compact description. Subclasses and other
    // references use their own toString.
    if (aXYWorldReference.getClass() == TLcdGridReference.class) {
      TLcdGridReference gridRef = (TLcdGridReference) aXYWorldReference;
      StringBuilder sb = new StringBuilder();
      sb.append("TLcdGridReference{");
      if (gridRef.getName() != null && !gridRef.getName().isEmpty()) {
        sb.append("name=").append(gridRef.getName()).append(",");
      }
      sb.append("datum=").append(gridRef.getGeodeticDatum()).append(",");
      sb.append("projection=").append(gridRef.getProjection()).append(",");
      // The trailing comma is always present, since every path appends "projection=...,".
      sb.setLength(sb.length() - 1); //remove last comma
      sb.append("}");
      return sb.toString();
    }
    return aXYWorldReference.toString();
  }
}
