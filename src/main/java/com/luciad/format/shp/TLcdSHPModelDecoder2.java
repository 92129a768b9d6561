package com.luciad.format.shp;

import com.luciad.internal.format.shp.TLinSHPFileHeader;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.reference.TLinCompositeModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Decodes a set of ESRI-Shape [SHP+SHX+DBF(+...)] files.
 * The following companion files are open for reading, if present: .shp, .shx, .dbf, .cpg, .sbn, .sbx, .prj, .ref.
 * Write operations are executed lazily, only where necessary: .shx if missing, .sbnl + .sbxl if not consistent with .shp timestamp.
 * The write permissions of the folder containing the SHP are tested and if there are no write permissions available, files are written in a temporary folder instead.
 * <h2>Differences with TLcdSHPModelDecoder</h2>
 * <ul>
 *   <li>The {@code TLcdSHPModelDecoder2} uses a memory-mapped model implementation by default.</li>
 *   <li>Companion files are written to the file system temp folder, if not writable next to the SHP. Also, old SBNL files are overwritten when outdated (next to SHP) or deleted.</li>
 * </ul>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdSHPModelDecoder2 implements ILcdModelDecoder {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder2.class);

  private static final String DEFAULT_EXTENSION = "shp";

  /**
   * The maximum file size for all files belonging to a single ESRI Shapefile.
   * <p>
   * According to the specification, shapefiles are limited to 2^31-1 bytes, or about 2GB.
   * </p>
   */
  private static final int MAX_FILE_SIZE = Integer.MAX_VALUE;

  private boolean trimStringPropertyValues = true;
  private ILcdModelReference defaultModelReference;
  private ILcdModelReferenceDecoder modelReferenceDecoder = TLinCompositeModelReferenceDecoder.create();

  private final ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public String getDisplayName() {
    return "ESRI-ShapeFile";
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".shp")) {
      return true;
    }
    return false;
  }

  /**
   * Returns a model for the given .shp file and its companion files.
   * <p>
   * The way the files are read can be chosen with the following system property:<br>
   * {@code com.luciad.format.shp.TLcdSHPModelDecoder2.fileReadingMode}
   * </p>
   * <p>
   * The values it can take are:
   * <ul>
   *   <li>memoryMapped: the default mode</li>
   *   <li>randomAccessFile: a mode that does not use memory mapping</li>
   *   <li>copiedInMemory: the files are copied in memory</li>
   *   <li>legacy: always uses the old {@link TLcdSHPModelDecoder}</li>
   * </ul>
   * If the property is not set, the default mode is used.
   * If any other value is set, a warning message will be logged and the default mode will be used.
   * </p>
   *
   * @throws IOException if the source could not be opened.
   */
  @Override
  public ILcdModel decode(final String aSourceName) throws IOException {
    if (!aSourceName.toLowerCase().endsWith(".shp")) {
      throw new IllegalStateException("Invalid .shp path " + aSourceName);
    }
    // A null mode means the "legacy" setting, so the older decoder handles the whole decode with
    // the same settings copied over.
    ILcdRandomAccessReader.Mode fileReaderMode = getFileReadingMode();

    if (fileReaderMode == null) {
      TLcdSHPModelDecoder legacyDecoder = new TLcdSHPModelDecoder();
      legacyDecoder.setTrimStringPropertyValues(trimStringPropertyValues);
      legacyDecoder.setDefaultModelReference(defaultModelReference);
      legacyDecoder.setModelReferenceDecoder(modelReferenceDecoder);
      legacyDecoder.setInputStreamFactory(inputStreamFactory);
      return legacyDecoder.decode(aSourceName);
    }

    // Every decode gets its own temp directory, so downloaded or generated companions never clash
    // between calls. It is removed again below when nothing was placed in it.
    Path tempDir = Files.createTempDirectory(TLcdSHPModelDecoder2.class.getSimpleName());

    // Companions that aren't plain readable local files are copied into the temp directory here.
    // That lets every reader below work on local paths.
    TLcdSHPMMapModel.SHPFileCollection files = collectFiles(aSourceName, tempDir);

    if (files.shp == null) {
      throw new IOException("Could not open SHP file: " + aSourceName);
    }

    // The .shx is rebuilt from the .shp when absent. It goes next to the data if that folder
    // accepts a probe file, otherwise into the temp directory, where it is scheduled for deletion.
    if (files.shx == null) {
      long start = System.currentTimeMillis();
      sLogger.info("Shape .shx file missing, re-creating from " + aSourceName);
      String shxFilePath = replaceExtension(aSourceName, "shx");
      files.shx = shxFilePath;
      if (!isWritable(shxFilePath)) {
        Path shxFile = tempDir.resolve(TLcdIOUtil.getFileName(replaceExtension(aSourceName, "shx"))).toAbsolutePath();
        files.filesToDelete.add(shxFile);
        files.shx = shxFile.toString();
      }
      ShxIndexReader.createShxFile(files.shp, files.shx);
      sLogger.debug("SHX created in " + (System.currentTimeMillis() - start) + " ms at " + files.shx);
    }

    // A stale or inconsistent .sbn/.sbx pair is dropped rather than trusted, and the code falls
    // back to the generated .sbnl/.sbxl index.
    if (files.sbn != null && files.sbx != null) {
      if (!SbnIndexReader.isValid(files.sbn, files.sbx, fileReaderMode)) {
        sLogger.trace("The .sbn/.sbx files next to data are not usable for " + aSourceName);
        files.sbn = null;
        files.sbx = null;
      }
    }

    if (files.sbn != null && files.sbx != null) {
      // SBN + SBX companion files, always use these
      sLogger.trace("Using .sbn file next to data for " + aSourceName);
    } else {
      String sbnlFilePath = replaceExtension(aSourceName, "sbnl");
      String sbxlFilePath = replaceExtension(aSourceName, "sbxl");
      files.sbn = resolveLocalFile(sbnlFilePath, tempDir, files.filesToDelete);
      files.sbx = resolveLocalFile(sbxlFilePath, tempDir, files.filesToDelete);
      if (files.sbn != null && files.sbx != null) {
        // An index older than the .shp may not match the current records. Both halves are deleted
        // and rewritten, so only the .sbnl timestamp is compared.
        if (getLastModifiedMillis(files.sbn) < getLastModifiedMillis(files.shp)) {
          deleteFileIfPresent(files.sbn);
          deleteFileIfPresent(files.sbx);
          if (!isWritable(sbnlFilePath)) {
            files.sbn = tempDir.resolve(TLcdIOUtil.getFileName(sbnlFilePath)).toAbsolutePath().toString();
            files.sbx = tempDir.resolve(TLcdIOUtil.getFileName(sbxlFilePath)).toAbsolutePath().toString();
            files.filesToDelete.add(Paths.get(files.sbn));
            files.filesToDelete.add(Paths.get(files.sbx));
            sLogger.debug("Rewriting .sbnl in temp folder (out of date) for " + aSourceName);
          } else {
            sLogger.debug("Overwriting .sbnl next to data (out of date) for " + aSourceName);
          }
        } else {
          sLogger.trace("Using .sbnl file next to data for " + aSourceName);
        }
      } else {
        // Proceed to write SBN & SBX
        deleteFileIfPresent(files.sbn);
        deleteFileIfPresent(files.sbx);
        if (!isWritable(sbnlFilePath)) {
          files.sbn = tempDir.resolve(TLcdIOUtil.getFileName(sbnlFilePath)).toAbsolutePath().toString();
          files.sbx = tempDir.resolve(TLcdIOUtil.getFileName(sbxlFilePath)).toAbsolutePath().toString();
          files.filesToDelete.add(Paths.get(files.sbn));
          files.filesToDelete.add(Paths.get(files.sbx));
          sLogger.debug("Writing .sbnl in temp folder for " + aSourceName);
        } else {
          files.sbn = TLinIOUtil.getFile(sbnlFilePath).getAbsolutePath();
          files.sbx = TLinIOUtil.getFile(sbxlFilePath).getAbsolutePath();
          sLogger.debug("Writing .sbnl next to data for " + aSourceName);
        }
      }
    }

    // An empty temp directory is deleted at once. Otherwise it is added last to the delete list,
    // so it comes after the files inside it.
    if (files.filesToDelete.isEmpty()) {
      Files.delete(tempDir);
    } else {
      files.filesToDelete.add(tempDir);
    }

    return new TLcdSHPMMapModel(files, null, isTrimStringPropertyValues(), modelReferenceDecoder, defaultModelReference, fileReaderMode);
  }

  @Override
  public TLcdModelMetadata decodeModelMetadata(String aSourceName) throws IOException {
    // Metadata decoding reads only the header bounds and passes no temp directory to collectFiles.
    // Nothing is downloaded or written, and non-local companions come back null.
    ILcdModelReference reference = TLinModelUtil.decodeModelReference(aSourceName, getModelReferenceDecoder(), getDefaultModelReference(), null);
    ILcdBounds bounds = padBounds(new TLinSHPFileHeader(aSourceName, reference).getBounds());

    TLcdSHPMMapModel.SHPFileCollection files = collectFiles(aSourceName, null);
    List<String> supportFileStrings = Arrays.asList(files.sbn, files.sbx, files.shx, files.dbf, files.cpg, files.prj, files.ref,
                                                    findSupportFile(replaceExtension(aSourceName, "sbnl")),
                                                    findSupportFile(replaceExtension(aSourceName, "sbxl")));
    List<TLcdModelMetadata.Source> supportFiles = supportFileStrings.stream()
                                                                    .filter(Objects::nonNull)
                                                                    .map(file -> new TLcdModelMetadata.Source(file, "application/octet-stream"))
                                                                    .collect(Collectors.toList());
    return TLcdModelMetadata.newBuilder()
                            .entryPoint(new TLcdModelMetadata.Source(aSourceName, "application/octet-stream"))
                            .supportingSources(supportFiles)
                            .format("SHP")
                            .title(TLcdSHPModelDescriptor.sourceNameToDisplayName(aSourceName, DEFAULT_EXTENSION))
                            .addDataCategory(TLcdModelMetadata.DataCategory.VECTOR)
                            .modelReference(reference)
                            .bounds(bounds)
                            .build();
  }

  /**
   * A null aTempDir keeps this lookup read-only. Otherwise any companion that is not local is
   * copied into aTempDir and added to files.filesToDelete.
   */
  private TLcdSHPMMapModel.SHPFileCollection collectFiles(String aSourceName, Path aTempDir) throws IOException {
    TLcdSHPMMapModel.SHPFileCollection files = new TLcdSHPMMapModel.SHPFileCollection();
    files.source = aSourceName;
    files.shp = resolveLocalFile(replaceExtension(aSourceName, "shp"), aTempDir, files.filesToDelete);
    files.ref = resolveLocalFile(replaceExtension(aSourceName, "ref"), aTempDir, files.filesToDelete);
    files.prj = resolveLocalFile(replaceExtension(aSourceName, "prj"), aTempDir, files.filesToDelete);
    files.dbf = resolveLocalFile(replaceExtension(aSourceName, "dbf"), aTempDir, files.filesToDelete);
    files.cpg = resolveLocalFile(replaceExtension(aSourceName, "cpg"), aTempDir, files.filesToDelete);
    files.shx = resolveLocalFile(replaceExtension(aSourceName, "shx"), aTempDir, files.filesToDelete);
    files.sbn = resolveLocalFile(replaceExtension(aSourceName, "sbn"), aTempDir, files.filesToDelete);
    files.sbx = resolveLocalFile(replaceExtension(aSourceName, "sbx"), aTempDir, files.filesToDelete);
    return files;
  }

  /**
   * Slightly expand the Shapefile bounds to ensure that even the boundary points are drawn.
   *
   * @param aBounds the bounds to pad
   * @return the padded bounds
   */
  static ILcdBounds padBounds(ILcdBounds aBounds) {
    // Each side grows by 1e-8 of the extent. For a width of 100, the minimum moves by -1e-6 and
    // the width becomes 100.000002.
    double factor = 1e-8;
    ILcd3DEditableBounds bounds = aBounds.cloneAs3DEditableBounds();
    bounds.translate2D(-factor * bounds.getWidth(), -factor * bounds.getHeight());
    bounds.setWidth(bounds.getWidth() * (1 + 2 * factor));
    bounds.setHeight(bounds.getHeight() * (1 + 2 * factor));
    return bounds;
  }

  /**
   * Checks the system property for the file reading mode.
   * If the property is not set, the default mode will be used.
   * If the property is set to "legacy", {@code null} is returned.
   * If the property is set to a non-recognized value, a warning will be logged and the default mode will be used.
   *
   * @return the file reading mode
   */
  private ILcdRandomAccessReader.Mode getFileReadingMode() {
    // Values are matched case-insensitively. An unknown value logs a warning and falls back to
    // memoryMapped instead of failing the decode.
    final String property = System.getProperty("com.luciad.format.shp.TLcdSHPModelDecoder2.fileReadingMode", null);
    final ILcdRandomAccessReader.Mode mode;
    if (property == null) {
      mode = ILcdRandomAccessReader.Mode.memoryMapped;
    } else if ("memoryMapped".equalsIgnoreCase(property)) {
      mode = ILcdRandomAccessReader.Mode.memoryMapped;
    } else if ("randomAccessFile".equalsIgnoreCase(property)) {
      mode = ILcdRandomAccessReader.Mode.randomAccessFile;
    } else if ("copiedInMemory".equalsIgnoreCase(property)) {
      mode = ILcdRandomAccessReader.Mode.copiedInMemory;
    } else if ("legacy".equalsIgnoreCase(property)) {
      mode = null;
    } else {
      sLogger.warn(
          "Unknown file reading mode: " + property + ", must be either memoryMapped, randomAccessFile or copiedInMemory");
      mode = ILcdRandomAccessReader.Mode.memoryMapped;
    }
    sLogger.debug("Using file reading mode " + mode + " based on property " + property);
    return mode;
  }

  /**
   * Throws if the file is missing, so callers only pass paths that resolved to existing files.
   */
  private long getLastModifiedMillis(String aPath) throws IOException {
    return Files.getLastModifiedTime(Paths.get(aPath)).toMillis();
  }

  private static void deleteFileIfPresent(String aPath) {
    if (aPath == null) {
      return;
    }
    deleteQuietly(Paths.get(aPath));
  }

  /**
   * Deletion never throws. A file that cannot be deleted now, for example while still open or
   * mapped, is scheduled for deletion at JVM exit.
   */
  static void deleteQuietly(Path aPath) {
    if (aPath == null) {
      return;
    }
    try {
      Files.delete(aPath);
    } catch (IOException ignore) {
      sLogger.trace("Error while trying to delete [" + aPath + "].", ignore);
      aPath.toFile().deleteOnExit();
    }
  }

  /**
   * Returns true if the folder that contains aPath is writable.
   *
   * @param aPath a local file (of which you want to know if you can write as its companion in that folder)
   */
  private boolean isWritable(String aPath) {
    if (aPath == null) {
      return false;
    }
    // The probe uses the target name plus "_", so an existing companion is never overwritten just
    // to test the folder.
    aPath = aPath + "_";
    if (!TLinIOUtil.isFile(aPath)) {
      return false;
    }
    Path path = Paths.get(TLinIOUtil.getFile(aPath).getAbsolutePath());
    // An existing probe name gets another "_" appended on each recursive call until a free name is
    // found.
    if (Files.exists(path)) {
      return isWritable(path.toString());
    }
    try {
      // Writability is proven by actually creating and writing a file. The finally block always
      // removes the probe, whether or not the write succeeded.
      try (FileOutputStream fos = new FileOutputStream(path.toFile())) {
        fos.write("ok".getBytes());
        return true;
      }
    } catch (IOException aE) {
      return false;
    } finally {
      deleteQuietly(path);
    }
  }

  private static String replaceExtension(String aSHPPath, String aExtension) {
    return TLcdStringUtil.replaceSuffixPreserveCase(aSHPPath, DEFAULT_EXTENSION.length(), aExtension);
  }

  private String resolveLocalFile(String aFilePath, Path aTempDir, List<Path> aFilesToDeleteSFCT) throws IOException {
    // A readable local file is used in place. Only its size is checked and nothing is copied.
    if (TLinIOUtil.isFile(aFilePath)) {
      File file = TLinIOUtil.getFile(aFilePath);
      if (file.exists() && file.canRead()) {
        checkFileSize(Paths.get(file.getAbsolutePath()));
        return file.getAbsolutePath();
      }
    }

    if (aTempDir == null) {
      // Stop here, this is for metadata decoding, nothing will be written
      return null;
    }

    long start = System.currentTimeMillis();
    Path tempFile = aTempDir.resolve(TLcdIOUtil.getFileName(aFilePath)).toAbsolutePath();
    // Any stream the factory can open is copied to a local temp file in 40 KB chunks.
    try (InputStream baseInputStream = inputStreamFactory.createInputStream(aFilePath);
         BufferedInputStream inputStream = new BufferedInputStream(baseInputStream, 40 * 1024);
         FileOutputStream outputStream = new FileOutputStream(tempFile.toString())) {
      byte[] buffer = new byte[40 * 1024];
      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      sLogger.debug("Downloaded " + aFilePath + " to " + tempFile + " in " + (System.currentTimeMillis() - start) + " ms");
      checkFileSize(tempFile);
      aFilesToDeleteSFCT.add(tempFile);
      return tempFile.toAbsolutePath().toString();
    } catch (IOException e) {
      sLogger.trace("Path " + aFilePath + " could not be downloaded.");
      deleteQuietly(tempFile.toAbsolutePath());
      return null;
    }
  }

  private String findSupportFile(String aFilePath) {
    if (TLinIOUtil.isFile(aFilePath)) {
      File file = TLinIOUtil.getFile(aFilePath);
      // A missing .sbnl/.sbxl still counts as a support file when its folder is writable, because
      // decode would write it there.
      if ((file.exists() && file.canRead()) || isWritable(aFilePath)) {
        return file.getAbsolutePath();
      }
    }
    return null;
  }

  private void checkFileSize(Path aFile) throws IOException {
    // Subtracting 1 lets a file of exactly 2^31 bytes pass; larger files are rejected.
    if (Files.size(aFile) - 1 > MAX_FILE_SIZE) {
      throw new IOException("'" + aFile.getFileName().toString() + "' exceeds the maximum file size (2GB) allowed by the ESRI Shape specification.");
    }
  }

  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    defaultModelReference = aDefaultModelReference;
  }

  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * <p>Sets a flag determining whether the values of properties of type String should be
   * trimmed of trailing white space. By default, they are trimmed.
   * </p>
   *
   * @param aTrimStringPropertyValues a flag determining white-space trimming of
   *                                  String property values
   */
  public void setTrimStringPropertyValues(boolean aTrimStringPropertyValues) {
    trimStringPropertyValues = aTrimStringPropertyValues;
  }

  public boolean isTrimStringPropertyValues() {
    return trimStringPropertyValues;
  }

}
