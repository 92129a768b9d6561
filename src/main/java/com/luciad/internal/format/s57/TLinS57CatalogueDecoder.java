package com.luciad.internal.format.s57;

import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Decoder for S-57 CATALOG.031 files. For multicatalogs it decodes the CATALOG.031 files
 * in each subdirectory of the root directory and merges their results.
 */
public class TLinS57CatalogueDecoder {

  /**
   * Optional; null accepts every cell. It limits only the version and metadata scans and never
   * drops cells from the catalogue.
   */
  private ILinS57CellFilter cellFilter;

  private ILcdInputStreamFactory catalogueStreamFactory = new TLcdInputStreamFactory();
  /**
   * Cells are read through the catalogue factory unless a cell factory is set. Setting the
   * catalogue factory later does not change this field.
   */
  private ILcdInputStreamFactory cellStreamFactory = catalogueStreamFactory;

  public ILcdInputStreamFactory getCatalogueInputStreamFactory() {
    return catalogueStreamFactory;
  }

  public void setCatalogueInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    this.catalogueStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getCellInputStreamFactory() {
     return cellStreamFactory;
   }

   public void setCellInputStreamFactory( ILcdInputStreamFactory aCellInputStreamFactory ) {
     this.cellStreamFactory = aCellInputStreamFactory;
   }

  /**
   * Returns true when the source is or contains an S-57 catalogue
   * @param aSource the source to check
   * @return true when the source is or contains an S-57 catalogue
   */
  public boolean canDecodeSource( String aSource ) {
    return TLinS57Util.isCatalogue( aSource ) || TLinS57Util.isDirWithCatalogue( aSource ) ||
           TLinS57Util.isMultiCatalogue( aSource ) || TLinS57Util.isDirWithMultiCatalogue( aSource );
  }

  public ILinS57CellFilter getCellFilter() {
    return cellFilter;
  }

  public void setCellFilter( ILinS57CellFilter aCellFilter ) {
    this.cellFilter = aCellFilter;
  }

  /**
   * The single-catalogue test runs first, so a source that matches both forms is decoded as a
   * single catalogue. Any other source throws IllegalArgumentException.
   */
  public TLinS57Catalogue decode( String aSourceName, boolean aIncludeFileScan, boolean aIncludeVersionInfo, boolean aIncludeCellMetadata ) throws IOException {
    //determine the catalog file
    if ( TLinS57Util.isCatalogueOrCatalogueArchive( aSourceName ) || TLinS57Util.isDirWithCatalogue( aSourceName ) ) {
      if ( TLinS57Util.isDirWithCatalogue( aSourceName ) ) {
        // A directory is replaced by its CATALOG.031, so the catalogue's source name, and
        // therefore its root directory, is the file path.
        aSourceName = new File( aSourceName, "CATALOG.031" ).getPath();
      }
      File catalogFile = new File( aSourceName );
      return decodeCatalogue( aSourceName, aIncludeFileScan, aIncludeVersionInfo, aIncludeCellMetadata );
    }

    if ( TLinS57Util.isMultiCatalogue( aSourceName ) || TLinS57Util.isDirWithMultiCatalogue( aSourceName ) ) {
      //search the directory for the CATALOG.031 files
      File source = new File( aSourceName );
      // Sub-catalogue sources are resolved against the directory itself, or against the parent
      // when a file was given.
      File rootDir = source.isDirectory() ? source : source.getParentFile();
      TLinS57Catalogue.Builder catalogueBuilder = TLinS57Catalogue.newBuilder( aSourceName );

      for ( String catalogueSource : TLinS57Util.collectCatalogueSources( source ) ) {
        // Each sub-catalogue is decoded completely, including scans, before it is merged.
        // addCatalogue rewrites its resource paths relative to the merged root.
        catalogueBuilder.addCatalogue( decodeCatalogue( TLinS57PathUtil.resolvePath( rootDir, catalogueSource ),
                                                        aIncludeFileScan, aIncludeVersionInfo, aIncludeCellMetadata ) );
      }

      return catalogueBuilder.build();
    }

    throw new IllegalArgumentException( "Source is not an S-57 catalogue or multi-catalogue" );
  }

  /**
   * Decodes a CATALOG.031 file. Optionally the directory in which the catalogue is located is scanned
   * for more cell files that are not listed in the catalog file.
   * @param aSource      the source to read
   * @param aIncludeFileScan indicates if the directory must be scanned for more cell files after reading the catalog file
   * @return a light weight version of the catalogue
   * @throws IOException
   */
  public TLinS57Catalogue decodeCatalogue( String aSource, boolean aIncludeFileScan ) throws IOException {
    return decodeCatalogue( aSource, aIncludeFileScan, false );
  }
  
  /**
   * Decodes a CATALOG.031 file. Optionally the directory in which the catalogue is located is scanned
   * for more cell files that are not listed in the catalog file. Additionally the cells can be 
   * scanned for version information.
   * @param aSource      the source to read
   * @param aIncludeFileScan indicates if the directory must be scanned for more cell files after reading the catalog file
   * @param aIncludeVersionInfo indicates if the cells are scanned for version information
   * @return a light weight version of the catalogue
   * @throws IOException
   */
  public TLinS57Catalogue decodeCatalogue( String aSource, boolean aIncludeFileScan, boolean aIncludeVersionInfo ) throws IOException {
    return decodeCatalogue( aSource, aIncludeFileScan, aIncludeVersionInfo, false );
  }

  /**
   * Decodes an S-57 catalogue.
   * @param aSource       the source to read
   * @param aIncludeFileScan  indicates if the directory must be scanned for more cell files after reading the catalog file
   * @param aIncludeVersionInfo  indicates if the cells are scanned for version information
   * @param aIncludeCellMetadata indicates if the cells are scanned for metadata
   * @return a light weight version of the catalogue
   * @throws IOException
   */
  public TLinS57Catalogue decodeCatalogue( String aSource, boolean aIncludeFileScan,
                                           boolean aIncludeVersionInfo, boolean aIncludeCellMetadata ) throws IOException {

    TLinS57Catalogue.Builder catalogueBuilder = TLinS57Catalogue.newBuilder( aSource );
    String catalogueDir = TLinS57PathUtil.getDirectory( aSource );
    Iso8211Reader input = null;
    try {
      // Only records with tag id 13 add cells. The reader is closed in finally even when a record
      // fails, and the IOException still propagates.
      input = new Iso8211Reader( aSource, catalogueStreamFactory, S57FieldTags.getDictionary() );
      //read records until the end of stream
      while ( input.hasMoreRecords() ) {
        //the next record
        FieldRecord record = input.readRecord();
        //catalog record, read catalogue info
        if ( record.getTagId() == 13 ) {
          addCellFromRecord( record, catalogueBuilder, catalogueDir, aIncludeCellMetadata );
        }
      }
    }
    finally {
      if ( input != null ) {
        input.close();
      }
    }

    //optional scan for more cell files in the catalogue directory
    if ( aIncludeFileScan ) {
      File catalogueFile = new File( aSource );
      // The scan needs the catalogue to exist as a file on disk; a source reachable only through
      // the stream factory gets no scan.
      if ( catalogueFile.exists() ) {
        //scan the directory for additional cell files that are not noted in the catalog file
        File directory = catalogueFile.getParentFile();
        List<String> cellFiles = TLinS57Util.collectCellSources( directory );
        // Sorting makes the order in which resources are added independent of directory listing
        // order.
        Collections.sort( cellFiles );

        for ( String cellSource : cellFiles ) {
          String cellName = TLinS57Util.getCellName( cellSource );
          TLinS57Cell.Builder cellBuilder = catalogueBuilder.cellBuilder( cellName );
          // Files are attached only to cells already listed in the catalogue. They carry a null
          // checksum, so a source already present is not added twice.
          if ( cellBuilder != null ) {
            cellBuilder.addCellResource( cellSource, -1, -1, null );
          }
        }
      }
    }

    // Version info is filled in after build, because getResourceWithVersionInfo is passed the
    // built catalogue.
    TLinS57Catalogue catalogue = catalogueBuilder.build();

    //scan for version info
    if ( aIncludeVersionInfo ) {
      for ( TLinS57Cell cell : catalogue.getCells() ) {
        //skip cells that don't match the filter.
        if ( cellFilter != null && !cellFilter.accept( cell.getName() ) ) {
          continue;
        }
        for ( TLinS57CellResource resource : cell.getResources() ) {
          //read & update version info
          TLinS57CellResource completedResource = TLinS57Util.getResourceWithVersionInfo( catalogue, resource, cellStreamFactory );
          // Only the edition and update numbers are copied back; the existing resource keeps its
          // source and checksum.
          resource.setEditionNumber( completedResource.getEditionNumber() );
          resource.setUpdateNumber( completedResource.getUpdateNumber() );
        }
      }
    }
    return catalogue;
  }

  /**
   * Reads the catalog information from a record and adds it to the builder
   * @param aRecord     record to read from
   * @param aBuilder    builder to use
   * @param aCatalogueDir directory that contains the catalogue
   * @throws IOException
   */
  private void addCellFromRecord( FieldRecord aRecord, TLinS57Catalogue.Builder aBuilder,
                                  String aCatalogueDir, boolean aIncludeCellMetadata ) throws IOException {
    String shortSource = aRecord.getString( 2 );
    String implementation = aRecord.getString( 5 );
    double slat = aRecord.getDouble( 6 );
    double wlon = aRecord.getDouble( 7 );
    double nlat = aRecord.getDouble( 8 );
    double elon = aRecord.getDouble( 9 );

    String crcs = aRecord.getString( 10 );

    //pad the checksum with leading zeros to 8 characters
    while ( crcs.length() < 8 ) {
      crcs = "0" + crcs;
    }

    //normalize source
    shortSource = shortSource.replace( '\\', '/' );
    //we only support base and update cells / binary implementation
    if ( TLinS57Util.isBaseOrUpdateCell( shortSource ) && implementation.equalsIgnoreCase( "BIN" ) ) {
      // Origin at west/south, size east minus west by north minus south. Example: west 3.0, south
      // 51.0, east 4.5, north 52.0 gives width 1.5 and height 1.0. East below west gives a
      // negative width.
      TLinS57Bounds bounds = new TLinS57Bounds( wlon, slat, elon - wlon, nlat - slat );

      String cellName = TLinS57Util.getCellName( shortSource );
      TLinS57Cell.Builder cellBuilder = aBuilder.addOrGetCell( cellName );

      // A base record and its update records all set bounds and purpose, so the last record read
      // for a cell wins.
      cellBuilder.setBounds( bounds );
      cellBuilder.setNavigationalPurpose( TLinS57Util.getNavigationalPurpose( cellName ) );

      // The checksum is always non-null here, so every record adds a resource even when its source
      // repeats.
      cellBuilder.addCellResource( shortSource, -1, -1, crcs );

      // Metadata is read only from base files of accepted cells, and a cell file is opened once
      // for each such record.
      if (aIncludeCellMetadata && TLinS57Util.isBaseCell( shortSource ) && 
          (cellFilter == null || cellFilter.accept( cellName ))) {
        TLinS57Cell metadata = TLinS57Util.getCellMetadata( TLinS57PathUtil.resolvePath( aCatalogueDir, shortSource ), cellStreamFactory );
        cellBuilder.setCompilationScale( metadata.getCompilationScale() );
        cellBuilder.setHorizontalGeodeticDatum( metadata.getHorizontalGeodeticDatum() );
        cellBuilder.setProduct( metadata.getProduct() );
      }
    }
  }
}
