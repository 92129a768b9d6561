/*
 * Abstract base for renderers that paint a collection of styles. Subclasses supply the styles, the
 * opacity, pass compatibility and painter creation. The base gives fixed defaults for priority,
 * z-order, depth sorting and auxiliary GL states, and keeps a settable layer order. It also
 * answers two yes/no questions by scanning the styles.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.PainterGroup;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.gpu.vertex.VertexFormat;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseStyleRenderer {
  /**
   * Held as a short, so only values that fit in 16 bits come back from getLayerOrder unchanged.
   */
  private short layerOrder = 0;

  protected abstract Collection<ALspStyle> getStyles();

  /**
   * @return the priority of this renderer, 900 by default
   */
  public int getPriority() {
    return 900;
  }

  /**
   * return the z-order inside the layer, by default this is 0
   *
   * @return z-order
   */
  public int getZOrder() {
    return 0;
  }

  /**
   * return the layer-order, by default this is 0
   *
   * @return layer-order
   */
  public int getLayerOrder() {
    return layerOrder;
  }

  /**
   * sets the layer-order; it is stored as a short
   *
   * @param order layer-order
   */
  public void setLayerOrder(int order) {
    // The narrowing cast wraps values outside -32768 to 32767: an order of 40000 is stored and
    // later returned as -25536.
    this.layerOrder = (short) order;
  }

  /**
   * No extra GL states by default; subclasses override this to add some.
   */
  public List<ILspGLState> getAuxiliaryStyles() {
    return Collections.emptyList();
  }

  public abstract boolean isOpaque();

  public abstract boolean isCompatible(TLspPaintPass problem);

  public abstract PainterGroup createPainter(VertexFormat atlas,
                                             TLspPaintPass style, boolean hasFocus, TLspContext view,
                                             ILcdGLDrawable paintContext);

  /**
   * Empty by default, so a resize does nothing unless a subclass overrides it.
   */
  public void onResize(boolean xChanged, int xParentIndex, int parentDepIndex, int childDepIndex, Dimension oldSize) {

  }

  public boolean isDepthSorted() {
    return false;
  }

  /**
   * True when the collection is empty or every style that carries an elevation mode uses
   * ON_TERRAIN; styles without an elevation mode are ignored.
   */
  public boolean hasOnlyTerrainStyles() {
    for (ALspStyle style : getStyles()) {
      if(style instanceof ILspWorldElevationStyle && !ElevationMode.ON_TERRAIN.equals(((ILspWorldElevationStyle) style).getElevationMode())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Also true for an empty collection; the first style that is neither a fill nor a line style
   * makes it false.
   */
  public boolean hasOnlyFillOrLineStyles() {
    for (ALspStyle style : getStyles()) {
      if(!(style instanceof TLspFillStyle) && !(style instanceof TLspLineStyle)) {
        return false;
      }
    }
    return true;
  }
}
