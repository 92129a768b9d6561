package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.iso8211.RecordStructure;
import com.luciad.internal.format.iso8211.RecordWriter;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Writes S-57 catalogue files.
 *
 */
public class CatalogueWriter
        implements ILcdInputStreamFactoryCapable, ILcdOutputStreamFactoryCapable {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(CatalogueWriter.class);

  private final TLcdS57UnifiedModelDecoder decoder = new TLcdS57UnifiedModelDecoder();
  private final CrcCalculator cellNamer = new CrcCalculator();
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  /**
   * Record identifiers start at 1 and keep increasing across writeCatalogue calls on the same
   * instance.
   */
  private int nextRecordId = 1;

  public CatalogueWriter() {
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Writes a CATALOG.031 file that lists the given cells.
   * <p>
   * If the catalogue path starts with the file separator, all cell paths must start with the
   * directory of the catalogue and are written relative to it. Otherwise the cell paths are written as given.
   *
   * @param aCellPaths A list of cell paths. These must be readable cells.
   * @param aPathToCatalog The path to the written CATALOG.031 file. Must end with "CATALOG.031".
   * @throws IOException if writing fails
   */
  public void writeCatalogue(Collection<String> aCellPaths, String aPathToCatalog) throws IOException {
    if (!aPathToCatalog.endsWith("CATALOG.031")) {
      throw new IllegalArgumentException("Output file must be a CATALOG.031");
    }
    if (aCellPaths.isEmpty()) {
      throw new IllegalArgumentException("At least one input cell must be given");
    }

    String pathRoot;

    // For example, "/data/enc/CATALOG.031" gives the root "/data/enc/". A relative catalogue path
    // gives "", so every cell passes the prefix check.
    if (aPathToCatalog.startsWith(File.separator)) {
      // absolute path: the directory of the catalogue is the root of the cell paths
      pathRoot = aPathToCatalog.substring(0, aPathToCatalog.lastIndexOf(File.separator) + 1);
    } else {
      pathRoot = "";
    }

    if (!aCellPaths.stream().allMatch(c -> c.startsWith(pathRoot))) {
      throw new IllegalArgumentException("Cells must be relative to the catalog");
    }
    if (!aCellPaths.stream().allMatch(cell -> TLinS57Util.isBaseOrUpdateCell(cell, this.getInputStreamFactory()))) {
      throw new IllegalArgumentException("Cells must be ecdis readable cells");
    }
    decoder.setInputStreamFactory(inputStreamFactory);
    cellNamer.setInputStreamFactory(inputStreamFactory);

    RecordStructure myReg = new RecordStructure();
    // Tag 13 is the catalogue directory field. It is the only registered field and the one
    // the catalogue decoder reads back.
    myReg.setRoot(S57FieldTags.getDictionary().getFieldById(13));
    myReg.addField(S57FieldTags.getDictionary().getFieldById(13));

    OutputStream outputStream = outputStreamFactory.createOutputStream(aPathToCatalog);
    RecordWriter writer = new RecordWriter(outputStream, myReg, 0);
    try {
      // The file header must be written before any cell record.
      writer.writeDescriptiveRecord();
      // With root "/data/enc/", the cell "/data/enc/A/X.000" is written as "A/X.000".
      for (String path : aCellPaths) {
        writeCell(writer, path, path.replace(pathRoot, ""));
      }
    } finally {
      writer.close();
    }

  }

  private void writeCell(RecordWriter aWriter, String aCellPath, String aRelativePath) throws IOException {
    String fullCellName = aCellPath;
    String checksum = cellNamer.computeCrc(fullCellName);
    ILcdBounds extent = new TLcdLonLatBounds();
    // Only base cells are decoded for an extent. Other files are written with the coordinates of
    // empty bounds.
    if (TLinS57Util.isBaseCell(fullCellName)) {
      extent = ((ILcd2DBoundsIndexedModel) decoder.decode(fullCellName)).getBounds();
    }

    // Subfield order must match what the catalogue decoder reads: 2 is the file, 5 the
    // format, 6 to 9 south, west, north and east, and 10 the checksum.
    FieldRecord recordField = new FieldRecord(13, 12);
    recordField.setString(0, "CD");
    recordField.setInt(1, nextRecordId++);
    recordField.setString(2, aRelativePath);
    recordField.setString(3, "");
    recordField.setString(4, "");

    // The catalogue decoder only turns records with format BIN into cells.
    recordField.setString(5, "BIN");

    // Latitude comes before longitude, so Y is written before X for each corner.
    recordField.setDouble(6, extent.getMinY());
    recordField.setDouble(7, extent.getMinX());
    recordField.setDouble(8, extent.getMaxY());
    recordField.setDouble(9, extent.getMaxX());
    recordField.setString(10, checksum);
    recordField.setString(11, "");
    aWriter.writeField(recordField);
    aWriter.writeDataRecordLeader();
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  public static void buildCatalogue(String aPathToCells) throws IOException {
    CatalogueWriter writer = new CatalogueWriter();
    Path myPath = Paths.get(aPathToCells);
    // Cell files are searched up to 10 directory levels below the given folder.
    Collection<String> inputs = Files.find(myPath, 10, (p, a) -> Files.isRegularFile(p))
            .map(Path::toString)
            .filter(p -> TLinS57Util.isBaseOrUpdateCell(p, writer.getInputStreamFactory()))
            .collect(Collectors.toList());

    String catalog = myPath.resolve("CATALOG.031").toString();
    writer.writeCatalogue(inputs, catalog);
    // run it through the decoder to make sure that it can be read
    if (new TLcdS57UnifiedModelDecoder().canDecodeMetadata(catalog)) {
      if (new TLcdS57UnifiedModelDecoder().decode(catalog) != null) {
        // success!
        return;
      }
    }
    throw new IllegalStateException("Written CATALOG.031 cannot be read!");
  }

  public static void main(String[] args) throws IOException {
    // Exits with status 1 unless exactly one argument is given.
    if (args.length != 1) {
      logger.error("Usage: single argument, which is a folder with .000 cell files inside.");
      System.exit(1);
    }
    buildCatalogue(args[0]);
  }
}
