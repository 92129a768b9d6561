/*
 * Writes an S-57 catalogue model as one SENC catalogue stream, and writes each of its cells as a
 * separate SENC cell file in the catalogue's directory. The public export opens a stream from the
 * output stream factory and hands it to a fresh CatalogueWriter. The writer writes the header,
 * then the system data, then the cell count, then one header record per cell. The type codes
 * returned by the system data step are needed before any cell record can be written, which fixes
 * that order. The stream is closed even when writing fails.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.format.senc.systemdata.SencOutputStream;
import com.luciad.internal.format.senc.systemdata.SencSystemData;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Map;

/**
 * Exports S-57 catalogue models in the SENC catalogue format, together with their cells.
 */
public class SencCatalogueEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  /**
   * Given to the cell encoder and also written by name into every cell header record.
   */
  private final ELcdS57ProductType productType;
  /**
   * Writes the data model description and returns the integer code assigned to each data type.
   */
  private final SencSystemData systemData = new SencSystemData();
  /**
   * A single cell encoder is reused for every cell of every exported catalogue.
   */
  private final SencModelEncoder cellExporter;

  /**
   * Writes to files by default; the setter can replace it, and it must be set before export is
   * called.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  /**
   * Creates a {@code SencCatalogueEncoder} for the given product configuration.
   *
   * @param aProductConfiguration the product configuration for this exporter.
   */
  public SencCatalogueEncoder( TLcdS57ProductConfiguration aProductConfiguration ) {
    cellExporter = new SencModelEncoder( aProductConfiguration.getProductType() );
    productType = aProductConfiguration.getProductType();
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return SencConstants.CATALOGUE_DISPLAY_NAME;
  }

  @Override
  public boolean canSave( ILcdModel aModel ) {
    // Only the availability flag and the descriptor type are checked here; export later casts the
    // model to a container of level containers of bounds-indexed cells.
    return SencConstants.isAvailable && aModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor;
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aDestinationName ) {
    return SencConstants.isAvailable && aModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor;
  }

  @Override
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    // Exports to the model's own source name, so the catalogue file and its cell files are written
    // over the source location.
    export( aModel, aModel.getModelDescriptor().getSourceName() );
  }

  @Override
  public void export( ILcdModel aModel, String aDestinationName ) throws IllegalArgumentException, IOException {
    // The stream is created outside the try, so if the factory throws there is nothing to close.
    SencOutputStream output = new SencOutputStream( outputStreamFactory.createOutputStream( aDestinationName ) );
    try {
      // A new writer per call keeps the type code map from one export apart from the next.
      final CatalogueWriter writer = new CatalogueWriter( output );
      writer.export( aModel, aDestinationName );
    } finally {
      output.close();
    }
  }

  /**
   * A stateful helper for writing a catalogue.
   */
  private class CatalogueWriter {

    private SencOutputStream output;
    /**
     * Null until export has encoded the system data; writeCells reads it.
     */
    private Map<TLcdDataType, Integer> dataTypeCodes;

    private CatalogueWriter( SencOutputStream aOutput ) {
      output = aOutput;
    }

    public void export( ILcdModel aModel, String aDestinationName ) throws IllegalArgumentException, IOException {
      writeHeader();
      dataTypeCodes = systemData.encode( output, SencDataModelTypes.DATA_MODEL );

      // Cell files are placed in the same directory as the catalogue destination.
      String destinationDir = TLcdIOUtil.getDirectoryPath( aDestinationName );
      writeCells( (ILcdModelContainer) aModel, destinationDir );
    }

    private void writeHeader() throws IOException {
      output.setIdentifier( SencConstants.FILE_SIGNATURE );
      output.setFormatVersion( SencConstants.VERSION_1_0 );
    }

    private void writeCells( ILcdModelContainer aCatalogue, String aDestinationDir ) throws IOException {
      // Unboxing throws NullPointerException if the system data returned no code for the catalogue
      // type.
      output.writeVarInt( dataTypeCodes.get( SencDataModelTypes.CATALOGUE_TYPE ) );

      // Cells are grouped per scale band, so find the total number of cells and loop over the levels then
      int cellCount = 0;
      // The total is written before any cell record, so it must be summed over all levels first;
      // for example, two scale bands holding 3 and 5 cells write 8.
      for ( int i = 0; i < aCatalogue.modelCount(); i++ ) {
        ILcdModelContainer levelModel = (ILcdModelContainer) aCatalogue.getModel( i );
        cellCount += levelModel.modelCount();
      }

      output.writeVarInt( cellCount );

      // Write all cells
      for ( int i = 0; i < aCatalogue.modelCount(); i++ ) {
        // The second pass visits levels and cells in the same order as the counting pass, so the
        // number of records matches the count.
        ILcdModelContainer levelModel = (ILcdModelContainer) aCatalogue.getModel( i );
        for ( int j = 0; j < levelModel.modelCount(); j++ ) {
          ILcd2DBoundsIndexedModel cellModel = (ILcd2DBoundsIndexedModel) levelModel.getModel( j );
          // The cell file name is derived from the file name of the cell's source, so cells in
          // different bands that have the same source file name map to the same output file.
          String destinationName = SencFileNames.toSceFileName( TLcdIOUtil.getFileName( cellModel.getModelDescriptor().getSourceName() ) );
          try {
            // Each cell file is written before its header record. Any failure, including a runtime
            // one, is wrapped as IOException and stops the export, and cell files already written
            // stay on disk.
            cellExporter.export( cellModel, aDestinationDir + destinationName );
            writeCellHeader( productType.getName(), cellModel, TLcdIOUtil.getFileName( destinationName ) );
          } catch ( Exception e ) {
            throw new IOException( e );
          }
        }
      }
    }

    /**
     * Record layout: cell name, product name, three descriptor integers, the four bounds doubles
     * with a defined flag, then a list of file entries.
     */
    private void writeCellHeader( String aProduct, ILcd2DBoundsIndexedModel aCellModel, String aSourcename ) {
      // The cell's descriptor must be an S-57 model descriptor, or the cast throws.
      TLcdS57ModelDescriptor cellDescriptor = (TLcdS57ModelDescriptor) aCellModel.getModelDescriptor();

      output.writeUTF( TLinS57Util.getCellName( aSourcename ) );
      output.writeUTF( aProduct );

      output.writeInt( cellDescriptor.getIntendedUsage() );
      output.writeInt( cellDescriptor.getHorizontalGeodeticDatum() );
      output.writeInt( cellDescriptor.getCompilationScale() );

      ILcdBounds bounds = aCellModel.getBounds();
      // Bounds are stored as the lower-left location plus width and height; the values are written
      // even when the defined flag that follows is false.
      output.writeDouble( bounds.getLocation().getX() );
      output.writeDouble( bounds.getLocation().getY() );
      output.writeDouble( bounds.getWidth() );
      output.writeDouble( bounds.getHeight() );
      output.writeBoolean( bounds.isDefined() );

      // (original) file names, edition and update numbers
      output.writeVarInt( 1 );
      output.writeUTF( aSourcename );
      // Edition and update numbers are held as strings; a non-numeric value makes parseInt throw
      // NumberFormatException, which writeCells wraps as IOException.
      output.writeVarInt( Integer.parseInt( cellDescriptor.getEditionNumber() ) );
      output.writeVarInt( Integer.parseInt( cellDescriptor.getUpdateNumber() ) );
      output.writeBoolean( true );
    }

  }
}
