package com.luciad.format.magneticnorth.gxy;

import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Layerfactory that generates a {@link com.luciad.view.gxy.TLcdGXYLayer} rendering the magnetic north lines.
 *
 * @see ALcdMagneticNorthModelDescriptor
 */
public class TLcdMagneticNorthGXYLayerFactory
    implements ILcdGXYLayerFactory {

  public TLcdMagneticNorthGXYLayerFactory() {
  }

  public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
    // Models with any other descriptor get null, so that another factory can handle them.
    if ( aModel.getModelDescriptor() instanceof ALcdMagneticNorthModelDescriptor ) {
      TLcdGXYLayer layer = new TLcdGXYLayer();
      layer.setLabel( aModel.getModelDescriptor().getDisplayName() );
      layer.setModel( aModel );
      // The layer is made neither selectable nor editable, because the lines are computed from a
      // model and are not meant to be user edited.
      layer.setSelectable( false );
      layer.setEditable( false );
      // The pen is chosen from the model reference, so that lines are drawn correctly for that
      // reference.
      layer.setGXYPen( ALcdGXYPen.create( aModel.getModelReference() ) );
      layer.setGXYPainterProvider( createGXYPainterProvider( aModel ) );
      layer.setGXYLabelPainterProvider( createGXYLabelPainterProvider( aModel ) );
      return layer;
    } else {
      return null;
    }
  }


  /**
   * Creates a new GXYPainter based on the model
   * @param aModel the model
   * @return a new ILcdGXYPainterProvider to use in a GXYLayer
   */
  protected ILcdGXYPainterProvider createGXYPainterProvider( ILcdModel aModel ) {
    // A new painter is created for each layer, because each painter keeps per-object state in its
    // object field.
    return new TLcdMagneticNorthGXYPainter();
  }


  /**
   * Creates a new GXYLabelPainter based on the model
   * @param aModel the model
   * @return a new ILcdGXYLabelPainterProvider to use in a GXYLayer
   */
  protected ILcdGXYLabelPainterProvider createGXYLabelPainterProvider( ILcdModel aModel ) {
    // Each layer likewise gets its own label painter, which also holds per-object state in
    // setObject.
    return new TLcdMagneticNorthGXYLabelPainter();
  }
}
