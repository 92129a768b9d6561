/*
 * Rasterizes every Unicode code point on its own with the text style at the given scale.
 * Per-code-point metrics are cached in a map, and glyph textures in the view's GL resource cache.
 * Layout gives each glyph a RenderParams key holding its code point. render later takes that key
 * with indexed quad data and handles each quad in turn: it binds the code point's texture, remaps
 * the texture coordinates to the glyph's clipped sub-rectangle, and draws the four vertices as
 * their own batch. Metrics and textures are created lazily, and destroy empties only the metric
 * map.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.label.placement.Glyph;
import com.luciad.internal.view.label.placement.GlyphMetrics;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.shape.shape2D.Rect2D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.rendering.vertex.VertexData;
import com.luciad.view.lightspeed.rendering.vertex.VertexRenderer;
import com.luciad.view.lightspeed.rendering.vertex.VertexSemantic;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A glyph cache providing single Unicode code points.
 */
public class CodePointGlyphProvider implements GlyphProvider {

  private final TLspTextStyle source;
  private final double scale;

  /**
   * Metrics keyed by code point, filled lazily by measureGlyphs and emptied by destroy.
   */
  private final Map<Integer,GlyphMetrics> glyphCache = new HashMap<Integer, GlyphMetrics>();
  /**
   * Passed to narrow() on the view's GL resource cache to obtain the cache that holds this
   * provider's glyph textures, keyed by code point.
   */
  private final Object[] cacheKeys = {new WeakValueRef<CodePointGlyphProvider>(this), new TLinIdentityString("Code Point Texture")};

  public CodePointGlyphProvider(TLspTextStyle source, double scale) {
    this.source = source;
    this.scale = scale;
  }

  @Override
  public double getScale() {
    return scale;
  }

  @Override
  public TLspTextStyle getSource() {
    return source;
  }

  /**
   * Measure Unicode character.
   */
  @Override
  public synchronized boolean measureGlyphs(String pString, TLspContext pView, GlyphMetrics[] pMetrics) {
    // Walks char indices, measures the code point that starts at each one and stores its metrics
    // at the same index, so pMetrics must be at least pString.length() long.
    for (int i = 0; i < pString.length(); i++) {
      int codePoint = pString.codePointAt(i);

      GlyphMetrics metrics = glyphCache.get(codePoint);
      if (metrics == null) {
        // On a cache miss the glyph image is rendered just to find its clipped size.
        Rect2D bounds = measureCodePoint(codePoint);
        // the metrics mainly serve to get the advance value, from which two pixels are subtracted
        metrics = new GlyphMetrics((float)bounds.getWidth(), (float)bounds.getHeight(), (float)(-2.0/scale));
        glyphCache.put(codePoint, metrics);
      }

      pMetrics[i] = metrics;
    }
    // Returns true whenever it returns normally.
    return true;
  }

  private Rect2D measureCodePoint(int pCodePoint) {
    Rectangle box = new Rectangle();
    renderCodePoint(pCodePoint, box);
    // Converts the clipped pixel box back to unscaled units: a 20-pixel-wide clip at scale 2 gives
    // width 10.
    return new Rect2D(0, 0, box.width / scale, box.height / scale);
  }

  private BufferedImage renderCodePoint(int pCodePoint, Rectangle pBox) {
    String codePointString = codePointToString(pCodePoint);
    List<String> singletons = Collections.singletonList(codePointString);
    Dimension textSize = measureText(singletons);

    // Sized by the measured text times the scale, with four bytes per pixel, which the
    // blank-column scan below relies on.
    BufferedImage image = new BufferedImage((int)(textSize.width * scale), (int)(textSize.height * scale), BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g = image.createGraphics();
    try {
      PlacementSupport.paintText(singletons, image.getWidth(), image.getHeight(), scale, source, g, 0, 0);
    }
    finally {
      g.dispose();
    }

    // clip to content and return the clip
    if (pBox != null) {
      int width = image.getWidth();
      int height = image.getHeight();
      byte[] bitmap = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();

      int minX = 0;
      int maxX = image.getWidth() - 1;

      // Trims blank columns from the left, then from the right. The minX < maxX checks keep at
      // least one column, so a fully blank glyph gives a one-pixel box at the far right.
      while (isColumnBlank(width, height, bitmap, minX) && minX < maxX) {
        minX++;
      }

      while (isColumnBlank(width, height, bitmap, maxX) && maxX > minX) {
        maxX--;
      }

      // Example: a 10-pixel-wide image whose columns 0-1 and 8-9 are blank gives x 2 and width 6;
      // the full image height is kept.
      pBox.setBounds(minX, 0, maxX - minX + 1, image.getHeight());
    }
    return image;
  }

  private static String codePointToString(int pCodePoint) {
    int[] codePoints = new int[]{pCodePoint};
    // Built from one code point, so a supplementary character becomes a surrogate pair.
    return new String(codePoints, 0, codePoints.length);
  }

  private Dimension measureText(List<String> pText) {
    Dimension textMetrics = new Dimension();
    // The 1x1 image only supplies a Graphics2D for font measurement.
    BufferedImage off = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g = off.createGraphics();
    try {
      PlacementSupport.measureText(pText, scale, source, g, textMetrics);
    }
    catch (TLcdNoBoundsException e) {
      // Missing bounds during measurement surface as an unchecked exception.
      throw new RuntimeException(e);
    }
    finally {
      g.dispose();
    }
    return textMetrics;
  }

  private static boolean isColumnBlank(int pWidth, int pHeight, byte[] pBitmap, int pColumn) {
    for (int y = 0; y < pHeight; y++) {
      // Pixel index times four bytes, with rows packed without padding.
      int offset = (pWidth * y + pColumn) * 4;
      // A column counts as blank only if every byte of every pixel in it is zero, alpha included.
      if (pBitmap[offset + 0] != 0 || pBitmap[offset + 1] != 0 || pBitmap[offset + 2] != 0 || pBitmap[offset + 3] != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Layout the glyphs for String. Each code point gets its own glyph.
   */
  @Override
  public boolean layoutGlyphs(String pString, TLspContext pView, Glyph[] pOut, GlyphMetrics[] pMetrics) {
    // pMetrics is filled first; a false result throws IllegalStateException.
    boolean success = measureGlyphs(pString, pView, pMetrics);
    if (!success) {
      throw new IllegalStateException("Could not calculate glyph size info");
    }

    for (int i = 0; i < pString.length(); i++) {
      int codePoint = pString.codePointAt(i);
      // Every glyph gets a RenderParams holding its code point; render acts only on cache keys of
      // that type and reads the code point from them.
      pOut[i] = new Glyph(new RenderParams(codePoint), 0, 0, 1, 1);
    }
    return true;
  }

  @Override
  public void removeText(String pString, ILspView pView) { }

  @Override
  public void destroy() {
    // Only the metric map is emptied; glyph textures stay in the GL resource cache.
    glyphCache.clear();
  }

  @Override
  public void addListener(GlyphListener pListener) {
    // nop
  }

  @Override
  public void removeListener(GlyphListener pListener) {
    // nop
  }

  @Override
  public void render(ILcdGLDrawable pContext, Object pCacheKey, VertexData pData, TLspContext pViewRef) {
    // actually render the glyphs.
    ILspView view = pViewRef.getView();
    // Cache keys of any other type are ignored without error.
    if (!(pCacheKey instanceof RenderParams)) {
      return;
    }

    RenderParams params = (RenderParams)pCacheKey;
    int codePoint = params.getCodePoint();

    if (pData instanceof ILspIndexedVertexArray) {
      ILspIndexedVertexArray vertexData = (ILspIndexedVertexArray)pData;

      // Renders every piece of every element array; vertex data that is not indexed throws below.
      int stream = 0;
      int streamCount = vertexData.getElementArrayCount();
      while (stream < streamCount) {
        ILspElementArray vertexArrayData = vertexData.getElementArray(stream);
        final int pieceCount = vertexArrayData.getData().length;
        int pieceIndex = 0;
        while (pieceIndex < pieceCount) {
          renderIndexedChunk(pContext, view, pData, vertexArrayData, pieceIndex, codePoint);
          pieceIndex++;
        }
        stream++;
      }
    }
    else {
      throw new RuntimeException("Only indexed vertex arrays are supported");
    }
  }

  private void renderIndexedChunk(ILcdGLDrawable pContext, ILspView pView, VertexData pData, ILspElementArray pArrayData, int pPieceIndex, int pCodePoint) {
    IntBuffer indexBuffer = pArrayData.getData()[pPieceIndex];
    int indexCount = pArrayData.getSize()[pPieceIndex];
    int indexInterval = primitiveStride(pArrayData.getPrimitiveType());

    // StreamingVertexData takes each source buffer's position as its base, so the buffers are
    // rewound first to make vertex 0 start at the attribute offset.
    indexBuffer.rewind();
    for (int i = 0; i < pData.getAttributeCount(); i++) {
      pData.getBuffer(i).rewind();
    }

    // A fresh streaming copy is built for each piece and exposes only the vertices appended to it.
    StreamingVertexData data = new StreamingVertexData(pArrayData.getPrimitiveType(), pData);
    ILspVertexAttribute attribute = data.getAttributeBySemantic(VertexSemantic.TEXTURE_COORDINATES);
    if (attribute == null) {
      throw new IllegalArgumentException("Texture coordinate attribute is missing");
    }

    // Must be installed before vertices are appended, because appendVertex applies it as each
    // vertex is copied.
    TexCoordTransform texTransform = new TexCoordTransform();
    data.setTransform(attribute, texTransform);
    VertexRenderer vertexRenderer = pView.getServices().getVertexRenderer();

    ILspGLResourceCache cache = pView.getServices().getGLResourceCache().narrow(cacheKeys);

    // One draw per primitive: for QUADS, indices i to i+3 form one glyph quad.
    for (int i = 0; i < indexCount; i += indexInterval) {
      GlyphTexture prevTexture = getGlyphTexture(cache, pCodePoint);
      prevTexture.bind(pContext);

      // clear the vertex data for the new vertices and transform
      data.clear();

      // Maps [0,1] texture coordinates onto the clipped glyph: a 40-pixel-wide texture with bounds
      // x 4 and width 20 gives u0 0.1 and uScale 0.5, so u 1 becomes 0.6.
      Rectangle bounds = prevTexture.getBounds();
      texTransform.setTransform(
          (float) bounds.x / prevTexture.getWidth(),
          (float) bounds.y / prevTexture.getHeight(),
          (float) bounds.width / prevTexture.getWidth(),
          (float) bounds.height / prevTexture.getHeight()
      );

      // stream the vertices based on the index buffer stream
      for (int j = 0; j < indexInterval; j++) {
        // Absolute get, so the index buffer's position does not move.
        data.appendVertex(indexBuffer.get(i + j));
      }

      vertexRenderer.render(pContext, pView, data);
      prevTexture.unbind(pContext);
    }
  }

  private static int primitiveStride(TLspPrimitiveType type) {
    // Only quads are supported; any other primitive type throws.
    if (type == TLspPrimitiveType.QUADS) {
      return 4;
    }
    throw new RuntimeException("Unsupported primitive type: " + type);
  }

  /**
   * Lookup and insertion run under this object's lock, so two callers on one provider cannot both
   * miss and render the same code point.
   */
  private synchronized GlyphTexture getGlyphTexture(ILspGLResourceCache pCache, int pCodePoint) {
    GlyphTexture texture = (GlyphTexture)pCache.get(pCodePoint);
    if (texture == null) {
      Rectangle box = new Rectangle();
      BufferedImage image = renderCodePoint(pCodePoint, box);
      texture = new GlyphTexture(image, box);
      pCache.put(pCodePoint, texture);
    }
    return texture;
  }
}
