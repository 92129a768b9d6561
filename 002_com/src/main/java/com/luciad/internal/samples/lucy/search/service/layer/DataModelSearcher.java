package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.internal.samples.common.data.DataPropertyUtil;
import com.luciad.internal.samples.common.search.AbstractSymbolAdapter;
import com.luciad.model.n;
import com.luciad.ogc.b.b.q;
import com.luciad.ogc.b.b.u;
import com.luciad.ogc.b.b_2;
import com.luciad.shape.ILcdShape;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Searches the string and integer properties of the data objects in a model.
 */
final class DataModelSearcher extends LayerSearchProvider {

  /**
   * Scans the data objects found by the query and reports each matching property through
   * DataObjectMatchCallback.
   */
  private final AbstractSymbolAdapter propertySearcher;

  DataModelSearcher(com.luciad.model.ILcdModel aModel,
                    ILcdLayer aLayer,
                    com.luciad.lucy.ILcyLucyEnv aContext,
                    LayerSearchCategory aOwningSearch) {
    super(aOwningSearch, aModel, aLayer, aContext);

    // try to set up a property searcher for the given model
    propertySearcher = new DataObjectPropertySearcher(aContext, aModel.getModelReference());
  }

  /**
   * Returns null when the model has no element types or when no property produced a clause.
   * Otherwise all clauses go into one filter, limited to aMaxResults hits.
   */
  @Override
  protected n createQuery(Pattern aLucene, int aMaxResults) {
    // search through only those element types in the model
    Set<TLcdDataType> elements = getElementTypes(getModel());
    if (elements.isEmpty()) {
      return null;
    }

    List<b_2> q = new ArrayList<b_2>();
    for (TLcdDataType tLcdType : elements) {
      searchType(aLucene, tLcdType, q);
    }

    return !q.isEmpty() ?
           com.luciad.model.ILcdModel.s(new com.luciad.ogc.b.b.c(2, q.toArray(new b_2[0])))
                   .aK(aMaxResults) : null;
  }

  private static Set<TLcdDataType> getElementTypes(com.luciad.model.ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof com.luciad.model.ILcdDataModelDescriptor)) {
      // nothing can be searched
      return Collections.emptySet();
    }

    Set<TLcdDataType> elements = ((com.luciad.model.ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes();
    // A null set of element types is treated as empty.
    return elements != null ? elements : Collections.<TLcdDataType>emptySet();
  }

  /**
   * Returns whether the given property is searchable in this model. A property is searchable if it has a primitive type that is not a
   * shape, and if it isn't marked as hidden.
   *
   * @param aDataProperty The property to check
   * @return True if the property should be searched through; false if it should be skipped.
   */
  private static boolean isSearchableProperty(TLcdDataProperty aDataProperty) {
    boolean notGeometryProperty = aDataProperty.getType().isPrimitive() && !L.class.isAssignableFrom(aDataProperty.getType().getInstanceClass());
    boolean isNotHidden = !aDataProperty.isAnnotationPresent(TLcdHiddenDataPropertyAnnotation.class);
    return notGeometryProperty && isNotHidden;
  }

  /**
   * Adds query clauses for the string and numeric properties of the given data type.
   */
  private static void searchType(Pattern aLucene,
                                 TLcdDataType aDataType,
                                 List<b_2> aQ) {
    // Both kinds of clause are added for every type. The clause list is shared across all types,
    // so the limit in shouldContinue counts clauses from earlier types too.
    searchStringProperties(aLucene, aDataType, aQ);
    searchNumericProperties(aLucene, aDataType, aQ);
  }

  /**
   * Adds a wildcard match clause for all String and enumeration properties in the given type.
   */
  private static void searchStringProperties(Pattern aLucene, TLcdDataType aDataType, List<b_2> aQ) {
    // The pattern text is wrapped in wildcards for a substring match, e.g. "ams" becomes "*ams*".
    final com.luciad.ogc.b.b.s lSearchValue = com.luciad.ogc.b.b.m.sj("*" + aLucene.pattern() + "*");
    DataPropertyUtil.visitProperties(aDataType, aTLcdDataProperties -> {
      // The visitor receives the property path from the root type; its last entry is the property
      // itself.
      TLcdDataProperty lProperty = aTLcdDataProperties[aTLcdDataProperties.length - 1];
      if (DataModelSearcher.isSearchableProperty(lProperty)) {
        if (lProperty.getType().isEnumeration() ||
            TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(lProperty.getType())) {
          try {
            u lChain = com.luciad.ogc.b.b.m.c(aDataType, aTLcdDataProperties);
            if (lChain != null) {
              q searcher = new q(lChain, lSearchValue, '*', '.', '\\');
              searcher.sc(false);
              aQ.add(searcher);
            }
          } catch (RuntimeException e) {
            DataModelSearchFactory.LOG.error("Cannot search for " + DataPropertyUtil.toPathString(aTLcdDataProperties), e);
          }
        }
      }

      // Returning false stops the visit once the clause limit is reached.
      return shouldContinue(aDataType, aQ);
    }, true);
  }

  /**
   * Adds a clause for all integer and long properties in the given type, if the search text is a number.
   */
  private static void searchNumericProperties(final Pattern aLucene, final TLcdDataType aDataType, final List<b_2> aQ) {
    try {
      // Non-numeric text throws NumberFormatException and adds no numeric clauses. Numbers outside
      // the long range throw too, e.g. "42" adds clauses but "4a" and "99999999999999999999" add
      // none.
      final com.luciad.ogc.b.b.s lTest = com.luciad.ogc.b.b.m.sj(Long.valueOf(aLucene.pattern()));

      if (lTest != null) {
        DataPropertyUtil.visitProperties(aDataType, aTLcdDataProperties -> {
          TLcdDataProperty lTLcdDataProperty = aTLcdDataProperties[aTLcdDataProperties.length - 1];
          if (DataModelSearcher.isSearchableProperty(lTLcdDataProperty)) {
            if (TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(lTLcdDataProperty.getType()) ||
                TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(lTLcdDataProperty.getType())) {
              try {
                u chain = com.luciad.ogc.b.b.m.c(aDataType, aTLcdDataProperties);

                if (chain != null) {
                  b_2 searcher = com.luciad.ogc.b.b.m.c(chain, lTest);
                  aQ.add(searcher);
                }
              } catch (RuntimeException e) {
                DataModelSearchFactory.LOG.error("Cannot search for " + DataPropertyUtil.toPathString(aTLcdDataProperties), e);
              }
            }
          }

          return DataModelSearcher.shouldContinue(aDataType, aQ);
        }, true);
      }
    } catch (NumberFormatException aE) {
      // not a number
    }
  }

  /**
   * Stops once 1000 clauses exist in total, counting clauses from all types, and logs the type
   * that reached the limit.
   */
  private static boolean shouldContinue(TLcdDataType aDataType, List<b_2> aQ) {
    // don't accept more than 1000 clauses
    boolean more = aQ.size() >= 1000;
    if (more) {
      DataModelSearchFactory.LOG.e(() -> aDataType + " has too many properties to search through, limiting the searched properties to 1000");
    }
    return !more;
  }

  @Override
  protected void processResult(Pattern aLucene, Object aResult) {
    // Results that are not data objects are ignored. Each data object is scanned with the same
    // pattern, and every matching property becomes a separate result.
    if (aResult instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aResult;
      propertySearcher.searchProperties(dataObject, aLucene, new DataObjectMatchCallback(this, dataObject, aResult, aLucene));
    }
  }
}
