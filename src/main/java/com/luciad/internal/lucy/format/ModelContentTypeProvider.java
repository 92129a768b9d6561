package com.luciad.internal.lucy.format;

import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * A provider for the model content type of database models.
 * Analyses the geometry type of the model descriptor to determine the model content type.
 */
public class ModelContentTypeProvider implements ILcyModelContentTypeProvider {

  public static final ModelContentTypeProvider INSTANCE = new ModelContentTypeProvider();

  private ModelContentTypeProvider() {
  }

  @Override
  public int getModelContentType( ILcdModel aModel ) {
    // This assumes every model handed in carries an ILcdDatabaseModelDescriptor; any other
    // descriptor makes this cast fail.
    ILcdDatabaseModelDescriptor descriptor = (ILcdDatabaseModelDescriptor) aModel.getModelDescriptor();
    String geometryType = descriptor.getGeometryType();
    geometryType = geometryType == null ? "" : geometryType.toLowerCase();

    // The checks run in order and the first substring match wins. For example, "multipoint" gives
    // 5 and "linestring" gives 4. A null or unmatched geometry type falls through to 2.
    if ( geometryType.matches( ".*point.*" ) ) {
      return 5; // Point, Multipoint, ...
    }

    if ( geometryType.matches( ".*line.*" ) ) {
      return 4; // Line, Multiline, ...
    }

    if ( geometryType.matches( ".*polygon.*" ) ) {
      return 3; // Polygon, Multipolygon, ...
    }

    // A geometry type containing "area" is treated the same as a polygon.
    if ( geometryType.matches( ".*area.*" ) ) {
      return 3;
    }

    return 2;
  }

}
