package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFDataSource;
import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.format.netcdf.TLcdNetCDFModelDescriptor;
import com.luciad.format.netcdf.TLcdNetCDFMultiBandDataSource;
import com.luciad.internal.lucy.workspace.ModelListMemory;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers which NetCDF source and variable each sub-model came from, so models inside a
 * container can be decoded again from a workspace.
 */
final class NetCDFModelListMemory extends ModelListMemory<NetCDFSource, TLcdNetCDFModelDecoder, NetCDFSource> {

  NetCDFModelListMemory(TLcyWorkspaceManager aWorkspaceManager) {
    super(aWorkspaceManager);
  }

  @Override
  protected NetCDFSource computeChildIdentifier(ILcdModel aSubModel, ILcdModelContainer aModelContainer, int aModelInContainerIndex, NetCDFSource aParentIdentificationOrNull, NetCDFSource aSourceName) {
    ILcdModelDescriptor modelDescriptor = aSubModel.getModelDescriptor();
    if (modelDescriptor instanceof TLcdNetCDFModelDescriptor) {
      TLcdNetCDFModelDescriptor netCDFModelDescriptor = (TLcdNetCDFModelDescriptor) modelDescriptor;
      return NetCDFSourceUtil.describeDataSource(netCDFModelDescriptor.getDataSource());
    } else {
      throw new IllegalArgumentException("This model list memory can only handle NetCDF models");
    }
  }

  @Override
  protected ILcdModel loadModel(NetCDFSource aSourceDescription) throws IOException {
    // get the sources and variable names
    String[] sources = aSourceDescription.sources;
    String[] names = aSourceDescription.variableNames;
    // the names and sources have the same length
    if (sources.length == names.length) {
      // More than one entry is rebuilt as a multi-band data source, in array order; a single
      // missing band fails the whole model.
      if (sources.length != 1) {
        // this is a multi-band model: the source is a TLcdNetCDFMultiBandDataSource
        List<TLcdNetCDFDataSource> dataSources = new ArrayList<TLcdNetCDFDataSource>();
        for (int i = 0; i < sources.length; i++) {
          String source = sources[i];
          String name = names[i];
          TLcdNetCDFDataSource dataSource = findDataSource(source, name);
          if (dataSource == null) {
            throw new IllegalArgumentException(
                "Cannot decode model for source [" + source + "] and variable [" + name + "]");
          }
          dataSources.add(dataSource);
        }
        return getModelDecoder().decodeSource(
            new TLcdNetCDFMultiBandDataSource(dataSources));
      } else {
        // one band: it can be the source only
        String source = sources[0];
        String name = names[0];
        // in which case the source is a String
        if (name == null) {
          return getModelDecoder().decode(source);
        } else {
          // in which case the source is a TLcdNetCDFDataSource
          TLcdNetCDFDataSource dataSource = findDataSource(source, name);
          // A single named variable that is not found falls through to the exception below rather
          // than returning null.
          if (dataSource != null) {
            return getModelDecoder().decodeSource(dataSource);
          }
        }
      }
    }
    // something went wrong
    throw new IllegalArgumentException("Cannot decode model from [" + aSourceDescription + "]");
  }

  /**
   * Returns the {@link TLcdNetCDFDataSource} corresponding to the given source and variable
   * names, or {@code null} if it could not be found.
   *
   * @param aSource the source for which the data source is looked for
   * @param aName   the variable name for which the data source is looked for
   *
   * @return the {@link TLcdNetCDFDataSource} corresponding to the given source and variable
   * names, or {@code null} if it could not be found
   */
  private TLcdNetCDFDataSource findDataSource(String aSource, String aName) throws IOException {
    // The file is scanned again on every call, once per band in the multi-band case.
    for (ILcdDataSource dataSource : getModelDecoder().discoverDataSources(aSource)) {
      // Written as aName.equals(...) so a data source without a name never matches; aName must not
      // be null. Multi-band sources of the file are skipped.
      if (dataSource instanceof TLcdNetCDFDataSource && aName.equals(((TLcdNetCDFDataSource) dataSource).getName())) {
        return (TLcdNetCDFDataSource) dataSource;
      }
    }
    return null;
  }
}
