package com.luciad.internal.view.text.cache;

import com.luciad.internal.view.label.placement.Glyph;
import com.luciad.internal.view.label.placement.GlyphMetrics;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.rendering.vertex.VertexData;

/**
 * This interface provides the glyph metrics, layout and rendering for text glyphs with lightspeed.
 */
public interface GlyphProvider {

  /**
   * Returns the current scale.
   *
   * @return The current scale.
   */
  double getScale();

  /**
   * Returns the base font that this glyph cache uses for all glyphs.
   */
  TLspTextStyle getSource();

  /**
   * Calculate glyph metrics for all glyphs in {@code pString}, and stores them in {@code pMetrics},
   * which needs to have {@link String#length} as size to prevent
   * {@link ArrayIndexOutOfBoundsException}.
   * <p/>
   * The metrics for each glyph should contain the offset along the baseline where the caret should
   * be placed. The width and height of the glyph are implementation details which can be
   * nonsensical.
   * <p/>This method can be called multiple times with the same parameters.
   *
   * @param pString The string for which to calculate the glyph metrics
   * @param pView   The layer view to which calculations apply
   * @param pMetrics GlyphMetrics that will be updated with the metrics for each glyph, starting index 0. Note that
   *                 the glyph metrics might have negative caret offset.
   * @return {@code true} when successful.
   */
  boolean measureGlyphs(String pString, TLspContext pView, GlyphMetrics[] pMetrics);

  /**
   * Calculate glyph metrics for all glyphs in {@code pString}, as well as the correct position of
   * the glyphs, and stores them in {@code pMetrics}, which needs to have {@link String#length} as
   * size to prevent {@link ArrayIndexOutOfBoundsException}.
   * <p/>This method can be called multiple times with the same parameters.
   *
   * @param pString The string for which to calculate the location and metrics of its glyphs
   * @param pView   The layer view to which calculations apply
   * @param pOut    output parameter for executed placement
   * @param pMetrics output parameter for executed placement
   * @return {@code true} when successful.
   */
  boolean layoutGlyphs(String pString, TLspContext pView, Glyph[] pOut, GlyphMetrics[] pMetrics);


  /**
   * Clears the cache for this text.
   */
  void removeText(String pString, ILspView pView);

  /**
   * Called when the provider is no longer used.
   */
  void destroy();

  /**
   * Registers a listener for glyph changes. Not every implementation reports changes, so a
   * registered listener may never be called.
   */
  void addListener(GlyphListener pListener);

  /**
   * Unregisters a listener that was added with addListener.
   */
  void removeListener(GlyphListener pListener);

  /**
   * Renders pVertexData in the given view with the glyph identified by pCacheKey. Which key types
   * are accepted depends on the implementation, and keys of other types may be ignored.
   */
  void render(ILcdGLDrawable pContext, Object pCacheKey, VertexData pVertexData, TLspContext pView);
}
