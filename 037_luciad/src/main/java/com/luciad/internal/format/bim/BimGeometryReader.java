/*
 * Reads geometry records from a binary stream and turns each into a geometry object through
 * builders obtained from a shared GeometryFactory. Every read method takes its fields in a fixed
 * order straight from the BinaryInput, including values it throws away, so each must consume
 * exactly its record's layout or every later read in the stream is misaligned. The item readers
 * take a feature id, the list of already loaded objects (owners are looked up in it by index) and
 * the contours read before the item, which they attach as profiles, operands or outlines.
 * readMappedItem also looks up items built earlier in an ItemRegistry so one geometry can be
 * reused under a new transform.
 */
package com.luciad.internal.format.bim;

import com.luciad.internal.bim.geometry.shape.Contour;
import com.luciad.internal.bim.geometry.item.solid.SweptSolidBuilder;
import com.luciad.internal.bim.geometry.item.solid.FaceBasedSurface;
import com.luciad.internal.bim.geometry.item.solid.FaceBasedSurfaceBuilder;
import com.luciad.internal.bim.geometry.item.solid.CylinderSolid;
import com.luciad.internal.bim.geometry.item.solid.CylinderSolidBuilder;
import com.luciad.internal.bim.geometry.item.solid.BooleanResult;
import com.luciad.internal.bim.geometry.item.solid.BooleanResultBuilder;
import com.luciad.internal.bim.geometry.item.solid.FaceSurface;
import com.luciad.internal.bim.geometry.item.solid.FaceSurfaceBuilder;
import com.luciad.internal.bim.geometry.item.solid.SweptSolid;

import java.io.IOException;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class BimGeometryReader {

  /**
   * Used only for the trace message about extra contours in readSweptSolid.
   */
  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(BimGeometryReader.class);

  /**
   * Source of every builder used below; set once in the constructor and shared by all read
   * methods.
   */
  private com.luciad.internal.bim.geometry.GeometryFactory factory;

  BimGeometryReader(com.luciad.internal.bim.geometry.GeometryFactory factory) {
    this.factory = factory;
  }

  /**
   * Consumes six floats: the location x, y, z followed by the direction x, y, z.
   */
  com.luciad.internal.bim.geometry.shape.element.LocalPlacement readLocalPlacement(com.luciad.io.BinaryInput dataInput) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    // read in the data
    return factory.createLocalPlacementBuilder().setLocation(
            dataInput.readFloat32(),
            dataInput.readFloat32(),
            dataInput.readFloat32()
    ).setDirection(
            dataInput.readFloat32(),
            dataInput.readFloat32(),
            dataInput.readFloat32()
    ).build();
  }

  /**
   * Reads a signed 32-bit point count and then that many x, y, z float triples; a count of zero or
   * less reads no points and builds an empty list.
   */
  com.luciad.internal.bim.geometry.shape.element.ItemList readItemList(com.luciad.io.BinaryInput dataInput) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    com.luciad.internal.bim.geometry.shape.element.ItemListBuilder itemListBuilder = factory.createItemListBuilder();

    int length = dataInput.readInt32();

    for (int i = 0; i < length; i++) {
      itemListBuilder.addPoint(
              dataInput.readFloat32(),
              dataInput.readFloat32(),
              dataInput.readFloat32()
      );
    }

    return itemListBuilder.build();
  }

  /**
   * Consumes twelve floats: the x, y and z axis vectors of three floats each, then the x, y and z
   * scales.
   */
  com.luciad.internal.bim.geometry.shape.element.CartesianTransform readCartesianTransform(com.luciad.io.BinaryInput dataInput) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    return factory.createCartesianTransformBuilder().setXAxis(
            dataInput.readFloat32(),
            dataInput.readFloat32(),
            dataInput.readFloat32()
    ).setYAxis(
            dataInput.readFloat32(),
            dataInput.readFloat32(),
            dataInput.readFloat32()
    ).setZAxis(
            dataInput.readFloat32(),
            dataInput.readFloat32(),
            dataInput.readFloat32()
    ).setXScale(dataInput.readFloat32()).setYScale(dataInput.readFloat32()).setZScale(dataInput.readFloat32())
            .build();
  }

  com.luciad.internal.bim.geometry.shape.element.StyleEntry readStyleEntry(com.luciad.io.BinaryInput dataInput) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    // read the expected list lengths
    long colourLength = dataInput.readUInt32();
    // The two unsigned counts decide how many colour and reflectance values follow after the rest
    // of this header.
    long reflectanceLength = dataInput.readUInt32();
    // This float is read only to keep the stream aligned and is discarded.
    dataInput.readFloat32();
    boolean withAlpha = dataInput.readBoolean();
    byte materialType = dataInput.readByte();
    // Another discarded header field; it must be read before the colour data starts.
    dataInput.readInt16();

    com.luciad.internal.bim.geometry.shape.element.StyleEntryBuilder materialBuilder = factory.createStyleEntryBuilder().setMaterialType(materialType);

    // Each colour takes four floats when the alpha flag is set and three otherwise; for example
    // colourLength 2 with alpha reads 8 floats, without alpha 6, and the reflectance floats follow
    // either way.
    if (withAlpha) {
      for (int i = 0; i < colourLength; i++) {
        materialBuilder.addRgba(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
      }
    } else {
      for (int i = 0; i < colourLength; i++) {
        materialBuilder.addRgb(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
      }
    }

    for (int i = 0; i < reflectanceLength; i++) {
      materialBuilder.addReflectance(dataInput.readFloat32());
    }

    return materialBuilder.build();
  }

  /**
   * Uses the 32-bit index form of resolveReference; most item readers get their owner this way.
   */
  com.luciad.internal.bim.model.BimObject readReference(com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references) throws IOException {
    return resolveReference(dataInput, references, false);
  }

  /**
   * When wide is true a 16-bit index is read, otherwise a 32-bit one; a negative or too large
   * index returns null instead of failing, so an owner or target set from this may be null.
   */
  com.luciad.internal.bim.model.BimObject resolveReference(com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, boolean wide) throws IOException {
    int index = wide ? (int) dataInput.readInt16() : dataInput.readInt32();
    if (index >= 0 && index < references.size()) {
      return references.get(index);
    } else {
      return null;
    }
  }

  /**
   * Reads the owner reference and a normal, then builds the profile from the contours read before
   * it.
   */
  com.luciad.internal.bim.geometry.item.solid.ArbitraryProfile readArbitraryProfile(int id, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    com.luciad.internal.bim.geometry.item.solid.ArbitraryProfileBuilder arbitraryProfileBuilder = factory.createArbitraryProfileBuilder();
    arbitraryProfileBuilder.setFeatureId(id);

    arbitraryProfileBuilder.setOwner(readReference(dataInput, references));
    arbitraryProfileBuilder.setNormal(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    // Three floats after the normal are read and discarded to stay aligned with the record layout.
    dataInput.readFloat32();
    dataInput.readFloat32();
    dataInput.readFloat32();

    // The first contour becomes the outer boundary and every later contour an inner one; with no
    // contours the outer contour is null and no inner ones are added.
    if (contours.size() > 0)
      arbitraryProfileBuilder.setOuterContour(contours.get(0));
    else
      arbitraryProfileBuilder.setOuterContour(null);

    for (int i = 1; i < contours.size(); i++) {
      arbitraryProfileBuilder.addInnerContour(contours.get(i));
    }

    return arbitraryProfileBuilder.build();
  }

  /**
   * Reads owner, location, size and the x and z directions; the contours argument is not used
   * here.
   */
  FaceSurface readFaceSurface(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    FaceSurfaceBuilder faceSurfaceBuilder = factory.createFaceSurfaceBuilder();
    faceSurfaceBuilder.setFeatureId(featureId);
    faceSurfaceBuilder.setOwner(readReference(dataInput, references));

    faceSurfaceBuilder.setLocation(
            dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32()
    );
    faceSurfaceBuilder.setSize(dataInput.readFloat32());
    faceSurfaceBuilder.setXDirection(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    faceSurfaceBuilder.setZDirection(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    // Trailing 32-bit value consumed only to reach the end of the record.
    dataInput.readInt32();

    return faceSurfaceBuilder.build();
  }

  CylinderSolid readCylinderSolid(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    CylinderSolidBuilder cylinderSolidBuilder = factory.createCylinderSolidBuilder();
    
    cylinderSolidBuilder.setFeatureId(featureId);

    cylinderSolidBuilder.setOwner(readReference(dataInput, references));
    // Any odd value means closed, including negative odd ones because Java keeps the sign of the
    // remainder: 3 and -3 give true, 4 gives false.
    cylinderSolidBuilder.setClosed((dataInput.readInt32() % 2) != 0 );
    cylinderSolidBuilder.setAxis(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    // Only the first contour is used as the profile; further contours are ignored and an empty
    // list gives a null profile.
    if (contours.size() > 0)
      cylinderSolidBuilder.setProfile(contours.get(0));
    else
      cylinderSolidBuilder.setProfile(null);

    return cylinderSolidBuilder.build();
  }

  BooleanResult readBooleanResult(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    BooleanResultBuilder booleanResultBuilder = factory.createBooleanResultBuilder();
    booleanResultBuilder.setFeatureId(featureId);

    booleanResultBuilder.setOwner(readReference(dataInput, references));
    // Only a strictly positive value selects difference; zero and negative values do not.
    booleanResultBuilder.setDifference(dataInput.readInt32() > 0);

    // Both operands are set only when at least two contours exist, and only the first two are
    // used; with fewer, both operands are null.
    if (contours.size() > 1) {
      booleanResultBuilder.setFirstOperand(contours.get(0));
      booleanResultBuilder.setSecondOperand(contours.get(1));
    } else {
      booleanResultBuilder.setFirstOperand(null);
      booleanResultBuilder.setSecondOperand(null);
    }

    return booleanResultBuilder.build();
  }

  SweptSolid readSweptSolid(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    SweptSolidBuilder sweptSolidBuilder = factory.createSweptSolidBuilder();
    sweptSolidBuilder.setFeatureId(featureId);

    sweptSolidBuilder.setOwner(readReference(dataInput, references));
    sweptSolidBuilder.setDirection(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    sweptSolidBuilder.setLocation(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    sweptSolidBuilder.setDepth(dataInput.readFloat32());
    // Same odd-value rule as the closed flag of the cylinder: -1 and 1 mean capped, 0 and 2 do
    // not.
    sweptSolidBuilder.setCapped((dataInput.readInt32() % 2) != 0);

    if (contours.size() > 0)
      sweptSolidBuilder.setProfile(contours.get(0));
    else
      sweptSolidBuilder.setProfile(null);

    // Contours after the first are only reported at trace level and never reach the builder.
    if (contours.size() > 1) {
      // only the first contour is used, clipping contours are not supported
      logger.trace("A sweep in feature " + featureId + " has some unsupported clipping contours.");
    }
        
    return sweptSolidBuilder.build();
  }

  /**
   * Consumes owner, location, axis, reference direction, radius, height and an orientation flag;
   * the contours argument is not used.
   */
  com.luciad.internal.bim.geometry.item.surface.AdvancedBrep readAdvancedBrep(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    com.luciad.internal.bim.geometry.item.surface.AdvancedBrepBuilder advancedBrepBuilder = factory.createAdvancedBrepBuilder();
    advancedBrepBuilder.setFeatureId(featureId);
   
    advancedBrepBuilder.setOwner(readReference(dataInput, references));
    advancedBrepBuilder.setLocation(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    advancedBrepBuilder.setAxis(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    advancedBrepBuilder.setRefDirection(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    advancedBrepBuilder.setRadius(dataInput.readFloat32());
    advancedBrepBuilder.setHeight(dataInput.readFloat32());
    // Orientation is true only for a strictly positive value.
    advancedBrepBuilder.setOrientation(dataInput.readInt32() > 0);

    return advancedBrepBuilder.build();
  }

  /**
   * Same placement layout as the advanced brep but with width and height, and all supplied
   * contours are added in their given order.
   */
  FaceBasedSurface readFaceBasedSurface(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    FaceBasedSurfaceBuilder faceBasedBuilder = factory.createFaceBasedSurfaceBuilder();
    faceBasedBuilder.setFeatureId(featureId);
    
    faceBasedBuilder.setOwner(readReference(dataInput, references));
    faceBasedBuilder.setLocation(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    faceBasedBuilder.setAxis(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    faceBasedBuilder.setRefDirection(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    faceBasedBuilder.setWidth(dataInput.readFloat32());
    faceBasedBuilder.setHeight(dataInput.readFloat32());
    dataInput.readInt32(); // unused value

    // add the loaded contours
    for (Contour contour : contours) {
      faceBasedBuilder.addContour(contour);
    }

    return faceBasedBuilder.build();
  }

  /**
   * Record layout is owner reference, vertex count, coordinate count, then the coordinate triples,
   * then the triangle indices.
   */
  com.luciad.internal.bim.geometry.item.solid.FaceSet readTriangulatedFaceSet(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    com.luciad.internal.bim.geometry.item.solid.FaceSetBuilder triangulatedSetBuilder = factory.createFaceSetBuilder()
            .setFeatureId(featureId)
            .setOwner(readReference(dataInput, references))
            .setCreaseAngle(0.5235987755982988); // 30 degrees in radians

    // The vertex count comes first in the stream but is only used after all coordinates have been
    // read.
    int vertexCount = (int) dataInput.readUInt32();
    int coordinateCount = (int) dataInput.readUInt32();

    // read the coordinates
    for (int i = 0; i < coordinateCount; i++) {
      triangulatedSetBuilder.addCoordinate(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
    }

    // read the indices, three points per triangle
    for (int i = 0; i < vertexCount; i += 3) {
      // The loop steps by three over vertexCount, so 6 gives two triangles (i = 0, 3) and 7 gives
      // three (i = 0, 3, 6), each consuming three 32-bit indices.
      triangulatedSetBuilder.addTriangle(dataInput.readInt32(), dataInput.readInt32(), dataInput.readInt32());
    }

    return triangulatedSetBuilder.build();
  }

  com.luciad.internal.bim.geometry.item.solid.FaceSet readPolygonalFaceSet(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    com.luciad.internal.bim.geometry.item.solid.FaceSetBuilder polygonalSetBuilder = factory.createFaceSetBuilder()
            .setFeatureId(featureId)
            .setOwner(readReference(dataInput, references));

    // Same header as the triangulated set, but each coordinate takes five floats of which only the
    // first three are kept, and no crease angle is set.
    int vertexCount = (int) dataInput.readUInt32();
    int coordinateCount = (int) dataInput.readUInt32();

    // read the coordinates
    for (int i = 0; i < coordinateCount; i++) {
      polygonalSetBuilder.addCoordinate(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
      // skip the two extra values per coordinate
      dataInput.readFloat32();
      dataInput.readFloat32();
    }

    // read the indices for three points
    for (int i = 0; i < vertexCount; i += 3) {
      polygonalSetBuilder.addTriangle(dataInput.readInt32(), dataInput.readInt32(), dataInput.readInt32());
    }

    return polygonalSetBuilder.build();
  }

  com.luciad.internal.bim.geometry.item.solid.StyledItem readStyledItem(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    // The target is found by a 16-bit index, unlike the 32-bit owner index the other item readers
    // use.
    com.luciad.internal.bim.model.BimObject target = resolveReference(dataInput, references, true);
    short flags = dataInput.readInt16();

    // Twelve floats follow in order: three vectors of three components, then width, then v and
    // then u.
    float xU = dataInput.readFloat32();
    float xV = dataInput.readFloat32();
    float xW = dataInput.readFloat32();
    float yU = dataInput.readFloat32();
    float yV = dataInput.readFloat32();
    float yW = dataInput.readFloat32();
    float zU = dataInput.readFloat32();
    float zV = dataInput.readFloat32();
    float zW = dataInput.readFloat32();
    float width = dataInput.readFloat32();
    float v = dataInput.readFloat32();
    float u = dataInput.readFloat32();

    com.luciad.internal.bim.geometry.item.solid.StyledItemBuilder styledItemBuilder;

    // A u value within 1e-06 of zero selects the plain builder and v is then ignored; otherwise
    // the scaled builder keeps both u and v as its scales.
    if (Math.abs(u) < 1e-06)
      styledItemBuilder = factory.createStyledItemBuilder();
    else {
      styledItemBuilder = factory.createScaledStyledItemBuilder()
              .setUScale(u)
              .setVScale(v);
    }

    // Any nonzero flags value marks the item as repeated.
    styledItemBuilder.setFeatureId(featureId)
            .setOwner(target)
            .setXVector(xU, xV, xW)
            .setYVector(yU, yV, yW)
            .setZVector(zU, zV, zW)
            .setWidth(width)
            .setRepeated((flags != 0));

    for (Contour contour : contours) {
      // Contours that report needsScaling are replaced by a scaled, derived copy; the others are
      // added unchanged.
      if (contour.needsScaling()) {

        Vector3d lenU = new Vector3d(zU, zV, zW);
        Vector3d lenV = new Vector3d(yU, yV, yW);

        // scale the second axis by the ratio of the length of V to U
        double ratio = lenV.length() / lenU.length();

        // Only the second axis is scaled, by the length of the y vector over the length of the z
        // vector; for y = (0, 2, 0) and z = (0, 0, 4) the ratio is 0.5, halving the second
        // coordinate.
        Matrix4d rt = new Matrix4d(1, 0, 0, 0,
                0, ratio, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1);

        // The transformed contour is wrapped in a derived contour, and that wrapper is what gets
        // added to the builder in place of the original.
        Contour transformed = factory.createContourTransformBuilder().setSource(contour)
                .setTransform(rt).build();

        contour = factory.createDerivedContourBuilder()
                .setBase(transformed)
                .build();
      }

      styledItemBuilder.addContour(contour);
    }

    return styledItemBuilder.build();
  }

  com.luciad.internal.bim.geometry.item.solid.RasterTexture readRasterTexture(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours) throws IOException, com.luciad.internal.bim.geometry.GeometryException {

    com.luciad.internal.bim.geometry.item.solid.RasterTextureBuilder rasterTextureBuilder = factory.createRasterTextureBuilder().setFeatureId(featureId)
            .setOwner(readReference(dataInput, references));

    // Two unsigned sizes and two unsigned coordinate counts start the record.
    long width = dataInput.readUInt32();
    long height = dataInput.readUInt32();
    long tileCoordU = dataInput.readUInt32();
    long tileCoordV = dataInput.readUInt32();
    // These four values (a float and three bytes) are read and discarded before the flag.
    dataInput.readFloat32();
    dataInput.readByte();
    dataInput.readByte();
    dataInput.readByte();
    // When this flag is true each pixel takes four floats (RGBA), otherwise three (RGB).
    boolean opaque = dataInput.readBoolean();

    rasterTextureBuilder.setWidth(width);
    rasterTextureBuilder.setHeight(height);

    // read the pixels
    int ln = (int) width * (int) height;
    // The pixel count is width times height, so width 2 and height 3 reads 6 pixels: 24 floats
    // with the flag set or 18 without.
    if (opaque) {
      for (int i = 0; i < ln; i++) {
        rasterTextureBuilder.addRgbaPixel(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
      }
    } else {
      for (int i = 0; i < ln; i++) {
        rasterTextureBuilder.addRgbPixel(dataInput.readFloat32(), dataInput.readFloat32(), dataInput.readFloat32());
      }
    }

    // read the u coordinates
    com.luciad.util.collections.DoubleList u = new com.luciad.util.collections.DoubleList(initialCapacity(tileCoordU));
    // The u coordinates follow the pixels directly and are widened from float to double as they
    // are stored.
    for (int i = 0; i < tileCoordU; i++) {
      u.add((double) dataInput.readFloat32());
    }
    rasterTextureBuilder.setUCoordinates(u);

    // read the v coordinates
    com.luciad.util.collections.DoubleList v = new com.luciad.util.collections.DoubleList(initialCapacity(tileCoordV));
    // The v coordinates follow the u coordinates, read the same way.
    for (int i = 0; i < tileCoordV; i++) {
      v.add((double) dataInput.readFloat32());
    }
    rasterTextureBuilder.setVCoordinates(v);

    return rasterTextureBuilder.build();
  }

  /**
   * Clamps a count to the range 0 to 1024, so 5000 gives 1024 and 10 gives 10; reading more values
   * than this still works because the list grows on add.
   */
  private static int initialCapacity(long count) {
    // the list grows as values are read, so only preallocate a modest amount
    return (int) Math.max(0L, Math.min(count, 1024L));
  }


  /**
   * Reads a 4x4 transform, an item index and an owner reference, and links the built mapped item
   * to a previously registered item when exactly one is found.
   */
  public com.luciad.internal.bim.geometry.item.GeometryItem readMappedItem(int featureId, com.luciad.io.BinaryInput dataInput, List<com.luciad.internal.bim.model.BimObject> references, List<Contour> contours, com.luciad.internal.bim.geometry.ItemRegistry itemList) throws IOException, com.luciad.internal.bim.geometry.GeometryException {
    Matrix4d matrix4d = new Matrix4d();
    // Values are stored column by column: the four rows of column 0 come first, then column 1 and
    // so on.
    matrix4d.m00 = dataInput.readFloat32();
    matrix4d.m10 = dataInput.readFloat32();
    matrix4d.m20 = dataInput.readFloat32();
    matrix4d.m30 = dataInput.readFloat32();
    matrix4d.m01 = dataInput.readFloat32();
    matrix4d.m11 = dataInput.readFloat32();
    matrix4d.m21 = dataInput.readFloat32();
    matrix4d.m31 = dataInput.readFloat32();
    matrix4d.m02 = dataInput.readFloat32();
    matrix4d.m12 = dataInput.readFloat32();
    matrix4d.m22 = dataInput.readFloat32();
    matrix4d.m32 = dataInput.readFloat32();
    matrix4d.m03 = dataInput.readFloat32();
    matrix4d.m13 = dataInput.readFloat32();
    matrix4d.m23 = dataInput.readFloat32();
    matrix4d.m33 = dataInput.readFloat32();

    // resolve the item index into the item list
    int index = dataInput.readInt32();
    // The owner reference comes after the item index in the stream, so these two reads must stay
    // in this order.
    com.luciad.internal.bim.model.BimObject targetRef = readReference(dataInput, references);

    com.luciad.internal.bim.geometry.item.mapping.MappedItemBuilder mappedItemBuilder = factory.createMappedItemBuilder()
            .setFeatureId(featureId)
            .setOwner(targetRef)
            .setTransform(matrix4d);

    // get a list of the items for the supplied index
    List<?> items = itemList.getItems(index);

    // Only a single match is linked; with zero or several items the mapped item is built without a
    // reference to one.
    if (items.size() == 1) {
      // we can set the item reference
      mappedItemBuilder.setMappedItem((com.luciad.internal.bim.geometry.item.GeometryItem) items.get(0));
    }

    return mappedItemBuilder.build();
  }
}
