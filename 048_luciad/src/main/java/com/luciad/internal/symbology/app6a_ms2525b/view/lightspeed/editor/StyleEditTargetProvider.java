/*
 * Supplies the edit targets for one object as shapes built by the painter's createShape with a
 * fixed style. The targets come either from an explicit collection or from a single geometry, and
 * the provider contributes no style targets.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

/**
 * Internal helper class for painting/styling a subset of edit targets.
 */
public class StyleEditTargetProvider extends ALspStyleTargetProvider {

  /**
   * Painter whose createShape turns the object, one target and the style into each returned shape.
   */
  private final MilitarySymbologyPainter editorSupport;
  private final Object geometry;
  private final Collection<Object> customEditTargets;
  private final ALspStyle style;

  public StyleEditTargetProvider(MilitarySymbologyPainter aEditorSupport, Object aGeometry, Collection<Object> aCustomEditTargets, ALspStyle aStyle) {
    editorSupport = aEditorSupport;
    geometry = aGeometry;
    customEditTargets = aCustomEditTargets;
    style = aStyle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
  }

  @Override
  public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // A non-null collection takes precedence over geometry and yields one shape per entry, so an
    // empty collection yields no edit targets at all.
    if (customEditTargets != null) {
      for (Object customEditTarget : customEditTargets) {
        aResultSFCT.add(editorSupport.createShape(aObject, customEditTarget, style, aContext));
      }
    } else {
      ILcdShape editingGeometry = editorSupport.createShape(aObject, geometry, style, aContext);
      aResultSFCT.add(editingGeometry);
    }
  }
}
