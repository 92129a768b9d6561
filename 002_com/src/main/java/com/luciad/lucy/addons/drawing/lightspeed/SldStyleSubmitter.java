/*
 * Submission wrapper for composite-curve domain objects. On submit, it takes the styles gathered
 * so far and appends one style per SldGraphic symbolizer in the object's SLD, each built from that
 * graphic's conversion of the composite curve. It then submits the objects and all styles to the
 * wrapped submission.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.ogc.sld.view.lightspeed.SldGeometryConverter;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.ogc.sld.model.SldFeatureTypeStyle;
import com.luciad.ogc.sld.model.SldGraphic;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.view.gxy.SldGxyContext;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleBuilder;
import com.luciad.view.lightspeed.style.styler.StyleSubmission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Style submission that adds, for each {@link SldGraphic} in the style of the domain object,
 * a style converted for the domain object's group shape, and then submits to the delegate.
 */
class SldStyleSubmitter extends StyleSubmission {

  private final StyleSubmission delegate;
  private final SldDomainObject format;
  private final SldGxyContext sldView;

  SldStyleSubmitter( Collection<? extends Object> objects, StyleSubmission styleSubmission, SldDomainObject format, SldGxyContext sldView ) {
    // The raw cast lets any object collection reach the base constructor.
    super( (Collection) objects );
    this.delegate = styleSubmission;
    this.format = format;
    this.sldView = sldView;
  }

  protected void submitImpl() {
    List<ALspStyle> styles = getStyles();
    // The converted SLD styles come after the styles submitted to this wrapper, and the delegate
    // receives both in that order.
    styles.addAll( createSldStyles() );
    delegate.objects( getObjects() ).styles( styles ).submit();
  }

  private List<ALspStyle> createSldStyles() {
    List<ALspStyle> sldStyles = new ArrayList<>();
    ILcdCompositeCurve base = (ILcdCompositeCurve) format.getShape();
    // Reads the object's own SLD rather than the clone made in SldDrawingStyler, so the original
    // graphics are still present.
    StyledLayerDescriptor symbolizer = format.getSymbolizer();

    for ( int i = 0; i < symbolizer.getFeatureTypeStyleCount(); i++ ) {
      SldFeatureTypeStyle featureTypeStyle = symbolizer.getFeatureTypeStyle( i );
      for ( int j = 0; j < featureTypeStyle.getSymbolizerCount(); j++ ) {
        if ( featureTypeStyle.getSymbolizer( j ) instanceof SldGraphic graphic ) {
          SldGeometryConverter converter = new SldGeometryConverter( graphic, sldView );
          // Each graphic yields its own style; an SLD with no graphics adds nothing.
          sldStyles.add( StyleBuilder.builder().add( converter.convert( base ) ).build() );
        }
      }
    }
    return sldStyles;
  }

}
