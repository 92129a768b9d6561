/*
 * Extends the image model descriptor with a data source and a list of headers, both fixed at
 * construction. Both constructors are package-private, so only this package creates instances. The
 * copy constructor reuses the names, data source and header list of another descriptor.
 */
package com.luciad.format.netcdf;

import com.luciad.imaging.TLcdImageModelDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * <code>TLcdNetCDFModelDescriptor</code> is the model descriptor for a netCDF file. It
 * contains the headers of a netCDF file.
 */
public class TLcdNetCDFModelDescriptor extends TLcdImageModelDescriptor implements ILcdDataSourceModelDescriptor<ILcdDataSource> {

  // Format for netCDF
  public static final String NETCDF_FORMAT_NAME = "NetCDF";
  // Format for GRIB
  public static final String GRIB_FORMAT_NAME = "Grib";

  /**
   * Not checked for null here; getDataSource returns whatever was given.
   */
  private final ILcdDataSource reference;
  private final List<NetCdfHeader> headers;

  /**
   * Creates a new <code>TLcdNetCDFModelDescriptor</code> with the given source name,
   * display name, type name, data source and headers
   *
   * @param aSourceName  The source name of this model descriptor.
   * @param aDisplayName The display name of this model descriptor.
   * @param aTypeName    The type name for this model descriptor.
   * @param aReference   The data source of this model descriptor.
   * @param aHeaders     The headers of this model descriptor.
   */
  TLcdNetCDFModelDescriptor(String aSourceName, String aDisplayName, String aTypeName, ILcdDataSource aReference, List<NetCdfHeader> aHeaders) {
    // The superclass takes the type name before the display name, the reverse of this
    // constructor's parameters.
    super(aSourceName, aTypeName, aDisplayName);

    reference = aReference;
    // An unmodifiable view: later changes to the caller's list still show through.
    headers = Collections.unmodifiableList(aHeaders);
  }

  /**
   * Shares the reference and the already unmodifiable header list of the given descriptor instead
   * of copying them.
   */
  TLcdNetCDFModelDescriptor(TLcdNetCDFModelDescriptor aNetCdfModelDescriptor) {
    // Passes source, type and display name in the same order the other constructor gives them to
    // the superclass.
    super(aNetCdfModelDescriptor.getSourceName(), aNetCdfModelDescriptor.getTypeName(), aNetCdfModelDescriptor.getDisplayName());

    this.reference = aNetCdfModelDescriptor.getDataSource();
    this.headers = aNetCdfModelDescriptor.getHeaders();
  }

  /**
   * The data source of this model descriptor.
   * @return The data source of this model descriptor
   */
  @Override
  public ILcdDataSource getDataSource() {
    return reference;
  }

  /**
   * The {@link NetCdfHeader netCDF headers} of this model descriptor, as an
   * unmodifiable list.
   *
   * @return The netCDF headers of this model descriptor.
   */
  public List<NetCdfHeader> getHeaders() {
    // Returns the same view on every call; add or remove calls on it throw
    // UnsupportedOperationException.
    return headers;
  }
}
