package com.luciad.internal.view.paintable;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.ImageUtil;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.vertex.VertexSemantics;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Can create texture paint callbacks based on images.
 */
public class TextureFactory {

  /**
   * Vertex attribute containing texture coordinates.
   */
  public static final ILspVertexAttribute TEXCOORD_ATTRIBUTE = new TLinVertexAttribute(
      "texcoord",
      VertexSemantics.TEXTURE_COORDINATES,
      AttributeType.FLOAT,
      2, 0, 0, false);

  /**
   * Returns the cached texture paint callback for the given image in the first texture unit, creating and caching it
   * if needed.
   *
   * @param name                the name of the image.
   * @param anIImage            the image for the texture.
   * @param aContent            the content indicator.
   * @param aStripMultiSampling whether multisamples are stripped.
   * @param aReclaimResources   whether GPU resources should be reclaimed.
   * @param aViewRef            the view reference
   * @return the texture paint callback.
   */
  public static ILspGLState createImageTexture(String name, RenderedImage anIImage,
                                                                          boolean aContent,
                                                                          boolean aStripMultiSampling,
                                                                          boolean aReclaimResources,
                                                                          ILspView aViewRef) {
    // 33984 is GL_TEXTURE0
    return TextureFactory.createCachedImageTexture(name, anIImage, aContent, aStripMultiSampling, aViewRef, 33984, aReclaimResources);
  }

  /**
   * Returns the cached texture paint callback for the given component, creating and caching it if needed.
   *
   * @param aName               the name of the component.
   * @param aComponent          the component for the texture.
   * @param aContent            the content indicator.
   * @param aStripMultiSampling whether multisamples are stripped.
   * @param aReclaimResources   whether GPU resources should be reclaimed.
   * @param aView               the view of interest.
   * @return the texture paint callback.
   */
  public static ILspGLState createComponentTexture(String aName, ILcdIcon aComponent, boolean aContent, boolean aStripMultiSampling, boolean aReclaimResources, ILspView aView) {
    // The new painter is stored under this name-and-component array.
    Object[] content = {aName, aComponent};

    ILspGLState paintCallback = (ILspGLState) aView.getResourceManager().getTextureCache().get(aComponent);

    // no source found before ?
    if (paintCallback == null) {
      // On a cache miss, builds an icon painter and stores it so later calls can reuse it.
      paintCallback = new IconTexturePainter(
          aName,
          aComponent,
          1d,
          aView, aContent, aStripMultiSampling, aReclaimResources, false);

      //store for others to find...
      aView.getResourceManager().getTextureCache().store(content, paintCallback);
    }

    return paintCallback;
  }


  /**
   * Returns the cached texture paint callback for the given image, creating and caching it if needed.
   *
   * @param aName               the name of the image.
   * @param aImage              the image for the texture.
   * @param aImageContent       the content indicator.
   * @param aStripMultiSampling whether multisamples are stripped.
   * @param aView               the view of interest.
   * @param aTextureUnit        the texture unit the image should be put into.
   * @param aReclaimResources   whether GPU resources should be reclaimed.
   * @return the texture paint callback.
   */
  public static ILspGLState createCachedImageTexture(String aName, RenderedImage aImage, boolean aImageContent, boolean aStripMultiSampling, ILspView aView, int aTextureUnit, boolean aReclaimResources) {
    // The cache key holds only the image; the name plays no part in it.
    Object[] content = {aImage};

    ILspGLState paintCallback = (ILspGLState) aView.getResourceManager().getTextureCache().lookup(
        content);

    // no source found before ?
    if (paintCallback == null) {
      // The image is converted only on a cache miss, so calls that hit the cache skip the
      // conversion.
      BufferedImage bufImage = ImageUtil.toBufferedImage(aImage);
      // The key array is also passed to the painter.
      paintCallback = new CachedImagePainter(
          aView,
          bufImage, aImageContent, aStripMultiSampling, aTextureUnit, aReclaimResources, content);

      // store for others to find...
      aView.getResourceManager().getTextureCache().store(content, paintCallback);
    }

    return paintCallback;
  }
}
