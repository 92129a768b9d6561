/*
 * Bundles the buffer allocator, paint state, view context, tessellation style and selection,
 * frozen, visible and highlight flags that painting code reads for one stroke, filled once through
 * the package-private constructor and read through accessors, with perspective derived from the
 * view on demand.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Per-stroke settings handed to painting code. Every field is assigned only in the constructor.
 */
public final class StrokeContext {

  private final boolean selectable;

  private final boolean frozen;

  private boolean visible;

  private final BufferAllocator buffers;
  private final TLspPaintState layer;
  private final TLspContext view;
  private final boolean highlighted;
  private final TessellationParams style;

  /**
   * Arguments are stored exactly as passed and nothing is checked for null, so a null aView only
   * fails later, when isPerspective dereferences it.
   */
  StrokeContext(BufferAllocator aBufferAllocator, TLspPaintState aGLModelDrape, boolean aSelectable, boolean aFrozen, boolean aVisible,
                boolean aHighlighted, TessellationParams aStyle, TLspContext aView) {
    buffers = aBufferAllocator;
    layer = aGLModelDrape;
    selectable = aSelectable;
    frozen = aFrozen;
    visible = aVisible;
    style = aStyle;
    view = aView;
    highlighted = aHighlighted;
  }

  public final boolean isSelectable() {
    return selectable;
  }

  public final TLspPaintState getLayer() {
    return layer;
  }

  public final TLspContext getView() {
    return view;
  }

  public final BufferAllocator getBuffers() {
    return buffers;
  }

  /**
   * Unlike the other accessors this is package-private, so only code in this package can read the
   * frozen flag.
   */
  final boolean isFrozen() {
    return frozen;
  }

  /**
   * Recomputed on each call from the view's current transformation. It is true only for a
   * TLspViewXYZWorldTransformation3D.
   */
  public final boolean isPerspective() {
    // If the view returns a null transformation, instanceof yields false, so such a view counts as
    // non-perspective.
    return view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  public TessellationParams getStyle() {
    return style;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isHighlighted() {
    return highlighted;
  }
}
