/*
 * Builds text searches for models whose unwrapped descriptor describes typed data objects, and
 * returns null for every other model. Each DataSearch implements two hooks of ModelDataSearch.
 * createQuery turns the search text into an OGC OR-filter over the model's mapped string,
 * enumeration, integer and long properties. searchDomainObject checks a single object with a
 * data-object search delegate and adds one result for each matched property path, but only for an
 * object whose bounds are defined.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.common.search.DataObjectSearch;
import com.luciad.internal.samples.lucy.tableview.DataPropertyMappings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.transformation.ALcdTransformingModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Uses the properties in model element type to find search results.
 */
public final class DataSearchFactory implements ModelDataSearchService.ModelSearchFactory {

  private final ILcyLucyEnv fLucyEnv;

  public DataSearchFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ModelDataSearch createSearch(ModelDataSearchService aModelDataSearchService, ILcdModel aModel, ILcdLayer aLayer) {
    // Transforming models are unwrapped first, so the descriptor check and the search run on the
    // model that holds the actual data.
    aModel = unwrapModel(aModel);
    if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      return new DataSearch(aModel, aLayer, fLucyEnv, aModelDataSearchService);
    } else {
      return null;
    }
  }

  /**
   * Recursive, so nested transforming models are peeled off until a model that is not a
   * transforming model is reached.
   */
  private static ILcdModel unwrapModel(ILcdModel aModel) {
    if (aModel instanceof ALcdTransformingModel) {
      return unwrapModel(((ALcdTransformingModel) aModel).getOriginalModel());
    } else {
      return aModel;
    }
  }

  private static final class DataSearch extends ModelDataSearch {

    private final DataObjectSearch searchDelegate;

    DataSearch(ILcdModel aModel, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv, ModelDataSearchService aSearchService) {
      super(aSearchService, aModel, aLayer, aLucyEnv);
      this.searchDelegate = new LucyDataObjectSearch(aLucyEnv, aModel.getModelReference());
    }

    @Override
    protected ILcdModel.Query createQuery(final Pattern aSearchPattern, int aMaxNumberOfSearchResults) {
      // Without property mappings for this model no filter can be built, and null is returned.
      if (!DataPropertyMappings.canHandleModel(getModel())) {
        return null;
      }

      // Make an OGC filter using the text search pattern
      List<ILcdOGCCondition> conditions = new ArrayList<>();

      // If the whole pattern text parses as a long, integer and long properties are also compared
      // for equality. For example, "42" gives the literal 42, while "4a" throws
      // NumberFormatException and leaves numericLiteral null, so only like-conditions are built.
      TLcdOGCLiteral numericLiteral = null;
      try {
        Long longValue = Long.valueOf(aSearchPattern.pattern());
        numericLiteral = TLcdOGCFilterFactory.literal(longValue);
      } catch (NumberFormatException e) {
        //do nothing, will use isLike condition instead
      }
      // The raw pattern text is wrapped in wildcards so it matches anywhere in a value: "abc"
      // becomes "*abc*". In the like-operator below, '*' is the wildcard, '.' matches a single
      // character and '\' escapes.
      TLcdOGCLiteral isLikePattern = TLcdOGCFilterFactory.literal("*" + aSearchPattern.pattern() + "*");

      // Get the properties and their mappings
      List<TLcdDataProperty[]> allPropertyPaths = DataPropertyMappings.getModelPropertyMappings(getModel());

      // Assume 1 model element type
      TLcdDataType type = ((ILcdDataModelDescriptor) getModel().getModelDescriptor()).getModelElementTypes().iterator().next();

      // The type of the last property in each path decides whether it is searched. The full path
      // builds the property name, so nested properties are addressed from the model element type.
      for (TLcdDataProperty[] propertyPath : allPropertyPaths) {
        // For each property, we go off the last property
        TLcdDataProperty lastProperty = propertyPath[propertyPath.length - 1];
        // Check type of property: only search string or numbers
        TLcdDataType propertyType = lastProperty.getType();
        // String and enumeration properties get a case-insensitive like-condition. Integer and
        // long properties get an equality condition only when the text is numeric. Properties of
        // any other type add no condition.
        if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(propertyType) || propertyType.isEnumeration()) {
          TLcdOGCPropertyName propertyName = TLcdOGCFilterFactory.property(type, propertyPath);
          //use case-insensitive IsLike operator for strings and enums
          TLcdOGCIsLikeOperator isLikeOperator = new TLcdOGCIsLikeOperator(propertyName, isLikePattern, '*', '.', '\\');
          isLikeOperator.setMatchCase(false);
          conditions.add(isLikeOperator);
        } else if ((numericLiteral != null) &&
                   (TLcdCoreDataTypes.INTEGER_TYPE.isAssignableFrom(propertyType) ||
                    TLcdCoreDataTypes.LONG_TYPE.isAssignableFrom(propertyType))) {
          //use equals for integer or long
          TLcdOGCPropertyName propertyName = TLcdOGCFilterFactory.property(type, propertyPath);
          conditions.add(TLcdOGCFilterFactory.eq(propertyName, numericLiteral));
        }
      }

      // Combine our conditions
      TLcdOGCBinaryLogicOperator orCondition = new TLcdOGCBinaryLogicOperator(TLcdOGCBinaryLogicOperator.OR);
      // The conditions are OR-ed, so an object is returned as soon as any one property matches.
      conditions.forEach(orCondition::addCondition);

      // When no property qualifies, the query is null rather than an empty OR. Otherwise the
      // number of returned objects is capped at aMaxNumberOfSearchResults.
      return !conditions.isEmpty() ? ILcdModel.filter(orCondition).limit(aMaxNumberOfSearchResults) : null;
    }

    @Override
    protected void searchDomainObject(final Pattern aSearchPattern, final Object aDomainObject) {
      // Domain objects that are not data objects produce no results.
      if (aDomainObject instanceof ILcdDataObject) {
        final ILcdDataObject dataObject = (ILcdDataObject) aDomainObject;
        searchDelegate.search(dataObject, aSearchPattern, new DataObjectSearch.MatchCallback() {
          @Override
          public void propertyMatched(TLcdDataType aDataType, TLcdDataProperty aDataProperty, Object aValue, List<String> aPathToProperty) {
            // Bounds are computed for each matched property. A match on an object without defined
            // bounds adds nothing, because addSearchResult is given these bounds.
            ILcdBounds bounds = ALcdBounds.fromDomainObject(dataObject);
            if (ALcdBounds.isDefined(bounds)) {
              ILcdModelReference modelReference = DataSearch.this.getModel().getModelReference();
              // The path list becomes an array with one name per level, for example ["a", "b"] for
              // a property b nested in a.
              DataSearch.this.addSearchResult(aDomainObject, aPathToProperty.toArray(new String[aPathToProperty.size()]), aValue, bounds, (ILcdGeoReference) modelReference, aSearchPattern);
            }
          }
        });
      }
    }

  }
}
