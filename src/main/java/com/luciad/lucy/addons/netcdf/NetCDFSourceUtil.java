/*
 * Converts NetCDF data sources into NetCDFSource descriptions and stores them in workspace
 * properties as two string arrays of equal length, one of paths and one of variable names, under a
 * prefix given by the caller. Paths go through the workspace codec's encodePath and decodePath. On
 * decode, a one-element description is rebuilt with the scalar constructor and a longer one with
 * the array constructor. Missing, empty or mismatched arrays give null.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFDataSource;
import com.luciad.format.netcdf.TLcdNetCDFMultiBandDataSource;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a NetCDFSource as two parallel string arrays under a caller-supplied key prefix.
 */
final class NetCDFSourceUtil {

  /**
   * The same two keys are used for both the source and the identifier; callers keep them apart
   * through the prefix.
   */
  private static final String SOURCE_NAME_KEY = "sourceName";
  private static final String VARIABLE_NAME_KEY = "coverageVariableName";

  static void encodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, String aPrefix, NetCDFSource aSourceDescription) {
    aPropertiesSFCT.putStringArray(aPrefix + SOURCE_NAME_KEY, encodePaths(aSourceDescription.sources, aWSCodec));
    aPropertiesSFCT.putStringArray(aPrefix + VARIABLE_NAME_KEY, aSourceDescription.variableNames);
  }

  static NetCDFSource decodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties, String aPrefix) {
    // decode "sourceName" and "coverageVariableName"
    String[] sourceNames = aProperties.getStringArray(aPrefix + SOURCE_NAME_KEY, null);
    String[] variableNames = aProperties.getStringArray(aPrefix + VARIABLE_NAME_KEY, null);

    // if "sourceName" or "coverageVariableName" is null return null
    if (sourceNames == null || variableNames == null) {
      return null;
    } else if (sourceNames.length != variableNames.length) {
      // Mismatched lengths are logged and then treated like an absent source, so the caller sees
      // null.
      aWSCodec.getLogListener().warn("NetCDF source and variable name length should be the same");
      return null;
    } else if (sourceNames.length == 0) {
      // Empty arrays describe nothing and also give null.
      return null;
    } else {
      // array might contain null, which has been written out as a "null" string
      for (int i = 0; i < variableNames.length; i++) {
        // A variable literally named "null" is also turned into null here.
        if ("null".equals(variableNames[i])) {
          variableNames[i] = null;
        }
      }
      // in case there's only one source/variable names, unwrap the array
      if (sourceNames.length == 1) {
        if (sourceNames[0] == null) {
          return null;
        } else if (variableNames[0] == null) {
          // A null variable name means the whole file is the source; loadModel then decodes the
          // path directly instead of looking up a variable.
          return new NetCDFSource(aWSCodec.decodePath(sourceNames[0]), null);
        } else {
          return new NetCDFSource(aWSCodec.decodePath(sourceNames[0]), variableNames[0]);
        }
      } else {
        // multi-band model
        return new NetCDFSource(decodePaths(sourceNames, aWSCodec), variableNames);
      }
    }
  }

  static NetCDFSource describeDataSource(ILcdDataSource aDataSource) {
    if (aDataSource instanceof TLcdNetCDFDataSource) {
      TLcdNetCDFDataSource dataSource = (TLcdNetCDFDataSource) aDataSource;
      // A single-variable source keeps its path and its variable name.
      return new NetCDFSource(dataSource.getSource(), dataSource.getName());
    } else if (aDataSource instanceof TLcdNetCDFMultiBandDataSource) {
      TLcdNetCDFMultiBandDataSource dataSource = (TLcdNetCDFMultiBandDataSource) aDataSource;
      return describeMultiBand(dataSource);
    } else {
      throw new IllegalArgumentException("Unknown data source: " + aDataSource);
    }
  }

  /**
   * Band order is kept, so index i of both arrays describes the same band; for example, two bands
   * from one file give the same path twice with different names.
   */
  private static NetCDFSource describeMultiBand(TLcdNetCDFMultiBandDataSource aDataSource) {
    List<String> sources = new ArrayList<String>();
    List<String> names = new ArrayList<String>();
    for (TLcdNetCDFDataSource dataSource : aDataSource.getDataSources()) {
      sources.add(dataSource.getSource());
      names.add(dataSource.getName());
    }
    return new NetCDFSource(sources.toArray(new String[sources.size()]), names.toArray(new String[names.size()]));
  }

  /**
   * Each path is encoded on its own, keeping the same length and order as the variable-name array.
   */
  private static String[] encodePaths(String[] aSources, ALcyWorkspaceCodec aWSCodec) {
    String[] paths = new String[aSources.length];
    for (int i = 0; i < paths.length; i++) {
      paths[i] = aWSCodec.encodePath(aSources[i]);
    }
    return paths;
  }

  private static String[] decodePaths(String[] aSources, ALcyWorkspaceCodec aWSCodec) {
    String[] paths = new String[aSources.length];
    for (int i = 0; i < paths.length; i++) {
      paths[i] = aWSCodec.decodePath(aSources[i]);
    }
    return paths;
  }
}
