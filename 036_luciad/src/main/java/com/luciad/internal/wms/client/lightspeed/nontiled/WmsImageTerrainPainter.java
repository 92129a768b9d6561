package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.earth.tileset.terrain.ILinEarthTerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.PaintProgressUtil;
import com.luciad.internal.util.IdentityKey;
import com.luciad.internal.view.lightspeed.painter.earth.EarthVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TerrainTilePainter;
import com.luciad.internal.view.lightspeed.painter.raster.TextureTileKey;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * The image bounds fields are written in paintTiles and read by bindTileTexture while
 * super.paintTiles runs. They always describe the image of the latest paintTiles call, so one
 * instance cannot paint two representations concurrently.
 */
class WmsImageTerrainPainter extends TerrainTilePainter {
  private final FloatBuffer textureMatrixBuffer = FloatBuffer.allocate(16);
  private double imageX;
  private double imageY;
  private double imageWidth;
  private double imageHeight;

  WmsImageTerrainPainter() {
    setCpuShadingEnabled(false);
  }

  @Override
  public TLspPaintProgress paintTiles(ILcdGLDrawable aGLDrawable, EarthVisualRepresentation aVrep, ILcdEarthTileSet aTileSet, List<ALcdEarthTile> aTiles, TLspPaintPass aPass, TLspContext aContext) {

    //Get the wms image model of the visual representation
    WmsImageModel wmsImageModel = ((WmsTerrainVisualRepresentation) aVrep).getWmsImageModel();

    //Prepare the wms image model for use.
    wmsImageModel.update(aContext);
    // The image and its progress are read together under one read lock, so the progress always
    // belongs to the image that is returned.
    WmsImage wmsImage;
    TLspPaintProgress wmsImageProgress;

    //Read the image and its progress while holding a read lock on the model.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(wmsImageModel)) {
      wmsImage = wmsImageModel.getWmsImage();
      wmsImageProgress = wmsImageModel.getPaintProgress();
    }

    //No image is available yet.
    if (wmsImage == null) {
      //So we return the wms image progress.
      return wmsImageProgress;
    }

    //Store the bounds of the returned image
    imageX = wmsImage.getBounds().getLocation().getX();
    imageY = wmsImage.getBounds().getLocation().getY();
    imageWidth = wmsImage.getBounds().getWidth();
    imageHeight = wmsImage.getBounds().getHeight();

    //Try to get a WmsImageTexture from the GL cache
    ILspGLResourceCache glCache = aContext.getView().getServices().getGLResourceCache();
    // Textures are cached per layer identity and proxy id, so layers sharing a proxy keep separate
    // textures.
    Object[] imageKeys = new Object[]{new IdentityKey(aContext.getLayer()), wmsImage.getProxyId()};
    WmsImageTexture wmsImageTexture = (WmsImageTexture) glCache.get(imageKeys);

    //If no usable texture exists in the cache, create one
    if (wmsImageTexture == null || !wmsImageTexture.updateImage(wmsImage.getImage(), getInterpolationType())) {
      wmsImageTexture = new WmsImageTexture(wmsImage.getImage(), getInterpolationType());
      glCache.put(imageKeys, wmsImageTexture);
    }

    //Bind the image texture so it is used while drawing tiles
    wmsImageTexture.bind(aGLDrawable);

    //Paint the tiles
    TLspPaintProgress paintProgress = super.paintTiles(aGLDrawable, aVrep, aTileSet, aTiles, aPass, aContext);

    //We are done with the image texture so unbind it
    wmsImageTexture.unbind(aGLDrawable);

    // Both the image model's progress and the tile painting progress count toward the result.
    TLspPaintProgress progress = PaintProgressUtil.initialProgress();
    progress = PaintProgressUtil.combine(progress, wmsImageProgress);
    progress = PaintProgressUtil.combine(progress, paintProgress);
    return PaintProgressUtil.finish(progress);
  }

  @Override
  protected void bindTileTexture(ILcdGLDrawable aGLDrawable, ILcdEarthTileSet aTileSet, TLspContext aContext, ALcdEarthTile aTile, TextureTileKey aTextureTileKey, FloatBuffer aTextureMatrix, ALspGLResource aTexture) {
    super.bindTileTexture(aGLDrawable, aTileSet, aContext, aTile, aTextureTileKey, aTextureMatrix, aTexture);

    //Use the image location, the tile location and the
    //image size to create a texture transformation matrix.

    ILcdBounds tileBounds = ((ILinEarthTerrainTile) aTile).getTextureTile().getBounds();
    double tileX0 = tileBounds.getLocation().getX();
    double tileY0 = tileBounds.getLocation().getY();
    double tileW = tileBounds.getWidth();
    double tileH = tileBounds.getHeight();

    // Maps tile texture coordinates 0..1 into image texture space, with v flipped. Example: image
    // at (0,0) of size 100x100 and tile at (25,25) of size 50x50 give sx=0.5, tx=0.25, sy=-0.5 and
    // ty=0.75, so the tile's u covers 0.25..0.75 and its v=0..1 maps to 0.75..0.25.
    float tx = (float) ((tileX0 - imageX) / imageWidth);
    float ty = (float) (-(tileY0 - imageY) / imageHeight + 1);

    float sx = (float) (tileW / imageWidth);
    float sy = (float) (-tileH / imageHeight);

    // The buffer is reused for every tile. It is refilled from the start in column-major order,
    // with the translation in the last four values.
    textureMatrixBuffer.rewind();
    textureMatrixBuffer.put(sx).put(0).put(0).put(0);
    textureMatrixBuffer.put(0).put(sy).put(0).put(0);
    textureMatrixBuffer.put(0).put(0).put(1).put(0);
    textureMatrixBuffer.put(tx).put(ty).put(0).put(1);

    textureMatrixBuffer.rewind();
    loadTextureMatrix(aGLDrawable, textureMatrixBuffer, aContext);
  }
}
