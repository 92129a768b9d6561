/*
 * Styles objects for draping by making sure they carry a surface style. With no delegate, each
 * object gets a fully transparent surface style. Otherwise the delegate styles the objects through
 * a DrapeStyleCollector that rewrites its surface styles, and the delegate's style changes are
 * fired again from this styler.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.SurfaceStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.Collection;

class DrapeStyler extends StyleBase {
  /**
   * Also used by DrapeStyleCollector, which builds its opacity-0 fallback from this style.
   */
  static final SurfaceStyle TRANSPARENT_STYLE = SurfaceStyle.newBuilder()
                                                    .limit(Double.MAX_VALUE)
                                                    .factor(.5)
                                                    .build();
  private final ILspStyler delegate;

  DrapeStyler() {
    this(new com.luciad.view.lightspeed.style.composite.FixedStylePaintRequest(TRANSPARENT_STYLE));
  }

  DrapeStyler(ILspStyler aDelegate) {
    delegate = aDelegate;
    if (delegate != null) {
      // Each change event from the delegate is fired again as a change event of this styler.
      delegate.addStyleChangeListener(new StyleChangeForwarder(this));
    }
  }

  public ILspStyler getDelegate() {
    return delegate;
  }

  @Override
  public void style(Collection<?> aModelElements, ALspStyleCollector aStyleBuilder, TLspContext aLayerViewRef) {
    if (delegate == null) {
      aStyleBuilder.objects(aModelElements)
                   .style(TRANSPARENT_STYLE.asBuilder()
                                              .opacity(0f)
                                              .build())
                   .submit();
    } else {
      delegate.style(aModelElements, new DrapeStyleCollector(this, aStyleBuilder), aLayerViewRef);
    }
  }
}
