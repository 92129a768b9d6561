/*
 * Builds one icon style per grid point for the non-declutter path. a maps each OrientedGridPoint
 * that has a usable icon from getIcon to a terrain-draped style, keyed by a style target made with
 * the model reference. getStyles hands a stored style back through wrapStyle, which by default
 * returns it as a one-element list and which subclasses may override.
 */
package com.luciad.internal.view.density.listener;

import com.luciad.internal.view.style.x;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.style.L;
import com.luciad.view.lightspeed.style.o;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGridStyler implements com.luciad.internal.view.e.l.a.b {

  protected final ILcdModelReference modelReference;

  protected AbstractGridStyler(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
  }

  @Override
  public Map a(Collection objects, ILcdModelReference onReference, TLspContext layerView) {
    Map targetProviders = new HashMap();
    // Raw cast: any element that is not an OrientedGridPoint makes the loop throw.
    for (OrientedGridPoint py : (Collection<OrientedGridPoint>) objects) {
      com.luciad.gui.f symbol = getIcon(py);
      if (symbol != null && symbol.getIconWidth() > 0 && symbol.getIconHeight() > 0) {
        // A NaN orientation marks the point as unoriented, and that flag is passed to tl.
        boolean oriented = !Double.isNaN(py.getOrientation());
        L style = L.fEF()
                   .W(symbol)
                   .tl(oriented)
                   .n(o.ON_TERRAIN)
                   .dVR();
        x sfct = new x(py, modelReference);
        // Points with a null or empty icon get no entry, so they are not drawn.
        targetProviders.put(sfct, style);
      }
    }
    return targetProviders;
  }

  protected abstract com.luciad.gui.f getIcon(OrientedGridPoint py);

  public List<? extends com.luciad.view.lightspeed.k.e> wrapStyle(com.luciad.view.lightspeed.k.e style, TLspContext layerViewRef) {
    return Collections.singletonList(style);
  }

  @Override
  public List getStyles(Object style, TLspContext layerViewRef) {
    // style must be a value that a put into the map; the cast fails for anything else.
    return wrapStyle((com.luciad.view.lightspeed.k.e) style, layerViewRef);
  }
}
