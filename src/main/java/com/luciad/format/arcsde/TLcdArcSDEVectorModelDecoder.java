/*
 * Reads one vector layer of an ArcSDE database into a bounds-indexed model. The layer is found by
 * name, ignoring case, and each shape's WKB is decoded into a geometry. It also lists a database's
 * layer names. Each call opens its own connection and closes it in a finally block, and SDK errors
 * come out as IOException.
 */
package com.luciad.format.arcsde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeShape;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.database.wkb.TLinWKBCartesianGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeodeticGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryReader;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeodeticReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a vector layer of an ArcSDE database
 * ({@code arcsde://<user>:<password>@<server>:<port>/<database>/<table>}) into a model of its
 * geometries, and lists the vector layers of a database. It needs ESRI's ArcSDE client SDK.
 */
public class TLcdArcSDEVectorModelDecoder implements ILcdModelDecoder {

  /**
   * Passed on to TLcdArcSDEModelDecoder for the url check.
   */
  private final boolean fReadOnly;

  /**
   * @param aReadOnly whether the decoded models are read-only.
   */
  public TLcdArcSDEVectorModelDecoder(boolean aReadOnly) {
    fReadOnly = aReadOnly;
  }

  @Override
  public String getDisplayName() {
    return "ArcSDE vector";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // This checks only the url's syntax and that it names a table, not that the table is a vector
    // layer.
    return new TLcdArcSDEModelDecoder(fReadOnly).canDecodeSource(aSource);
  }

  /**
   * The names of the vector layers of the database of the given url.
   */
  public List<String> getVectorTableNames(String aSource) throws IOException {
    SeConnection connection = ArcSDEUrl.parse(aSource).connect();
    try {
      List<String> names = new ArrayList<>();
      for (SeLayer layer : connection.getLayers()) {
        names.add(layer.getName());
      }
      return names;
    } catch (SeException ex) {
      throw new IOException("Can't list the vector layers of " + aSource + " (" + ex.getMessage() + ")", ex);
    } finally {
      ArcSDEUrl.close(connection);
    }
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ArcSDEUrl url = ArcSDEUrl.parse(aSource);
    SeConnection connection = url.connect();
    try {
      for (SeLayer layer : connection.getLayers()) {
        if (layer.getName().equalsIgnoreCase(url.table)) {
          // The reference decides the geometry builder below: a geodetic reference yields lon/lat
          // geometries, any other reference yields Cartesian ones.
          ILcdModelReference reference = ArcSDEUrl.modelReference(layer.getCoordinateSystem());
          TLinWKBGeometryReader reader = new TLinWKBGeometryReader(
              ELinWKBType.OGC,
              reference instanceof ILcdGeodeticReference ? new TLinWKBGeodeticGeometryBuilder() : new TLinWKBCartesianGeometryBuilder(),
              false);
          // The model is named after the layer as stored, which may differ in case from the table
          // in the url.
          TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(reference, new TLcdArcSDEVectorModelDescriptor(aSource, layer.getName()));
          for (SeShape shape : layer.getShapes()) {
            // NO_EVENT is used because the model is new and nothing listens to it yet.
            model.addElement(reader.readGeometry(shape.getWKB()), ILcdModel.NO_EVENT);
          }
          return model;
        }
      }
      // A url without a table matches no layer, so it also ends here.
      throw new IOException("No vector layer " + url.table + " in " + aSource);
    } catch (SeException ex) {
      throw new IOException("Can't read the vector layer " + url.table + " of " + aSource + " (" + ex.getMessage() + ")", ex);
    } finally {
      ArcSDEUrl.close(connection);
    }
  }
}
