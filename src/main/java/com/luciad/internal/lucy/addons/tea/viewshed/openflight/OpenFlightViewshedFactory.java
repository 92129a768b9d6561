package com.luciad.internal.lucy.addons.tea.viewshed.openflight;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.tea.viewshed.ALcdViewshedObserver;
import com.luciad.tea.viewshed.ILcdViewshed;
import com.luciad.tea.viewshed.ILcdViewshedFactory;
import com.luciad.tea.viewshed.TLcdBoundedCompositeViewshed;
import com.luciad.transformation.ILcdModelModelTransformation;

import java.util.List;

public interface OpenFlightViewshedFactory extends ILcdViewshedFactory {

  /**
   * Returns a list of polygons corresponding to the give Open Flight object.
   * @param aOpenFlightObject the OpenFlight object for which the viewshed has to be calculated
   * @param aTransformation a model to model transformation. It can be used to transform the bbox or point
   *                        of the OpenFlight object to a different reference or datum.
   *
   * @return the polygons of the OpenFlight object.
   */
  List<ILcdPolygon> toPolygons(Object aOpenFlightObject, ILcdModelModelTransformation aTransformation);

  /**
   * Adds one bounded viewshed per polygon to the given composite. When the composite is null, a
   * new one is created and the given transformation is replaced by a geocentric-to-geocentric one.
   */
  ILcdViewshed createViewshedFromPolygonList(List<ILcdPolygon> aPolygonList,
                                             ILcdModelModelTransformation aModelModelTransformation,
                                             TLcdBoundedCompositeViewshed aBoundedObjectViewshed);

  /**
   * Returns a new factory bound to the given viewshed reference and observer; the receiver itself
   * is left unchanged.
   */
  OpenFlightViewshedFactory createFactory(ILcdGeoReference aViewshedReference, ALcdViewshedObserver aViewshedObserver);
}
