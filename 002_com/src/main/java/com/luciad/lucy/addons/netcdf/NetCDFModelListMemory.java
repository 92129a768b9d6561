/*
 * Maps NetCDF models to NetCDFSourceKey objects and back for its model list memory base class.
 * keyOf derives a key from the model's descriptor. decodeModel rebuilds a model from a key in one
 * of three ways: by decoding a path, by decoding a single named variable, or by combining several
 * named variables into a multiband source. The two bridge overrides at the end cast the base
 * class's Object arguments to the key type and forward to these methods. All decoding goes through
 * the decoder returned by dVb(), cast to TLcdNetCDFModelDecoder.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFDataSource;
import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.format.netcdf.TLcdNetCDFMultiBandDataSource;
import com.luciad.lucy.workspace.q;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class NetCDFModelListMemory extends com.luciad.internal.lucy.p.h {

  NetCDFModelListMemory(q aCodecRegistry) {
    super(aCodecRegistry);
  }

  protected NetCDFSourceKey keyOf(ILcdModel aModelContext,
                                  o aModelReference,
                                  int aDepth,
                                  NetCDFSourceKey aPreviousEntry,
                                  NetCDFSourceKey aNextEntry) {
    // A model whose descriptor is not of this type causes an IllegalArgumentException instead of
    // producing a key.
    if (aModelContext.getModelDescriptor() instanceof com.luciad.format.netcdf.i) {
      com.luciad.format.netcdf.i mdlDescr = (com.luciad.format.netcdf.i) aModelContext.getModelDescriptor();
      return NetCDFSourceSupport.fromDataSource(mdlDescr.HY());
    }

    throw new IllegalArgumentException("This model list memory can only handle NetCDF models");
  }


  /**
   * The key needs one variable name per source; arrays of different lengths are rejected at once.
   */
  protected ILcdModel decodeModel(NetCDFSourceKey aSource) throws IOException {
    String[] sources = aSource.fSources;
    String[] variableNames = aSource.fCoverageVariableNames;

    if (sources.length != variableNames.length) {
      throw new IllegalArgumentException("Cannot decode model from [" + aSource + "]");
    } else if (sources.length == 1) {
      final String source = sources[0];
      final String variableName = variableNames[0];
      // A null name marks a key made from a plain path, so the whole path is decoded again.
      if (variableName == null) {
        //Using a regular NetCDF variable: there was no subselection
        return ((TLcdNetCDFModelDecoder) dVb()).decode(source);
      } else {
        TLcdNetCDFDataSource dataSource = findDataSource(source, variableName);
        // If no variable with this name is found, control falls through to the exception at the
        // end.
        if (dataSource != null) {
          return ((TLcdNetCDFModelDecoder) dVb()).b(dataSource);
        }
      }
    } else {
      //multiband source: one coverage variable name per source
      List<TLcdNetCDFDataSource> dataSources = new ArrayList<>();
      for (int i = 0, sourcesLength = sources.length; i < sourcesLength; i++) {
        final String source = sources[i];
        final String variableName = variableNames[i];
        TLcdNetCDFDataSource dataSource = findDataSource(source, variableName);
        // A single missing variable makes the whole multiband decode fail.
        if (dataSource == null) {
          throw new IllegalArgumentException("Cannot decode model for source [" + source + "] and variable [" + variableName + "]");
        }
        dataSources.add(dataSource);
      }
      TLcdNetCDFMultiBandDataSource multi = new TLcdNetCDFMultiBandDataSource(dataSources);
      return ((TLcdNetCDFModelDecoder) dVb()).b(multi);
    }
    throw new IllegalArgumentException("Cannot decode model from [" + aSource + "]");
  }

  /**
   * Lists the data sources the decoder finds at the path and returns the first one whose name
   * equals variableName, looking inside multiband sources as well; returns null when none match;
   * variableName must not be null.
   */
  private TLcdNetCDFDataSource findDataSource(String source, final String variableName) throws IOException {
    List<com.luciad.model.ILcdDataSource> netCdfDataSources = (List<com.luciad.model.ILcdDataSource>) (List) ((TLcdNetCDFModelDecoder) dVb()).ex(source);
    for (com.luciad.model.ILcdDataSource netCdfDataSource : netCdfDataSources) {
      if (netCdfDataSource instanceof TLcdNetCDFDataSource) {
        if (variableName.equals(((TLcdNetCDFDataSource) netCdfDataSource).getName())) {
          return (TLcdNetCDFDataSource) netCdfDataSource;
        }
      } else if (netCdfDataSource instanceof TLcdNetCDFMultiBandDataSource) {
        TLcdNetCDFMultiBandDataSource multiNetCDF = (TLcdNetCDFMultiBandDataSource) netCdfDataSource;
        List<TLcdNetCDFDataSource> dataSources = (List<TLcdNetCDFDataSource>) (List) multiNetCDF.getDataSources();
        for (TLcdNetCDFDataSource dataSource : dataSources) {
          if (variableName.equals(dataSource.getName())) {
            return dataSource;
          }
        }
      }
    }
    return null;
  }

  @Override
  protected ILcdModel jI(Object aSource) throws IOException {
    return decodeModel((NetCDFSourceKey) aSource);
  }

  @Override
  protected Object a(ILcdModel aModelContext, o aModelReference, int aDepth, Object aPreviousEntry, Object aNextEntry) {
    return keyOf(aModelContext, aModelReference, aDepth, (NetCDFSourceKey) aPreviousEntry, (NetCDFSourceKey) aNextEntry);
  }
}
