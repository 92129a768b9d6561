/*
 * Creates a 3D polyline-with-size drawing object from a given polyline. createShape builds a
 * "buffer3D" domain object, sizes it from the first segment and copies every vertex into it.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.model.ILcdModel;
import com.luciad.shape.Point3D;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.Polyline3DWithSize;
import com.luciad.util.GeodesyMode;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * Action for creating 3D polylines.
 */
public class BufferOperation<S extends ILcdView & ILcdTreeLayered> extends AbstractPolylineAction<S> {

  private final ILcyLucyEnv frame;
  private final GeodesyMeasurer distanceCalculator = new GeodesyMeasurer();

  public BufferOperation(
      TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerProperty, ILcyLucyEnv aFrame, AbstractCreateLayerAction<S, ?> aMapProvider
  ) {
    super( aAddOn, aLayerProperty, aMapProvider );
    frame = aFrame;
  }

  @Override
  protected ILcdShape createShape( ActionEvent aActionEvent, ILcdPolyline aPolyline, ILcdModel aModelContext ) {
    ILcdShape polyline3DWithSize = getAddOn().getDrawingFormat().getDomainObjectSupplierWithID( "buffer3D" ).createDomainObject( aModelContext );

    // Width and height both get one tenth of the geodesic distance between the first two vertices;
    // for example, a first segment of 300 gives 30 for each.
    double distance = distanceCalculator.getDistance( aPolyline.getPoint( 0 ), aPolyline.getPoint( 1 ), aModelContext.getModelReference(), GeodesyMode.GEODESIC ) / 10.0;
    double[] mResult = {distance, distance};
    Polyline3DWithSize shape = getAddOn().getDrawingFormat().getDomainObjectConverter().adapt( polyline3DWithSize, aModelContext, Polyline3DWithSize.class );
    shape.setWidth( mResult[0] );
    shape.setHeight( mResult[1] );

    // Vertices are inserted in order with their Z values, so the result keeps the input's point
    // order and heights.
    for ( int i = 0; i < aPolyline.getPointCount(); i++ ) {
      Point3D pointI = aPolyline.getPoint( i );
      shape.insert3DPoint( i, pointI.getX(), pointI.getY(), pointI.getZ() );
    }

    // Returns the supplier's domain object; the Polyline3DWithSize adapter only served to set its
    // properties.
    return polyline3DWithSize;
  }
}
