/*
 * Sits between a delegate styler and the real style collector and rewrites the styles it receives
 * before passing them on. Each SurfaceStyle is rebuilt with its limit set to Double.MAX_VALUE, and
 * other styles pass through unchanged.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.SurfaceStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DrapeStyleCollector extends com.luciad.view.lightspeed.style.composite.StyleBuilderWrapper {
  final DrapeStyler owner;

  DrapeStyleCollector(DrapeStyler aDrapeStyler, ALspStyleCollector aStyleBuilder) {
    super(aStyleBuilder);
    owner = aDrapeStyler;
  }

  @Override
  public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
    boolean _hasSurfaceStyle = false;
    List<ALspStyle> _styles = null;

    if (aStyles != null && !aStyles.isEmpty()) {
      _styles = new ArrayList<>(aStyles.size());
      for (ALspStyle _baseStyle : aStyles) {
        if (_baseStyle instanceof SurfaceStyle) {
          _styles.add(((SurfaceStyle) _baseStyle).asBuilder()
                                           .limit(Double.MAX_VALUE)
                                           .build());
          _hasSurfaceStyle = true;
        } else {
          _styles.add(_baseStyle);
        }
      }
    }

    // If there is no SurfaceStyle, including a null or empty list, all given styles are dropped.
    // For example, [lineStyle] becomes one fully transparent copy of
    // DrapeStyler.TRANSPARENT_STYLE, so the objects are still submitted but draw nothing.
    if (!_hasSurfaceStyle) {
      return super.styles(Collections.singletonList(DrapeStyler.TRANSPARENT_STYLE.asBuilder()
                                                                                       .opacity(0f)
                                                                                       .build()));
    } else {
      return super.styles(_styles);
    }
  }
}
