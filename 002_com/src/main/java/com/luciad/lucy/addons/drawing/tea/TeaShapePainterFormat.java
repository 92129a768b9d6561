/*
 * Shape format decorator that keeps the wrapped format's painter providers but wraps the editor
 * from each of its point, line, area and symbol styles in a GxyEditorDelegate built with the
 * add-on's terrain-following registry and the given converter; the label style is passed through
 * unchanged.
 */
package com.luciad.lucy.addons.drawing.tea;

import com.luciad.internal.lucy.map.edit.GxyEditorDelegate;
import com.luciad.lucy.addons.drawing.format.DelegatingShapeFormat;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.addons.drawing.format.ShapePainterProviderContainer;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.editor.AbstractGXYEditor;

class TeaShapePainterFormat extends DelegatingShapeFormat {

  final ModelAdapter converter;
  final TLcyDrawingTEAAddOn owner;

  TeaShapePainterFormat(TLcyDrawingTEAAddOn aOwner, ShapeFormat aShapeFormat, ModelAdapter aConverter) {
    super(aShapeFormat);
    owner = aOwner;
    converter = aConverter;
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    ShapePainterProviderContainer container = super.createShapePainterProviderContainer();
    return new ShapePainterProviderContainer(
        container.getPointPainterProvider(), container.getLinePainterProvider(),
        container.getAreaPainterProvider(), container.getLabelPainterProvider(),
        container.getSymbolPainterProvider(),
        wrapShapePainter(container.getPointStyle()), wrapShapePainter(container.getLineStyle()),
        wrapShapePainter(container.getAreaStyle()), container.getLabelStyle(),
        wrapShapePainter(container.getSymbolStyle())
    );
  }

  /**
   * Null stays null; editors that are an AbstractGXYEditor are wrapped again in a
   * DelegatingGXYEditor so the result is still an AbstractGXYEditor, while others get the bare
   * delegate.
   */
  private ILcdGXYEditorProvider wrapShapePainter(ILcdGXYEditorProvider aShapePainter) {
    if (aShapePainter == null) {
      return null;
    } else {
      // A separate delegate is built per call, reading the add-on's registry and environment at
      // that moment.
      GxyEditorDelegate delegate = new GxyEditorDelegate(converter, aShapePainter, owner.terrainFollowingMode, owner.getLucyEnv());
      if (aShapePainter instanceof AbstractGXYEditor) {
        return new DelegatingGXYEditor(delegate);
      } else {
        return delegate;
      }
    }
  }
}
