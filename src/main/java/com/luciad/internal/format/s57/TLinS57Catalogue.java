package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.senc.SencDataModelTypes;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Lightweight object that describes a S-57 dataset.
 */
public class TLinS57Catalogue extends TLcdDataObject {

  // Collection of TLinS57Cell instances
  public static final TLcdDataProperty CELLS_PROPERTY =
      SencDataModelTypes.CATALOGUE_TYPE.getDeclaredProperties().get( 0 );

  /**
   * Both fields stay null for an object made with the TLcdDataType constructor until setSourceName
   * is called, so getRootDir and resolvePath depend on that call.
   */
  private String fSourceName;
  private String rootDirectory;

  /**
   * Creates a new builder for this class.
   * @param aSourceName the source of the S-57 catalogue
   */
  public static Builder newBuilder( String aSourceName ) {
    return new Builder( aSourceName );
  }

  private TLinS57Catalogue( String aSourceName ) {
    super( SencDataModelTypes.CATALOGUE_TYPE );
    setSourceName( aSourceName );
  }

  public TLinS57Catalogue( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Returns the source of this catalogue
   * @return the source of this catalogue
   */
  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Sets the source name
   * @param aSourceName the source name
   */
  public void setSourceName( String aSourceName ) {
    fSourceName = aSourceName;
    // The root directory is recomputed on every source change, so resolvePath always works against
    // the directory of the current source.
    this.rootDirectory = TLinS57PathUtil.getDirectory( fSourceName );
  }

  /**
   * Returns a collection of the cells that are described by this catalogue
   * @return the cells that are described by this catalogue
   */
  public Collection<TLinS57Cell> getCells() {
    // build() adds the finished cells through the collection returned here.
    return (Collection<TLinS57Cell>) getValue( CELLS_PROPERTY );
  }

  /**
   * Finds and returns the cell with given name. Returns <code>null</code> when the cell is
   * not found.
   * @param aCellName the cell name to search for
   * @return the cell with the given name or <code>null</code>
   */
  public TLinS57Cell getCell( String aCellName ) {
    // Linear scan that returns the first cell whose name matches exactly, case included; a cell
    // with a null name throws here.
    for ( TLinS57Cell cell : getCells() ) {
      if ( cell.getName().equals( aCellName ) ) {
        return cell;
      }
    }
    return null;
  }

  /**
   * Returns the root directory of this catalogue.
   * @return the root directory of this catalogue.
   */
  public String getRootDir() {
    return rootDirectory;
  }

  /**
   * Resolves the given relative path relative the directory of this catalogue
   * @param aCellResource the cell resource to resolve the path from
   * @return the resolved path
   */
  public String resolvePath( TLinS57CellResource aCellResource ) {
    // Resource sources are kept relative to the catalogue directory, so a file can only be opened
    // through this resolution.
    return TLinS57PathUtil.resolvePath( getRootDir(), aCellResource.getSource() );
  }

  /**
   * Creates a Builder for this object
   * @return a Builder for this object
   */
  public Builder asBuilder() {
    return new Builder( this );
  }

  /**
   * Builder for {@link TLinS57Catalogue}.
   */
  public static class Builder {

    private TLinS57Catalogue catalogue;

    //cell builders are kept in a map keyed by cell name for quick lookup
    private Map<String, TLinS57Cell.Builder> cellBuilders = new HashMap<>();

    /**
     * Copy constructor. It makes a fresh catalogue with the same source name, and the cells come
     * back in through their builders so build() fills the new catalogue. Cells with a duplicate
     * name collapse to the last one.
     */
    private Builder( TLinS57Catalogue aCatalogue ) {
      catalogue = new TLinS57Catalogue( aCatalogue.getSourceName() );

      for ( TLinS57Cell cell : aCatalogue.getCells() ) {
        cellBuilders.put( cell.getName(), cell.asBuilder() );
      }
    }

    private Builder( String aSourcename ) {
      catalogue = new TLinS57Catalogue( aSourcename );
    }

    /**
     * Adds the cells and resources of another catalogue to this builder. The properties of existing
     * cells with the same name are overwritten with those of the new cell. The resources are relativized
     * so the paths point to the right cells.
     * @param aCatalogue the catalogue to be added
     * @throws IOException
     */
    public Builder addCatalogue( TLinS57Catalogue aCatalogue ) throws IOException {
      // Merge rule for cells with the same name. Product, purpose, scale and datum are always
      // overwritten, even with the incoming -1 or null. Bounds are overwritten only when the
      // incoming value is non-null. Resources are appended under the duplicate rules of
      // addCellResource.
      for ( TLinS57Cell cell : aCatalogue.getCells() ) {
        TLinS57Cell.Builder cellBuilder = addOrGetCell( cell.getName() );
        if ( cell.getBounds() != null ) {
          cellBuilder.setBounds( cell.getBounds() );
        }

        cellBuilder.setProduct( cell.getProduct() );
        cellBuilder.setNavigationalPurpose( cell.getNavigationalPurpose() );
        cellBuilder.setCompilationScale( cell.getCompilationScale() );
        cellBuilder.setHorizontalGeodeticDatum( cell.getHorizontalGeodeticDatum() );

        for ( TLinS57CellResource resource : cell.getResources() ) {
          //transform to relative / normalized source that points to the same position in the target catalogue
          String relativeSource = TLinS57PathUtil.relativizePath( catalogue.getRootDir(), aCatalogue.resolvePath( resource ) );
          cellBuilder.addCellResource( relativeSource, resource.getEditionNumber(), resource.getUpdateNumber(), resource.getChecksum() );
        }
      }
      return this;
    }

    /**
     * Adds a cell to this catalogue or returns the existing cell with the
     * same name.
     * @param aCellName a cell name
     * @return the created or already present cell
     */
    public TLinS57Cell.Builder addOrGetCell( String aCellName ) {
      // One builder per name; repeated calls return the same builder, so properties set through it
      // accumulate.
      TLinS57Cell.Builder cellBuilder = cellBuilders.get( aCellName );
      if ( cellBuilder == null ) {
        cellBuilder = TLinS57Cell.newBuilder( aCellName );
        cellBuilders.put( aCellName, cellBuilder );
      }
      return cellBuilder;
    }

    /**
     * Adds a cell to this catalogue, or returns the existing cell with the
     * same name.
     * @param aCell    an existing cell
     * @param aModel   a model corresponding with the cell, used to add model related properties
     * @param aCopyResources indicates if the resources of this cell need to be copied
     * @return the created or already present cell
     */
    public TLinS57Cell.Builder addOrGetCell( TLinS57Cell aCell, ILcdModel aModel, boolean aCopyResources ) {
      // aModel must carry a TLcdS57ModelDescriptor and implement ILcdBounded, otherwise the casts
      // throw ClassCastException. The product is kept when the descriptor has none; all other
      // properties and the bounds are always replaced.
      TLinS57Cell.Builder cellBuilder = addOrGetCell( aCell.getName() );
      TLcdS57ModelDescriptor modelDescriptor = (TLcdS57ModelDescriptor) aModel.getModelDescriptor();

      ELcdS57ProductType productType = modelDescriptor.getProductType();
      if ( productType != null ) {
        cellBuilder.setProduct( productType.getName() );
      }

      cellBuilder.setNavigationalPurpose( modelDescriptor.getIntendedUsage() );
      cellBuilder.setHorizontalGeodeticDatum( modelDescriptor.getHorizontalGeodeticDatum() );
      cellBuilder.setCompilationScale( modelDescriptor.getCompilationScale() );
      cellBuilder.setBounds( new TLinS57Bounds( ((ILcdBounded)aModel).getBounds() ) );

      // Goes through the String overload, so a source already present without a checksum is
      // skipped and a SENC source replaces all resources.
      if ( aCopyResources ) {
        for ( TLinS57CellResource cellResource : aCell.getResources() ) {
          cellBuilder.addCellResource( cellResource.getSource(), cellResource.getEditionNumber(), cellResource.getUpdateNumber(), cellResource.getChecksum() );
        }
      }

      return cellBuilder;
    }

    /**
     * Removes a cell from this catalogue. If there is none with that name, nothing is done.
     * @param aCellName a cell name
     */
    public void removeCell( String aCellName ) {
      cellBuilders.remove( aCellName );
    }


    /**
     * Returns a builder for a certain cell of this catalog, or null if no such cell exists.
     * @param aCellName a cell name
     * @return a builder for a certain cell of this catalog, or null if no such cell exists.
     */
    public TLinS57Cell.Builder cellBuilder( String aCellName ) {
      return cellBuilders.get( aCellName );
    }

    /**
     * Creates the resulting catalogue based on this builder
     * @return a {@link TLinS57Catalogue} instance
     */
    public TLinS57Catalogue build() {
      // Cell order follows HashMap iteration and is unspecified. Each call appends every cell
      // again to the same catalogue instance.
      for ( TLinS57Cell.Builder builder : cellBuilders.values() ) {
        TLinS57Cell cell = builder.build();
        catalogue.getCells().add( cell );
      }
      return catalogue;
    }
  }
}
