package com.luciad.internal.view.raster.cache;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry for the raster cache.
 */
final class RasterCacheEntry {

  private final RasterCacheKey key;
  private final List<FillBatch> fill;
  private final GeometryBuilder outline;
  private List<FillBatch> pendingFill;
  private GeometryBuilder pendingOutline;
  private Set<TextureTile> allIds;

  /**
   * Create a new entry for the raster cache.
   *
   * @param key     Cache key.
   * @param fill    Fill shape data.
   * @param outline Outline shape data.
   */
  public RasterCacheEntry(RasterCacheKey key, List<FillBatch> fill, GeometryBuilder outline) {
    this.key = key;
    this.fill = fill;
    this.outline = outline;
  }

  /**
   * Check if this cache does not represent any data.
   *
   * @return <code>true</code> if empty, <code>false</code> otherwise.
   */
  public boolean isEmpty() {
    // Only the fill is checked; an entry with an outline but no fill still counts as empty.
    return fill == null;
  }

  /**
   * Check if a given state matches this entry and if the data required is available.
   *
   * @param key     Key for the content.
   * @param fill    Do we need the fill data?
   * @param outline Do we need the outline data?
   * @return <code>true</code> if the key matches and the required data is available, <code>false</code> otherwise.
   */
  public boolean matches(RasterCacheKey key, boolean fill, boolean outline) {
    // Missing data is acceptable only if it is not requested; the key comparison runs last.
    return (!fill || this.fill != null) && (!outline || this.outline != null) && this.key.equals(key);
  }

  /**
   * Check if the style and reference of the key match those of a given entry.
   *
   * @param entry Entry to check.
   * @return <code>true</code> if the style and reference match, <code>false</code> otherwise.
   */
  public boolean matchesKey(RasterCacheEntry entry) {
    return this.key.matchesKey(entry.key);
  }

  /**
   * Check if the style and reference of the key match a given style and view.
   *
   * @param style Style.
   * @param view  Description of the current rendering view.
   * @return <code>true</code> if the style and reference match, <code>false</code> otherwise.
   */
  public boolean matchesView(ALspStyle style, TLspContext view) {
    return this.key.matchesView(style, view);
  }

  public List<FillBatch> getFill() {
    return fill;
  }

  public GeometryBuilder getOutline() {
    return outline;
  }

  public List<FillBatch> getPendingFill() {
    return pendingFill;
  }

  public GeometryBuilder getPendingOutline() {
    return pendingOutline;
  }

  /**
   * Pending data is kept apart from the final fill and outline until clearPending drops both.
   */
  public void setPendingFill(List<FillBatch> pendingFill) {
    this.pendingFill = pendingFill;
  }

  public void setPendingOutline(GeometryBuilder pendingOutline) {
    this.pendingOutline = pendingOutline;
  }

  /**
   * Clear the pending fill / outline.
   */
  public void clearPending() {
    pendingFill = null;
    pendingOutline = null;
  }

  /**
   * Get the state for the entry.
   *
   * @return The state.
   */
  public RenderParams getState() {
    // Null until setValidity has been called on the key.
    return this.key.getValidity();
  }

  /**
   * Get a set of all texture ids.
   *
   * @return A set of the texture ids.
   */
  public Set<TextureTile> getAllIds() {
    // Computed once and cached. Later changes to the fill batches are not reflected, and duplicate
    // ids across batches collapse into one.
    if (allIds == null) {
      if (fill == null) {
        allIds = Collections.emptySet();
      } else {
        allIds = new HashSet<>();
        for (int i = 0; i < fill.size(); i++) {
          FillBatch fillBatch = fill.get(i);
          for (int j = 0; j < fillBatch.size(); j++) {
            allIds.add(fillBatch.getId(j));
          }
        }
      }
    }
    return allIds;
  }

  @Override
  public String toString() {
    return "RasterCache{" +
           "Fill=" + fill +
           ", Outline=" + outline +
           '}';
  }
}
