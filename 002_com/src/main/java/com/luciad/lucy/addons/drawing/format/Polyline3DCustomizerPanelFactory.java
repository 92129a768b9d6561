/*
 * Creates customizer panels for 3D polylines. On each call it builds a Point3DProvider from the
 * format's Lucy environment and returns a PointListCustomizerPanel that uses that provider, the
 * format and this factory's context.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.addons.drawing.ui.editor.PointListCustomizerPanel;
import com.luciad.internal.lucy.gui.points.Point3DProvider;
import com.luciad.internal.samples.lucy.shape.AbstractShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class Polyline3DCustomizerPanelFactory extends AbstractShapeCustomizerPanelFactory {

  final Polyline3DFormat format;

  /**
   * The same format is usually passed twice: typed as Polyline3DFormat for fLucyEnv, and as
   * ShapeFormat for the superclass.
   */
  Polyline3DCustomizerPanelFactory(Polyline3DFormat aFormat, ShapeFormat shapeFormat) {
    super(shapeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDomainObject) {
    // Each panel gets a new point provider built from the format's ILcyLucyEnv.
    Point3DProvider point3DEditableProvider = new Point3DProvider(format.fLucyEnv, 2, com.luciad.util.aG.VcN, false);
    // Unlike the other factories here, the panel is returned directly without a
    // CustomizerWithActionsPanel wrapper.
    return new PointListCustomizerPanel(point3DEditableProvider, format, getContext(), format.fLucyEnv);
  }
}
