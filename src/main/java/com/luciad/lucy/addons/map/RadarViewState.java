/*
 * Layer whose model accepts only TLcdAssoc entries whose key resolves to a point, either directly
 * or through nested shape lists holding exactly one shape each. The model uses a geodetic
 * reference on a default datum, and it is painted by an antialiased TLcdCompassGridPainter.
 * isAssociatedWith scans the model for an entry that pairs a given layer (value) with a given
 * domain object (key).
 */
package com.luciad.lucy.addons.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.TLcdAssoc;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.map.painter.TLcdCompassGridPainter;

import java.util.Enumeration;

class RadarViewState extends TLcdGXYLayer {

  /**
   * Recurses through shape lists that hold exactly one shape; an empty list, a list with several
   * shapes or any other object gives null.
   */
  private ILcdPoint findPoint( Object aDomainObject ) {
    if (aDomainObject instanceof ILcdPoint) {
      return (ILcdPoint) aDomainObject;
    }
    if (aDomainObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aDomainObject;
      if (shapeList.getShapeCount() == 1) {
        return findPoint(shapeList.getShape( 0 ) );
      }
    }
    return null;
  }

  public RadarViewState() {

    TLcdVectorModel model = new TLcdVectorModel() {
      @Override
      public boolean canAddElement(Object o) {
        if (o instanceof TLcdAssoc) {
          TLcdAssoc assoc = (TLcdAssoc) o;
          return findPoint( assoc.getKey() ) != null;
        }
        // Anything that is not an association is refused.
        return false;
      }
    };

    model.setModelDescriptor( new RadarModelDescriptor() );
    model.setModelReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );

    setLabel( TLcyLang.getString("Screen Kilo") );
    setModel( model );

    TLcdCompassGridPainter compassGridPainter = new TLcdCompassGridPainter();
    compassGridPainter.setAntiAliasing( true );

    setGXYPainterProvider((ILcdGXYPainterProvider) compassGridPainter);
    setLabeled( true );

    // The pen is built from the model reference, so the reference has to be set earlier.
    setGXYPen(GXYPenFactory.createPen( model.getModelReference(), ALcdGXYPen.Quality.FAST ));
  }

  public boolean isAssociatedWith( ILcdGXYLayer aGXYLayer, Object aDomainObject ) {
    Enumeration<TLcdAssoc> elements = getModel().elements();
    while( elements.hasMoreElements() ) {
      TLcdAssoc assoc = elements.nextElement();
      // Both the layer and the domain object are compared by identity, not by equals.
      if( assoc.getValue() == aGXYLayer && assoc.getKey() == aDomainObject ) {
        return true;
      }
    }
    return false;
  }

}
