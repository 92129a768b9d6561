/*
 * Decodes OSGB tilesets into a vector model of tile nodes from one of three entry files: a
 * .lcd_osgb JSON properties file, a .desc tile list or a metadata.xml file. decode first checks
 * the name with canDecodeSource and then picks a reader by the source's ending. Each reader
 * gathers the tile files, origin and model reference, and the shared buildModel then decodes every
 * listed tile and adds the results to the model. Model metadata is attached as a function, and a
 * task computes its supporting sources lazily, either by listing tile files and folders directly
 * or by walking the decoded tile tree.
 */
package com.luciad.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.osgb.OsgbDecoder;
import com.luciad.internal.format.tiled3d.osgb.OsgbFormat;
import com.luciad.internal.format.tiled3d.osgb.TileNode;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.internal.shape.BoundsUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.IoUtils;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdModelMetadata.DataCategory;
import com.luciad.model.TLcdModelMetadata.Source;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.StringUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * <p>This decoder supports the decoding of tilesets provided in OSGB (binary OpenSceneGraph) format.</p>
 * <p>{@link TLcdOSGBModelDecoder#canDecodeSource(String)} and {@link TLcdOSGBModelDecoder#decode(String)}
 * support a number of specific OSGB disk representations:</p>
 *
 * <p><b>An OSGB JSON properties file</b></p>
 * <p>A <code>.lcd_osgb</code> file is a JSON file with an <code>"origin"</code> block of 3 values for the
 * (x,y,z)-offset and a <code>"nodeList"</code> with the root tile files (see {@link OsgbJsonProperties}).</p>
 *
 * <p><b>A list of tile files is present</b></p>
 * <p>A <code>.desc</code> file lists the tiles in the set (see {@link OsgbFileListReader} for more information).
 * An <code>origin.txt</code> file next to it holds one line of 3 floating point values separated by a space,
 * corresponding to an (x,y,z)-offset. If no such file is found, the tiles will be loaded at coordinates (0,0,0).</p>
 *
 * <p><b>A "metadata.xml" file is present</b></p>
 * <p>A <code>metadata.xml</code> file describes the tileset (see {@link OsgbMetadata} for more information).</p>
 */
@LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000)
public final class TLcdOSGBModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Uses the same logger category as OsgbFileListReader.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdOSGBModelDecoder.class);

  static final String OSGB_EXTENSION = ".lcd_osgb";
  static final String DESC_EXTENSION = ".desc";
  static final String METADATA_FILE_NAME = "metadata.xml";
  /**
   * canDecodeSource accepts a file name ending in any of these entries, and decode routes by the
   * same endings.
   */
  private static final String[] TILE_EXTENSIONS = {OSGB_EXTENSION, DESC_EXTENSION};
  private static final String[] SUPPORT_FILE_NAMES = {METADATA_FILE_NAME};
  public static final String FORMAT_NAME = "OSGB";


  private ILcdInputStreamFactory inputStreamFactory;

  private ILcdModelReference modelReference = null;
  /**
   * Used only for .lcd_osgb and .desc sources, and only when no model reference is set;
   * metadata.xml sources take their reference from OsgbMetadata.
   */
  private ILcdModelReferenceDecoder modelReferenceDecoder = ModelReferenceDecoders.createDecoder();


  @Override
  public String getDisplayName() {
    return "OpenSceneGraph Binary";
  }

  public TLcdOSGBModelDecoder() {
    // This is the default factory, replaceable with setInputStreamFactory; buildModel uses it for
    // absolute tile paths and as the base of the relative-path factory.
    inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  }

  @Override
  public boolean canDecodeSource(String source) {
    //tileset decoding depends on the name of the tileset file
    //if we are having one of those tileFiles or a supporting file then we can decode
    String sourceName = TLcdIOUtil.getFileName(source);
    for (String extension : TILE_EXTENSIONS) {
      if (StringUtils.endsWith(sourceName, extension)) {
        return true;
      }
    }

    for (String supportingFileName : SUPPORT_FILE_NAMES) {
      // This is an ending match, not equality, so a name such as "old_metadata.xml" is accepted as
      // well.
      if (StringUtils.endsWith(sourceName, supportingFileName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String source) throws IOException {
    // Rejecting here keeps unsupported names from falling through to the metadata.xml branch
    // below.
    if (!canDecodeSource(source)) {
      throw new IOException(String.format("Cannot decode source [%s]. Only call decode() when canDecode() returns true.", source));
    }
    if (StringUtils.endsWith(source, OSGB_EXTENSION)) {
      return decodeProperties(source);
    } else if (StringUtils.endsWith(source, DESC_EXTENSION)) {
      return decodeDescriptor(source);
    } else {
      // Every source that reaches this branch ends in metadata.xml, the only other name
      // canDecodeSource accepts.
      return decodeTileset(source);
    }
  }

  /**
   * Decode a tileset described in a "metadata.xml" file
   *
   * @see OsgbMetadata for more information about how this works
   */
  private ILcdModel decodeTileset(String source) throws IOException {
    // The display name comes from the parent folder of metadata.xml, and the initial support file
    // list is empty.
    OsgbMetadata osgbMetadata = new OsgbMetadata(source, inputStreamFactory);
    return buildModel(source,
                      TLcdModelDescriptor.sourceNameToDisplayName(new File(source).getParent(), new String[0]),
                      osgbMetadata.getRootTiles(),
                      osgbMetadata.getOrigin(),
                      new ModelReferenceHolder(osgbMetadata.getModelReference()),
                      Collections.emptyList());
  }

  /**
   * Decode a desc file listing the tile files of a tileset.
   */
  private ILcdModel decodeDescriptor(String source) throws IOException {
    // The reference is resolved before the tile list is read, so a failing reference decode stops
    // the decode before the list is opened.
    ModelReferenceHolder modelRef = decodeModelReference(source);
    OsgbFileListReader osgbMetadata = new OsgbFileListReader(source, inputStreamFactory);
    return buildModel(source,
                      TLcdModelDescriptor.sourceNameToDisplayName(source, new String[0]),
                      osgbMetadata.getTileFiles(),
                      osgbMetadata.getOrigin(),
                      modelRef,
                      osgbMetadata.getSupportFiles());
  }

  /**
   * Decode an OSGB JSON properties file.
   */
  private ILcdModel decodeProperties(String source) throws IOException {
    ModelReferenceHolder modelRef = decodeModelReference(source);
    // A missing origin or node list has already thrown inside OsgbJsonProperties, so both values
    // below are non-null.
    OsgbJsonProperties jsonProperties = new OsgbJsonProperties(source, inputStreamFactory);
    double[] origin = jsonProperties.getOrigin();
    List<String> tileFiles = jsonProperties.getTileFiles();
    return buildModel(source,
                      TLcdModelDescriptor.sourceNameToDisplayName(source, new String[0]),
                      tileFiles,
                      origin,
                      modelRef,
                      Collections.emptyList());
  }

  /**
   * Build a model using the specified parameters. The tile files must be relative paths to the
   * given source (usually only the file names themselves).
   */
  private ILcdModel buildModel(String source, String displayName, List<String> tileFiles, double[] origin, ModelReferenceHolder modelRef, List<Source> supportFiles) throws IOException {

    // Relative tile names such as "Tile_+000_+000/Tile_+000_+000.lcd_osgb" are opened through this
    // factory relative to the source.
    TLinRelativePathInputStreamFactory tileInputStreamFactory = new TLinRelativePathInputStreamFactory(source, inputStreamFactory, true);
    OsgbFormat format = new OsgbFormat(source, displayName);
    // The OsgbFormat instance serves as the model descriptor, which is where the metadata function
    // below reads the source name.
    TLcdVectorModel model = new TLcdVectorModel(modelRef.getModelReference(), format);

    //the OSGB model contains all files contained in the tileset at this point
    //(metadata.xml or desc file, and all tiles).
    //make sure to add those files explicitly to the model metadata as we know them here
    model.setModelMetadataFunction(d -> {
      // The mime type follows the entry file's ending: application/xml for metadata.xml,
      // application/json for .lcd_osgb, and text/plain otherwise, which covers .desc.
      String sourceName = d.getModelDescriptor().getSourceName();
      String mimeType = "text/plain";
      if (StringUtils.endsWith(sourceName, METADATA_FILE_NAME)) {
        mimeType = "application/xml";
      } else if (StringUtils.endsWith(sourceName, OSGB_EXTENSION)) {
        mimeType = "application/json";
      }

      return TLcdModelMetadata.newBuilder()
                          .fromModel(d)
                          .entryPoint(new Source(sourceName, mimeType))
                          .addDataCategory(DataCategory.MESH)
                          .supportingSources(createSupportFilesTask(d, tileFiles, supportFiles, modelRef))
                          .build();
    });

    ILcd3DEditableBounds bounds = null;

    //if tile files were specified with an absolute path we need to resolve them immediately -- the input stream factory
    //won't work otherwise
    Path sourcePath = IoUtils.toPath(source);
    for (String tileFile : tileFiles) {
      List<TiledObject<ILcd3DMesh>> resources;
      //if we have an absolute path, resolve it and decode from the regular input stream factory
      if (sourcePath != null && sourcePath.resolveSibling(tileFile).isAbsolute()) {
        resources = new OsgbDecoder(inputStreamFactory, sourcePath.resolveSibling(tileFile).toString(), modelRef.getModelReference(), origin, null).decode();
      } else {
        //otherwise the tiled input stream factory will know how to resolve relative
        resources = new OsgbDecoder(tileInputStreamFactory, tileFile, modelRef.getModelReference(), origin, null).decode();
      }

      // Only tiles with defined bounds become model elements; the others are decoded but not
      // added.
      resources.stream().filter(tileNode -> tileNode.getBounds().isDefined()).forEach(d -> model.addElement(d, 2));
      ILcdBounds tileSetBounds = resources.stream().collect(BoundsUtil.boundsCollector());
      if (tileSetBounds != null) {
        if (bounds == null) {
          bounds = tileSetBounds.cloneAs3DEditableBounds();
        } else {
          bounds.setTo3DUnion(tileSetBounds);
        }
      }
    }

    return model;
  }

  /**
   * Creates a task that collects all files that make up this tileset. If possible this is done
   * without decoding each and every tile in the set.
   *
   * @param model The model (required to determine the source name of the tileset file)
   * @param tileFiles the files to the tiles to add
   * @param initialFiles any initial files to add
   * @param modelRef the decoded model reference
   * @return a task
   */
  private Callable<List<Source>> createSupportFilesTask(ILcdModel model, List<String> tileFiles, List<Source> initialFiles, ModelReferenceHolder modelRef) {
    return () -> {
      // Starting the set from the initial files removes duplicates, such as a tile that is listed
      // twice.
      Set<Source> allFiles = new HashSet<>(initialFiles);

      // The file the model reference was decoded from, if there is one, is added without a mime
      // type.
      modelRef.getInfo().ifPresent(info -> allFiles.add(new Source(info.getSourceName(), null)));

      //now collect all tiles
      //if every tile file resolves to an absolute path outside the source folder,
      //the tile files and their directories make up the tileset and we can avoid decoding everything
      //otherwise we still have to decode everything.
      String sourceName = model.getModelDescriptor().getSourceName();
      String sourceFolder = TLcdIOUtil.getDirectoryPath(sourceName);

      // Relative results are dropped, so a list shorter than tileFiles sends the task to the full
      // decode below.
      List<Path> tileDirectories = toTileDirectories(tileFiles, sourceFolder);

      // Example: with source folder "/data/set/" and tile "A/A.osgb", the directory is
      // "/data/set/A", which differs from the folder, so the quick path applies; a tile "a.osgb"
      // lying directly in the folder matches it and forces decoding.
      if (tileDirectories.size() == tileFiles.size() && tileDirectories.stream().noneMatch(
          d -> d.equals(Paths.get(sourceFolder)))) {

        //we collect the list of tile files from the tileset.

        List<Source> tileList = tileFiles.stream()
                                             .map(d -> new Source(Paths.get(sourceFolder).resolve(d).toString(), "application/octet-stream"))
                                             .collect(Collectors.toList());

        //we also collect the directories for all the tiles
        //for each of them all files are part of the tileset,
        //and potentially have more files in that directory that aren't covered by "tileList"
        List<Source> outsideTileDirectories = tileDirectories.stream()
                                                                 .map(d -> new Source(d.toString(), null))
                                                                 .collect(Collectors.toList());

        allFiles.addAll(tileList);
        allFiles.addAll(outsideTileDirectories);
        return new ArrayList<>(allFiles);
      }

      LOGGER.trace("Decoding all tiles to determine support files,");

      // On platforms whose separator is a backslash, it is turned into a forward slash so the
      // folder joins with tile source names in collectSupportFiles.
      String osgbBinDirectory = sourceFolder.replace(File.separatorChar, '/');
      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        Object object = elements.nextElement();
        // Only TileNode elements carry the source names needed here, so any other element ends the
        // task with an exception.
        if (!(object instanceof TileNode)) {
          throw new IllegalStateException("Found element on OSGB model that is not an OSGB tile, but" +
                                          " an instance of " + object.getClass().getName() +
                                          ". Cannot determine source/support files for such elements.");
        }
        collectSupportFiles((TileNode) object, osgbBinDirectory, allFiles);
      }

      return new ArrayList<>(allFiles);
    };
  }

  private List<Path> toTileDirectories(List<String> tileFiles, String sourceFolder) {
    return tileFiles.stream().map(d -> {
      try {
        // Paths.get throws InvalidPathException on malformed names; such entries become null and
        // are filtered out.
        return Paths.get(sourceFolder, d);
      } catch (Exception e) {
        return null;
      }
    })
                    .filter(Objects::nonNull)
                    .filter(Path::isAbsolute)
                    .map(Path::getParent)
                    .collect(Collectors.toList());
  }

  /**
   * Recursively walks through OSGB tiles to determine all tiles that need to exist on disk for the given tile to exist.
   *
   * @param parentTile    The parent tile to match tiles for
   * @param tileDirectory The path to the directory where the tile is located (which is used as the base path)
   * @param tiles         a set in which to match support files
   */
  private void collectSupportFiles(TileNode parentTile, String tileDirectory, Set<Source> tiles) {
    // Tile source names are relative to the parent's directory: the base "/d/" with tile
    // "A/A.osgb" gives "/d/A/A.osgb", and its children are looked up under the directory of that
    // full path.
    String tileSourceName = tileDirectory + parentTile.getSourceName();
    //each tile file is added as a source of the model, not as an optional support file
    tiles.add(new Source(tileSourceName, "application/octet-stream"));
    String childTileDirectory = TLcdIOUtil.getDirectoryPath(tileSourceName);
    // The recursion goes as deep as the tile tree, and a child that is not a TileNode aborts the
    // whole collection.
    for (TiledObject<ILcd3DMesh> childTileObject : parentTile.getChildren()) {
      if (childTileObject instanceof TileNode) {
        collectSupportFiles((TileNode) childTileObject, childTileDirectory, tiles);
      } else {
        throw new IllegalStateException("Found tile on OSGB model that is not an OSGB 3D tile, but" +
                                        " an instance of "+ childTileObject.getClass().getName() +
                                        ". Cannot determine source/support files for such elements.");
      }
    }
  }


  /**
   * The model reference that was set on this decoder, or else the one its reference decoder finds
   * for the source.
   */
  private ModelReferenceHolder decodeModelReference(String source) throws IOException {
    // A reference set through setModelReference takes precedence, and in that case the reference
    // decoder is not consulted at all.
    return modelReference != null ? new ModelReferenceHolder(modelReference) : modelReferenceDecoder.decodeReferenceChecked(source);
  }

  public void setModelReference(ILcdModelReference modelReference) {
    // Applies to .lcd_osgb and .desc sources decoded afterwards; null brings back the use of the
    // reference decoder.
    this.modelReference = modelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    this.modelReferenceDecoder = modelReferenceDecoder;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Null is rejected, so buildModel and the readers always have a factory.
    inputStreamFactory = Objects.requireNonNull(aInputStreamFactory, "The InputStreamFactory cannot be null");
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

}
