/*
 * Maps NetCDF data sources to SinglePointWrapper values and stores them in workspace properties as
 * two parallel string arrays, one of source paths and one of variable names, both keyed by a
 * prefix the caller gives. Paths pass through the workspace codec's encodePath on write and its
 * decodePath on read, so stored paths stay in the codec's encoded form. readSource rebuilds a
 * wrapper only when both arrays are present and of equal, non-zero length; otherwise it returns
 * null.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFDataSource;
import com.luciad.format.netcdf.TLcdNetCDFMultiBandDataSource;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.List;

final class NetCDFSourceSupport {
  private static final String sourceNameKey = "sourceName";
  private static final String coverageVariableNameKey = "coverageVariableName";

  static void writeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, String aPrefix, SinglePointWrapper aSinglePointWrapper) {
    aProperties.putStringArray(aPrefix + sourceNameKey, encodeSourceNames(aSinglePointWrapper.source, aWorkspaceCodec));
    aProperties.putStringArray(aPrefix + coverageVariableNameKey, aSinglePointWrapper.variableName);
  }

  static SinglePointWrapper readSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, String aPrefix) {
    // Both arrays are needed. A missing array, a length mismatch (logged as a warning) or an empty
    // pair each give null rather than a partial wrapper.
    String[] sources = aProperties.getStringArray(aPrefix + sourceNameKey, null);
    String[] variableNames = aProperties.getStringArray(aPrefix + coverageVariableNameKey, null);
    if (sources == null || variableNames == null) {
      return null;
    }
    if (sources.length != variableNames.length) {
      aWorkspaceCodec.getLogListener().warn("NetCDF source and variable name length should be the same");
      return null;
    }
    if (sources.length == 0) {
      return null;
    }
    // A stored text of "null" is turned back into a real null, so a variable-name entry of "null"
    // means no variable.
    for (int i = 0; i < variableNames.length; i++) {
      if ("null".equals(variableNames[i])) {
        variableNames[i] = null;
      }
    }
    // One source builds the single-value wrapper: sources {"x"} with names {"null"} gives
    // decodePath("x") with a null variable, while a null path gives null. Two or more sources
    // build the array wrapper, with each path decoded in order.
    if (sources.length == 1) {
      if (sources[0] == null) {
        return null;
      }
      if (variableNames[0] == null) {
        return new SinglePointWrapper(aWorkspaceCodec.decodePath(sources[0]), null);
      } else {
        return new SinglePointWrapper(aWorkspaceCodec.decodePath(sources[0]), variableNames[0]);
      }
    }
    return new SinglePointWrapper(resolveSourceNames(sources, aWorkspaceCodec), variableNames);
  }

  static SinglePointWrapper fromDataSource(com.luciad.model.ILcdDataSource aDataSource) {
    if (aDataSource instanceof TLcdNetCDFDataSource) {
      TLcdNetCDFDataSource netCDFDataSource = (TLcdNetCDFDataSource) aDataSource;
      return new SinglePointWrapper(netCDFDataSource.getSource(), netCDFDataSource.getName());
    } else if (aDataSource instanceof TLcdNetCDFMultiBandDataSource) {
      return fromMultiBandDataSource((TLcdNetCDFMultiBandDataSource) aDataSource);
    }
    throw new IllegalArgumentException("Unknown data source: " + aDataSource);
  }

  /**
   * Keeps the pairing by index: the i-th source and the i-th variable name come from the same sub
   * data source, in getDataSources() order.
   */
  private static SinglePointWrapper fromMultiBandDataSource(TLcdNetCDFMultiBandDataSource aDataSource) {
    List<String> sources = new ArrayList<String>();
    List<String> variables = new ArrayList<String>();
    for (TLcdNetCDFDataSource dataSource : aDataSource.getDataSources()) {
      sources.add(dataSource.getSource());
      variables.add(dataSource.getName());
    }
    return new SinglePointWrapper(sources.toArray(new String[sources.size()]), variables.toArray(new String[variables.size()]));
  }

  private static String[] encodeSourceNames(String[] aEncodedNames, com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec) {
    String[] decodedNames = new String[aEncodedNames.length];
    for (int i = 0; i < decodedNames.length; i++) {
      decodedNames[i] = aWorkspaceCodec.encodePath(aEncodedNames[i]);
    }
    return decodedNames;
  }

  private static String[] resolveSourceNames(String[] aEncodedNames, com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec) {
    String[] decodedNames = new String[aEncodedNames.length];
    for (int i = 0; i < decodedNames.length; i++) {
      decodedNames[i] = aWorkspaceCodec.decodePath(aEncodedNames[i]);
    }
    return decodedNames;
  }

}
