/*
 * Handles TLsp3DMeshStyle for shape painting. It picks the first mesh style from a style
 * collection and wraps it in a style descriptor carrying its z-order and the number 400. It also
 * recognises descriptors whose content is a collection starting with a mesh style. When styles
 * change, a change that would need only a visual update is escalated to a full rediscretization.
 */
package com.luciad.internal.view.lightspeed.painter.shape.mesh;

import com.luciad.internal.view.lightspeed.painter.shape.AbstractStyleHandler;
import com.luciad.internal.view.lightspeed.painter.shape.StyleHandler;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLsp3DMeshStyle;

import java.util.Collection;

/**
 * Style handler for 3D mesh styles.
 */
public class MeshPainterFactory extends AbstractStyleHandler<TLsp3DMeshStyle, TLsp3DMeshStyle> {

  public MeshPainterFactory() {
    // The number 400 matches the one createDescriptor puts into each descriptor.
    super(TLsp3DMeshStyle.class, 400);
  }

  /**
   * Returns the first mesh style in iteration order, or null for a null collection or one without
   * a mesh style.
   */
  public TLsp3DMeshStyle findMeshStyle(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }
    for (ALspStyle style : aStyles) {
      if (style instanceof TLsp3DMeshStyle) {
        return (TLsp3DMeshStyle) style;
      }
    }
    return null;
  }

  public StyleHandler.StyleDescriptor createDescriptor(TLsp3DMeshStyle aStyle) {
    if (aStyle != null) {
      return new StyleHandler.StyleDescriptor(aStyle.getZOrder(), 400, aStyle);
    }
    return null;
  }

  @Override
  public boolean isCompatible(Object aDescriptor) {
    if (aDescriptor instanceof StyleHandler.StyleDescriptor) {
      Object descriptor = ((StyleHandler.StyleDescriptor) aDescriptor).getDescriptor();
      // Only the first element of the descriptor collection decides compatibility.
      if (descriptor instanceof Collection && ((Collection) descriptor).iterator().next() instanceof TLsp3DMeshStyle) {
        return true;
      }
    }
    return false;
  }

  @Override
  public StyleHandler.ChangeType compareStyles(Collection<TLsp3DMeshStyle> aOldStyles, Collection<TLsp3DMeshStyle> aNewStyles) {
    // The base comparison's result is kept unless it is a visual update.
    StyleHandler.ChangeType styleDiff = super.compareStyles(aOldStyles, aNewStyles);
    return StyleHandler.ChangeType.VisualUpdateNeeded.equals(styleDiff) ?
           StyleHandler.ChangeType.FullRediscretizationNeeded : // a visual update is handled as a full rediscretization
           styleDiff;
  }
}
