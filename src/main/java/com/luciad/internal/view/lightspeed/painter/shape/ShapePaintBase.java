/*
 * Base for paintable shape parts, giving defaults for priority, z-order, GL states and draping,
 * plus two checks over the styles a subclass returns from getStyles.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ShapePaintBase {

  private short exposableStatesFromIndex = 0;

  protected abstract Collection<ALspStyle> getStyles();

  public int getPaintPriority() {
    return 900;
  }

  public int getZOrder() {
    return 0;
  }

  public void setExposableStatesFromIndex(int aUseExposableStatesFromIndex) {
    // Narrowed to short, so only values from -32768 to 32767 are kept as given.
    exposableStatesFromIndex = (short) aUseExposableStatesFromIndex;
  }

  public List<ILspGLState> getGLStates() {
    return Collections.emptyList();
  }

  public abstract boolean isOpaque();

  public boolean isDrapable() {
    return false;
  }

  /**
   * Checks if all world elevation styles of this part use the on-terrain elevation mode.
   */
  public boolean isTerrainOnly() {
    // Styles that are not world elevation styles are ignored, so a part with no styles, or none of
    // that kind, counts as terrain-only.
    for (ALspStyle style : getStyles()) {
      if (style instanceof ILspWorldElevationStyle
          && !ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(((ILspWorldElevationStyle) style).getElevationMode())) {
        return false;
      }
    }
    return true;
  }

  public boolean hasOnlyFillOrLineStyles() {
    // Stops at the first style that is neither fill nor line; an empty style collection gives
    // true.
    boolean result = true;
    for (ALspStyle alspStyle : getStyles()) {
      if (!(alspStyle instanceof TLspFillStyle)
          && !(alspStyle instanceof TLspLineStyle)) {
        result = false;
        break;
      }
    }
    return result;
  }

}
