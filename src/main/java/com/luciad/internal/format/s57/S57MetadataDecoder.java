/*
 * Builds ISO 19115 metadata for an S-57 catalogue, a directory holding one, or a multicatalogue.
 * canDecodeMetadata reads the catalogue and hands the first cell resource it finds to the cell
 * decoder to check that it can be decoded. decodeMetadata groups the catalogue files as support
 * files and each cell resource as a data set in one series. The input stream factory lives in the
 * catalogue decoder, so the getter and setter delegate to it, and a change there affects every
 * other user of that decoder.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.citation.TLcdISO19115Citation;
import com.luciad.format.metadata.model.extendedtype.TLcdISO19115FileName;
import com.luciad.format.metadata.model.extent.TLcdISO19115Extent;
import com.luciad.format.metadata.model.extent.TLcdISO19115GeographicBoundingBox;
import com.luciad.format.metadata.model.identification.TLcdISO19115DataIdentification;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.format.metadata.model.referencesystem.TLcdISO19115Identifier;
import com.luciad.format.metadata.model.usage.TLcdISO19115DataFile;
import com.luciad.format.metadata.model.usage.TLcdISO19115MXAggregate;
import com.luciad.format.metadata.model.usage.TLcdISO19115MXDataSet;
import com.luciad.format.metadata.model.usage.TLcdISO19115SupportFile;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

/**
 * Extracts a metadata tree from a catalogue and all the cells that it references.
 */
public class S57MetadataDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable {

  private final TLinS57CatalogueDecoder catalogueDecoder;
  private final TLcdS57ModelDecoder cellMetadataDecoder;

  public S57MetadataDecoder(TLinS57CatalogueDecoder aCatalogueDecoder, TLcdS57ModelDecoder aCellMetadataModelDecoder) {
    catalogueDecoder = aCatalogueDecoder;
    cellMetadataDecoder = aCellMetadataModelDecoder;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return catalogueDecoder.getCatalogueInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    catalogueDecoder.setCatalogueInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public boolean canDecodeMetadata(String aSourceName) {
    // The directory test runs, and sets this flag, only when the first test fails, because of
    // short-circuit evaluation.
    boolean sourceNameIsDir = false;
    if (TLinS57Util.isCatalogueOrCatalogueArchive(aSourceName) ||
        (sourceNameIsDir = TLinS57Util.isDirWithCatalogue(aSourceName))) {
      // Resolve catalogue path if necessary
      if (sourceNameIsDir) {
        // A directory is replaced by the catalogue file inside it, so the decoder below always
        // gets a file path.
        aSourceName = new File(aSourceName, "CATALOG.031").getPath();
      }
      try {
        TLinS57Catalogue catalogue = catalogueDecoder.decodeCatalogue(aSourceName, false);
        // Returns on the first cell whose resource list is non-null and non-empty; cells without
        // resources are skipped, and if none has any, control falls through to the final false.
        for (TLinS57Cell cell : catalogue.getCells()) {
          Collection<TLinS57CellResource> resources = cell.getResources();
          TLinS57CellResource firstResource = resources != null && !resources.isEmpty() ? resources.iterator().next() : null;
          if (firstResource != null) {
            // First resource found in a cell, try to decode that...
            return cellMetadataDecoder.canDecodeMetadata(catalogue.resolvePath(firstResource));
          }
        }
      } catch (IOException e) {
        // A catalogue that cannot be read is reported as not decodable instead of passing the
        // exception on.
        return false;
      }
    } else if (TLinS57Util.isMultiCatalogue(aSourceName) ||
               TLinS57Util.isDirWithMultiCatalogue(aSourceName)) {
      // We can decode a multicatalogue, too...
      return true;
    }


    return false;
  }

  @Override
  public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
    // Prepare catalogue output metadata
    TLcdISO19115MXAggregate series = new TLcdISO19115MXAggregate();
    // Uses the same short-circuit flag as canDecodeMetadata; it also marks a multicatalogue
    // directory in the second branch.
    boolean sourceNameIsDir = false;
    // if sourceName points to a dir, try to resolve a 'regular' catalogue first
    if (TLinS57Util.isCatalogueOrCatalogueArchive(aSourceName) ||
        (sourceNameIsDir = TLinS57Util.isDirWithCatalogue(aSourceName))) {
      // Resolve catalogue path if necessary
      if (sourceNameIsDir) {
        aSourceName = new File(aSourceName, "CATALOG.031").getPath();
      }

      // The catalogue itself comprises a support file
      series.getAggregateFile().add(createCatalogueSupportFile(TLcdIOUtil.getFileName(aSourceName)));
    } else if (TLinS57Util.isMultiCatalogue(aSourceName) ||
               (sourceNameIsDir = TLinS57Util.isDirWithMultiCatalogue(aSourceName))) {
      // Resolve multicatalogue path if necessary
      if (sourceNameIsDir) {
        aSourceName = new File(aSourceName, "MULTICATALOG.031").getPath();
      }

      // Multicatalogue file
      series.getAggregateFile().add(createCatalogueSupportFile(TLcdIOUtil.getFileName(aSourceName)));
      // Catalogues referenced by multicatalogue comprise support files
      File multicatalFolder = new File(aSourceName);
      // Besides the multicatalogue file itself, each catalogue source found from this path becomes
      // its own support file.
      Collection<String> catalogueSources = TLinS57Util.collectCatalogueSources(multicatalFolder);
      for (String catalogueSource : catalogueSources) {
        series.getAggregateFile().add(createCatalogueSupportFile(catalogueSource));
      }
    }

    // Parse catalogue, but ignore companion and update files
    TLinS57Catalogue catalogue = catalogueDecoder.decode(aSourceName, false, false, false);
    // Companion and update files are not read. A source matching neither branch above adds no
    // support files, but the decode is still attempted.
    for (TLinS57Cell cell : catalogue.getCells()) {
      // One data set is made per resource, so a cell with two resources yields two data sets that
      // share the cell name.
      for (TLinS57CellResource resource : cell.getResources()) {
        series.getComposedOf().add(createCellDataSet(cell.getName(), cell.getBounds(), resource.getSource()));
      }
    }

    TLcdISO19115Metadata metadata = new TLcdISO19115Metadata();
    metadata.getSeries().add(series);
    return metadata;
  }

  /**
   * The cell name is both the citation title and the identifier code. The extent is filled in only
   * when bounds are given.
   */
  public static TLcdISO19115MXDataSet createCellDataSet(String aCellName, ILcdBounds aBounds, String aSource) {
    TLcdISO19115MXDataSet dataSet = new TLcdISO19115MXDataSet();
    // Cell metadata
    TLcdISO19115Metadata metadata = new TLcdISO19115Metadata();
    TLcdISO19115DataIdentification dataIdentification = new TLcdISO19115DataIdentification();
    TLcdISO19115Citation citation = new TLcdISO19115Citation();
    citation.setTitle(aCellName);
    TLcdISO19115Identifier identifier = new TLcdISO19115Identifier();
    identifier.setCode(aCellName);
    citation.getIdentifier().add(identifier);
    dataIdentification.setCitation(citation);
    // Determine bounds
    if (aBounds != null) {
      // Populate extent for this cell
      TLcdISO19115Extent extent = new TLcdISO19115Extent();
      TLcdISO19115GeographicBoundingBox bbox = new TLcdISO19115GeographicBoundingBox();
      // The location is taken as the south-west corner. For example, location (3, 51) with width 2
      // and height 1 gives west 3, east 5, south 51 and north 52.
      ILcdPoint southWestCorner = aBounds.getLocation();
      bbox.setWestBoundLongitude(southWestCorner.getX());
      bbox.setEastBoundLongitude(southWestCorner.getX() + aBounds.getWidth());
      bbox.setSouthBoundLatitude(southWestCorner.getY());
      bbox.setNorthBoundLatitude(southWestCorner.getY() + aBounds.getHeight());
      extent.getGeographicElement().add(bbox);
      dataIdentification.getExtent().add(extent);
    }
    // Plug this into the model...
    metadata.getIdentificationInfo().add(dataIdentification);
    dataSet.getHas().add(metadata);
    // Register this data set as a data file
    TLcdISO19115DataFile dataFile = new TLcdISO19115DataFile();
    TLcdISO19115FileName fileName = new TLcdISO19115FileName();
    // The source string becomes the file name's URI, and a description naming the cell is stored
    // alongside it.
    fileName.setSrc(toUri(aSource));
    fileName.setValueObject("S-57 cell " + aCellName);
    dataFile.setFileName(fileName);
    dataSet.getDataFile().add(dataFile);
    return dataSet;
  }

  /**
   * Every catalogue or multicatalogue file gets the same fixed description; only the URI tells
   * them apart.
   */
  public static TLcdISO19115SupportFile createCatalogueSupportFile(String aCatalogueSource) {
    TLcdISO19115SupportFile supportFile = new TLcdISO19115SupportFile();
    TLcdISO19115FileName fileName = new TLcdISO19115FileName();
    fileName.setSrc(toUri(aCatalogueSource));
    fileName.setValueObject("S-57 catalogue");
    supportFile.setFileName(fileName);
    return supportFile;
  }

  /**
   * Backslashes become forward slashes, so "ENC\CATALOG.031" becomes the path "ENC/CATALOG.031".
   * The multi-argument URI constructor quotes characters that are illegal in a path, and a
   * URISyntaxException is rethrown unchecked as IllegalArgumentException.
   */
  private static URI toUri(String aSource) {
    try {
      return new URI(null, null, aSource.replaceAll("\\\\", "/"), null, null);
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

}
