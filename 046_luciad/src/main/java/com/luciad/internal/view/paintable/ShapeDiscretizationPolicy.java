/*
 * Style selector for every ALspStyle that is none of the types listed in isSupported. Styles that
 * match get a LayerKey that carries the styles themselves as payload. Style changes are treated
 * all-or-nothing: equal collections change nothing, and any difference needs a full
 * rediscretization.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.opengl.shape.paintable.style.IconStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.ColorStyle2;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.CompositeImageStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.VerticalLineStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ShapeDiscretizationPolicy implements
    StyleSelector<ALspStyle, ALspStyle> {

  @Override
  public BatchResult merge(Collection<ALspStyle> aOld, Collection<ALspStyle> aNew) {

    // The identity check also covers both being null. A null old collection next to a non-null new
    // one falls through to full rediscretization.
    if (aOld == aNew || (aOld != null && aOld.equals(aNew))) {
      return BatchResult.NothingChanged;
    }

    return BatchResult.FullRediscretizationNeeded;
  }

  @Override
  public boolean accepts(Object aDescriptor) {
    if (aDescriptor instanceof LayerKey) {
      Object descr = ((LayerKey) aDescriptor).getPayload();
      if (descr instanceof Collection) {
        // Only the first element decides. The payload collection must be non-empty, because
        // iterator().next() throws NoSuchElementException on an empty one.
        Object style = ((Collection) descr).iterator().next();
        if (style instanceof ALspStyle) {
          if (isSupported((ALspStyle) style)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  @Override
  public Collection<ALspStyle> filter2(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    // The list is created only on the first match, sized to the input. When no style matches,
    // including an empty input, the result is null, not an empty list.
    List<ALspStyle> filtered = null;
    for (ALspStyle style : aStyles) {
      if (isSupported(style)) {
        if (filtered == null) {
          filtered = new ArrayList<ALspStyle>(aStyles.size());
        }
        filtered.add(style);
      }
    }
    return filtered;
  }

  private boolean isSupported(ALspStyle aBaseStyle) {
    // Uses instanceof, so subclasses of the listed types are rejected too. For example, a
    // TLspLineStyle subclass is not supported.
    return  !(aBaseStyle instanceof TLspLineStyle) &&
            !(aBaseStyle instanceof LineStyle2) &&
            !(aBaseStyle instanceof PointStyle) &&
            !(aBaseStyle instanceof TLspFillStyle) &&
            !(aBaseStyle instanceof ColorStyle) &&
            !(aBaseStyle instanceof WorldSizedLineStyle) &&
            !(aBaseStyle instanceof IconStyle) &&
            !(aBaseStyle instanceof com.luciad.view.lightspeed.style.IconStyle) &&
            !(aBaseStyle instanceof VerticalLineStyle) &&
            !(aBaseStyle instanceof CompositeImageStyle) &&
            !(aBaseStyle instanceof Icon3DStyle) &&
            !(aBaseStyle instanceof DisplacementStyle) &&
            !(aBaseStyle instanceof ComplexStrokedLineStyle) &&
            !(aBaseStyle instanceof TLspTextStyle) &&
            !(aBaseStyle instanceof ColorStyle2);
  }

  @Override
  public LayerKey createDescriptor(Collection<ALspStyle> aStyles) {
    if (aStyles != null && !aStyles.isEmpty()) {
      return new LayerKey(
          TypedStyleSelector.maxZOrder(aStyles),
          900,
          aStyles);
    }

    // A null or empty collection produces no descriptor.
    return null;
  }
}
