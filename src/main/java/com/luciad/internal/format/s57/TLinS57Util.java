package com.luciad.internal.format.s57;

import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57InvalidChecksumException;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.util.TLcdStringUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for working with S-57 data.
 */
public final class TLinS57Util {

  /**
   * Returns the S-57 product type that is associated with the given {@code aModel}.
   * If the model is a composite model, this method will scan all the underlying models for one
   * which is an S-57 model. If the model and all its underlying models are not S-57 models a null
   * value will be returned.
   *
   * @param aModel the model from which the product type must be derived
   * @return the product type of the given model or {@code null} if unknown.
   */
  public static ELcdS57ProductType getProductType(ILcdModel aModel) {
    // A direct S-57 descriptor takes precedence over any sub-models. Containers are searched
    // depth-first and the first non-null result wins.
    if (aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor) {
      return ((TLcdS57ModelDescriptor) aModel.getModelDescriptor()).getProductType();
    } else if (aModel instanceof ILcdModelContainer) {
      for (int i = 0; i < ((ILcdModelContainer) aModel).modelCount(); i++) {
        ILcdModel subModel = ((ILcdModelContainer) aModel).getModel(i);
        ELcdS57ProductType productType = getProductType(subModel);
        if (productType != null) {
          return productType;
        }
      }
    }
    return null;
  }

  /**
   * Tests if the given source path refers to a catalogue file (CATALOG.031) that is not a multi-catalogue.
   *
   * @param aSource A String representing a path to a cell catalog
   * @return true if the source refers to a cell catalog, false otherwise
   */
  public static boolean isCatalogue(String aSource) {
    // "MULTICATALOG.031" also ends with "CATALOG.031", so it has to be excluded explicitly.
    return TLcdStringUtil.endsWithIgnoreCase(aSource, "CATALOG.031") && !isMultiCatalogue(aSource);
  }

  /**
   * Tests if the given source path refers to a catalogue, either standalone or within an archive.
   * Supported archive types are .gz and .zip.
   *
   * @param aSource A String representing a path to a (gzipped) cell catalog
   * @return true if the source refers to a cell catalog, false otherwise
   */
  public static boolean isCatalogueOrCatalogueArchive(String aSource) {
    return (TLcdStringUtil.endsWithIgnoreCase(aSource, "CATALOG.031") ||
            TLcdStringUtil.endsWithIgnoreCase(aSource, "CATALOG.031.gz") ||
            TLcdStringUtil.endsWithIgnoreCase(aSource, "CATALOG.031.zip")) && !isMultiCatalogue(aSource);
  }

  /**
   * Tests if the given source path refers to a directory that directly contains an
   * uncompressed catalog file (CATALOG.031).
   *
   * @param aSource A String representing the path to a directory.
   * @return true if the source refers to a directory containing a catalog, false otherwise
   */
  public static boolean isDirWithCatalogue(String aSource) {
    return new File(aSource).isDirectory() && new File(aSource, "CATALOG.031").exists();
  }

  /**
   * Tests if the given source path refers to a multi-catalogue file (MULTICATALOG.031).
   *
   * @param aSource A String representing a path to a multi-catalog
   * @return true if the source refers to a multi-catalog, false otherwise
   */
  public static boolean isMultiCatalogue(String aSource) {
    return TLcdStringUtil.endsWithIgnoreCase(aSource, "MULTICATALOG.031");
  }

  /**
   * Tests if the given source path refers to a directory that directly contains an
   * uncompressed multi-catalogue file (MULTICATALOG.031).
   *
   * @param aSource A String representing the path to a directory.
   * @return true if the source refers to a directory containing a multi-catalogue, false otherwise
   */
  public static boolean isDirWithMultiCatalogue(String aSource) {
    return new File(aSource).isDirectory() && new File(aSource, "MULTICATALOG.031").exists();
  }

  /**
   * Tests whether the given source path refers to a base cell.
   * This method looks only at the file name, to determine whether it is a base cell.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to a base cell, false otherwise
   */
  public static boolean isBaseCell(String aSource) {
    return TLcdStringUtil.endsWithIgnoreCase(aSource, ".000") ||
           TLcdStringUtil.endsWithIgnoreCase(aSource, ".sce");
  }

  /**
   * Tests whether the given source path refers to a SENC cell.
   * This method looks only at the file name, to determine whether it is a SENC cell.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to a SENC cell, false otherwise
   */
  public static boolean isSENCCell(String aSource) {
    return TLcdStringUtil.endsWithIgnoreCase(aSource, ".sce");
  }

  /**
   * Tests whether the given source path refers to a SENC catalogue file.
   * This method looks only at the file name, to determine whether it is a SENC catalogue.
   *
   * @param aSource A String representing a path to a catalogue
   * @return true if the source refers to a SENC catalogue, false otherwise
   */
  public static boolean isSENCCatalogue(String aSource) {
    return TLcdStringUtil.endsWithIgnoreCase(aSource, ".sca");
  }

  /**
   * Tests whether the given source path refers to a base cell, possibly within an archive.
   * Supported archive types are .gz and .zip.
   * This method looks only at the file name, to determine whether it is a base cell.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to a base cell, false otherwise
   */
  public static boolean isBaseCellOrBaseCellArchive(String aSource) {
    return TLcdStringUtil.endsWithIgnoreCase(aSource, ".000") ||
           TLcdStringUtil.endsWithIgnoreCase(aSource, ".000.gz") ||
           TLcdStringUtil.endsWithIgnoreCase(aSource, ".000.zip");
  }

  /**
   * Tests whether the given source path refers to a base or update cell.
   * This method looks only at the file extension, to determine whether it is a base or update cell.
   * The path is checked to match the pattern *.[0-9][0-9][0-9], and if true, is not
   * considered a cell if the path matches *CATALOG.031.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to a base or update cell, false otherwise
   */
  public static boolean isBaseOrUpdateCell(String aSource) {
    int length = aSource.length();

    // if the string doesn't have the form *.xyz, where x, y, and z are numbers, return false.
    return length > 4 &&
           Character.isDigit(aSource.charAt(length - 1)) &&
           Character.isDigit(aSource.charAt(length - 2)) &&
           Character.isDigit(aSource.charAt(length - 3)) &&
           '.' == aSource.charAt(length - 4) &&
           !TLcdStringUtil.endsWithIgnoreCase(aSource, "CATALOG.031");
  }

  /**
   * Tests whether the given source path refers to a base or update cell, possibly within an archive.
   * Supported archive types are .gz and .zip.
   * This method looks only at the file name, to determine whether it is a base or update cell.
   * See {@link #isBaseOrUpdateCell isBaseOrUpdateCell(String)} for more information how
   * this method determines whether a file is a cell.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to a base or update cell, false otherwise
   */
  public static boolean isBaseOrUpdateCellOrArchiveThereof(String aSource) {
    if (isBaseOrUpdateCell(aSource)) {
      return true;
    } else if (TLcdStringUtil.endsWithIgnoreCase(aSource, ".gz")) {
      // The archive suffix is removed and the rest is checked. Example: "A.001.gz" becomes
      // "A.001".
      return isBaseOrUpdateCell(aSource.substring(0, aSource.length() - 3));
    } else if (TLcdStringUtil.endsWithIgnoreCase(aSource, ".zip")) {
      return isBaseOrUpdateCell(aSource.substring(0, aSource.length() - 4));
    } else {
      return false;
    }
  }

  /**
   * Tests whether the given source path refers to an update cell.
   * This method looks only at the file extension, to determine whether it is an update cell.
   * See {@link #isBaseOrUpdateCell isBaseOrUpdateCell(String)} for more information how this method determines whether a file is a cell.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to an update cell, false otherwise
   */
  public static boolean isUpdateCell(String aSource) {
    // ".sce" files never pass isBaseOrUpdateCell, so only ".000" is excluded in practice.
    return isBaseOrUpdateCell(aSource) && !isBaseCell(aSource);
  }

  /**
   * Tests whether the given source path refers to a base or update cell.
   * The file name must match the pattern of {@link #isBaseOrUpdateCell isBaseOrUpdateCell(String)},
   * and the source must be readable as an ISO 8211 stream. Otherwise this method returns false.
   *
   * @param aSource A String representing a path to a cell
   * @return true if the source refers to a base or update cell, false otherwise
   */
  public static boolean isBaseOrUpdateCell(String aSource, ILcdInputStreamFactory aInputStreamFactory) {
    if (!isBaseOrUpdateCell(aSource)) {
      return false;
    }
    try {
      // Only the construction of the stream is tried, as a check that the source can be read. Any
      // exception, whatever its cause, counts as not a cell. The stream is closed again right away.
      try (Closeable ignored = TLinIOUtil.makeQuietlyCloseable(new Iso8211Reader(aSource, aInputStreamFactory, S57FieldTags.getDictionary()))) {
        return true;
      }
    } catch (Exception e1) {
      return false;
    }
  }

  /**
   * Returns the sequence number, as mentioned in the file name, for this update cell.
   * Raises an {@code IllegalArgumentException} if the part of the file name after the
   * last dot is not a number.
   *
   * @param aSource the source of the update cell
   * @return the sequence number mentioned in the file name
   */
  public static int getSimpleUpdateSequence(String aSource) {
    try {
      // For "X.012" this parses "012" and gives 12. A source without a dot parses the whole
      // string.
      return Integer.parseInt(aSource.substring(aSource.lastIndexOf('.') + 1));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(aSource + " is not a cell or update file.");
    }
  }

  /**
   * An enum for the different cell types we support.
   */
  public enum CellType {

    /**
     * S57 ENC cell or update
     */
    ENC,

    /**
     * S57 AML cell or update
     */
    AML,

    /**
     * S63 encrypted ENC cell or update
     */
    ENC_S63,

    /**
     * S63 signature file
     */
    S63_SIGNATURE,

    /**
     * Unknown cell type
     */
    UNKNOWN
  }

  /**
   * Collects all catalogue sources contained in a given directory, including the one that may be present directly
   * within it. Also supports a root directory containing a multi-catalogue.
   *
   * @param aSource A File representing the directory to search in
   * @return the paths of all catalogues found, relative to the searched directory
   */
  public static List<String> collectCatalogueSources(File aSource) {
    if (!aSource.exists()) {
      // A path that does not exist on disk is looked up as a classpath resource. This only yields
      // a usable File when the resource is a plain file and not inside a jar.
      URL resource = TLinS57Util.class.getClassLoader().getResource(aSource.getPath());
      if (resource != null) {
        try {
          aSource = new File(resource.toURI().getPath());
        } catch (URISyntaxException e) {
          throw new RuntimeException(e);
        }
      }
    }

    // A multi-catalogue file is replaced by its directory, so the catalogues listed next to it are
    // found by scanning.
    if (!aSource.isDirectory() && isMultiCatalogue(aSource.getAbsolutePath())) {
      aSource = aSource.getParentFile();
    }

    List<String> catalogues = new ArrayList<>();
    if (isCatalogue(aSource.getAbsolutePath())) {
      // An empty relative path means that the source itself is the catalogue.
      catalogues.add("");
    } else if (aSource.isDirectory()) {
      collectCatalogueSources(aSource, aSource, catalogues);
    }
    return catalogues;
  }

  /**
   * Adds the catalogue paths found in the given directory, relative to the root directory, to the given list.
   * Sub-directories are only searched when the directory itself contains no catalogue.
   */
  public static void collectCatalogueSources(File aRootDir, File aDirectory, List<String> aSourceList) {
    File[] files = aDirectory.listFiles();
    // listFiles returns null for something that is not a directory or when an I/O error occurs.
    // Such entries are skipped silently.
    if (files != null) {
      for (File file : files) {
        if (!file.isDirectory()) {
          if (isCatalogue(file.getAbsolutePath())) {
            aSourceList.add(TLinS57PathUtil.relativizePath(aRootDir, file));
            // The first catalogue found in a directory stops the scan of that directory, so its
            // sub-directories are never visited.
            return;
          }
        }
      }
      for (File file : files) {
        if (file.isDirectory()) {
          collectCatalogueSources(aRootDir, file, aSourceList);
        }
      }
    }
  }

  /**
   * Retrieves the base and update cell paths contained in the given directory and all sub-directories.
   * The list of files is not sorted (i.e. the order of the files in the list does not follow any
   * particular logic).
   *
   * @param aDirectory the directory to collect all files from
   * @return the paths of all base and update cells in the given directory and its sub-directories,
   * relative to the given directory
   */
  public static List<String> collectCellSources(File aDirectory) {
    List<String> cellFiles = new ArrayList<>();
    collectCellSourcesInDirectory(aDirectory, aDirectory, cellFiles);
    return cellFiles;
  }

  private static void collectCellSourcesInDirectory(File aBaseDir, File aDirectory, List<String> aSourceList) {
    File[] files = aDirectory.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          collectCellSourcesInDirectory(aBaseDir, file, aSourceList);
        } else {
          String path = file.getAbsolutePath();
          if (isBaseOrUpdateCell(path)) {
            aSourceList.add(TLinS57PathUtil.relativizePath(aBaseDir, file));
          }
        }
      }
    }
  }

  /**
   * Returns the name of the given cell (without the suffix)
   *
   * @param aCellSource source path of the cell
   * @return the name of the cell
   */
  public static String getCellName(String aCellSource) {
    String cellNameWithSuffix = TLcdIOUtil.getFileName(aCellSource);
    // This throws if the file name contains no dot.
    return cellNameWithSuffix.substring(0, cellNameWithSuffix.lastIndexOf('.'));
  }


  /**
   * Determines the navigational purpose of a cell (see S-57 standard appendix for more information):
   * - usage band 1 or 0: Overview : 1
   * - usage band 2: General: 2
   * - usage band 3: Coastal: 3
   * - usage band 4: Approach: 4
   * - Harbour: 5
   * - Berthing: 6
   *
   * @param aCellName name of the cell (without suffix)
   * @return the navigational purpose of the cell (or 10 if it cannot be determined)
   */
  public static int getNavigationalPurpose(String aCellName) {
    try {
      // charAt(2) throws StringIndexOutOfBoundsException for names shorter than three characters;
      // only a non-digit third character gives 10. Example: "GB4X0000" gives 4.
      int navigationalPurpose = Integer.parseInt(Character.toString(aCellName.charAt(2)));
      // 0 is treated the same as 1.
      if (navigationalPurpose == 0) navigationalPurpose = 1;
      return navigationalPurpose;
    } catch (NumberFormatException e) {
      // just return "unknown navigational purpose"
      return 10;
    }
  }

  /**
   * Returns the current version of the given base cell as an array of two integers.
   * The first integer is the edition number, the second the update number.
   *
   * @param aCatalogue         the catalogue that may contain the updated cells
   * @param aCell              the base cell
   * @param aInputStreamFactory the input stream factory
   * @return current version of the given base cell
   * @throws IOException when an I/O exception occurs
   */
  public static int[] getCurrentVersion(TLinS57Catalogue aCatalogue, TLinS57Cell aCell, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    return getCurrentVersion(aCatalogue, aCell.getResources(), aInputStreamFactory);
  }

  /**
   * Returns the current version of the given cell as an array of two integers.
   * The first integer is the edition number, the second the update number.
   *
   * @param aCatalogue         the cell catalogue
   * @param aResources         the resources of the cell
   * @param aInputStreamFactory the input stream factory
   * @return current version of the given cell resources
   * @throws IOException when an I/O exception occurs
   */
  public static int[] getCurrentVersion(TLinS57Catalogue aCatalogue, Collection<TLinS57CellResource> aResources, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    List<TLinS57CellResource> currentSequence = getCellResourceSequence(aCatalogue, aResources, aInputStreamFactory);
    // This throws if aResources is empty, because the sequence is then empty as well. After
    // sorting, the last element is the newest version.
    TLinS57CellResource latestResource = currentSequence.get(currentSequence.size() - 1);
    return new int[]{latestResource.getEditionNumber(), latestResource.getUpdateNumber()};
  }

  /**
   * Returns the list of cell resources to read in order to retrieve the current version of the provided cell.
   *
   * @param aCatalogue          the catalogue
   * @param aResources          the resources of the cell
   * @param aInputStreamFactory the input stream factory
   * @return the sorted resources, starting at the latest base cell
   * @throws IOException when an I/O exception occurs
   */
  public static List<TLinS57CellResource> getCurrentCellResourceSequence(TLinS57Catalogue aCatalogue, Collection<TLinS57CellResource> aResources, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    List<TLinS57CellResource> resources = getCellResourceSequence(aCatalogue, aResources, aInputStreamFactory);
    return getSequenceFromLastBaseCell(resources);
  }

  /**
   * Returns the given cell resources with version info, sorted, and without duplicate versions.
   *
   * @param aCatalogue         the catalogue
   * @param aResources         the resources of the cell
   * @param aInputStreamFactory the input stream factory
   * @return the sorted resources with version info
   * @throws IOException when an I/O exception occurs
   */
  public static List<TLinS57CellResource> getCellResourceSequence(TLinS57Catalogue aCatalogue, Collection<TLinS57CellResource> aResources, ILcdInputStreamFactory aInputStreamFactory) throws IOException {

    List<TLinS57CellResource> resources = new ArrayList<>();
    for (TLinS57CellResource resource : aResources) {
      // Reading version info opens and parses the cell, so resources that already carry it are
      // reused as they are.
      resources.add(resource.hasVersionInfo() ? resource : getResourceWithVersionInfo(aCatalogue, resource, aInputStreamFactory));
    }
    Collections.sort(resources);

    int currentEditionNumber = -1;
    int currentUpdateNumber = -1;
    String currentSuffix = null;
    // This pass relies on the sort above, which places entries with an equal edition, update and
    // suffix next to each other. Only the first of each such run is kept. Entries that differ only
    // in suffix, such as a ".000" and a ".sce" of the same version, are both kept.
    for (Iterator<TLinS57CellResource> it = resources.iterator(); it.hasNext(); ) {
      TLinS57CellResource resource = it.next();
      // This takes the last three characters of the source, which is the extension digits for
      // names like "X.001".
      String suffix = resource.getSource().substring(resource.getSource().length() - 3);
      if (resource.getEditionNumber() == currentEditionNumber &&
          resource.getUpdateNumber() == currentUpdateNumber &&
          suffix.equals(currentSuffix)) {
        it.remove();
      } else {
        currentEditionNumber = resource.getEditionNumber();
        currentUpdateNumber = resource.getUpdateNumber();
        currentSuffix = suffix;
      }

    }
    return resources;
  }

  /**
   * Returns the cell resource sequence since the latest base cell.
   * The update cells are found by their file names next to the given base cell.
   *
   * @param aCatalogue          the catalogue
   * @param aBaseCell           the base cell of the resource sequence
   * @param aInputStreamFactory the {@link ILcdInputStreamFactory} to read the resources with
   * @return the sorted resources, starting at the latest base cell
   * @throws IOException when an IO exception occurs
   */
  public static List<TLinS57CellResource> getCurrentCellResourceSequence(TLinS57Catalogue aCatalogue, String aBaseCell, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    List<TLinS57CellResource> resources = collectUpdateCellResources(aCatalogue, aBaseCell, aInputStreamFactory);
    if (resources.size() == 0) {
      throw new IOException("Base cell could not be found: " + aBaseCell);
    }
    Collections.sort(resources);
    return getSequenceFromLastBaseCell(resources);
  }

  private static List<TLinS57CellResource> getSequenceFromLastBaseCell(List<TLinS57CellResource> aResources) throws IOException {
    for (int i = aResources.size() - 1; i >= 0; --i) {
      TLinS57CellResource resource = aResources.get(i);
      if (isBaseCell(resource.getSource())) {
        // subList returns a view that is backed by aResources, so later changes to either list
        // affect the other.
        return aResources.subList(i, aResources.size());
      }
    }
    // This point is reached only when no source ends in ".000" or ".sce". aResources must not be
    // empty here, or get(0) throws instead of the IOException.
    throw new IOException("Base cell could not be found: " + aResources.get(0).getSource());
  }

  private static List<TLinS57CellResource> collectUpdateCellResources(TLinS57Catalogue aCatalogue, String aBaseCell, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    List<TLinS57CellResource> resources = new ArrayList<>();

    String baseName = aBaseCell.substring(0, aBaseCell.lastIndexOf('.'));

    TLinS57CellResource resource = null;
    int updateCounter = 0;

    // The loop probes the update files ".000", ".001", ".002" and so on, three digits each.
    // Example: counter 12 gives hundreds 0, tens 1, units 2, so the name is ".012". It stops at
    // the first file that is missing. A gap in the numbering therefore hides every later update.
    do {
      // For counters above 999 the hundreds part has more than one digit, which gives names like
      // ".1000".
      int hundreds = (updateCounter / 100);
      int tens = (updateCounter / 10) % 10;
      int units = (updateCounter) % 10;
      String updateName = baseName + '.' + hundreds + tens + units;
      try {
        resource = getResourceWithVersionInfo(aCatalogue, updateName, aInputStreamFactory);
        if (resource != null) {
          resources.add(resource);
        }
      } catch (FileNotFoundException e) {
        // A missing ".000" base cell is an error. A missing update only ends the search.
        if (updateCounter == 0) throw e;
        resource = null;
      }
      ++updateCounter;
    } while (resource != null);
    return resources;
  }

  /**
   * Returns a new TLinS57CellResource object with the same information as the input, but including version info.
   * <p>
   * The edition number and update number are read from the actual cell.
   * </p>
   *
   * @param aCatalogue          the catalogue
   * @param aSource             the source of the resource
   * @param aInputStreamFactory the input stream factory
   * @return the resource with version info
   * @throws IOException when an I/O exception occurs
   */
  public static TLinS57CellResource getResourceWithVersionInfo(TLinS57Catalogue aCatalogue, String aSource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    return getResourceWithVersionInfo(aCatalogue, new TLinS57CellResource(aSource), aInputStreamFactory);
  }

  /**
   * Returns a new TLinS57CellResource object with the same information as the input, but including version info.
   * <p>
   * The edition number and update number are read from the actual cell, rather than taken from
   * the input parameter.
   * </p>
   *
   * @param aCatalogue          the catalogue
   * @param aResource           the resource
   * @param aInputStreamFactory the input stream factory
   * @return the resource with version info
   * @throws IOException when an I/O exception occurs
   */
  public static TLinS57CellResource getResourceWithVersionInfo(TLinS57Catalogue aCatalogue, TLinS57CellResource aResource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    String source = aCatalogue != null ? aCatalogue.resolvePath(aResource) : aResource.getSource();

    Iso8211Reader stream = new Iso8211Reader(source, aInputStreamFactory, S57FieldTags.getDictionary());
    // The try-with-resources block closes the stream on every exit, including the early return and
    // thrown exceptions.
    try (Closeable ignored = TLinIOUtil.makeQuietlyCloseable(stream)) {

      //read through the file until we come across the record with tag 1,
      //which contains the edition and update number of the cell
      while (stream.hasMoreRecords()) {
        FieldRecord record = stream.readRecord();
        // Record tag 1 carries the edition number in text field 5 and the update number in text
        // field 6. The first such record decides the result.
        if (record.getTagId() == 1) {
          try {
            int editionNumber = Integer.parseInt(record.getString(5));
            int updateNumber = Integer.parseInt(record.getString(6));
            // The checksum is copied from the input resource because it is not re-read from the
            // file.
            return new TLinS57CellResource(aResource.getSource(), editionNumber, updateNumber, aResource.getChecksum());
          } catch (NumberFormatException nfe) {
            IOException ioe = new IOException("NumberFormatException while parsing cell version information for cell " + aResource.getSource());
            ioe.initCause(nfe);
            throw ioe;
          }
        }
      }
    }
    throw new IOException("Could not find cell version information in cell " + aResource.getSource());
  }

  /**
   * Retrieves the compilation scale of the given cell resource
   *
   * @param aCatalogue          The catalog for the cells
   * @param aResource           The resource of which we want to retrieve the compilation scale
   * @param aInputStreamFactory The input stream factory
   * @return The compilation scale of the resource
   * @throws IOException When the resource cannot be read
   */
  public static int getCompilationScale(TLinS57Catalogue aCatalogue, TLinS57CellResource aResource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    String source = aCatalogue != null ? aCatalogue.resolvePath(aResource) : aResource.getSource();
    return getCompilationScale(source, aInputStreamFactory);
  }

  /**
   * Retrieves the compilation scale of the given cell resource
   *
   * @param aSource             The source of the resource
   * @param aInputStreamFactory The input stream factory
   * @return The compilation scale of the resource
   * @throws IOException When the resource cannot be read
   */
  public static int getCompilationScale(String aSource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    Iso8211Reader stream = new Iso8211Reader(aSource, aInputStreamFactory, S57FieldTags.getDictionary());
    try (Closeable ignored = TLinIOUtil.makeQuietlyCloseable(stream)) {

      //read through the file until we come across the record with tag 3, which contains the compilation scale
      while (stream.hasMoreRecords()) {
        FieldRecord record = stream.readRecord();
        if (record.getTagId() == 3) {
          // The compilation scale is read as a long and narrowed to an int; values above
          // Integer.MAX_VALUE would wrap.
          return (int) record.getLong(5);
        }
      }
    }
    throw new IOException("Could not find compilation scale information in cell " + aSource);
  }

  /**
   * Extracts some metadata information out of the given base cell resource.
   *
   * @param aBaseCellResource      The resource to extract the metadata from.
   * @param aInputStreamFactory    The input stream factory
   * @throws IOException when an I/O exception occurs
   */
  public static TLinS57Cell getCellMetadata(String aBaseCellResource, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    Iso8211Reader stream = null;
    String cellName = getCellName(aBaseCellResource);
    TLinS57Cell.Builder cellBuilder = TLinS57Cell.newBuilder(cellName);
    int recordCount = 0;

    stream = new Iso8211Reader(aBaseCellResource, aInputStreamFactory, S57FieldTags.getDictionary());
    try (Closeable ignored = TLinIOUtil.makeQuietlyCloseable(stream)) {
      // we are looking for the two records with tags 3 and 1. Stop when both are found.
      while (stream.hasMoreRecords() && recordCount < 2) {
        FieldRecord record = stream.readRecord();
        if (record.getTagId() == 3) {
          cellBuilder.setCompilationScale((int) record.getLong(5));
          // The horizontal geodetic datum is taken from integer field 2 of the tag 3 record.
          cellBuilder.setHorizontalGeodeticDatum(record.getInt(2));
          // The navigational purpose comes from the third character of the cell name, not from the
          // file contents.
          cellBuilder.setNavigationalPurpose(getNavigationalPurpose(cellName));
          recordCount++;
        }

        if (record.getTagId() == 1) {
          // getProductType returns null for unknown product specifications, and getName then
          // throws a NullPointerException.
          cellBuilder.setProduct(getProductType(record.getInt(10)).getName());
          recordCount++;
        }

      }
    }

    return cellBuilder.build();
  }

  /**
   * Makes sure that the specified resources' checksums match the ones stored in the resource
   *
   * @param aCatalogue          the catalogue that may contain the updated cells
   * @param aResources          the resources of that must match the checksum
   * @param aInputStreamFactory the input stream factory
   * @throws IOException when an I/O exception occurs or when a checksum does not match
   */
  public static void verifyResourceChecksums(TLinS57Catalogue aCatalogue, List<TLinS57CellResource> aResources, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    CrcCalculator checksumUtil = new CrcCalculator();
    checksumUtil.setInputStreamFactory(aInputStreamFactory);

    for (TLinS57CellResource resource : aResources) {
      // aCatalogue must not be null here, unlike in getResourceWithVersionInfo.
      String source = aCatalogue.resolvePath(resource);
      // Resources that have no stored checksum are skipped without being checked.
      if (resource.getChecksum() != null) {
        String checksum = checksumUtil.computeCrc(source);
        // The comparison ignores case, so upper- and lower-case hexadecimal spellings of the same
        // checksum match.
        if (!checksum.equalsIgnoreCase(resource.getChecksum())) {
          throw new TLcdS57InvalidChecksumException("Invalid checksum for resource " + resource.getSource() +
                                                    ", expected " + resource.getChecksum() + " but was " + checksum);
        }
      }
    }
  }

  /**
   * Tries to determine the type of a given cell
   *
   * @param aCellSource         The source of the resource
   * @param aInputStreamFactory The input stream factory
   * @return The type of the cell/update which can be s57/enc, s57/aml, s63/enc or s63 signature.
   */
  public static CellType getCellType(String aCellSource, ILcdInputStreamFactory aInputStreamFactory) {
    // getCellName and charAt(2) throw for a name without a dot or a name shorter than three
    // characters, so this method expects a well-formed cell file name.
    String cellName = getCellName(aCellSource);
    // the third character of the cell name holds the navigational purpose
    char thirdChar = cellName.charAt(2);
    boolean isNumber;
    try {
      Integer.parseInt(Character.toString(thirdChar));
      isNumber = true;
    } catch (NumberFormatException e) {
      isNumber = false;
    }

    if (isNumber || 'B' == thirdChar) {
      //If 3rd letter is correct for an ENC, otherwise cell could be an AML or a signature file.
      if (aInputStreamFactory != null && canOpenStream(getS63SignatureForCell(aCellSource), aInputStreamFactory)) {
        return CellType.ENC_S63;
      } else {
        return CellType.ENC;
      }
    } else {
      // Arrays.binarySearch only gives correct results if AML_DESIGNATED_CHARS is sorted in
      // ascending order.
      boolean isAmlChar = Arrays.binarySearch(TLinS57InternalConstants.AML_DESIGNATED_CHARS, thirdChar) >= 0;
      if (isAmlChar) {
        //Check M file to avoid false positives
        if (thirdChar == 'M' && aInputStreamFactory != null &&
            canOpenStream(getCellForS63Signature(aCellSource), aInputStreamFactory)) {
          return CellType.S63_SIGNATURE;
        } else {
          return CellType.AML;
        }
      } else {
        // Any third character that is neither a digit, 'B' nor an AML character is taken to be a
        // signature file, with no check on disk.
        return CellType.S63_SIGNATURE;
      }
    }
  }

  /**
   * Returns the product type for the given product specification.
   *
   * @param aProductSpecification the product specification as parsed from the S-57 file.
   * @return The product type or null if unknown.
   */
  public static ELcdS57ProductType getProductType(int aProductSpecification) {
    switch (aProductSpecification) {
    // Both 1 and 200 are treated as ENC product specifications.
    case 200:
    case 1:
      // ENC product specifications
      return ELcdS57ProductType.ENC;
    case 10:
      return ELcdS57ProductType.IENC;
    // Specifications 51 to 57 all map to AML.
    case 51:
    case 52:
    case 53:
    case 54:
    case 55:
    case 56:
    case 57:
      return ELcdS57ProductType.AML;
    default:
      return null;
    }
  }

  // Utility methods

  /**
   * Tries to open and close a stream on the given source.
   *
   * @param aSource            the source of the stream
   * @param aInputStreamFactory the input stream factory
   * @return true if worked, false otherwise
   */
  private static boolean canOpenStream(String aSource, ILcdInputStreamFactory aInputStreamFactory) {
    try {
      InputStream stream = aInputStreamFactory.createInputStream(aSource);
      // The stream is opened only to test that it exists and is closed straight away. Any failure,
      // including a null source, yields false.
      TLinIOUtil.closeQuietly(stream);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  private TLinS57Util() {
  }

  /**
   * Returns the S63 signature file name for the given cell source, or null if the source is too short.
   */
  public static String getS63SignatureForCell(String aCellSource) {
    int length = aCellSource.length();
    // Fewer than twelve characters cannot hold an eight-character name plus a four-character
    // suffix.
    if (length < 12) return null;
    // The cell name is eight characters before a four-character suffix such as ".000", so the
    // third name character sits ten characters from the end. Example: for "dir/GB4X0000.000"
    // (length 16) the code is the character at index 6, which is "4". The prefix keeps the
    // directory and the first two name characters.
    String prefix = aCellSource.substring(0, length - 10);
    String code = aCellSource.substring(length - 10, length - 9);
    String suffix = aCellSource.substring(length - 9);
    String s63_code = null;

    // Only the digits 1 to 6 are mapped. Any other code leaves s63_code null, and string
    // concatenation then puts the literal text "null" into the returned name rather than failing.
    if (code.equals("1")) {
      s63_code = "I";
    }
    if (code.equals("2")) {
      s63_code = "J";
    }
    if (code.equals("3")) {
      s63_code = "K";
    }
    if (code.equals("4")) {
      s63_code = "L";
    }
    if (code.equals("5")) {
      s63_code = "M";
    }
    if (code.equals("6")) {
      s63_code = "N";
    }

    return prefix + s63_code + suffix;
  }

  /**
   * Returns true if the given source references a S63 signature file.
   *
   * @param aSource a file name or URL
   * @return true if the given source references a S63 signature file.
   */
  public static boolean isS63SignatureFile(String aSource)
  {
    aSource = getCellName(aSource);
    int length = aSource.length();
    // Only names of exactly eight characters, without the suffix, are recognised. The third
    // character holds the letter code.
    if (length != 8) return false;

    String code = aSource.substring(2, 3);
    return "I".equals(code) ||
           "J".equals(code) ||
           "K".equals(code) ||
           "L".equals(code) ||
           "M".equals(code) ||
           "N".equals(code);
  }

  /**
   * Returns the cell source that belongs to the given S63 signature file, or null if the source is too short.
   */
  public static String getCellForS63Signature(String aCellSource) {
    int length = aCellSource.length();
    if (length < 12) return null;
    String prefix = aCellSource.substring(0, length - 10);
    String code = aCellSource.substring(length - 10, length - 9);
    String suffix = aCellSource.substring(length - 9);
    String s63_code = null;

    if (code.equals("I")) {
      s63_code = "1";
    }
    if (code.equals("J")) {
      s63_code = "2";
    }
    if (code.equals("K")) {
      s63_code = "3";
    }
    if (code.equals("L")) {
      s63_code = "4";
    }
    if (code.equals("M")) {
      s63_code = "5";
    }
    if (code.equals("N")) {
      s63_code = "6";
    }

    return prefix + s63_code + suffix;
  }
}
