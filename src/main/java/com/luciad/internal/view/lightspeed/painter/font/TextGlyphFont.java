package com.luciad.internal.view.lightspeed.painter.font;

import com.luciad.internal.view.lightspeed.painter.label.TextGlyphCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Font backed by a {@link TextGlyphCache}.<br>
 * Glyph painting changes reported by the cache are forwarded to the registered glyph info listeners.
 * </p>
 */
public class TextGlyphFont implements FontPainter {

  /**
   * Held weakly so this font does not keep the view alive; destroy() can only detach from the
   * cache while the view is still reachable.
   */
  private final WeakReference<ILspView> viewRef;
  private final TextGlyphCache textFont;
  /**
   * Copy-on-write so listeners may add or remove themselves while a glyph change is being
   * forwarded without breaking the iteration.
   */
  private final List<FontPainterListener> glyphInfoListeners = new CopyOnWriteArrayList<FontPainterListener>();

  private final TextGlyphCache.GlyphChangeListener glyphChangeListener = new TextGlyphCache.GlyphChangeListener() {
    @Override
    public void glyphChanged(int aCodePoint, TextGlyphCache.GlyphPainting aOldGlyphPaintingInfo, TextGlyphCache.GlyphPainting aNewGlyphPaintingInfo) {
      notifyGlyphChanged(aCodePoint, aOldGlyphPaintingInfo, aNewGlyphPaintingInfo);
    }
  };

  /**
   * A null view is allowed: no cache listener is attached, so glyph changes are then never
   * forwarded to glyph info listeners.
   */
  public TextGlyphFont(TLspTextStyle aTextStyle, ILspView aView) {
    viewRef = new WeakReference<ILspView>(aView);
    textFont = new TextGlyphCache(aTextStyle);

    //attach a listener that listens to glyph changes
    if (aView != null) {
      textFont.addListener(glyphChangeListener, aView);
    }
  }

  /**
   * Returns a scale factor to be applied to the image rendered.
   * @return always 1.0
   */
  @Override
  public double getImageScaleFactor() {
    return 1.0;
  }

  /**
   * Returns the text style for which this font returns glyph painting information
   * @return the text style of this font
   */
  @Override
  public TLspTextStyle getTextStyle() {
    return textFont.getTextStyle();
  }

  /**
   * Computes the glyph sizeInfo of the given String.
   *
   * @param aText            the text for which info is computed
   * @param aContext         the relevant TLspContext
   * @param aGlyphSizeInfoSFCT  the array to return the sizeInfo in
   * @return true if the glyph sizes have been computed, false otherwise
   */
  @Override
  public boolean computeGlyphSizes(String aText, TLspContext aContext, TextGlyphCache.GlyphSize[] aGlyphSizeInfoSFCT) {
    return textFont.fillGlyphSizes(aText, aContext.getView(), aGlyphSizeInfoSFCT);
  }

  /**
   * Computes the glyph paintingInfo for the given String.
   * Also returns {@link com.luciad.internal.view.lightspeed.painter.label.TextGlyphCache.GlyphSize} sizeInfo.
   *
   * @param aText                        the text for which info is computed
   * @param aContext                     the relevant TLspContext
   * @param aGlyphPaintingInfosSFCT       the array to return the glyph painting info in
   * @param aGlyphSizeInfoSFCT            the array to return the glyph sizes info in
   * @return true if the glyph info has been computed, false otherwise
   */
  @Override
  public boolean computeGlyphInfos(String aText, TLspContext aContext, TextGlyphCache.GlyphPainting[] aGlyphPaintingInfosSFCT, TextGlyphCache.GlyphSize[] aGlyphSizeInfoSFCT) {
    // Paintings are acquired before sizes are filled; once acquisition succeeded, a size failure
    // is treated as an inconsistent cache and throws instead of returning false.
    if (!textFont.acquireGlyphPaintings(aText, aContext.getView(), aGlyphPaintingInfosSFCT))
      return false;

    if (!textFont.fillGlyphSizes(aText, aContext.getView(), aGlyphSizeInfoSFCT))
      throw new IllegalStateException("Could not calculate glyph size info");

    return true;
  }

  /**
   * Counterpart of computeGlyphInfos; throws when the cache reports the text could not be released
   * for that view.
   */
  @Override
  public void unregisterText(String aText, ILspView aView) {
    if (!textFont.releaseGlyphs(aText, aView))
      throw new IllegalStateException("Could not unregister String: " + aText);
  }

  /**
   * Does nothing once the view has been collected, so the cache listener and view resources are
   * only released while the view is reachable.
   */
  @Override
  public void destroy() {
    ILspView view = viewRef.get();
    if (view != null) {
      textFont.removeListener(glyphChangeListener, view);
      textFont.releaseView(view);
    }
  }

  /**
   * Adds a glyph info listener to this font.
   * @param aGlyphInfoListener the GlyphInfoListener to add
   */
  @Override
  public void addGlyphInfoListener(FontPainterListener aGlyphInfoListener) {
    glyphInfoListeners.add(aGlyphInfoListener);
  }

  /**
   * Removes a glyph info listener from this font.
   * @param aGlyphInfoListener the GlyphInfoListener to remove
   */
  @Override
  public void removeGlyphInfoListener(FontPainterListener aGlyphInfoListener) {
    glyphInfoListeners.remove(aGlyphInfoListener);
  }

  /**
   * Passes this font as the source so listeners shared by several fonts can tell which one
   * changed.
   */
  private void notifyGlyphChanged(int aCodePoint, TextGlyphCache.GlyphPainting aOldGlyphPaintingInfo, TextGlyphCache.GlyphPainting aNewGlyphPaintingInfo) {
    for (FontPainterListener listener : glyphInfoListeners) {
      listener.glyphInfoChanged(aCodePoint, aOldGlyphPaintingInfo, aNewGlyphPaintingInfo, this);
    }
  }


  @Override
  public void renderVertexArray(ILcdGLDrawable aGLDrawable, Object aVertexArrayKey, ILspVertexArray aVertexArray, TLspContext aContext) {
    // A fresh state per call binds the texture of this vertex array key for the view in this
    // context.
    GlyphGLState glState = new GlyphGLState(textFont, aVertexArrayKey, aContext.getView());

    ILspVertexArrayRenderer renderer = aContext.getView().getServices().getVertexArrayRenderer();

    // Push and pop bracket the submission so the glyph texture is bound only while this vertex
    // array is drawn.
    renderer.pushGLState(aGLDrawable, glState);
    renderer.submitVertexArray(aGLDrawable, aContext.getView(), aVertexArray);
    renderer.popGLState(aGLDrawable);
  }

  /**
   * The <code>GlyphGLState</code> class binds the glyph texture identified by the textureKey on setUp
   * and unbinds it again on cleanUp.
   */
  private static class GlyphGLState implements ILspGLState {

    private final TextGlyphCache textFont;
    private final Object textureKey;
    private final ILspView view;

    private GlyphGLState(TextGlyphCache aTextFont, Object aTextureKey, ILspView aView) {
      textFont = aTextFont;
      textureKey = aTextureKey;
      view = aView;
    }

    @Override
    public void setUp(ILcdGLDrawable aGLDrawable) {
      textFont.bindTexture(aGLDrawable, textureKey, view);
    }


    @Override
    public void cleanUp(ILcdGLDrawable aGLDrawable) {
      textFont.unbindTexture(aGLDrawable, textureKey, view);
    }
  }

}
