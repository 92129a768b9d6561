package com.luciad.internal.datamodel;

import com.luciad.internal.util.TLinHasGeometryUtil;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class TLinDataObjectUtil {

  private TLinDataObjectUtil() {
  }

  /**
   * Returns the shape ALcdShape finds for the domain object, or the object itself when there is
   * none.
   */
  public static Object shapeOrObjectFromDomainObject(Object aObject) {
    ILcdShape shape = ALcdShape.fromDomainObject(aObject);
    return shape != null ? shape : aObject;
  }

  /**
   * Counts as bounded if the object implements ILcdBounded or has a shape or image view.
   */
  public static boolean isBounded(Object aObject) {
    return aObject instanceof ILcdBounded ||
           ALcdShape.fromDomainObject(aObject) != null ||
           TLinHasGeometryUtil.fromDomainObject(aObject, ILcdBounded.class) != null;
  }

  public static boolean isDataObjectType(TLcdDataType aType) {
    // False for null, for primitive types and for the generic object type.
    return aType != null && !aType.isPrimitive() && aType != TLcdCoreDataTypes.OBJECT_TYPE;
  }

  /**
   * Resolves the dependencies of a data model, stripping out all anonymous models of the dependencies.
   * If one of the parameters is {@code null}, its corresponding dependencies are not resolved.
   *
   * @param aMainDataModel The data model for which the dependencies are resolved.
   * @param aDeclaredDependencies The declared dependencies.
   * @param aResolvedDeclaredDependencies A set to hold the resolved declared dependencies, or {@code null}.
   * @param aResolvedTransitiveDependencies A set to hold the resolved transitive dependencies, or {@code null}.
   */
  public static void resolveDependencies(TLcdDataModel aMainDataModel,
                                         Set<TLcdDataModel> aDeclaredDependencies,
                                         Set<TLcdDataModel> aResolvedDeclaredDependencies,
                                         Set<TLcdDataModel> aResolvedTransitiveDependencies) {
    if (aResolvedDeclaredDependencies != null) {
      // Anonymous declared dependencies are replaced, recursively, by their own non-anonymous
      // dependencies.
      addNonAnonymousModels(aDeclaredDependencies, aResolvedDeclaredDependencies);
    }

    if (aResolvedTransitiveDependencies != null) {
      // Add transitive dependencies.
      for (TLcdDataModel dep : aDeclaredDependencies) {
        // aDeclaredDependencies is iterated in both branches, so it must be non-null whenever
        // either result set is given.
        addTransitiveDependencies(aMainDataModel, dep, aResolvedTransitiveDependencies);
      }

      // Remove all anonymous models.
      aResolvedTransitiveDependencies.removeIf(TLcdDataModel::isAnonymous);
    }
  }

  /**
   * Widens, for each declared property whose value is a Number, the stored interval to include
   * that value. Null and non-numeric values are skipped. For values 3, -1 and 7 over three
   * objects, the interval becomes [-1, 7].
   */
  public static void accumulatePropertyRangeSFCT(TLcdDataType aDataType, ILcdDataObject aDataObject, Map<TLcdDataProperty, TLcdInterval> aPropertyRangesSFCT) {
    List<TLcdDataProperty> properties = aDataType.getDeclaredProperties();
    int nrProperties = properties.size();
    for (int i = 0; i < nrProperties; i++) {
      TLcdDataProperty property = properties.get(i);
      Object value = aDataObject.getValue(property);
      if (value instanceof Number) {
        double val = ((Number) value).doubleValue();
        TLcdInterval interval = aPropertyRangesSFCT.get(property);
        if (interval == null) {
          // The first value starts a zero-width interval; later values widen that same object in
          // place.
          interval = new TLcdInterval(val, val);
          aPropertyRangesSFCT.put(property, interval);
        }
        interval.setMin(Math.min(interval.getMin(), val));
        interval.setMax(Math.max(interval.getMax(), val));
      }
    }
  }

  /**
   * Like accumulatePropertyRangeSFCT, but merges whole ranges. Properties whose retriever returns
   * null are skipped.
   */
  public static void accumulatePropertyRangesSFCT(TLcdDataType aDataType, Function<TLcdDataProperty, ILcdInterval> aRangeRetriever, Map<TLcdDataProperty, TLcdInterval> aPropertyRangesSFCT) {
    List<TLcdDataProperty> properties = aDataType.getDeclaredProperties();
    for (int i = 0; i < properties.size(); i++) {
      TLcdDataProperty property = properties.get(i);
      ILcdInterval range = aRangeRetriever.apply(property);
      if (range != null) {
        TLcdInterval interval = aPropertyRangesSFCT.get(property);
        if (interval == null) {
          interval = new TLcdInterval(range);
          aPropertyRangesSFCT.put(property, interval);
        } else {
          interval.setMin(Math.min(interval.getMin(), range.getMin()));
          interval.setMax(Math.max(interval.getMax(), range.getMax()));
        }
      }
    }
  }

  /**
   * Recursively adds all non-anonymous data models in the {@code aDataModels} hierarchy to the collection.
   *
   * @param aDataModels     a collection of data models
   * @param aUnpackedModelsSFCT a collection of data models to add the non-anonymous models to.
   */
  private static void addNonAnonymousModels( Set<TLcdDataModel> aDataModels, Set<TLcdDataModel> aUnpackedModelsSFCT ) {
    for ( TLcdDataModel dataModel : aDataModels ) {
      if ( !dataModel.isAnonymous() ) {
        aUnpackedModelsSFCT.add(dataModel);
      } else {
        // An anonymous model is not added itself; its declared dependencies are searched instead.
        addNonAnonymousModels(dataModel.getDeclaredDependencies(), aUnpackedModelsSFCT);
      }
    }
  }

  private static void addTransitiveDependencies(TLcdDataModel aMainDataModel,
                                                TLcdDataModel aModel,
                                                Set<TLcdDataModel> aResultSFCT) {
    // Break cyclic dependency on our own model.
    if (aModel == aMainDataModel) {
      return;
    }

    // add returns false for a model already collected. That stops revisits and ends cycles among
    // dependency models.
    if (aResultSFCT.add(aModel)) {
      for (TLcdDataModel dep : aModel.getDeclaredDependencies()) {
        addTransitiveDependencies(aMainDataModel, dep, aResultSFCT);
      }
    }
  }
}
