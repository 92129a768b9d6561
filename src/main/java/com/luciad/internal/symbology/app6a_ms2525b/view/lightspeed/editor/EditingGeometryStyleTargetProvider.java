/*
 * Style target provider that contributes nothing for styling: getStyleTargetsSFCT leaves the
 * result list untouched. getEditTargetsSFCT adds the shape produced by editorSupport.paintShape
 * for the given object, using the stored geometry and style.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

public class EditingGeometryStyleTargetProvider extends ALspStyleTargetProvider {

  private final SymbologyShapeProvider editorSupport;
  private final Object geometry;
  private final ALspStyle style;

  public EditingGeometryStyleTargetProvider(SymbologyShapeProvider aEditorSupport, Object aGeometry, ALspStyle aStyle) {
    editorSupport = aEditorSupport;
    geometry = aGeometry;
    style = aStyle;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
  }

  public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    ILcdShape editingGeometry = editorSupport.paintShape(aObject, geometry, style, aContext);
    aResultSFCT.add(editingGeometry);
  }
}
