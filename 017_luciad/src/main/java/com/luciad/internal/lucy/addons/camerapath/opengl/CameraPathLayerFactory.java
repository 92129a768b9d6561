/*
 * Builds one StyledModelLayer for each valid camera path model. A model is valid only when its
 * descriptor is a LayeredModelDescriptor. Each layer is given a path factory that splits composite
 * curves, the composite painter, an icon and a label painter. Every layer made by one factory
 * instance shares the same layerId.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathLineStyle;
import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.internal.lucy.addons.g4j.G4JPathFactories;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ALcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Font;

/**
 * Creates a new {@link com.luciad.view.opengl.ILcdGLLayer} for a
 * {@link com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor}.
 */
class CameraPathLayerFactory implements ILcdGLLayerFactory {

  private String layerId;

  public CameraPathLayerFactory( String aID ) {
    layerId = aID;
  }

  @Override
  public boolean isValidModel( ILcdModel aModel, ILcdGLView aG4JView ) {
    // The null check comes before getModelDescriptor, so a null model returns false instead of
    // throwing. The view argument plays no part in the result.
    return aModel != null && aModel.getModelDescriptor() instanceof LayeredModelDescriptor;
  }

  @Override
  public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aGLView ) {
    // Invalid models yield null rather than an exception, so callers must check the result.
    if ( !isValidModel( aModel, aGLView ) ) {
      return null;
    }

    ALcdGLPathFactory path_factory = G4JPathFactories.createPathFactory( aModel.getModelReference() );
    // The recursion depth is raised to at least 4 but never lowered: a factory at 2 becomes 4, and
    // one at 6 stays at 6.
    if ( path_factory.getMinRecursionDepth() < 4 ) {
      path_factory.setMinRecursionDepth( 4 );
    }

    StyledModelLayer layer = new StyledModelLayer( aModel, layerId );
    layer.setTransparencyEnabled( true );
    // The wrapper forwards everything to path_factory but breaks the line between the members of
    // composite curves.
    layer.setPathFactory( new CameraPathPathFactory( path_factory ) );
    layer.setIcon( CameraPathLineStyle.createIcon( 16, 16 ) );
    layer.setPainter( new CameraPathCompositePainter() );

    ExpressionLabelPainter label_painter = new ExpressionLabelPainter( new Font( "serif", Font.PLAIN, 10 ) );
    // Label expressions are set only when the descriptor is an ILcdDataModelDescriptor with at
    // least one element type. In every other case the label painter keeps the expressions it was
    // constructed with.
    if ( aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
         !( ( ILcdDataModelDescriptor ) aModel.getModelDescriptor() ).getModelElementTypes().isEmpty() ) {
      label_painter.setExpressions( LayerPropertyCodecs.getLabelPropertyNames( aModel ) );
    }
    layer.setLabelPainter( label_painter );
    layer.setLabeledSupported( true );

    return layer;
  }
}
