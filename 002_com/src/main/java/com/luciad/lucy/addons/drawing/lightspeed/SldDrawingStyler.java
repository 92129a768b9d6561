/*
 * SLD styler for one domain object. For composite-curve shapes, the style handed to the SLD styler
 * is a clone in which every SldGraphic symbolizer is replaced, at the same position, by an
 * SldExternalGraphic with no source but the same size and rotation. Styling for those shapes goes
 * through an SldStyleSubmitter, which adds styles converted from the original graphics. Other
 * shapes use the object's SLD unchanged with the plain submission.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.ogc.sld.model.SldExternalGraphic;
import com.luciad.ogc.sld.model.SldFeatureTypeStyle;
import com.luciad.ogc.sld.model.SldGraphic;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.view.gxy.SldGxyContext;
import com.luciad.ogc.sld.view.lightspeed.SldStyler;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.style.styler.StyleSubmission;

import java.util.Collection;

/**
 * Styler for SLD domain objects in the drawing.
 * For group shapes, the SLD graphics of the style are replaced by external graphics,
 * and the submission is wrapped in a {@link SldStyleSubmitter}.
 */
final class SldDrawingStyler extends SldStyler {

  private final SldGxyContext view;
  private final SldDomainObject format;


  SldDrawingStyler( SldDomainObject aFormat, SldGxyContext aView ) {
    // prepareStyle runs before the fields are set because its result is passed to super; it is
    // static and reads only its arguments.
    super( prepareStyle( aFormat, aFormat.getSymbolizer() ), aView );
    view = aView;
    format = aFormat;
  }

  @Override
  public void style( Collection<?> aObjects, StyleSubmission aSubmission, RenderContext aRenderContext ) {
    if ( format.getShape() instanceof ILcdCompositeCurve ) {
      super.style( aObjects, new SldStyleSubmitter( aObjects, aSubmission, format, view ), aRenderContext );
    }
    else {
      super.style( aObjects, aSubmission, aRenderContext );
    }
  }

  private static StyledLayerDescriptor prepareStyle( SldDomainObject aFormat, StyledLayerDescriptor aSymbolizer ) {
    if ( aFormat.getShape() instanceof ILcdCompositeCurve ) {
      // Cloned so the object's own SLD keeps its graphics, which SldStyleSubmitter reads later.
      StyledLayerDescriptor sld = (StyledLayerDescriptor) aSymbolizer.clone();
      for ( int i = 0; i < sld.getFeatureTypeStyleCount(); i++ ) {
        SldFeatureTypeStyle featureTypeStyle = sld.getFeatureTypeStyle( i );
        for ( int j = 0; j < featureTypeStyle.getSymbolizerCount(); j++ ) {
          if ( featureTypeStyle.getSymbolizer( j ) instanceof SldGraphic ) {
            SldGraphic graphic = (SldGraphic) featureTypeStyle.getSymbolizer( j );
            // Removing and then inserting at j keeps the symbolizer count and order, so the index
            // loop stays aligned.
            featureTypeStyle.removeSymbolizer( graphic );
            featureTypeStyle.addSymbolizer( new SldExternalGraphic( null, graphic.getSize(), graphic.getRotation() ), j );
          }
        }
      }
      return sld;
    }
    return aSymbolizer;
  }

}
