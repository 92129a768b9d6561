package com.luciad.internal.datamodel;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.imaging.ALcdImage;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdShape;

import java.util.Set;

/**
 * Utility class for data objects.
 */
public class TLinDataObjectUtil {
  /**
   * Given a data object, this method will attempt to return an object which implements {@link ILcdShape}.
   * If the data object implements {@link ILcdShape}, it is directly returned.
   * If the data object does not implement {@link ILcdShape} but can be converted into one,
   * the result is returned. If the data object cannot be converted into a shape, the data object itself is returned.
   *
   * @param aDataObject data object to convert
   *
   * @return a shape if the object itself is a shape or is convertible into a shape; the data object otherwise.
   */
  public static Object shapeOrObjectFromDomainObject(Object aDataObject) {
    // Falls back to the object itself when no shape can be derived from it.
    ILcdShape shape = ALcdShape.fromDomainObject(aDataObject);
    return (shape != null ? shape : aDataObject);
  }

  /**
   * Determines whether the given object is bounded or not, either by direct implementation or by conversion.
   *
   * @param aDataObject The given object.
   *
   * @return <code>true</code> if the given object is bounded, <code>false</code> otherwise.
   */
  public static boolean isBounded(Object aDataObject) {
    // The cheap instanceof test runs first; shape conversion, then image conversion, are tried
    // only if it fails.
    return aDataObject instanceof ILcdBounded || ALcdShape.fromDomainObject(aDataObject) != null || ALcdImage.fromDomainObject(aDataObject) != null;
  }

  /**
   * Either result set may be null to skip that part. Declared results replace each anonymous model
   * by its non-anonymous declared dependencies. Transitive results hold every model reachable from
   * the declared ones, never the main model.
   */
  public static void resolveDependencies(TLcdDataModel aMainDataModel, Set<TLcdDataModel> aDeclaredDependencies, Set<TLcdDataModel> aResolvedDeclaredDependencies, Set<TLcdDataModel> aResolvedTransitiveDependencies) {
    if (aResolvedDeclaredDependencies != null) {
      collectNonAnonymousModels(aDeclaredDependencies, aResolvedDeclaredDependencies);
    }
    if (aResolvedTransitiveDependencies != null) {
      for (TLcdDataModel dep : aDeclaredDependencies) {
        collectDependencyModels(aMainDataModel, dep, aResolvedTransitiveDependencies);
      }
      // Anonymous models are removed only after traversal, so models reached only through them are
      // still kept.
      aResolvedTransitiveDependencies.removeIf(TLcdDataModel::isAnonymous);
    }
  }

  private static void collectNonAnonymousModels(Set<TLcdDataModel> aDataModels, Set<TLcdDataModel> aUnpackedModelsSFCT) {
    for (TLcdDataModel dataModel : aDataModels) {
      if (!dataModel.isAnonymous()) {
        aUnpackedModelsSFCT.add(dataModel);
      } else {
        collectNonAnonymousModels(dataModel.getDeclaredDependencies(), aUnpackedModelsSFCT);
      }
    }
  }

  private static void collectDependencyModels(TLcdDataModel aMainDataModel, TLcdDataModel aModel, Set<TLcdDataModel> aResultSFCT) {
    // Stopping at the main model keeps it out of its own dependency set and ends any cycle leading
    // back to it.
    if (aModel == aMainDataModel) {
      return;
    }

    // add returns false for a model already collected, which prevents revisiting and ends cycles.
    if (aResultSFCT.add(aModel)) {
      for (TLcdDataModel dep : aModel.getDeclaredDependencies()) {
        collectDependencyModels(aMainDataModel, dep, aResultSFCT);
      }
    }
  }

}
