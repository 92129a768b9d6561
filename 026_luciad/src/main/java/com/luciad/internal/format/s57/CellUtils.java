package com.luciad.internal.format.s57;

import com.luciad.format.s57.InvalidChecksumException;
import com.luciad.format.s57.ProductTypeModelDescriptor;
import com.luciad.format.s57.S57ProductType;
import com.luciad.internal.format.records.Record;
import com.luciad.internal.format.records.RecordReader;
import com.luciad.internal.io.ResourceCloser;
import com.luciad.io.FileNameUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.CompositeModel;
import com.luciad.model.ModelBase;
import com.luciad.util.FeatureCheck;
import com.luciad.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Helps to identify base cell files versus update files
 * and to detect edition and update versions of cell files (.c.XX, .c.XXX).
 */
public final class CellUtils {

  /**
   * Computed once at class load; when false, matchesCell rejects every file.
   */
  public static final boolean enabled = FeatureCheck.isEnabled(new byte[]{-25, -117, -9, 89, 109, -26, 99, 93, 23, -84});

  // Internal constructor - the class is here to expose static utility methods only
  private CellUtils() {
  }

  /**
   * Finds the product type of a model, searching the child models of composite models.
   *
   * @param aModel the model
   *
   * @return the S-57 product type, or {@code null} when none is found
   */
  public static S57ProductType findProductType(ModelBase aModel) {
    // A descriptor carrying a product type wins over any children, even when the model is also a
    // composite.
    if (aModel.getModelDescriptor() instanceof ProductTypeModelDescriptor) {
      return ((ProductTypeModelDescriptor) aModel.getModelDescriptor()).getProductType();
    }
    // Depth-first search in child order; the first child yielding a non-null type decides the
    // result.
    if (aModel instanceof CompositeModel) {
      CompositeModel compositeModel = (CompositeModel) aModel;
      for (int i = 0; i < compositeModel.modelCount(); i++) {
        S57ProductType model = findProductType(compositeModel.getModel(i));
        if (model != null) {
          return model;
        }
      }
    }
    return null;
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid S-57 catalog file that is
   * not a <b>MULTICATALOG.031</b> file.
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} when {@code aFileName} matches <b>CATALOG.031</b>, {@code false} otherwise
   */
  public static boolean isCatalogFile(String aFileName) {
    return StringUtil.endsWith(aFileName, "CATALOG.031") && !isMultiCatalogFile(aFileName);
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid S-57 catalog file or
   * compressed archive file. A MULTICATALOG.031 file name or compressed archive name is excluded.
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} when {@code aFileName} matches <b>CATALOG.031</b>, <b>CATALOG.031.gz</b> or
   * <b>CATALOG.031.zip</b>, {@code false} otherwise
   */
  public static boolean isCatalogOrArchive(String aFileName) {
    // MULTICATALOG.031 also ends with "CATALOG.031", so it matches here first and is excluded
    // below.
    boolean result = StringUtil.endsWith(aFileName, "CATALOG.031")
                     || StringUtil.endsWith(aFileName, "CATALOG.031.gz")
                     || StringUtil.endsWith(aFileName, "CATALOG.031.zip");
    if (isMultiCatalogFile(aFileName))
      result = false;
    return result;
  }

  /**
   * Returns whether the given {@code aFileName} points to a directory that contains a catalog file.
   * It does not perform a recursive search in the directory.
   *
   * @param aFileName the name of a directory
   *
   * @return {@code true} when {@code aFileName} is an existing directory which contains a catalog
   * file, {@code false} otherwise
   */
  public static boolean isCatalogDirectory(String aFileName) {
    return com.luciad.internal.io.FileChecks.isDirectory(aFileName) && new File(aFileName, "CATALOG.031").exists();
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid S-57 multi catalog file.
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} when {@code aFileName} matches <b>MULTICATALOG.031</b>, {@code false}
   * otherwise
   */
  public static boolean isMultiCatalogFile(String aFileName) {
    return StringUtil.endsWith(aFileName, "MULTICATALOG.031");
  }

  /**
   * Returns whether the given {@code aFileName} points to a directory that contains a multi catalog
   * file. It does not perform a recursive search in the directory.
   *
   * @param aFileName the name of a directory
   *
   * @return {@code true} when {@code aFileName} is an existing directory which contains a multi
   * catalog file, {@code false} otherwise
   */
  public static boolean isMultiCatalogDirectory(String aFileName) {
    return com.luciad.internal.io.FileChecks.isDirectory(aFileName) && new File(aFileName, "MULTICATALOG.031").exists();
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid base cell (.000) file or base
   * scheme (.sce).
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} when {@code aFileName} matches a base cell file by extension, {@code
   * false} otherwise
   */
  public static boolean isBaseCellFile(String aFileName) {
    return StringUtil.endsWith(aFileName, ".000") || StringUtil.endsWith(aFileName, ".sce");
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid base cell scheme (.sce) file
   * base.
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} when {@code aFileName} matches a base cell scheme file by extension, {@code
   * false} otherwise
   */
  public static boolean isSceFile(String aFileName) {
    return StringUtil.endsWith(aFileName, ".sce");
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid base cell aggregation (.sca)
   * file base.
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} when {@code aFileName} matches a base cell aggregation file by extension,
   * {@code false} otherwise
   */
  public static boolean isScaFile(String aFileName) {
    return StringUtil.endsWith(aFileName, ".sca");
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a base cell archive for S-57
   * (uncompressed or compressed with gzip or zip).
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} if {@code aFileName} corresponds to a base cell archive
   */
  public static boolean isBaseCellArchive(String aFileName) {
    return StringUtil.endsWith(aFileName, ".000") || StringUtil.endsWith(aFileName, ".000.gz") || StringUtil.endsWith(aFileName, ".000.zip");
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid file name of a cell or an
   * update (.c.XX or .c.XXX).
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} if {@code aFileName} is a cell file name and not <b>CATALOG.031</b>
   */
  public static boolean isCellFile(String aFileName) {
    // Needs at least five characters and a dot followed by exactly three trailing digits, e.g.
    // "A.000" or "CELL1234.011".
    int lastIx = aFileName.length() - 1;
    // CATALOG.031 also has three digits after a dot, so it is excluded by name.
    return lastIx > 3
           && Character.isDigit(aFileName.charAt(lastIx))
           && Character.isDigit(aFileName.charAt(lastIx - 1))
           && Character.isDigit(aFileName.charAt(lastIx - 2))
           && '.'== aFileName.charAt(lastIx - 3)
           && !StringUtil.endsWith(aFileName, "CATALOG.031");
  }

  /**
   * Returns whether the given {@code aFileName} corresponds to a valid file name of a cell or an
   * update (.c.XX or .c.XXX), possibly compressed using gzip or zipped.
   *
   * @param aFileName a file name to test
   *
   * @return {@code true} if {@code aFileName} is a cell file name and not <b>CATALOG.031</b>
   */
  public static boolean isCellFileOrCompressed(String aFileName) {
    if (isCellFile(aFileName)) {
      return true;
    } else if (StringUtil.endsWith(aFileName, ".gz")) {
      // Drops the 3-character ".gz" suffix so "CELL.000.gz" is tested as "CELL.000".
      return isCellFile(aFileName.substring(0, aFileName.length() - 3));
    } else if (StringUtil.endsWith(aFileName, ".zip")) {
      // Drops the 4-character ".zip" suffix.
      return isCellFile(aFileName.substring(0, aFileName.length() - 4));
    } else {
      return false;
    }
  }

  /**
   * Returns whether the given file corresponds to an update cell file (.c.XX, .c.XXX).
   *
   * @param aFileName the file to test
   *
   * @return if the file is an update file
   */
  public static boolean isUpdateFile(String aFileName) {
    // Any cell file whose extension is not .000, e.g. ".001" to ".999".
    return CellUtils.isCellFile(aFileName) && !CellUtils.isBaseCellFile(aFileName);
  }

  /**
   * Determine whether the S-57 file is decodable.
   * Requires an instance of a ILcdInputStreamFactory.
   *
   * @param aFileName The file path of the file to inspect for readability.
   *
   * @param aStreamFactory The repository for accessing base and update cell files. Cannot be
   * {@code null}.
   *
   * @return Whether the cell is readable
   */
  public static boolean isReadableCell(String aFileName, ILcdInputStreamFactory aStreamFactory) {
    // Readable means the name looks like a cell and a RecordReader can be constructed on it; the
    // records themselves are not read here, and the reader is closed again right away.
    if (!isCellFile(aFileName)) {
      return false;
    }
    try {
      RecordReader decoder = new RecordReader(aFileName, aStreamFactory, ReaderOptions.getDefault());
      try (ResourceCloser session = ResourceCloser.of(decoder)) {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns the S-57 cell number, which is the number after the last dot in the file name.
   * <p>
   * It is e.g. 11 for <b>CELL1234.011</b>. A file name whose extension is not a number causes an
   * {@link IllegalArgumentException}.
   *
   * @param aFileName an S-57 file name
   *
   * @return the S-57 cell number
   */
  public static int getCellNumber(String aFileName) {
    try {
      // Takes everything after the last dot, so "CELL1234.011" gives 11; a name without a dot
      // parses the whole name and usually fails.
      return Integer.parseInt(aFileName.substring(aFileName.lastIndexOf('.') + 1));
    } catch (NumberFormatException nfe) {
      throw new IllegalArgumentException(aFileName + " is not a cell or update file.");
    }
  }

  /**
   * Reads an S-57 file name, decodes it and returns the product type. An exception is thrown if the
   * product type cannot be determined.
   *
   * @param aFileName The name of the ENC cell file
   * @param aStreamFactory The repository for accessing base and update cell files. Cannot be
   * {@code null}.
   *
   * @return the product type
   */
  private static S57ProductType readProductType(String aFileName, ILcdInputStreamFactory aStreamFactory) {
    // Scans records until the first type-1 record and takes its field 10 as the product
    // specification.
    try {
      RecordReader decodeSetting = new RecordReader(aFileName, aStreamFactory, ReaderOptions.getDefault());
      try (ResourceCloser session = ResourceCloser.of(decodeSetting)) {
        while (decodeSetting.hasNext()) {
          Record header = decodeSetting.next();
          // DSID field
          if (header.getRecordType() == 1) {
            int productSpecification = header.getInt(10);
            return toProductType(productSpecification);
          }
        }
      } catch (Throwable ioe) {
        // Failures while iterating are reported with the reader offset to locate the bad record.
        throw new IllegalStateException("Error while reading ENC cell at offset " + decodeSetting.getOffset() + " for " + aFileName, ioe);
      }
    } catch (Exception ex) {
      throw new IllegalStateException("Cannot read file to determine product type for " + aFileName, ex);
    }
    // Reached only when the file ends without any type-1 record.
    throw new IllegalStateException("Cannot determine S-57 product type for " + aFileName + ", no DSID.PRSP field.");
  }

  /**
   * Returns whether a ENC cell represented by {@code aFileName} matches with the specified
   * requirements.
   *
   * @param aFileName The path name of the ENC cell
   * @param aHasAlternateCells The alternative file option
   * @param aRequireBaseCell Requirement for the file to be a base cell
   * @param aProductType The AML product type
   * @param aStreamFactory The stream factory to use establish this result
   *
   * @return {@code true} when the ENC cell matches, {@code false} otherwise
   */
  public static boolean matchesCell(String aFileName,
                                    boolean aHasAlternateCells,
                                    boolean aRequireBaseCell,
                                    S57ProductType aProductType,
                                    ILcdInputStreamFactory aStreamFactory) {
    // Checks run cheapest first: the feature flag and name, then inspectCell, which may open
    // files.
    if (!enabled) {
      return false;
    }
    // File names starting with "101" never match.
    if (FileNameUtil.getFileName(aFileName).startsWith("101")) {
      return false;
    }
    CellInfo cellInfo = CellUtils.inspectCell(aFileName, aStreamFactory);
    if (!cellInfo.valid) {
      return false;
    }
    // check is base cell criterion
    if (aRequireBaseCell && !cellInfo.isBaseCell) {
      return false;
    }
    // check for existence of an alternative file
    if (aHasAlternateCells != cellInfo.hasAlternateFile) {
      // Must be equal, so requesting no alternate cells also rejects cells that have one.
      return false;
    }
    // check for product type
    if (aProductType != cellInfo.productType) {
      return false;
    }
    // done, all passed
    return true;
  }

  /**
   * Inspects the source file {@code aSource} without loading its contents.
   *
   * @param aSource The name of an ENC cell source file, or directory that contains it.
   * @param aStreamFactory A stream factory to access the path names provided by the tree context
   *
   * @return an instance of the {@link CellInfo} class
   */
  public static CellInfo inspectCell(String aSource, ILcdInputStreamFactory aStreamFactory) {
    // Returns early with valid false and every other field at its default when the name is not a
    // cell name.
    CellInfo result = new CellInfo();
    // check valid cell format
    result.valid = isCellFileOrCompressed(aSource);
    if (!result.valid) {
      return result;
    }
    // Strip external path and extension
    String logicalName = stripExtension(aSource);

    // Third character of the cell name
    char levelOfProtection = logicalName.charAt(2);

    // Read the product type from the DSID.PRSP field when possible
    if (aStreamFactory != null) {
      // Reading the type from the file takes precedence; any failure leaves productType null for
      // the name-based fallback.
      try {
        result.productType = readProductType(aSource, aStreamFactory);
      } catch (Exception e) {
        // ignored, the file name is used instead
      }
    }

    // Fall back to deriving the product type from the file name
    if (result.productType == null) {
      // Is ENC
      if (Character.isDigit(levelOfProtection)) {
        result.productType = S57ProductType.ENC;
      }
      // Is IENC
      if (Character.isDigit(levelOfProtection) && levelOfProtection >= '7' || levelOfProtection == 'L') {
        result.productType = S57ProductType.IENC;
      }
      // B-cells are ENC
      if (levelOfProtection == 'B') {
        result.productType = S57ProductType.ENC;
      }
      // Is AML
      if (isAmlName(logicalName)) {
        result.productType = S57ProductType.AML;
      }
    }

    result.isBaseCell = isBaseCellArchive(aSource);

    // Whether the letter-coded counterpart of this file is accessible
    result.hasAlternateFile = aStreamFactory != null
                              && isAccessible(toAmlFileName(aSource), aStreamFactory);
    result.isCompressed = StringUtil.endsWith(aSource, ".gz")
                          || StringUtil.endsWith(aSource, ".zip");

    // Letter-coded cells are ignored; AML (L, M) and IENC (L) cells only when
    // their digit-coded counterpart is accessible.
    boolean isAmlFallback = hasAmlLetterCode(aSource);

    // A letter-coded AML cell stays valid only for 'L' or 'M' when its digit-coded counterpart can
    // be opened.
    if (isAmlFallback && result.productType == S57ProductType.AML) {
      isAmlFallback = (levelOfProtection == 'L' || levelOfProtection == 'M')
                      && aStreamFactory != null
                      && isAccessible(toDigitFileName(aSource), aStreamFactory);
    }

    // A letter-coded IENC cell stays valid only for 'L' with an accessible digit-coded
    // counterpart; letter-coded cells of any other type are always dropped.
    if (isAmlFallback && result.productType == S57ProductType.IENC) {
      isAmlFallback = levelOfProtection == 'L'
                      && aStreamFactory != null
                      && isAccessible(toDigitFileName(aSource), aStreamFactory);
    }

    if (isAmlFallback) {
      result.valid = false;
    }

    return result;
  }

  // Indicates whether the name identifies an AML product type by the scheme.
  private static boolean isAmlName(String logicalName) {
    return hasAmlSubtypeChar(logicalName) || startsWithAml(logicalName);
  }

  // Returns whether the third character of the name is one of the AML subtype characters.
  private static boolean hasAmlSubtypeChar(String logicalName) {
    // binarySearch requires AmlCodes.SUBTYPE_CHARS to be sorted ascending.
    char typeChar = logicalName.charAt(2);
    return Arrays.binarySearch(AmlCodes.SUBTYPE_CHARS, typeChar) >= 0;
  }

  // Returns whether the name identifies an AML product type by the scheme. Like "aml51001" e.g.
  private static boolean startsWithAml(String logicalName) {
    return logicalName.toUpperCase().startsWith("AML");
  }

  /**
   * Finds a list of possible catalog file names for {@code aPath}.
   * <p>
   * {@code aPath} can specify:
   * <ul>
   * <li>a CATALOG.031 file name: returns a list containing just the empty string</li>
   * <li>a MULTICATALOG.031 file name: returns the catalog paths found in its directory, relative to
   * that directory</li>
   * <li>a directory: returns the catalog paths found in it, relative to that directory</li>
   * </ul>
   * A path that does not exist is looked up as a class path resource.
   *
   * @param aPath a file name for a CATALOG.031 or MULTICATALOG.031, or a directory path for one of
   * those
   *
   * @return a list of possible catalog file names
   */
  public static List<String> listCatalogs(File aPath) {
    if (!aPath.exists()) {
      // A relative path that does not exist is resolved against the class path; if that fails too,
      // aPath is used unchanged.
      URL resource = CellUtils.class.getClassLoader().getResource(aPath.getPath());
      if (resource != null) {
        try {
          aPath = new File(resource.toURI().getPath());
        } catch (URISyntaxException e) {
          throw new RuntimeException(e);
        }
      }
    }

    // A MULTICATALOG.031 file is replaced by its directory, so its catalogs are collected relative
    // to that directory.
    if (!aPath.isDirectory()
        && isMultiCatalogFile(aPath.getAbsolutePath())) {
      aPath = aPath.getParentFile();
    }

    List<String> result = new ArrayList<>();
    if (isCatalogFile(aPath.getAbsolutePath())) {
      // The empty string stands for the catalog file itself, relative to its own path.
      result.add("");
    } else if (aPath.isDirectory()) {
      collectCatalogs(aPath, aPath, result);
    }
    return result;
  }

  /**
   * Collects all CATALOG.031 files underneath the start directory, and adds the relative paths to
   * the result list.
   * <p>
   * Once a catalog file is found in a directory, its subdirectories are not searched.
   *
   * @param aRootDirectory the directory relative to which the catalog paths are determined
   * @param aCurrentDirectory the current directory that is being parsed
   * @param aList the list in which the paths are added
   */
  public static void collectCatalogs(File aRootDirectory, File aCurrentDirectory, List<String> aList) {
    // listFiles returns null for unreadable or non-directory paths; these are skipped silently.
    File[] files = aCurrentDirectory.listFiles();
    if (files != null) {
      for (File file : files) {
        // The first catalog found ends the search in this directory, so nested catalogs below it
        // are never listed.
        if (!file.isDirectory() && CellUtils.isCatalogFile(file.getAbsolutePath())) {
          aList.add(PathUtils.relativePath(aRootDirectory, file));
          return;
        }
      }

      for (File file : files) {
        if (file.isDirectory()) {
          collectCatalogs(aRootDirectory, file, aList);
        }
      }
    }
  }

  /**
   * Finds a list of possible cell file names for {@code aDirectory}. All paths are relative to
   * {@code aDirectory}. Searches the directory and all sub directories.
   *
   * @param aDirectory the directory to search cell files in
   *
   * @return a list of cell files relative to {@code aDirectory}
   */
  public static List<String> listCellFiles(File aDirectory) {
    List<String> result = new ArrayList<>();
    collectCellFiles(aDirectory, aDirectory, result);
    return result;
  }

  /**
   * Collects all cell files underneath the start directory, and adds the relative paths to
   * the result list.
   *
   * @param aRootDirectory the directory relative to which the catalog paths are determined
   * @param aCurrentDirectory the current directory that is being parsed
   * @param aList the list in which the paths are added
   */
  private static void collectCellFiles(File aRootDirectory, File aCurrentDirectory, List<String> aList) {
    // Unlike collectCatalogs, this recurses into every subdirectory.
    File[] files = aCurrentDirectory.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          collectCellFiles(aRootDirectory, file, aList);
        } else {
          if (isCellFile(file.getAbsolutePath())) {
            aList.add(PathUtils.relativePath(aRootDirectory, file));
          }
        }
      }
    }
  }

  /**
   * Strips external path and extension.
   *
   * @param aPathName an absolute path name of a file.
   *
   * @return the file name without path and extension
   */
  public static String stripExtension(String aPathName) {
    String result = FileNameUtil.getFileName(aPathName);
    // Throws StringIndexOutOfBoundsException when the file name has no dot.
    result = result.substring(0, result.lastIndexOf('.'));
    return result;
  }

  // Returns the scale digit of a cell name without loading its contents.
  // A digit gets returned, where "10" means "unknown".
  public static int getScaleDigit(String logicalName) {
    try {
      // The scale digit follows the producer code at index 2, the subtype character at index 3, or
      // "AML" plus three characters at index 6, e.g. "aml51001" gives 0, mapped to 1.
      int offset = 2;
      if (hasAmlSubtypeChar(logicalName)) {
        offset = 3;
      }
      if (startsWithAml(logicalName)) {
        offset = 6;
      }
      int result = Integer.parseInt(Character.toString(logicalName.charAt(offset)));
      // 0 is mapped to 1
      if (result == 0) {
        result = 1;
      }
      return result;
    } catch (NumberFormatException e) {
      // A non-digit at the offset gives 10; an offset past the end throws instead of returning 10.
      return 10;
    }
  }

  /**
   * Returns the latest edition and update number in {@code int} array of size 2. The first entry is
   * the edition number, the second entry is the update number. If an I/O error occurs before the
   * edition and update numbers could be determined, this is signaled through an {@link IOException}.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path. May be
   * {@code null}.
   * @param aEditionSet The current editions of an S-57 cell
   * @param aStreamFactory The filesystem or archive stream factory
   *
   * @return An array containing the edition and update number for the latest update.
   */
  public static int[] getEditionAndUpdateOfSet(CellPathResolver aResolver,
                                               CellEditionSet aEditionSet,
                                               ILcdInputStreamFactory aStreamFactory) throws IOException {
    return getLatestEditionAndUpdate(aResolver, aEditionSet.getCellVersions(), aStreamFactory);
  }

  /**
   * Returns the latest edition and update number in {@code int} array of size 2. The first entry is
   * the edition number, the second entry is the update number. If an I/O error occurs before the
   * edition and update numbers could be determined, this is signaled through an {@link IOException}.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path. May be
   * {@code null}.
   * @param aCells The cell versions known to be part of the same cell chain
   * @param aStreamFactory a stream factory to access the base cell, and all corresponding update
   * files in the directory
   *
   * @return An array containing the edition and update number for the latest update.
   *
   * @throws IOException when an error occurs reading the files from disk
   */
  public static int[] getLatestEditionAndUpdate(CellPathResolver aResolver,
                                                Collection<CellVersion> aCells,
                                                ILcdInputStreamFactory aStreamFactory) throws IOException {
    List<CellVersion> sources = sortAndDropDuplicates(aResolver, aCells, aStreamFactory);
    // Throws IndexOutOfBoundsException for an empty collection.
    CellVersion latestVersion = sources.get(sources.size() - 1);
    return new int[]{latestVersion.getEditionNumber(), latestVersion.getUpdateNumber()};
  }

  /**
   * Returns an ordered list containing the base cell and its updates that make up the current
   * version of the cell.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path.
   * May be {@code null}.
   * @param aCells source files to build the cell chain with
   * @param aStreamFactory a stream factory for reading edition numbers of the {@code aCells}
   *
   * @return an ordered list of {@link CellVersion}s
   *
   * @throws java.io.IOException when the base cell could not be found
   * @see #sortAndDropDuplicates(CellPathResolver, Collection, ILcdInputStreamFactory)
   */
  public static List<CellVersion> getCellChain(CellPathResolver aResolver,
                                               Collection<CellVersion> aCells,
                                               ILcdInputStreamFactory aStreamFactory) throws IOException {
    List<CellVersion> sources = sortAndDropDuplicates(aResolver, aCells, aStreamFactory);
    return trimToBaseCell(sources);
  }

  /**
   * Sorts the cell versions on edition and update number, drops duplicates and returns them in an
   * ordered list.
   * <p>
   * Cell versions without edition and update numbers are replaced by versions read from their
   * files.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path.
   * May be {@code null}.
   * @param aCells cells that need their edition/update number and be sorted
   * @param aStreamFactory an input stream factory that accesses the cell source files with
   *
   * @return the sorted list
   *
   * @throws java.io.IOException when a cell version could not be read or does not exist
   */
  public static List<CellVersion> sortAndDropDuplicates(CellPathResolver aResolver,
                                                        Collection<CellVersion> aCells,
                                                        ILcdInputStreamFactory aStreamFactory) throws IOException {
    List<CellVersion> editions = new ArrayList<>();
    // make sure we have the edition-update numbers of the files
    for (CellVersion cellVersion : aCells) {
      // Versions lacking numbers are read from their files, one opening per such cell.
      editions.add(cellVersion.hasEditionAndUpdate() ?
                   cellVersion
                                     : readVersionFromCell(aResolver, cellVersion, aStreamFactory));
    }
    Collections.sort(editions);
    // drop duplicates
    int prevEdtn = -1;
    int prevUpdn = -1;
    String prevType = null;
    for (Iterator<CellVersion> iterator = editions.iterator(); iterator.hasNext(); ) {
      CellVersion version = iterator.next();
      // The last three characters of the source are the type, so "CELL.000" and "CELL.001" with
      // equal numbers are both kept.
      String type = version.getSource().substring(version.getSource().length() - 3);
      // Duplicates are only detected when adjacent, which the sort guarantees for equal edition
      // and update numbers.
      if (version.getEditionNumber() == prevEdtn && version.getUpdateNumber() == prevUpdn && type.equals(prevType)) {
        iterator.remove();
      } else {
        prevEdtn = version.getEditionNumber();
        prevUpdn = version.getUpdateNumber();
        prevType = type;
      }
    }
    return editions;
  }

  /**
   * Returns an ordered list containing a base cell <strong>and</strong> its updates that make up the
   * current version of the cell.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path.
   * May be {@code null}.
   * @param aFileName source file name for which to construct the update chain
   * @param aStreamFactory a stream factory to read update files from
   *
   * @return an ordered list of {@link CellVersion}s
   *
   * @throws java.io.IOException when the base cell could not be found
   * @see #getCellChain(CellPathResolver, Collection, ILcdInputStreamFactory)
   */
  public static List<CellVersion> loadCellChain(CellPathResolver aResolver,
                                                String aFileName,
                                                ILcdInputStreamFactory aStreamFactory) throws IOException {
    List<CellVersion> cellVersions = collectUpdates(aResolver, aFileName, aStreamFactory);
    // collectUpdates throws when the .000 file is missing, so an empty list here is a further
    // safeguard.
    if (cellVersions.size() == 0) {
      throw new IOException("Base cell could not be found: " + aFileName);
    }
    // Sort on edition and update number
    Collections.sort(cellVersions);
    // Trim the list to the base cell
    return trimToBaseCell(cellVersions);
  }

  /**
   * Trims the list to the base cell onwards.
   *
   * @param aSortedList An ordered list in which the base cell occurs.
   *
   * @return A clipped list which includes the base cell as initial element.
   *
   * @throws IOException when the list does not contain a base cell
   */
  private static List<CellVersion> trimToBaseCell(List<CellVersion> aSortedList) throws IOException {
    // Searches backwards so the last base cell, the newest edition after sorting, starts the chain
    // and earlier editions are dropped.
    for (int i = aSortedList.size() - 1; i >= 0; i--) {
      if (isBaseCellFile(aSortedList.get(i).getSource())) {
        return aSortedList.subList(i, aSortedList.size());
      }
    }
    // Throws IndexOutOfBoundsException instead when the list is empty.
    throw new IOException("Base cell could not be found: " + aSortedList.get(0).getSource());
  }

  /**
   * Returns a description of the first gap in the list of edition and update numbers, or an empty
   * optional when there is no gap.
   *
   * @param aSortedList a list of sorted cell versions
   */
  public static Optional<String> findUpdateGap(List<CellVersion> aSortedList) {
    int edtn = -1;
    int updn = -1;
    for (CellVersion cell : aSortedList) {
      int cellNumber = getCellNumber(cell.getSource());
      int nextEdtn = cell.getEditionNumber();
      int nextUpdn = cell.getUpdateNumber();
      if (nextEdtn != edtn) {
        // new edition starts, should start in updn 0
        if (nextEdtn != 0 && nextUpdn != 0 && cellNumber != 0) {
          return Optional.of(String.format("Missing cell update %s with EDTN %s and UPDN %d",
              stripExtension(cell.getSource()), cell.getEditionNumber(),0));

        }
      } else if (nextUpdn != updn && nextUpdn - 1 != updn) {
        return Optional.of(String.format("Missing cell update %s with EDTN %s and UPDN %d",
            stripExtension(cell.getSource()), cell.getEditionNumber(),cell.getUpdateNumber() - 1));
      }
      edtn = nextEdtn;
      updn = nextUpdn;
    }
    // no gap found
    return Optional.empty();
  }

  /**
   * Finds all updates for this file and returns their cell versions.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path. May be
   * {@code null}.
   * @param aFileName The name of an S-57 cell file
   * @param aStreamFactory An input stream factory to find and open the cell update files with
   *
   * @return the updates collected for this file
   *
   * @throws FileNotFoundException when the base cell file is not available
   * @throws IOException when the file can not be loaded
   */
  private static List<CellVersion> collectUpdates(CellPathResolver aResolver,
                                                  String aFileName,
                                                  ILcdInputStreamFactory aStreamFactory)
      throws IOException {
    List<CellVersion> result = new ArrayList<>();
    String baseFileName = aFileName.substring(0, aFileName.lastIndexOf('.'));
    CellVersion editionNumberAndUpdate = null;
    for (int i = 0; true; i++) {
      // Builds three-digit extensions: i = 7 gives ".007", i = 42 gives ".042".
      String updateFile = baseFileName + "." + (i / 100) + (i / 10) % 10 + (i % 10);
      try {
        // Check if the file exists
        editionNumberAndUpdate = readCellVersion(aResolver, updateFile, aStreamFactory);
        if (editionNumberAndUpdate != null) {
          result.add(editionNumberAndUpdate);
        }
      } catch (FileNotFoundException e) {
        // If the base cell does not exist, there is a problem
        if (i == 0) {
          // Only a missing base cell (.000) is an error; a missing update ends the sequence.
          throw e;
        }
        // Reached end of update list
        editionNumberAndUpdate = null;
      }
      // Stops at the first missing number, so updates after a gap are never collected.
      if (editionNumberAndUpdate == null) {
        return result;
      }
    }
  }

  /**
   * Opens the file and finds the S-57 edition and update numbers in the file header without parsing
   * the entire file.
   *
   * @param aResolver a resolver for mapping a {@link CellVersion} to a valid resource path. May be
   * {@code null}.
   * @param aFileName The name of the S-57 cell file
   * @param aStreamFactory An input stream factory to open the cell file from
   *
   * @return A {@link CellVersion} edition set containing the edition and update number found.
   *
   * @throws FileNotFoundException when the file could not be accessed
   * @throws IOException when the edition and update number fields could not be found or parsed
   */
  public static CellVersion readCellVersion(CellPathResolver aResolver,
                                            String aFileName,
                                            ILcdInputStreamFactory aStreamFactory) throws IOException {
    return readVersionFromCell(aResolver, new CellVersion(aFileName), aStreamFactory);
  }

  // Efficiently reads the version of a cell.
  public static CellVersion readVersionFromCell(CellPathResolver aResolver,
                                                CellVersion aVersion,
                                                ILcdInputStreamFactory aStreamFactory) throws IOException {
    String filePath;
    if (aResolver != null) {
      // With a resolver the path can differ from the logical source, but the returned version
      // keeps the original source and checksum.
      filePath = aResolver.resolve(aVersion);
    } else {
      filePath = aVersion.getSource();
    }
    RecordReader decoder = new RecordReader(filePath, aStreamFactory, ReaderOptions.getDefault());
    try (ResourceCloser session = ResourceCloser.of(decoder)) {
      while (decoder.hasNext()) {
        Record header = decoder.next();

        // Fields 5 and 6 of the first type-1 record hold the edition and update numbers as text.
        if (header.getRecordType() == 1) {
          try {
            int editionNumber = Integer.parseInt(header.getString(5));
            int updateNumber = Integer.parseInt(header.getString(6));
            return new CellVersion(aVersion.getSource(),
                editionNumber, updateNumber, aVersion.getChecksum());
          } catch (NumberFormatException pe) {
            throw new IOException("NumberFormatException while parsing cell version information for cell " + aVersion.getSource(), pe);
          }
        }
      }
    }
    throw new IOException("Could not find cell version information in cell " + aVersion.getSource());
  }

  public static int getCellCompilationScale(CellPathResolver aResolver,
                                            CellVersion aVersion,
                                            ILcdInputStreamFactory aStreamFactory) throws IOException {
    String filePath;
    if (aResolver != null) {
      filePath = aResolver.resolve(aVersion);
    } else {
      filePath = aVersion.getSource();
    }
    return readCompilationScale(filePath, aStreamFactory);
  }

  public static int readCompilationScale(String aSource, ILcdInputStreamFactory aStreamFactory) throws IOException {
    RecordReader decoder = new RecordReader(aSource, aStreamFactory, ReaderOptions.getDefault());
    try (ResourceCloser session = ResourceCloser.of(decoder)) {
      while (decoder.hasNext()) {
        Record header = decoder.next();
        // The compilation scale is field 5 of the first type-3 record, truncated to int.
        if (header.getRecordType() == 3) {
          return (int) header.getNumber(5);
        }
      }
    }
    throw new IOException("Could not find compilation scale information in cell " + aSource);
  }

  /**
   * Fetches the edition and update set of a cell without reading its contents. Similar to {@link
   * #inspectCell(String, ILcdInputStreamFactory)} but also reads its scale digit, and the edition
   * set.
   *
   * @return An edition set built from a {@link CellInfoBuilder} result.
   *
   * @param aSource The source of an S-57 ENC cell.
   * @param aStreamFactory A stream factory to access the path names provided by the tree context
   *
   * @throws IOException when the specified edition-update cannot be accessed.
   */
  public static CellEditionSet readCellInfo(String aSource, ILcdInputStreamFactory aStreamFactory) throws IOException {
    String logicalName = stripExtension(aSource);
    CellInfoBuilder cib = CellEditionSet.builder(logicalName);
    int counter = 0;
    RecordReader decoder = new RecordReader(aSource, aStreamFactory, ReaderOptions.getDefault());
    try (ResourceCloser session = ResourceCloser.of(decoder)) {
      // Stops once one type-3 and one type-1 record are seen, so the rest of the file is not read.
      while (decoder.hasNext() && counter < 2) {
        Record header = decoder.next();
        // DSPM field
        if (header.getRecordType() == 3) {
          cib.setCompilationScale((int) header.getNumber(5));
          cib.setDatum(header.getInt(2));
          cib.setScaleDigit(getScaleDigit(logicalName));
          counter++;
        }
        // DSID field
        if (header.getRecordType() == 1) {
          int productSpecification = header.getInt(10);
          // Throws NullPointerException for a product specification that toProductType does not
          // know.
          cib.setProductType(toProductType(productSpecification).getName());
          counter++;
        }
      }
    }
    return cib.build();
  }


  /**
   * Verify the checksum for a list of cell updates.
   * <p>
   * If any verification fails, {@link InvalidChecksumException} will be thrown.
   *
   * @param aResolver The cell resolver, which resolves any valid file from the cell set.
   * @param aSources The list of {@link CellVersion} objects to validate against their original checksum value.
   * @param aStreamFactory The stream factory used to access any one of the cell files in the cell set.
   */
  public static void verifyChecksums(CellPathResolver aResolver, List<CellVersion> aSources, ILcdInputStreamFactory aStreamFactory) throws IOException {
    ChecksumCalculator calculator = new ChecksumCalculator();
    calculator.setInputStreamFactory(aStreamFactory);
    for (CellVersion version : aSources) {
      // Unlike the other methods, aResolver must not be null here.
      String resource = aResolver.resolve(version);
      // Versions without a recorded checksum are skipped; the comparison ignores hexadecimal
      // letter case.
      if (version.getChecksum() != null) {
        String checkSum = calculator.computeChecksum(resource);
        if (!checkSum.equalsIgnoreCase(version.getChecksum())) {
          throw new InvalidChecksumException("Invalid checksum for resource " + version.getSource() + ", expected " + version.getChecksum() + " but was " + checkSum);
        }
      }
    }
  }

  /**
   * Converts a DSID.PRSP product specification value into an enumerated product type, or
   * {@code null} when the value is unknown.
   */
  public static S57ProductType toProductType(int aProductType) {
    switch (aProductType) {
      case 1:
        return S57ProductType.ENC;
      case 10:
        return S57ProductType.IENC;
      case 200:
        return S57ProductType.ENC;
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
        return S57ProductType.AML;
      default:
        return null;
    }
  }

  public static boolean isAccessible(String aFileName, ILcdInputStreamFactory aStreamFactory) {
    try {
      // Fast check on the local file system
      if (Files.exists(Paths.get(aFileName))) {
        // Local check first to avoid opening a stream; a path that is invalid on this file system
        // falls through to the stream factory.
        return true;
      }
    } catch (InvalidPathException ex) {
      // The input stream factory may still be able to open the path.
    }

    try {
      // Opening the stream and closing it at once is the existence test; any exception means not
      // accessible.
      try (ResourceCloser session = ResourceCloser.of(aStreamFactory.createInputStream(aFileName))) {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   *  Transforms a file name with a digit code (1 to 6) into its letter-coded (I to N) counterpart.
   *
   * @param aFileName A {@link String} containing the path of a S-57 or AML S-57 file.
   * @return Another {@link String} containing the letter-coded path, or {@code null} when the name is
   * too short.
   */
  public static String toAmlFileName(String aFileName) {
    int len = aFileName.length();
    // The code character sits 10 characters from the end, before "XXXXX.000"-style 9 trailing
    // characters, e.g. "GB4X0001.000" maps '4' to 'L'.
    if (len < 12) {
      return null;
    }
    String base = aFileName.substring(0, len - 10);
    String sub1 = aFileName.substring(len - 10, len - 9);
    String sub2 = aFileName.substring(len - 9);
    String f = null;
    if (sub1.equals("1")) {
      f = "I";
    }
    if (sub1.equals("2")) {
      f = "J";
    }
    if (sub1.equals("3")) {
      f = "K";
    }
    if (sub1.equals("4")) {
      f = "L";
    }
    if (sub1.equals("5")) {
      f = "M";
    }
    if (sub1.equals("6")) {
      f = "N";
    }
    // A character other than 1 to 6 leaves f null, putting the text "null" into the returned name.
    return base + f + sub2;
  }

  /**
   * Predicate indicating whether the cell name has a letter code (I to N) as third character.
   */
  public static boolean hasAmlLetterCode(String aFileName) {
    String name = stripExtension(aFileName);
    // Only 8-character cell names can carry the letter code at index 2.
    if (name.length() != 8) {
      return false;
    }
    String subtype = name.substring(2, 3);
    return "I".equals(subtype) || "J".equals(subtype) || "K".equals(subtype)
           || "L".equals(subtype) || "M".equals(subtype) || "N".equals(subtype);
  }

  public static String toDigitFileName(String aFileName) {
    int len = aFileName.length();
    if (len < 12) {
      return null;
    }
    String base = aFileName.substring(0, len - 10);
    String sub1 = aFileName.substring(len - 10, len - 9);
    String sub2 = aFileName.substring(len - 9);
    String f = null;
    if (sub1.equals("I")) {
      f = "1";
    }
    if (sub1.equals("J")) {
      f = "2";
    }
    if (sub1.equals("K")) {
      f = "3";
    }
    if (sub1.equals("L")) {
      f = "4";
    }
    if (sub1.equals("M")) {
      f = "5";
    }
    if (sub1.equals("N")) {
      f = "6";
    }
    return base + f + sub2;
  }
}
