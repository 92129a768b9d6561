/*
 * Styles objects by asking subclasses for a style and a geometry for each object, then submitting
 * both together, tied to that object, to the style collector.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.util.Collection;

public abstract class ALinStyleProvider<T> extends ALspStyler {

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    for (Object object : aObjects) {
      ALspStyle style = getStyle((T) object, aContext);
      ILcdShape geometry = getGeometry((T) object, aContext);
      // Objects lacking either a style or a geometry are skipped, so this styler submits nothing
      // for them and they are not painted.
      if (style != null && geometry != null) {
        aStyleCollector.object(object)
                       .geometry(geometry)
                       .style(style)
                       .submit();
      }
    }
  }

  public abstract ALspStyle getStyle(T aObject, TLspContext aContext);

  public abstract ILcdShape getGeometry(T aObject, TLspContext aContext);
}
