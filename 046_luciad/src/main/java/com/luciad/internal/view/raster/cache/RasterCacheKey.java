package com.luciad.internal.view.raster.cache;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.geom.Rectangle2D;

/**
 * This class represents a combination of style and view state.
 */
class RasterCacheKey {

  private final Object modelId;
  private final double scale;
  private final Rectangle2D bounds;
  private final ILcdXYZWorldReference reference;
  private final ALspStyle style;
  private final boolean antialiased;
  private final double depth;
  private final double zoomFactor;

  private RenderParams validity;

  /**
   * Create a new {@link RasterCacheKey}.
   *
   * @param style         Style for this cache key.
   * @param antialiased   Antialiased style.
   * @param styleDepth    Style depth.
   * @param layerViewRef  Render context for the style.
   */
  public RasterCacheKey(ALspStyle style, boolean antialiased, double styleDepth, TLspContext layerViewRef) {
    // Captures the view state at construction time; later view changes never update this key.
    this.style = style;
    this.modelId = layerViewRef.getViewXYZWorldTransformation().getModelId();
    this.scale = ViewScaleUtils.getWorldScale(layerViewRef);
    this.bounds = layerViewRef.getViewXYZWorldTransformation().getBounds();
    this.reference = layerViewRef.getXYZWorldReference();
    this.antialiased = antialiased;
    this.depth = styleDepth;
    this.zoomFactor = ViewScaleUtils.getViewZoom(layerViewRef);
  }

  /**
   * Check if the part of the key determined by the style and reference matches that of another cache key.
   *
   * @param otherKey Another key to check against.
   * @return <code>true</code> if the style and reference match, <code>false</code> otherwise.
   */
  public boolean matchesKey(RasterCacheKey otherKey) {
    return matchesStyleAndReference(otherKey.style, otherKey.reference);
  }

  /**
   * Check if the part of the key determined by the style and reference matches a given render context.
   *
   * @param style        Style to match.
   * @param layerViewRef Layer view reference to match.
   * @return <code>true</code> if the style and reference match, <code>false</code> otherwise.
   */
  public boolean matchesView(ALspStyle style, TLspContext layerViewRef) {
    return matchesStyleAndReference(style, layerViewRef.getXYZWorldReference());
  }

  /**
   * Styles match when they are the same object or share an elevation mode, so two distinct styles
   * with equal elevation modes match.
   */
  private boolean matchesStyleAndReference(ALspStyle otherStyle, ILcdXYZWorldReference otherReference) {
    return (this.reference == otherReference || this.reference.equals(otherReference)) &&
           (this.style == otherStyle || (getStyleData(this.style) == getStyleData(otherStyle)));
  }

  private static ElevationMode getStyleData(ALspStyle style) {
    return style == null ? null : style.getElevationMode();
  }

  /**
   * Set state validity.
   *
   * @param validity Validity object of this cache entry.
   */
  public void setValidity(RenderParams validity) {
    this.validity = validity;
  }

  /**
   * Get the render validity for this entry.
   *
   * @return Validity for this store.
   */
  public RenderParams getValidity() {
    return validity;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || getClass() != o.getClass()) {
      return false;
    } else {
      RasterCacheKey key = (RasterCacheKey) o;
      if (!modelId.equals(key.modelId)) {
        return false;
      } else if (scale != key.scale) {
        return false;
      } else if (!ViewScaleUtils.areRectanglesEqual(bounds, key.bounds)) {
        return false;
      } else if (!reference.equals(key.reference)) {
        return false;
      } else if (antialiased != key.antialiased) {
        return false;
      } else if (depth != key.depth) {
        return false;
      } else if (depth * zoomFactor != key.depth * key.zoomFactor) {
        return false;
      } else if (!sameStyle(style, key.style)) {
        return false;
      }

      return true;
    }
  }

  /**
   * Only stroke, fill and elevation modes are compared; other style properties do not affect key
   * equality.
   */
  private static boolean sameStyle(ALspStyle style1, ALspStyle style2) {
    if (style1 == style2) {
      return true;
    } else if (style1 == null || style2 == null) {
      return false;
    } else if (style1.getStrokeMode() != style2.getStrokeMode()) {
      return false;
    } else if (style1.getFillMode() != style2.getFillMode()) {
      return false;
    } else if (style1.getElevationMode() != style2.getElevationMode()) {
      return false;
    }
    return true;
  }

  /**
   * Check state validity.
   *
   * @return <code>true</code> if the state is valid, <code>false</code> otherwise.
   */
  public boolean isValid() {
    // Throws if setValidity has not been called first.
    return getValidity().isValid();
  }

  @Override
  public int hashCode() {
    // Uses only modelId and reference, both of which equals compares, so equal keys always hash
    // alike.
    int result = modelId.hashCode();
    result = 31 * result + reference.hashCode();
    return result;
  }
}
