package com.luciad.internal.lucy.addons.dafif;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.datamodel.DAFIFDataTypes;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelElement;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.util.HashSet;
import java.util.Set;

/**
 * Filters and helpers for DAFIF models and layers.
 */
public class DafifFilters {

  /**
   * The layer filters below are built from this field, and static fields start in textual order,
   * so it must stay declared first.
   */
  public final static ILcdFilter<ILcdModel> dafifModelFilter = new DafifModelFilter();
  public final static ILcdFilter<ILcdModel> singleModelFilter = new SingleModelFilter();
  public final static ILcdFilter<ILcdModel> compositeModelFilter = new CompositeOnlyModelFilter();
  public final static ILcdFilter<ILcdLayer> dafifLayerFilter = new DafifLayerFilter(dafifModelFilter);
  public final static ILcdFilter<ILcdLayer> dafifLightspeedLayerFilter = new DafifLightspeedLayerFilter(dafifModelFilter);
  public final static ILcdFilter dafifLayerObjectFilter = new DafifLayerObjectFilter(dafifLayerFilter);
  private static final String DAFIF_TYPE_NAME = "DAFIF";
  public static final String TOC_SUFFIX = ".toc";
  public static final String INITIALLY_NOT_LOADED_KEY = "initiallyNotLoadedDataTypes";

  /**
   * Joins the two parts of a path with a '/' as separator. The '\' characters in the first part are replaced by '/'.
   * When the first part already ends with the TOC_SUFFIX, the second part is ignored.
   */
  public static String joinPath(String aPath1, String aPath2) {
    // Examples: ("C:\data", "x.toc") gives "C:/data/x.toc", ("dir/", "x") gives "dir/x", and
    // ("dir/b.toc", "x") gives "dir/b.toc". The suffix check is case-sensitive, so ".TOC" still
    // gets aPath2 appended.
    String path = aPath1.replace('\\', '/');
    if (!path.endsWith(DafifFilters.TOC_SUFFIX)) {
      if (path.endsWith("/")) {
        path += aPath2;
      } else {
        path += "/" + aPath2;
      }
    }
    return path;
  }

  /**
   * Returns whether the given model context is a DAFIF model.
   *
   * @param aModel The model to check
   * @return {@code true} if aModel is a DAFIF model, {@code false} otherwise.
   */
  public static boolean isDafifModel(ILcdModel aModel) {
    // A null model gives false; a model with a null descriptor throws NullPointerException.
    return aModel != null && DAFIF_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

  /**
   * Returns whether the model descriptor of the given model declares one of the DAFIF data types
   * whose layers are initially hidden.
   *
   * @param aModel The model to check
   */

  public static boolean hasDafifDataTypes(ILcdModel aModel) {
    // Descriptors that are not ModelElement declare no types, so they count as having none.
    if (!(aModel.getModelDescriptor() instanceof ModelElement)) {
      return false;
    }
    // The unchecked cast assumes every element type is a TLcdDataType.
    for (TLcdDataType type : (Set<TLcdDataType>) (Set) ( (ModelElement) aModel.getModelDescriptor() ).getModelElementTypes()) {
      // A match in either the DAFIF or the DAFIFT data model is enough.
      if (DAFIFDataTypes.INITIALLY_HIDDEN_TYPE.equals(type) || com.luciad.format.dafift.datamodel.DAFIFTDataTypes.INITIALLY_HIDDEN_TYPE.equals(type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the data types declared in the DAFIF data models for the given data type names
   *
   * @param aDataTypeNames An array with DAFIF data type names.
   */
  public static Set<TLcdDataType> getDafifDataTypes(String[] aDataTypeNames) {
    // Names missing from a model are skipped, and an empty array gives an empty set. A name
    // declared in both models adds both types.
    Set<TLcdDataType> dataTypes = new HashSet<TLcdDataType>();

    TLcdDataModel[] models = new TLcdDataModel[]{DAFIFDataTypes.getDataModel(), com.luciad.format.dafift.datamodel.DAFIFTDataTypes.getDataModel()};
    for (TLcdDataModel model : models) {
      for (String lightspeedDataTypeName : aDataTypeNames) {
        TLcdDataType lDataType = model.getDeclaredType(lightspeedDataTypeName);
        if (lDataType != null) {
          dataTypes.add(lDataType);
        }
      }
    }
    return dataTypes;
  }

}
