package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.senc.SencDataModelTypes;

import java.util.Collection;

/**
 * Lightweight object that describes an S-57 datacell. Cells are identified by their name, but may actually contain the
 * source of one or more cell resources. These may either be specific resources, (referring to base / update
 * files) or the source for an encoded SENC file.
 */
public class TLinS57Cell extends TLcdDataObject implements Cloneable {

  /**
   * Indices must follow the declaration order of CELL_TYPE's properties; reordering that type
   * shifts the meaning of every constant.
   */
  public static final TLcdDataProperty NAME_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty PRODUCT_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty NAVIGATIONAL_PURPOSE_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty HORIZONTAL_DATUM_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty COMPILATION_SCALE_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 4 );
  public static final TLcdDataProperty BOUNDS_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 5 );
  public static final TLcdDataProperty RESOURCES_PROPERTY =
      SencDataModelTypes.CELL_TYPE.getDeclaredProperties().get( 6 );

  /**
   * Creates a new builder for this class.
   * @param aName the name of the S-57 cell
   */
  public static Builder newBuilder( String aName ) {
    return new Builder( aName );
  }

  /**
   * Only the name is set, so the int getters report -1 until a builder sets values.
   */
  public TLinS57Cell( String aName ) {
    super( SencDataModelTypes.CELL_TYPE );
    setValue( NAME_PROPERTY, aName );
  }

  public TLinS57Cell( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Returns the name of the cell.
   * @return the name of the cell.
   */
  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  /**
   * Returns the product name
   * @return the product name
   */
  public String getProduct() {
    return (String) getValue( PRODUCT_PROPERTY );
  }

  /**
   * Returns the navigational purpose (the 'usage band')
   * @return the navigational purpose
   */
  public int getNavigationalPurpose() {
    Integer value = (Integer) getValue( NAVIGATIONAL_PURPOSE_PROPERTY );
    // -1 marks an unset value, and a stored -1 cannot be told apart from it; the same holds for
    // datum and scale.
    return value != null ? value.intValue() : -1;
  }

  /**
   * Returns the horizontal geodetic datum
   * @return the horizontal geodetic datum
   */
  public int getHorizontalGeodeticDatum() {
    Integer value = (Integer) getValue( HORIZONTAL_DATUM_PROPERTY );
    return value != null ? value.intValue() : -1;
  }

  /**
   * Returns the compilation scale
   * @return the compilation scale
   */
  public int getCompilationScale() {
    Integer value = (Integer) getValue( COMPILATION_SCALE_PROPERTY );
    return value != null ? value.intValue() : -1;
  }

  /**
   * Returns the bounds of the cell
   * @return the bounds of the cell
   */
  public TLinS57Bounds getBounds() {
    return (TLinS57Bounds) getValue( BOUNDS_PROPERTY );
  }

  /**
   * Returns a collection of cell resources of this cell
   * @return a collection of cell resources of this cell
   */
  public Collection<TLinS57CellResource> getResources() {
    return (Collection<TLinS57CellResource>) getValue( RESOURCES_PROPERTY );
  }

  /**
   * Returns the cell source with given name. Returns <code>null</code> when there is none like that.
   * @param aSource - name of the cellsource to search for
   * @return the S-57 cell source with given name, or <code>null</code>
   */
  public TLinS57CellResource getResource( String aSource ) {
    // Exact string match, so sources must use the same separators and relative form as when they
    // were added.
    for ( TLinS57CellResource resource : getResources() ) {
      if ( resource.getSource().equals( aSource ) ) {
        return resource;
      }
    }
    return null;
  }

  /**
   * Returns the base resource
   * @return the base resource
   */
  public TLinS57CellResource getBaseResource() {
    // First base file in collection order; null when the cell holds only updates or a SENC source.
    for ( TLinS57CellResource resource : getResources() ) {
      if ( TLinS57Util.isBaseCell( resource.getSource() ) ) {
        return resource;
      }
    }
    return null;
  }

  /**
   * Creates a builder for this object
   * @return a builder for this object
   */
  public Builder asBuilder() {
    return new Builder( this );
  }

  /**
   * Builder for {@link TLinS57Cell}.
   */
  public static class Builder {

    private TLinS57Cell cell;

    public Builder( String aName ) {
      cell = new TLinS57Cell( aName );
    }

    public Builder( TLinS57Cell aCell ) {
      cell = (TLinS57Cell) aCell.clone();
    }

    /**
     * Creates the resulting cell based on this builder
     * @return a {@link TLinS57Cell} instance
     */
    public TLinS57Cell build() {
      // Returns the same instance every time, so setters called after build still change the
      // returned cell.
      return cell;
    }

    /**
     * Sets the navigational purpose or usage band
     * @param aNavigationalPurpose the navigational purpose
     * @return this builder
     */
    public Builder setNavigationalPurpose( int  aNavigationalPurpose ) {
      cell.setValue( NAVIGATIONAL_PURPOSE_PROPERTY, aNavigationalPurpose );
      return this;
    }

    /**
     * Sets the horizontal geodetic datum
     * @param aHorizontalDatum the horizontal geodetic datum
     * @return this builder
     */
    public Builder setHorizontalGeodeticDatum( int aHorizontalDatum ) {
      cell.setValue( HORIZONTAL_DATUM_PROPERTY, aHorizontalDatum );
      return this;
    }

    /**
     * Sets the compilation scale
     * @param aCompilationScale the compilation scale
     */
    public Builder setCompilationScale( int aCompilationScale ) {
      cell.setValue( COMPILATION_SCALE_PROPERTY, aCompilationScale );
      return this;
    }

    /**
     * Sets the product type
     * @param aProductType the product type
     * @return this builder
     */
    public Builder setProduct( String aProductType ) {
      cell.setValue( PRODUCT_PROPERTY, aProductType );
      return this;
    }

    /**
     * Sets the bounds
     * @param aBounds the bounds
     * @return this builder
     */
    public Builder setBounds( TLinS57Bounds aBounds ) {
      cell.setValue( TLinS57Cell.BOUNDS_PROPERTY, aBounds );
      return this;
    }

    /**
     * Returns the cell source with given name. Returns <code>null</code> when there is none like that.
     * @param aResource - name of the cellsource to search for
     * @return the S-57 cell source with given name, or <code>null</code>
     */
    public TLinS57CellResource getResource( String aResource ) {
      return cell.getResource( aResource );
    }

    /**
     * Adds a cell resource. If there was one with the same source already and no checksum is given,
     * nothing is added. If the resource is a SENC cell, all resources are removed
     * and the resource is added as single resource.
     * @param aResource a source
     * @param aEditionNumber the edition number
     * @param aUpdateNumber  the update number or -1 when only the edition number is known
     * @param aChecksum the CRC for the iso8211 records
     */
    public Builder addCellResource( String aResource, int aEditionNumber, int aUpdateNumber, String aChecksum ) {
      // A SENC source replaces every existing resource. Base or update sources added afterwards
      // sit alongside it.
      if ( TLinS57Util.isSENCCell(aResource) ) {
        clearCellResources();
        addCellResource( new TLinS57CellResource( aResource, aEditionNumber, aUpdateNumber, aChecksum ) );
      }
      else {
        // Without a checksum an existing source is skipped. With a checksum the resource is always
        // added, so the same source can appear more than once.
        if ( aChecksum != null || cell.getResource( aResource ) == null ) {
          addCellResource( new TLinS57CellResource( aResource, aEditionNumber, aUpdateNumber, aChecksum ) );
        }
      }
      return this;
    }

    /**
     * Adds a cell resource.     
     * @param aCellResource a cell resource
     */
    public void addCellResource( TLinS57CellResource aCellResource ) {
      // Adds unconditionally, bypassing the SENC and duplicate rules of the other overload.
      cell.getResources().add( aCellResource );
    }

    /**
     * Clears the cell resources
     */
    public Builder clearCellResources() {
      cell.getResources().clear();
      return this;
    }
  }
}
