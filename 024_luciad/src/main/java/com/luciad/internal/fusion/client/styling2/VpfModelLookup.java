package com.luciad.internal.fusion.client.styling2;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.vpf.VpfLibrary;
import com.luciad.internal.fusion.support.OptionalComponents;
import com.luciad.internal.vpf.VpfModel;
import com.luciad.internal.vpf.VpfModelDecoder;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Utility class to access the VPF product referenced in a {@link Model}.
 */
public class VpfModelLookup {
  /**
   * This prefix may appear anywhere in a data model name; the library name is the path segment
   * that follows it.
   */
  private static final String VPF_URI_PREFIX = "http://www.luciad.com/format/VPF/";

  /**
   * Parses the given VPF model URI.
   *
   * @param aVpfUri the VPF model URI
   * @return the parsed VPF model
   */
  public static VpfModel parseModel(String aVpfUri) {
    return VpfModel.parse(aVpfUri,new VpfModelDecoder());
  }

  /**
   * Opens the VPF library with the given short name.
   *
   * @param aShortName such as VMAP0
   * @return the library
   */
  public static VpfLibrary openVpfLibrary(String aShortName) {
    return VpfLibrary.open(aShortName);
  }

  /**
   * Extracts the VPF library name from the name of the given data model.
   *
   * @param aDataModel data model
   * @return the VPF product if found
   */
  private static String extractVpfName(TLcdDataModel aDataModel) {
    String modelName = aDataModel.getName();
    if (modelName == null || modelName.isEmpty()) {
      return null;
    }
    return parseVpfNameFromUri(modelName);
  }

  /**
   * aModel must be non-null. Returns the name from the first declared dependency whose name
   * parses, or null if there is none.
   */
  public static String findVpfLibraryName(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof DataModelDescriptor) {
      for (TLcdDataModel dataModel : ((DataModelDescriptor) modelDescriptor).getDataModel().getDeclaredDependencies()) {
        String result = extractVpfName(dataModel);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * With the prefix followed by "VMAP0/rest", this returns "VMAP0". With the prefix followed by
   * "VMAP0" and no slash, or directly by "/", it returns null.
   */
  private static String parseVpfNameFromUri(String aUri) {
    int prefixIndex = aUri.indexOf(VPF_URI_PREFIX);
    if (prefixIndex >= 0) {
      String remainingUri = aUri.substring(prefixIndex + VPF_URI_PREFIX.length());
      int vpfEnd = remainingUri.indexOf("/");
      if (vpfEnd > 0) {
        return remainingUri.substring(0, vpfEnd);
      }
    }

    return null;
  }

  public static VpfLibrary findVpfLibrary(ILcdModel aModel) {
    // Returns before any VPF library is opened when the optional VPF component is absent.
    if (!OptionalComponents.VPF_AVAILABLE) {
      return null;
    }
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof DataModelDescriptor) {
      for (TLcdDataModel dataModel : ((DataModelDescriptor) modelDescriptor).getDataModel().getDeclaredDependencies()) {
        String result = extractVpfName(dataModel);
        if (result != null) {
          // Only the first matching dependency is opened; later ones are ignored.
          return VpfModelLookup.openVpfLibrary(result);
        }
      }
    }
    return null;
  }
}
