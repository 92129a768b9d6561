package com.luciad.format.magneticnorth.gxy;

import com.luciad.format.magneticnorth.e;
import com.luciad.model.ILcdModel;
import com.luciad.view.graphics.A;
import com.luciad.view.graphics.ILcdGXYLayerFactory;
import com.luciad.view.graphics.J;
import com.luciad.view.graphics.aS;
import com.luciad.view.graphics.k;
import com.luciad.view.graphics.l;
import com.luciad.view.graphics.y;

/**
 * An implementation of <code>ILcdGXYLayerFactory</code> that creates layers for magnetic north models.
 */
@com.luciad.util.f.a(eGq = ILcdGXYLayerFactory.class, eGr = 20000)
public class TLcdMagneticNorthGXYLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Returns a non-selectable, non-editable layer for the given model, styled to display a magnetic north map.
   * @param aModel the model you want to represent
   * @return a layer which will display the aModel, or
   * null when the model descriptor is not a magnetic north model descriptor
   * @throws NullPointerException in case aModel is null
   */
  @Override
  public A createGXYLayer( ILcdModel aModel ) {
    // Any descriptor that is not an instance of e yields null rather than an exception, so a
    // caller can try several factories in turn; a null aModel fails here on the first call.
    if ( aModel.getModelDescriptor() instanceof e ) {
      aS result = new aS( aModel );
      result.setSelectable( false );
      result.setEditable( false );
      // The pen uses the model's own reference with the fastest setting, so the contours are drawn
      // without extra precision work on every repaint.
      result.setGXYPen( k.b( aModel.getModelReference(), l.FASTEST ) );
      // Each provider is created per layer through the protected hooks below, so an override in a
      // subclass takes effect for every new layer.
      result.setGXYPainterProvider( createGXYPainterProvider( aModel ) );
      result.setGXYLabelPainterProvider( createGXYLabelPainterProvider( aModel ) );
      return result;
    } else {
      // Returning null signals that this factory does not handle the model.
      return null;
    }
  }

  /**
   * Creates the painter provider for the given model.
   * Subclasses can override this method to make their own painter provider instances.
   * <p>
   * This method is called once for each layer that is created by <code>{@link #createGXYLayer}</code>,
   * so every layer gets its own painter provider instance.
   *
   * @param aModel The model for which the painter provider should be created.
   * @return The newly created painter provider.
   */
  protected J createGXYPainterProvider( ILcdModel aModel ) {
    return new MagneticNorthPainterProvider();
  }

  /**
   * Creates the label painter provider for the given model.
   * Subclasses can override this method to make their own label painter provider instances.
   * <p>
   * This method is called once for each layer that is created by <code>{@link #createGXYLayer}</code>,
   * so every layer gets its own label painter provider instance.
   *
   * @param aModel The model for which the label painter provider should be created.
   * @return The newly created label painter provider.
   */
  protected y createGXYLabelPainterProvider( ILcdModel aModel ) {
    return new MagneticNorthLabelPainter();
  }
}
