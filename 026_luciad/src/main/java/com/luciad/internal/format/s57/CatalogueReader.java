/*
 * Turns an S-57 catalogue source into a CellPathResolver: a catalogue file or archive, a
 * multi-catalogue file, or a directory holding either. readCatalogueOfType picks the route from
 * the kind of source, and a multi-catalogue is read by reading each catalogue it lists into one
 * builder. Each catalogue file is scanned as ISO 8211, and every tag 13 record becomes a cell with
 * bounds, a checksum and a resource. On request, unlisted files on disk are attached to listed
 * cells and edition/update numbers are read from the cell files. The optional validator decides
 * which cells get those details read.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.format.iso8211.DataField;
import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.internal.util.StringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.NameFormatter;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Reads S-57 catalogue files.
 *
 */
public class CatalogueReader {

  /**
   * Folder name that getCatalogueName skips over, so a catalogue inside ENC_ROOT is named after
   * the folder above it.
   */
  private static final String encRootFolder = "ENC_ROOT";

  private CellValidator validator;
  private ILcdInputStreamFactory cellInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Starts as the very same factory object as the cell factory; a later setCellInputStreamFactory
   * call does not change this field.
   */
  private ILcdInputStreamFactory updateInputStreamFactory = cellInputStreamFactory;

  public ILcdInputStreamFactory getCellInputStreamFactory() {
    return cellInputStreamFactory;
  }

  public void setCellInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.cellInputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getUpdateInputStreamFactory() {
    return updateInputStreamFactory;
  }

  public void setUpdateInputStreamFactory(ILcdInputStreamFactory aUpdateStreamFactory) {
    this.updateInputStreamFactory = aUpdateStreamFactory;
  }

  /**
   * Returns whether the given path is a catalog or multi-catalog file, or
   * a directory that contains one.
   *
   * @param aPath the path to a catalog or a directory containing a catalog
   * @return whether the given path represents a legal catalog object
   */
  public boolean canDecodeSource(String aPath) {
    // Any one of the four checks is enough to accept the path.
    return CellUtils.isCatalogFile(aPath)
            || CellUtils.isCatalogDirectory(aPath)
            || CellUtils.isMultiCatalogFile(aPath)
            || CellUtils.isMultiCatalogDirectory(aPath);
  }

  public CellValidator getValidator() {
    return validator;
  }

  public void setValidator(CellValidator aValidator) {
    validator = aValidator;
  }

  public CellPathResolver readCatalogue(String aFile, boolean aIncludeUnlisted, boolean aResolveEditionUpdateNumbers, boolean aDetailedInfo) throws IOException {
    return readCatalogueOfType(aFile, aIncludeUnlisted, aResolveEditionUpdateNumbers, aDetailedInfo, "S-57");
  }

  /**
   * The archive/catalogue check runs before the directory checks. For a directory, the child file
   * is matched case-insensitively, and if none is found a null path is passed on.
   */
  public CellPathResolver readCatalogueOfType(String aFile, boolean aIncludeUnlisted, boolean aResolveEditionUpdateNumbers, boolean aDetailedInfo, String aProductType) throws IOException {
    String catalogueFileName;
    if (CellUtils.isCatalogOrArchive(aFile)) {
      return readCatalogueFileOfType(aFile, aIncludeUnlisted, aResolveEditionUpdateNumbers, aDetailedInfo, aProductType);
    } else if (CellUtils.isMultiCatalogFile(aFile)) {
      return readCellDirectory(aFile, aIncludeUnlisted, aResolveEditionUpdateNumbers, aDetailedInfo, aProductType);
    } else if (CellUtils.isCatalogDirectory(aFile)) {
      catalogueFileName = findChildFile(new File(aFile), "CATALOG.031").map(File::getPath).orElse(null);
      return readCatalogueFileOfType(catalogueFileName, aIncludeUnlisted, aResolveEditionUpdateNumbers, aDetailedInfo, aProductType);
    } else if (CellUtils.isMultiCatalogDirectory(aFile)) {
      catalogueFileName = findChildFile(new File(aFile), "MULTICATALOG.031").map(File::getPath).orElse(null);
      return readCellDirectory(catalogueFileName, aIncludeUnlisted, aResolveEditionUpdateNumbers, aDetailedInfo, aProductType);
    }

    // Reached only when none of the four source checks matched.
    throw new IllegalArgumentException("Source is not an S-57 catalogue or multi-catalogue");
  }

  /**
   * aDirectory is the multi-catalogue file itself; each catalogue path it lists is resolved
   * against that file's parent folder and read with the same flags into one builder.
   */
  private CellPathResolver readCellDirectory(String aDirectory, boolean aIncludeUnlisted, boolean aResolveEditionUpdateNumbers, boolean aDetailedInfo, String aProductType) throws IOException {
    File myRootFile = new File(aDirectory);
    File myParentFile = myRootFile.getParentFile();
    CatalogueBuilder myBuilder = CellPathResolver.newBuilder(aDirectory);
    List<String> catalogList = CellUtils.listCatalogs(myRootFile);
    for (String s : catalogList) {
      myBuilder.addCatalogue(readCatalogueFileOfType(PathUtils.resolve(myParentFile, s), aIncludeUnlisted, aResolveEditionUpdateNumbers, aDetailedInfo, aProductType));
    }
    return myBuilder.build();
  }

  public CellPathResolver readCatalogueFile(String aCatalogFile, boolean includeAll) throws IOException {
    return readCatalogueFileWithFlags(aCatalogFile, includeAll, false);
  }

  public CellPathResolver readCatalogueFileWithFlags(String aCatalogFile, boolean includeAll, boolean readUpdates) throws IOException {
    return readCatalogueFileOfType(aCatalogFile, includeAll, readUpdates, false, null);
  }

  /**
   * A product type is set only when it has text, so the null passed by readCatalogueFileWithFlags
   * leaves the builder's own value.
   */
  public CellPathResolver readCatalogueFileOfType(String aCatalogFile, boolean aIncludeUnlisted, boolean aResolveEditionUpdateNumbers, boolean aDetailedInfo, String aProductType) throws IOException {
    CatalogueBuilder catalogBuilder = CellPathResolver.newBuilder(aCatalogFile);
    if (StringUtil.hasText(aProductType)) {
      catalogBuilder.setProductType(aProductType);
    }

    String cellRootPath;

    // Folder of the catalogue; cell file names from the records are joined to it when detailed
    // info is read.
    cellRootPath = PathUtils.getDirectory(aCatalogFile);

    // try-with-resources closes the reader even when a record fails to parse.
    try (Iso8211Reader reader = new Iso8211Reader(aCatalogFile, cellInputStreamFactory, ReaderOptions.getDictionary())) {

      while (reader.hasNext()) {
        DataField field;

        field = reader.readField();
        // catalogue directory records
        if (field.getTagId() == 13) {
          // Only tag 13 (catalogue directory) fields become cells; every other field is skipped.
          addCellRecord(field, catalogBuilder, cellRootPath, aDetailedInfo);
        }
      }
    }
    // find cells that are not listed in the catalog
    if (aIncludeUnlisted) {

      // Only runs when the catalogue file exists. Files are sorted so resources are added in name
      // order. A file whose name without extension matches no listed cell is ignored, and matches
      // get -1 edition/update and no checksum.
      File root = new File(aCatalogFile);
      if (root.exists()) {
        List<String> allFiles = CellUtils.listCellFiles(root.getParentFile());
        Collections.sort(allFiles);
        for (String file : allFiles) {
          int issueNumber = -1;
          int updateNumber = -1;
          CellInfoBuilder cell = catalogBuilder.findCell(CellUtils.stripExtension(file));
          if (cell != null) {
            cell.addResource(file, issueNumber, updateNumber, null);
          }
        }
      }
    }

    CellPathResolver result = catalogBuilder.build();

    // Runs after build. Cells the validator rejects keep their catalogue values; for the others,
    // each part's edition and update numbers are replaced by those read from its cell file through
    // the update factory.
    if (aResolveEditionUpdateNumbers) {

      for (CellEditionSet set : result.getCells()) {
        if (validator != null && !validator.isValid(set)) {
          continue;
        }

        for (CellVersion cellVersion : set.getParts()) {
          CellVersion realVersion = CellUtils.readVersionFromCell(result, cellVersion, updateInputStreamFactory);

          cellVersion.setEditionNumber(realVersion.getEditionNumber());
          cellVersion.setUpdateNumber(realVersion.getUpdateNumber());
        }
      }
    }

    return result;
  }

  /**
   * Example: "/d/My_Charts/ENC_ROOT/CATALOG.031" drops CATALOG.031, then ENC_ROOT, leaving
   * "My_Charts", which becomes "My Charts" before display formatting; if the result has no text,
   * the input is returned unchanged.
   */
  public static String getCatalogueName(String aCatalogUrl) {
    File catalogPath = new File(aCatalogUrl);
    if (catalogPath.getName().equalsIgnoreCase("CATALOG.031")) {
      catalogPath = catalogPath.getParentFile();
    } else if (catalogPath.getName().equalsIgnoreCase("MULTICATALOG.031")) {
      catalogPath = catalogPath.getParentFile();
    }
    if (catalogPath.getName().equalsIgnoreCase(encRootFolder)) {
      catalogPath = catalogPath.getParentFile();
    }
    String bestName = catalogPath.getName().replace('_', ' ');
    bestName = NameFormatter.toDisplayName(bestName);
    return StringUtil.hasText(bestName) ? bestName : aCatalogUrl;
  }

  /**
   * Subfields read are 2 file, 5 format, 6 to 9 south, west, north, east, and 10 checksum.
   */
  private void addCellRecord(DataField aRecord, CatalogueBuilder builder, String basePath, boolean detailedInfo) throws IOException {
    String file = aRecord.getString(2);
    String format = aRecord.getString(5);
    double southBound = aRecord.getDouble(6);
    double westBound = aRecord.getDouble(7);
    double northBound = aRecord.getDouble(8);
    double eastBound = aRecord.getDouble(9);
    String checksum = aRecord.getString(10);
    // Left-pads the checksum to eight characters, e.g. "1A2B" becomes "00001A2B"; longer values
    // are kept as they are.
    while (checksum.length() < 8) {
      checksum = "0" + checksum;
    }

    // normalise backslashes in paths
    file = file.replace('\\', '/');

    // Only records naming a cell file in BIN format add a cell; all others are dropped without
    // error.
    if (CellUtils.isCellFile(file) && format.equalsIgnoreCase("BIN")) {
      // Extent takes x, y, width, height: south 50, west 3, north 51, east 4.5 gives (3, 50, 1.5,
      // 1).
      Extent bounds = new Extent(westBound, southBound, eastBound - westBound, northBound - southBound);
      String cellName = CellUtils.stripExtension(file);
      CellInfoBuilder cibuilder = builder.addCell(cellName);

      cibuilder.setBounds(bounds);
      cibuilder.setCellNumber(CellUtils.getScaleDigit(cellName));
      cibuilder.addResource(file, -1, -1, checksum);
      if (detailedInfo) {
        // Details are read only from base cell files, and only when no validator is set or it
        // accepts the cell's properties.
        if (CellUtils.isBaseCellFile(file)) {
          boolean reliable = true;
          CellValidator testValidator = this.validator;
          if (null != testValidator) {
            reliable = testValidator.isValid(cibuilder.getProperties());
          }
          if (reliable) {
            CellEditionSet cellValues = CellUtils.readCellInfo(PathUtils.join(basePath, file), updateInputStreamFactory);
            cibuilder.setEditionNumber(cellValues.getEditionNumber());
            cibuilder.setUpdateNumber(cellValues.getUpdateNumber());
            cibuilder.setDescription(cellValues.getDescription());
          }
        }
      }
    }
  }

  /**
   * listFiles returns null for a non-directory or an I/O error, which becomes an empty result;
   * with several case variants, any one may be returned.
   */
  private Optional<File> findChildFile(File root, String name) {
    File[] files = root.listFiles((dir, filename) -> filename.equalsIgnoreCase(name));
    return Stream.of(files == null ? new File[0] : files).findAny();
  }

}
