/*
 * Finds a VPF product id in a model's data model dependencies and obtains GeoSym providers.
 * getVpfProductId and getGeoSymProvider(ILcdModel) walk the declared dependencies of the
 * descriptor's data model. Each takes the first dependency whose name contains the VPF format
 * prefix followed by a non-empty segment and a slash. The model-based provider lookup also returns
 * null when OptionalComponents.vpfAvailable is false. The string-based getters pass a product id
 * straight to the provider factories.
 */
package com.luciad.internal.fusion.client.view;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.internal.fusion.util.OptionalComponents;
import com.luciad.internal.geosym.TLinGeoSymProvider;
import com.luciad.internal.geosym.TLinGeoSymSettings;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.util.Set;

public class TLinGeoSymUtil {

  /**
   * Searched anywhere in a data model name, not only at its start.
   */
  private static final String VPF_FORMAT_PREFIX = "http://www.luciad.com/format/VPF/";

  public static TLinGeoSymProvider getGeoSymProvider(String aGeoSymProvider) {
    // Each call hands the factory a freshly constructed settings object.
    return TLinGeoSymProvider.getInstance(aGeoSymProvider, new TLinGeoSymSettings());
  }

  public static TLcdVPFGeoSymProvider getVPFGeoSymProvider(String aGeoSymProvider) {
    return TLcdVPFGeoSymProvider.getInstance(aGeoSymProvider);
  }

  /**
   * A null or empty name yields null, so the caller moves on to the next dependency.
   */
  private static String extractProductId(TLcdDataModel aDataModel) {
    String name = aDataModel.getName();
    if (name == null || name.isEmpty()) {
      return null;
    } else {
      return parseProductId(name);
    }
  }

  public static String getVpfProductId(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof ILcdDataModelDescriptor) {
      TLcdDataModel dataModel = ((ILcdDataModelDescriptor) modelDescriptor).getDataModel();
      Set<TLcdDataModel> declaredDependencies = dataModel.getDeclaredDependencies();
      // The dependencies form a Set, so which matching dependency counts as first depends on the
      // set's iteration order.
      for (TLcdDataModel namedDataModel : declaredDependencies) {
        String productId = extractProductId(namedDataModel);
        if (productId != null) {
          return productId;
        }
      }
    }
    return null;
  }

  private static String parseProductId(String aName) {
    // For a name made of the prefix followed by "XYZ/rest", the text after the prefix is
    // "XYZ/rest" and the slash sits at index 3, giving "XYZ". With no slash after the prefix, or a
    // slash right after it (index2 == 0), the result is null.
    int index = aName.indexOf(VPF_FORMAT_PREFIX);
    if (index >= 0) {
      index = index + VPF_FORMAT_PREFIX.length();
      String relevant = aName.substring(index);
      int index2 = relevant.indexOf("/");
      if (index2 > 0) {
        return relevant.substring(0, index2);
      }
    }
    return null;
  }

  public static TLcdVPFGeoSymProvider getGeoSymProvider(ILcdModel aModel) {
    // Returns null before touching the model, so no VPF provider is requested when the VPF
    // components are absent.
    if (!OptionalComponents.vpfAvailable) {
      // VPF functionality not available
      return null;
    }
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof ILcdDataModelDescriptor) {
      TLcdDataModel dataModel = ((ILcdDataModelDescriptor) modelDescriptor).getDataModel();
      Set<TLcdDataModel> declaredDependencies = dataModel.getDeclaredDependencies();
      for (TLcdDataModel namedDataModel : declaredDependencies) {
        String productId = extractProductId(namedDataModel);
        if (productId != null) {
          return getVPFGeoSymProvider(productId);
        }
      }
    }
    return null;
  }
}
