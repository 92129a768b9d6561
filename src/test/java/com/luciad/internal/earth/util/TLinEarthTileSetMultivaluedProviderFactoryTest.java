/*
 * Checks that the multivalued provider made by TLinEarthTileSetMultivaluedProviderFactory takes
 * its query points in the reference given under the "geoReference" property, not in the model's
 * geodetic reference. A one-parameter source returns each point's longitude, and a multivalued
 * tile set over it is put into a model. The query point lon 5.1, lat 5.1 is first converted into
 * grid coordinates. The provider must therefore map it back to find the tile data.
 */
package com.luciad.internal.earth.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.tileset.terrain.TLinEarthMultivaluedTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TLinEarthTileSetMultivaluedProviderFactoryTest {

  @Test
  void valuesAreLookedUpAtQueryPointsGivenInAnotherReference() throws Exception {
    TLcdGeodeticReference geodetic = new TLcdGeodeticReference();
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(0, 0, 10, 10);
    List<TLcdEarthMultivaluedDataParameter> parameters =
        Collections.singletonList(new TLcdEarthMultivaluedDataParameter("LON", "Longitude", "deg"));
    // Source whose single value at a point is that point's X, its longitude, so the returned value
    // shows where the provider looked it up.
    ILcdEarthMultivaluedProvider longitudes = new ILcdEarthMultivaluedProvider() {
      public List<TLcdEarthMultivaluedDataParameter> getParameters() {
        return parameters;
      }

      public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aResult) {
        aResult[0] = aPoint.getX();
      }

      public ILcdBounds getBounds() {
        return bounds;
      }
    };
    TLcdVectorModel model = new TLcdVectorModel(geodetic, new TLcdEarthModelDescriptor("lon"));
    // The tile set covers the same 0 to 10 degree bounds in the same geodetic reference as the
    // source.
    model.addElement(new TLinEarthMultivaluedTileSet(1, 1, 1, bounds, geodetic, 20, longitudes), ILcdModel.NO_EVENT);
    TLcdGridReference grid = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    Map<String, Object> properties = new HashMap<>();
    // The factory is given the query reference under this key, so query points arrive as
    // equidistant cylindrical grid coordinates.
    properties.put("geoReference", grid);

    ILcdEarthMultivaluedProvider provider = new TLinEarthTileSetMultivaluedProviderFactory().createMultivaluedProvider(model, properties);
    TLcdXYZPoint query = new TLcdXYZPoint();
    // Geodetic point to grid coordinates; passing the lon/lat point directly would not exercise
    // the conversion back.
    new TLcdGeoReference2GeoReference(geodetic, grid).sourcePoint2destinationSFCT(new TLcdLonLatPoint(5.1, 5.1), query);
    double[] values = new double[1];
    provider.retrieveValuesSFCT(query, values);

    // 5.25 differs from the query longitude 5.1, so the result is the value the tile set holds for
    // that location rather than the source's value at exactly 5.1.
    assertEquals(5.25, values[0], 1e-9);
  }
}
