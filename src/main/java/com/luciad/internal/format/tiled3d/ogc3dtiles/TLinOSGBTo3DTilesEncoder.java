package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.internal.format.tiled3d.osgb.OsgbDecoder;
import com.luciad.internal.format.tiled3d.osgb.TileNode;
import com.luciad.internal.format.tiled3d.tile.TileFormatWithMetrics;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.transformation.TileTransformation;
import com.luciad.util.service.LcdService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@LcdService(
    priority = 20_000,
    service = ILin3DTileToOGC3DTilesEncoder.class
)
/**
 * Encodes OSGB tilesets to OGC 3D Tiles.
 */
public class TLinOSGBTo3DTilesEncoder extends ALin3DTileToOGC3DTilesEncoder {

  /**
   * Extension given to the base class for the tile content files this encoder writes.
   */
  private static final String B3DM_EXTENSION = ".b3dm";
  /**
   * Headroom factor for the output buffer in readLinkedTile. For example, an 800 000-byte source
   * file gives an initial capacity of 1 000 000 bytes.
   */
  private static final double SIZE_FACTOR = 1.25;
  /**
   * Link files are written and read back with this charset, so both sides must keep using the same
   * one.
   */
  private static final Charset CHARSET = StandardCharsets.UTF_8;

  private boolean alwaysRefine;

  /**
   * Constructs a new encoder.
   */
  public TLinOSGBTo3DTilesEncoder() {
    this(false);
  }

  /**
   * Constructs a new encoder.
   *
   * @param alwaysRefine if {@code true} then every tile is expanded, if {@code false}
   *                     only tiles without a parent are expanded.
   */
  public TLinOSGBTo3DTilesEncoder(boolean alwaysRefine) {
    super(B3DM_EXTENSION);
    this.alwaysRefine = alwaysRefine;
  }

  /**
   * Constructs a new encoder.
   *
   * @param aOutput      the output to write the 3D Tiles to
   * @param alwaysRefine if {@code true} then every tile is expanded, if {@code false}
   *                     only tiles without a parent are expanded.
   */
  public TLinOSGBTo3DTilesEncoder(OutputStreamFactory aOutput, boolean alwaysRefine) {
    super(aOutput, B3DM_EXTENSION);
    this.alwaysRefine = alwaysRefine;
  }

  @Override
  public boolean canEncode(ILcdModel aModel) {
    // Only models whose descriptor type name is exactly "OSGB" are accepted. A null model is
    // rejected before its descriptor is touched.
    return aModel != null && "OSGB".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected Integer countTiles(ILcdModel aInputModel) {
    // the number of tiles is not available
    return null;
  }

  /**
   * Writes a tile as a 3D Tiles b3dm file.
   */
  private static void writeTile(TileNode aTile, OutputStream aOut, CompressionType aContentType, double aError, ContentFormat aRefinement) throws IOException {
    // Meshes are transformed from the tile's own model reference to geocentric coordinates before
    // they are written.
    TileTransformation TLcdGeocentricTransformation = new TileTransformation();
    TLcdGeocentricTransformation.setSourceReference(aTile.getModelReference());
    TLcdGeocentricTransformation.setTargetReference(new TLcdGeocentricReference());
    List<ILcd3DMesh> meshes = aTile.getContents().stream().map(TiledItem::getValue).collect(Collectors.toList());
    B3dmWriter.write(aTile.getSourceName(), meshes, aOut, TLcdGeocentricTransformation, aContentType, aError, aRefinement);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected Function<TileNode, Double> createGeometricErrorFunction(ILcdModel aModel) {
    // The descriptor must implement TileFormatWithMetrics. Any other descriptor fails here with a
    // ClassCastException.
    Function<TileNode, Double> metrics = (Function) ((TileFormatWithMetrics) aModel.getModelDescriptor()).getMetric();
    return metrics;
  }

  protected void writeTileContent(TileNode aTile, OutputStream aOutputStream, ILcdModel aInputModel) throws IOException {
    // The metric must give a value for every tile. A null Double is unboxed when it is passed to
    // writeTile and throws a NullPointerException.
    Double error = (Double) getGeometricErrorFunction().apply(aTile);
    writeTile(aTile, aOutputStream, getOutputFormat(), error, getContentFormat());
  }

  protected void writeLinkFile(TileNode aTile, String aRelative, OutputStream aLinkedTileOutputStream, ILcdModel aInputModel) throws IOException {
    // A link file records the tile's local path, so a tile without one cannot be linked.
    if (aTile.getLocalPath() == null) {
      throw new IllegalArgumentException("Cannot locate tile: " + aTile.getSourceName());
    }
    // Six newline-terminated lines: the relative reference string, the local path, the tile index
    // and the three offset components. readLinkedTile reads them back in exactly this order, so
    // both must change together.
    aLinkedTileOutputStream.write((
        aRelative + '\n'
        + aTile.getLocalPath().toString() + '\n'
        + aTile.getIndex() + '\n'
        + aTile.getOffset()[0] + '\n'
        + aTile.getOffset()[1] + '\n'
        + aTile.getOffset()[2] + '\n'
    ).getBytes(CHARSET));
  }

  protected boolean shouldExpand(TileNode aTile) {
    // With alwaysRefine off, only tiles without a parent are expanded.
    return alwaysRefine || aTile.getParent() == null;
  }

  /**
   * Reads a linked tile and encodes it as b3dm.
   *
   * @param aLinkFile      the path to the link file
   * @param streamProvider the stream provider to get the tile from
   * @return the encoded b3dm tile
   * @throws IOException if reading or encoding fails.
   */
  public static ByteArrayOutputStream readLinkedTile(String aLinkFile, ILcdInputStreamFactory streamProvider) throws IOException {
    // The link file sits next to the requested name, with the "_lcd_link" suffix added.
    try (InputStream in = streamProvider.createInputStream(aLinkFile + "_lcd_link")) {
      DataInputStream din = new DataInputStream(in);
      BufferedReader reader = new BufferedReader(new InputStreamReader(din, CHARSET));
      String smr = reader.readLine();
      String source = reader.readLine();
      File sourceFile =  new File(source);
      // File.length() is 0 for a missing file, so the buffer then starts empty and grows. The
      // scaled length is capped at Integer.MAX_VALUE before the int cast.
      ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(Math.round(sourceFile.length() * SIZE_FACTOR), Integer.MAX_VALUE));
      // A missing or malformed line surfaces as a runtime exception from parseInt or parseDouble,
      // not as an IOException.
      int index = Integer.parseInt(reader.readLine());

      double[] offset = new double[3];
      offset[0] = Double.parseDouble(reader.readLine());
      offset[1] = Double.parseDouble(reader.readLine());
      offset[2] = Double.parseDouble(reader.readLine());

      ILcdModelReference smref;
      try {
        smref = new TLcdWKTReferenceParser().parseModelReference(smr);
      } catch (ParseException e) {
        throw new RuntimeException("Failed to parse the model reference from OSGB Link file:" + aLinkFile, e);
      }

      // The whole source file is decoded to extract a single tile. The stored index must lie
      // within the decoded list.
      OsgbDecoder decoder = new OsgbDecoder(streamProvider, source, smref, offset, null);
      List<TiledObject<ILcd3DMesh>> tiles = decoder.decode();

      TileNode tile = (TileNode) tiles.get(index);
      // Linked tiles are always written uncompressed, with zero geometric error and no refinement
      // content.
      TLinOSGBTo3DTilesEncoder.writeTile(tile, out, CompressionType.NONE, 0.0, ContentFormat.NONE);
      return out;
    }
  }

  /**
   * Creates a {@link TileStreamProvider} for retrieving tiles.
   *
   * @param aInputStreamProvider the input stream factory to read the tiles with
   * @return a TileStreamProvider
   */
  public static TileStreamProvider createTileInputProvider(ILcdInputStreamFactory aInputStreamProvider) {
    LocalLinkStreamProvider localLinks = new LocalLinkStreamProvider(aInputStreamProvider);
    return new FallbackTileStreamProvider(localLinks);
  }

  @Override
  protected void writeLinkContent(TiledObject aTile, String aRelative, OutputStream aLinkedTileOutputStream, ILcdModel aInputModel) throws IOException {
    // Only TileNode instances are expected. This cast, and the casts in the two overrides below,
    // throw for any other TiledObject.
    writeLinkFile((TileNode) aTile, aRelative, aLinkedTileOutputStream, aInputModel);
  }

  @Override
  protected void writeContent(TiledObject aTile, OutputStream aOutputStream, ILcdModel aInputModel) throws IOException {
    writeTileContent((TileNode) aTile, aOutputStream, aInputModel);
  }

  @Override
  protected boolean writesPayloadInline(TiledObject aTile) {
    return shouldExpand((TileNode) aTile);
  }
}
