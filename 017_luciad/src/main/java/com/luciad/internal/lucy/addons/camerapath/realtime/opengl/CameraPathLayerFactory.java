/*
 * Builds the OpenGL layer for camera path simulator models. isValidModel accepts a model only when
 * it is non-null and its descriptor is a CameraPathSimulatorModelDescriptor. createLayer runs that
 * same check, then assembles a StyledModelLayer with transparency, a path factory tied to the
 * model reference, an icon, the realtime painter and an expression label painter.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.internal.lucy.addons.camerapath.realtime.gxy.CameraPathSimulatorLineStyle;
import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorModelDescriptor;
import com.luciad.internal.lucy.addons.g4j.PathFactories;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Font;

class CameraPathLayerFactory implements ILcdGLLayerFactory {
  /**
   * Used as the id of every layer this factory creates.
   */
  private String layerId;

  public CameraPathLayerFactory(String aID) {
    this.layerId = aID;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
    return aModel != null && aModel.getModelDescriptor() instanceof CameraPathSimulatorModelDescriptor;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
    if (!isValidModel(aModel, aGLView)) {
      // Callers get null rather than an exception for a model this factory does not handle.
      return null;
    }
    StyledModelLayer layer = new StyledModelLayer(aModel, layerId);
    layer.setTransparencyEnabled(true);

    layer.setPathFactory(PathFactories.createPathFactory(aModel.getModelReference()));

    layer.setIcon(CameraPathSimulatorLineStyle.createIcon(16, 16));

    layer.setPainter(new CameraPathRealtimePainter());

    ExpressionLabelPainter label_painter = new ExpressionLabelPainter(new Font("serif", Font.PLAIN, 10));
    // Label expressions are only set when the descriptor exposes at least one model element type;
    // otherwise the label painter is installed without expressions set here.
    if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
        !((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes().isEmpty()) {
      label_painter.setExpressions(LayerPropertyCodecs.getLabelPropertyNames(aModel));
    }
    layer.setLabelPainter(label_painter);
    layer.setLabeledSupported(true);
    return layer;
  }
}
