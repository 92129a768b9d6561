/*
 * Builds the models that hold drawing objects: a vector model with cached bounds that accepts only
 * ILcdDataObject elements while its descriptor is a data model descriptor. The model reference
 * comes from the argument, else the Lucy environment's default, else the default given to the
 * constructor. When an add-on is present, the model also gets the first encoder of the add-on's
 * format and, for TLcyDrawingModelDescriptor descriptors, default SLD styles. The SLD settings are
 * read once per factory and reused for every later model.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class DrawingModelFactory implements ILcdModelFactory {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( DrawingModelFactory.class.getName() );

  private final ILcdModelReference defaultModelReference;
  private final TLcyDrawingAddOn drawingAddOn;
  private SldSettings sldSettings;

  /**
   * The default reference must not be null because it is the last fallback in createModel. The
   * add-on may be null; models are then created without an encoder or SLD styles.
   */
  public DrawingModelFactory( TLcyDrawingAddOn aDrawingAddOn, ILcdModelReference aDefaultModelReference ) {
    TLinCheck.checkNotNull( aDefaultModelReference, "Default ILcdModelReference must not be null" );
    drawingAddOn = aDrawingAddOn;
    defaultModelReference = aDefaultModelReference;
  }

  @Override
  public ILcdModel createModel( ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference ) throws IllegalArgumentException {
    //If no reference is given, use the environment's default reference, else the factory's default reference
    if ( aModelReference == null && drawingAddOn != null ) {
      // The environment may also return null, so the check below can still fall back to the
      // factory's default.
      aModelReference = drawingAddOn.getLucyEnv().getDefaultModelReference();

    }
    if ( aModelReference == null ) {
      aModelReference = defaultModelReference;
    }

    // The element check reads the current model descriptor on every call, so changing the
    // descriptor later also changes which elements the model accepts.
    CachedBoundsVectorModel model = new CachedBoundsVectorModel() {
      @Override
      public boolean canAddElement( Object aElement ) {
        // Both conditions must hold; the drawing check runs first, so a rejected element logs a
        // warning even if the superclass would also refuse it.
        return isAcceptableElement( aElement ) && super.canAddElement( aElement );
      }

      private boolean isAcceptableElement( Object aElement ) {
        if ( DrawingModelDescriptorBuilder.isDataModelDescriptor( getModelDescriptor() ) ) {
          boolean result = aElement instanceof ILcdDataObject;
          if ( !result ) {
            LOGGER.warn( "The drawing model has an ILcdDataModelDescriptor. Only ILcdDataObject instances can be added to this model. The release notes contain a section on how to avoid this warning." );
          }
          return result;
        }
        else {
          return true;
        }
      }

      @Override
      public void addElement( Object aElement, int aFireEventMode ) {
        // The check is repeated so that callers who skip canAddElement still cannot insert
        // non-data objects; here a rejection throws instead of returning false.
        if ( !isAcceptableElement( aElement ) ) {
          throw new IllegalArgumentException(
              "The drawing model has an ILcdDataModelDescriptor. Only ILcdDataObject instances can be added to this model. The release notes contain a section on how to avoid this error."
          );
        }
        super.addElement( aElement, aFireEventMode );
      }
    };
    // The descriptor is set before any element can be added, because isAcceptableElement depends
    // on it.
    model.setModelDescriptor( aModelDescriptor );
    model.setModelReference( aModelReference );

    if ( drawingAddOn != null ) {
      ILcdModelEncoder[] encoders = drawingAddOn.getFormat().getModelEncoders();
      if ( encoders.length > 0 ) {
        model.setModelEncoder( encoders[0] ); // By default use the first encoder
      }

      // applySldSettings dereferences drawingAddOn, which is why it is only reached inside this
      // non-null branch.
      if ( aModelDescriptor instanceof TLcyDrawingModelDescriptor ) {
        applySldSettings( model );
      }
    }

    return model;
  }

  private void applySldSettings( ILcdModel aDrawingModel ) {
    // The settings are created from the drawing format's properties on the first call only; later
    // models reuse the same instance.
    if ( sldSettings == null ) {
      sldSettings = SldSettings.getInstance( drawingAddOn.getDrawingFormat().getProperties() );
    }

    // Each model gets fresh style objects from the shared settings, so editing one model's styles
    // does not change another model's styles.
    ModelSldStyles repo = ModelSldStyles.getForModel( aDrawingModel );
    repo.setLineStyle( sldSettings.createLineStyle() );
    repo.setPointStyle( sldSettings.createPointStyle() );
    repo.setPolygonStyle( sldSettings.createPolygonStyle() );
    repo.setTextStyle( sldSettings.createLabelStyle() );
  }
}
