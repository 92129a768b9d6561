/*
 * Decodes an ESRI shapefile into a model, with a metadata-only path beside it. decode checks the
 * .shp suffix and reads the file-reading mode from a system property; a null mode hands the work
 * to TLcdSHPModelDecoder. Otherwise collectFiles gathers the sibling files into a ShapeFileSet,
 * copying any that are not locally readable into a fresh temp directory and recording them in
 * tempFiles. decode then rebuilds a missing .shx and picks a spatial index pair (.sbn/.sbx if
 * usable, else .sbnl/.sbxl next to the data or in temp), resolves the model reference, and wraps a
 * ShapeModel in a BoundsCalculator. decodeMetadata reuses collectFiles with no temp directory, so
 * it only lists files that are already local.
 */
package com.luciad.format.shp;

import com.luciad.internal.bounds.BoundsCalculator;
import com.luciad.internal.format.ShapeHeaders;
import com.luciad.internal.model.ModelReferenceResolver;
import com.luciad.internal.reference.ReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.PathUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDataType;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.util.StringCase;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of ILcdModelDecoder for the ESRI ShapeFile format.
 *
 * The strategy used to read the files is set with the system property
 * <code>com.luciad.format.shp.TLcdSHPModelDecoder2.fileReadingMode</code>
 * (memoryMapped, randomAccessFile, copiedInMemory or legacy). The legacy mode delegates to
 * {@link TLcdSHPModelDecoder}.
 *
 * Files that are not locally readable are copied to a temporary folder. Missing .shx
 * files are rebuilt, and spatial indexes are written as .sbnl/.sbxl files next to the
 * data or in the temporary folder.
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdSHPModelDecoder2 implements ILcdModelDecoder {
  private static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(TLcdSHPModelDecoder2.class);

  private static final String SHP_EXTENSION = "shp";
  /**
   * Used by checkFileSize, which rejects a file when its size minus one exceeds this, so at most
   * 2147483648 bytes (2^31) pass.
   */
  private static final int MAX_FILE_SIZE = Integer.MAX_VALUE;

  /**
   * Passed to ShapeModel as its index flag, and to the delegate decoder on the legacy path.
   */
  private boolean allowIndexFiles = true;

  /**
   * Null unless set; handed to ModelReferenceResolver together with referenceDecoder, in both
   * decode and decodeMetadata.
   */
  private ILcdModelReference modelReference;
  private ILcdModelReferenceDecoder referenceDecoder = ReferenceDecoders.createDefault();

  /**
   * Used both to download non-local files in copyToTemp and to resolve the model reference; it has
   * no setter.
   */
  private final ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public String getDisplayName() {
    return "ESRI-ShapeFile";
  }

  @Override
  public boolean canDecodeSource(String source) {
    // The match ignores case, so "roads.SHP" is accepted; decode also lowercases before its own
    // check.
    if (StringCase.endsWithIgnoreCase(source, "." + SHP_EXTENSION)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Created first so that both the legacy result and the ShapeModel leave through the same wrap
    // call.
    final BoundsCalculator calculator = new BoundsCalculator(this);

    // Throws IllegalStateException, not IOException, for a wrong suffix; callers that want to
    // avoid it can check canDecodeSource first.
    if (!aSource.toLowerCase().endsWith("." + SHP_EXTENSION)) {
      throw new IllegalStateException("Invalid .shp path " + aSource);
    }

    // The property is read again on every decode call, so changing it affects later decodes.
    final FileReadingMode fileReadingMode = getFileReadingMode();
    if (fileReadingMode == null) {
      // use the original TLcdSHPModelDecoder
      TLcdSHPModelDecoder oldDecoder = new TLcdSHPModelDecoder();
      oldDecoder.setIncludeDbfAttributes(allowIndexFiles);
      oldDecoder.setModelReference(modelReference);
      oldDecoder.setModelReferenceDecoder(referenceDecoder);
      oldDecoder.setInputStreamFactory(inputStreamFactory);
      // The legacy path returns before any temp directory is created, so it leaves nothing to
      // clean up.
      return calculator.wrap(oldDecoder.decode(aSource));
    }

    // copy everything to temp if it's not locally accessible
    Path tempDir = Files.createTempDirectory(TLcdSHPModelDecoder2.class.getSimpleName());
    // A null shpPath means the .shp was neither locally readable nor downloadable; anything
    // already copied stays listed in tempFiles.
    final ShapeFileSet shapeFileSet = collectFiles(aSource, tempDir);

    if (shapeFileSet.shpPath == null) {
      throw new IOException("Could not open SHP file: " + aSource);
    }

    if (shapeFileSet.shxPath == null) {
      long time = System.currentTimeMillis();
      LOGGER.info("Shape .shx file missing, re-creating from " + aSource);
      // Rebuild the index file and store it next to the data
      shapeFileSet.shxPath = PathUtil.locate(changeExtension(aSource, "shx"));
      // isWritableOrCreatable returns false for a null path, which covers sources that PathUtil
      // cannot locate on disk.
      if (!isWritableOrCreatable(shapeFileSet.shxPath)) {
        // Not writable next to the data: store it in the temp folder
        shapeFileSet.shxPath = tempDir.resolve(PathUtil.toFileName(changeExtension(aSource, "shx"))).toAbsolutePath();
        // Only files placed in the temp folder are registered, so a .shx rebuilt next to the data
        // stays there.
        shapeFileSet.tempFiles.add(shapeFileSet.shxPath);
      }
      ShxIndexBuilder.buildIndexFile(shapeFileSet.shpPath.toString(), shapeFileSet.shxPath.toString());
      LOGGER.debug("SHX created in " + (System.currentTimeMillis() - time) + " ms at " + shapeFileSet.shxPath);
    }

    if (shapeFileSet.sbnPath != null && shapeFileSet.sbxPath != null) {
      // The usability check runs only when both files of the pair were found; with just one
      // present, the code below goes straight to the .sbnl/.sbxl route.
      if (!ContentSource.isUsable(shapeFileSet.sbnPath, shapeFileSet.sbxPath, fileReadingMode)) {
        LOGGER.trace("The .sbn/.sbx files next to data are not usable for " + aSource);
        shapeFileSet.sbnPath = null;
        shapeFileSet.sbxPath = null;
      }
    }

    if (shapeFileSet.sbnPath != null && shapeFileSet.sbxPath != null) {
      // The indexes next to the data are usable (checked above). Use them.
      LOGGER.trace("Using .sbn file next to data for " + aSource);
    } else {
      // No usable .sbn/.sbx indexes next to the data.
      // Use indexes under name .sbnl in the data folder, or in the temp folder.
      final String sbnlTarget = changeExtension(aSource, "sbnl");
      final String sbxlTarget = changeExtension(aSource, "sbxl");

      // Each call returns the local path when readable, a downloaded copy otherwise, or null when
      // neither works.
      shapeFileSet.sbnPath = copyToTemp(sbnlTarget, tempDir, shapeFileSet.tempFiles);
      shapeFileSet.sbxPath = copyToTemp(sbxlTarget, tempDir, shapeFileSet.tempFiles);

      if (shapeFileSet.sbnPath != null && shapeFileSet.sbxPath != null) {
        // Timestamps are compared in milliseconds; an .sbnl older than the .shp is deleted and its
        // path kept as the target for the rebuild.
        if (getLastModified(shapeFileSet.sbnPath) < getLastModified(shapeFileSet.shpPath)) {
          deleteQuietly(shapeFileSet.sbnPath);
          deleteQuietly(shapeFileSet.sbxPath);
          // Rebuild the indexes under .sbnl
          if (isWritableOrCreatable(shapeFileSet.sbnPath)) {
            LOGGER.debug("Overwriting .sbnl next to data (out of date) for " + aSource);
          } else {
            shapeFileSet.sbnPath = tempDir.resolve(PathUtil.toFileName(sbnlTarget));
            shapeFileSet.sbxPath = tempDir.resolve(PathUtil.toFileName(sbxlTarget));
            shapeFileSet.tempFiles.add(shapeFileSet.sbnPath);
            shapeFileSet.tempFiles.add(shapeFileSet.sbxPath);
            LOGGER.debug("Rewriting .sbnl in temp folder (out of date) for " + aSource);
          }
        } else {
          LOGGER.trace("Using .sbnl file next to data for " + aSource);
        }
      } else {
        // No indexes. Try to create new indexes under the name .sbnl, next to the data.
        deleteQuietly(shapeFileSet.sbnPath);
        deleteQuietly(shapeFileSet.sbxPath);
        // If the source has no local path, locate gives null, the test fails, and the indexes go
        // to the temp folder.
        if (isWritableOrCreatable(PathUtil.locate(sbnlTarget))) {
          shapeFileSet.sbnPath = PathUtil.locate(sbnlTarget);
          shapeFileSet.sbxPath = PathUtil.locate(sbxlTarget);
          LOGGER.debug("Writing .sbnl next to data for " + aSource);
        } else {
          // Create indexes under name .sbnl in the temp folder.
          shapeFileSet.sbnPath = tempDir.resolve(PathUtil.toFileName(sbnlTarget));
          shapeFileSet.sbxPath = tempDir.resolve(PathUtil.toFileName(sbxlTarget));
          shapeFileSet.tempFiles.add(shapeFileSet.sbnPath);
          shapeFileSet.tempFiles.add(shapeFileSet.sbxPath);
          LOGGER.debug("Writing .sbnl in temp folder for " + aSource);
        }
      }
    }
    final ILcdModel model;
    // An unused temp directory is removed at once; otherwise it is listed after the files placed
    // in it.
    if (shapeFileSet.tempFiles.isEmpty()) {
      Files.delete(tempDir);
    } else {
      shapeFileSet.tempFiles.add(tempDir);
    }
    // The reference is resolved from the source string as given, not from any local copy in the
    // temp folder.
    final ModelReferenceHolder reference = ModelReferenceResolver.resolve(
        shapeFileSet.sourcePath,
        referenceDecoder,
        modelReference,
        inputStreamFactory,
        LOGGER);
    model = new ShapeModel(shapeFileSet, null, isAllowIndexFiles(), reference, fileReadingMode);

    return calculator.wrap(model);
  }

  @Override
  public ModelMetadata decodeMetadata(String aSource) throws IOException {
    // No logger is passed here, unlike in decode.
    final ModelReferenceHolder modelReference = ModelReferenceResolver.resolve(aSource, getReferenceDecoder(), getModelReference(), inputStreamFactory, null);

    // The bounds come from the .shp binary header and are widened by inflateBounds.
    ILcdBounds bounds = inflateBounds(new ShapeHeaders.BinaryHeader(aSource, modelReference.getModelReference()).getBounds());

    // With a null temp directory, copyToTemp copies nothing: files that are not locally readable
    // come back as null and are filtered out below.
    ShapeFileSet shapeFileSet = collectFiles(aSource, null);

    // sbn, sbx, shx, dbf, cpg, sbnl, sbxl
    List<Path> sourceFiles = Arrays.asList(
        shapeFileSet.sbnPath, shapeFileSet.sbxPath, shapeFileSet.shxPath, shapeFileSet.dbfPath, shapeFileSet.cpgPath,
        resolveExisting(changeExtension(aSource, "sbnl")), resolveExisting(changeExtension(aSource, "sbxl")));

    List modelResources = new ArrayList<>();
    // The reference info, when present, is listed first, followed by the non-null sibling files.
    modelReference.getInfo().ifPresent(modelResources::add);
    sourceFiles.stream()
               .filter(Objects::nonNull)
               .map(Path::toString)
               .map(s -> new ModelSource(s, "application/octet-stream"))
               .forEach(modelResources::add);

    return ModelMetadata.builder()
                        //main model file
                        .source(new ModelSource(aSource, "application/octet-stream"))
                        .files(modelResources)
                        .format("SHP")
                        .name(ShpModelDescriptor.sourceNameToDisplayName(aSource, SHP_EXTENSION))
                        .type(ModelDataType.VECTOR)
                        .modelReference(modelReference.getModelReference())
                        .bounds(bounds)
                        .build();
  }

  /**
   * The .shp is fetched first; every download that succeeds is added to the set's tempFiles list
   * for later cleanup.
   */
  private ShapeFileSet collectFiles(String aSource, Path tempDir) throws IOException {
    final ShapeFileSet shapeFileSet = new ShapeFileSet();
    shapeFileSet.sourcePath = aSource;

    shapeFileSet.shpPath = copyToTemp(changeExtension(aSource, SHP_EXTENSION), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.refPath = copyToTemp(changeExtension(aSource, "ref"), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.prjPath = copyToTemp(changeExtension(aSource, "prj"), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.dbfPath = copyToTemp(changeExtension(aSource, "dbf"), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.cpgPath = copyToTemp(changeExtension(aSource, "cpg"), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.shxPath = copyToTemp(changeExtension(aSource, "shx"), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.sbnPath = copyToTemp(changeExtension(aSource, "sbn"), tempDir, shapeFileSet.tempFiles);
    shapeFileSet.sbxPath = copyToTemp(changeExtension(aSource, "sbx"), tempDir, shapeFileSet.tempFiles);
    return shapeFileSet;
  }

  /**
   * Inflate the bounds so that when the bounds are projected to map reference coordinates,
   * edge cases are reduced, e.g. points on the edge may not fall into the bounds.
   */
  static ILcdBounds inflateBounds(ILcdBounds bounds) {
    // The margin is relative: for a width of 10, the origin moves by -1e-7 and the width becomes
    // 10.0000002, adding 1e-7 on each side. A zero width or height stays zero.
    double buffer = 0.000_000_01;
    EditableBounds editableBounds = bounds.cloneAs3DEditableBounds();
    editableBounds.translate2D(-buffer * editableBounds.getWidth(), -buffer * editableBounds.getHeight());
    editableBounds.setWidth(editableBounds.getWidth() * (1 + 2 * buffer));
    editableBounds.setHeight(editableBounds.getHeight() * (1 + 2 * buffer));
    return editableBounds;
  }

  /**
   * Parse System property {@code com.luciad.format.shp.TLcdSHPModelDecoder2.fileReadingMode} to control the strategy the decoder uses to read data.
   * Legacy returns null, in which case the original decoder is used.
   */
  private static FileReadingMode getFileReadingMode() {
    final String property = System.getProperty("com.luciad.format.shp.TLcdSHPModelDecoder2.fileReadingMode", null);
    final FileReadingMode fileReadingMode;
    if (property == null) {
      // default
      fileReadingMode = FileReadingMode.memoryMapped;
    } else if ("memoryMapped".equalsIgnoreCase(property)) {
      fileReadingMode = FileReadingMode.memoryMapped;
    } else if ("randomAccessFile".equalsIgnoreCase(property)) {
      fileReadingMode = FileReadingMode.randomAccessFile;
    } else if ("copiedInMemory".equalsIgnoreCase(property)) {
      fileReadingMode = FileReadingMode.copiedInMemory;
    } else if ("legacy".equalsIgnoreCase(property)) {
      fileReadingMode = null;
    } else {
      // Any unrecognised value falls back to memoryMapped; matching ignores case, so
      // "RANDOMACCESSFILE" selects randomAccessFile.
      LOGGER.warn("Unknown file reading mode: " + property + ", must be either memoryMapped, randomAccessFile or copiedInMemory");
      fileReadingMode = FileReadingMode.memoryMapped;
    }
    LOGGER.debug("Using file reading mode " + fileReadingMode + " based on property " + property);
    return fileReadingMode;
  }

  private static long getLastModified(Path aFilePath) throws IOException {
    return Files.getLastModifiedTime(aFilePath).toMillis();
  }

  private static void deleteByName(final String aPath) {
    if (aPath == null) {
      return;
    }
    deleteQuietly(Paths.get(aPath));
  }

  /**
   * Files.delete also throws for a missing file, so a path that does not exist ends up scheduled
   * for deleteOnExit too.
   */
  static void deleteQuietly(Path aPath) {
    if (aPath == null) {
      return;
    }
    try {
      Files.delete(aPath);
    } catch (IOException ex) {
      LOGGER.trace("Error while trying to delete [" + aPath + "].", ex);
      aPath.toFile().deleteOnExit();
    }
  }

  /**
   * An existing path is judged by its write permission alone; a missing one is tested by writing
   * and then deleting a sibling probe file, e.g. "roads.sbnl_" for "roads.sbnl".
   */
  private static boolean isWritableOrCreatable(Path aPath) {
    if (aPath == null) {
      return false;
    } else if (Files.exists(aPath)) {
      return Files.isWritable(aPath);
    } else {
      // Try writing a test file next to the requested path
      Path testFile = aPath.resolveSibling(aPath.getFileName().toString() + "_");
      try (FileOutputStream fos = new FileOutputStream(testFile.toFile())) {
        //noinspection UnnecessaryLocalVariable
        byte[] bytes = "ok".getBytes();
        fos.write(bytes);
        return true;
      } catch (IOException e) {
        return false;
      } finally {
        deleteQuietly(testFile);
      }
    }
  }

  private static String changeExtension(final String aPath, final String aNewExtension) {
    return StringCase.replaceSuffix(aPath, 3, aNewExtension);
  }

  /**
   * A locally readable file is returned as is after the size check and is never added to
   * tempFiles; only real downloads are registered for cleanup.
   */
  private Path copyToTemp(String aRemotePath, Path tempDir, final List<Path> tempFiles) throws IOException {
    Path localPath = PathUtil.locate(aRemotePath);
    if (localPath != null && Files.isReadable(localPath)) {
      checkFileSize(localPath);
      return localPath;
    }

    // A null temp directory means lookup only: nothing is downloaded.
    if (tempDir == null) {
      return null;
    }

    final long time = System.currentTimeMillis();

    Path pathInTemp = tempDir.resolve(PathUtil.toFileName(aRemotePath)).toAbsolutePath();
    try (InputStream in = inputStreamFactory.createInputStream(aRemotePath);
         final BufferedInputStream bin = new BufferedInputStream(in, 40960);
         FileOutputStream out = new FileOutputStream(pathInTemp.toString())) {
      int data = -1;
      byte[] buffer = new byte[40960];
      while ((data = bin.read(buffer)) != -1) {
        out.write(buffer, 0, data);
      }
      LOGGER.debug("Downloaded " + aRemotePath + " to " + pathInTemp + " in " + (System.currentTimeMillis() - time) + " ms");

      // A size failure here throws inside the try, so it is caught below: the download is deleted
      // and null is returned, whereas an oversized local file propagates the IOException.
      checkFileSize(pathInTemp);

      tempFiles.add(pathInTemp);
      return pathInTemp;
    } catch (IOException e) {
      LOGGER.trace("Path " + aRemotePath + " could not be downloaded.");
      //remove file if corrupt file exists
      deleteQuietly(pathInTemp.toAbsolutePath());
      return null;
    }
  }

  /**
   * Resolves the given location to a Path.
   * The Path will only be returned when it is readable or can be written.
   *
   * @param aLocation a non-null location to a file.
   * @return The resolved Path, or null if that is not the case.
   */
  private static Path resolveExisting(String aLocation) {
    Path p = PathUtil.locate(aLocation);
    // A path counts if it can be read or could be created, so a .sbnl that does not exist yet but
    // could be written is still listed.
    return (p != null && (Files.isReadable(p) || isWritableOrCreatable(p))) ? p : null;
  }

  private static void checkFileSize(Path aPath) throws IOException {
    // For example, a file of 2147483649 bytes gives 2147483648, which exceeds Integer.MAX_VALUE
    // and is rejected.
    if (Files.size(aPath) - 1 > MAX_FILE_SIZE) {
      throw new IOException("'" + aPath.getFileName().toString() + "' exceeds the maximum file size (" + "2GB) allowed by the ESRI Shape specification.");
    }
  }

  public void setModelReference(ILcdModelReference aModelRef) {
    modelReference = aModelRef;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  public void setReferenceDecoder(ILcdModelReferenceDecoder aReferenceDecoder) {
    referenceDecoder = aReferenceDecoder;
  }

  public void setAllowIndexFiles(boolean aAllowed) {
    allowIndexFiles = aAllowed;
  }

  public boolean isAllowIndexFiles() {
    return allowIndexFiles;
  }

}
