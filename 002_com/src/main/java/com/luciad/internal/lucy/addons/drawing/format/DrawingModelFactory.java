package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.style.DefaultStyle;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * This class is responsible for returning a {@link DrawingModel}.
 * Models created for a {@link DrawingModelDescriptor} get the default drawing styles of the add-on.
 */
public class DrawingModelFactory implements ModelFactory {

  static final Logger LOGGER = LoggerFactory.getLogger( DrawingModelFactory.class.getName() );
  private final TLcyDrawingAddOn addOn;
  private final ILcdModelReference defaultReference;
  private DefaultStyle drawingProperties;

  /**
   * Default factory for drawing models.
   *
   * @param aAddOn       input context where this is used. Is also used to access defaults.
   * @param aModelRef is used as a default model reference in case it isn't defined in the create model call.
   */
  public DrawingModelFactory( TLcyDrawingAddOn aAddOn, ILcdModelReference aModelRef ) {
    // A non-null default guarantees createModel always ends with a model reference.
    Preconditions.checkNotNull( aModelRef, "Default ILcdModelReference must not be null" );
    addOn = aAddOn;
    defaultReference = aModelRef;
  }

  @Override
  public ILcdModel createModel( ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference ) throws IllegalArgumentException {
    ILcdModelReference modelReference = aModelReference;

    // first resolve the model reference
    if ( modelReference == null && addOn != null ) {
      // Resolution order: the explicit argument, then the Lucy environment default, then the
      // constructor's default.
      modelReference = addOn.getLucyEnv().getDefaultModelReference();
    }
    if ( modelReference == null ) {
      modelReference = this.defaultReference;
    }

    // now create the model
    BoundedModel drawingModel = new DrawingModel( this );
    drawingModel.setModelDescriptor( aModelDescriptor );
    drawingModel.setModelReference( modelReference );
    // Only the first encoder of the add-on format is used; with none the model has no encoder.
    // Default styles go only to models with a DrawingModelDescriptor.
    if ( addOn != null ) {
      ILcdModelEncoder[] encoders = addOn.getFormat().getModelEncoders();
      if ( encoders.length > 0 ) {
        drawingModel.setModelEncoder( encoders[  0 ] );
      }
      if (aModelDescriptor instanceof DrawingModelDescriptor) {
        configureModel( drawingModel );
      }
    }

    return drawingModel;
  }

  /**
   * Applies the default drawing styles of the add-on to aModel.
   */
  private void configureModel( ILcdModel aModel ) {
    // Created once on first use and reused for all later models; each model still gets newly
    // created style objects.
    if (drawingProperties == null) {
      drawingProperties = DefaultStyle.getInstance( addOn.getDrawingFormat().getProperties() );
    }
    ModelStyles styles = ModelStyles.forModel( aModel );
    styles.setLineStyle( drawingProperties.createLineStyle() );
    styles.setPointStyle( drawingProperties.createPointStyle() );
    styles.setPolygonStyle( drawingProperties.createPolygonStyle() );
    styles.setTextStyle( drawingProperties.createTextStyle() );
  }
}
