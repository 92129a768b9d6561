/*
 * Builds text searches for models whose unwrapped descriptor is a featured descriptor but not a
 * data-model descriptor, which keeps the models it accepts apart from those DataSearchFactory
 * accepts. The query asks the model for all elements. Each ILcdFeatured element then has every
 * feature value formatted with TableCellFormats and tested against the regular expression, and one
 * result is added for each matching feature of an element that has bounds.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.internal.samples.lucy.tableview.TableCellFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.transformation.ALcdTransformingModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.ILcdLayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Uses the features of ILcdFeatured domain objects to find search results.
 */
public final class FeaturedSearchFactory implements ModelDataSearchService.ModelSearchFactory {

  private final ILcyLucyEnv fLucyEnv;

  public FeaturedSearchFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ModelDataSearch createSearch(ModelDataSearchService aModelDataSearchService, ILcdModel aModel, ILcdLayer aLayer) {
    aModel = unwrapModel(aModel);
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor && !(aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor)) {
      return new FeaturedSearch(aModel, aLayer, fLucyEnv, aModelDataSearchService);
    } else {
      return null;
    }
  }

  /**
   * Recursive, so nested transforming models are peeled off until the model holding the data is
   * reached.
   */
  private static ILcdModel unwrapModel(ILcdModel aModel) {
    if (aModel instanceof ALcdTransformingModel) {
      return unwrapModel(((ALcdTransformingModel) aModel).getOriginalModel());
    } else {
      return aModel;
    }
  }

  private static final class FeaturedSearch extends ModelDataSearch {

    private FeaturedSearch(ILcdModel aModel, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv, ModelDataSearchService aSearchService) {
      super(aSearchService, aModel, aLayer, aLucyEnv);
    }

    @Override
    protected void searchDomainObject(Pattern aSearchPattern, Object aDomainObject) {
      if (aDomainObject instanceof ILcdFeatured) {
        // The feature index i picks both the value from the element and the name from the model
        // descriptor, so both must use the same feature order.
        ILcdFeaturedDescriptor modelDescriptor = (ILcdFeaturedDescriptor) getModel().getModelDescriptor();
        StringValue compositeStringValue = TableCellFormats.createCompositeStringValue(getLucyEnv(), getModel().getModelReference());
        ILcdFeatured element = (ILcdFeatured) aDomainObject;
        for (int i = 0; i < element.getFeatureCount(); i++) {
          Object value = element.getFeature(i);
          String featureName = modelDescriptor.getFeatureName(i);
          // Matching runs on the formatted text rather than on the raw value, so a number is
          // matched in the form shown to the user.
          String featureValueAsRenderedInTableViewAndObjectPropertiesPanel = compositeStringValue.getString(value);
          if (matches(featureValueAsRenderedInTableViewAndObjectPropertiesPanel, aSearchPattern)) {
            addMatch(aDomainObject, new String[]{featureName}, value, aSearchPattern);
          }
        }
      }
    }

    @Override
    protected ILcdModel.Query createQuery(Pattern aSearchPattern, int aMaxNumberOfSearchResults) {
      // Nothing is filtered in the query. Every element reaches searchDomainObject, and
      // aMaxNumberOfSearchResults does not shape this query.
      return ILcdModel.all();
    }

    private void addMatch(Object aDomainObject, String[] aPropertyPath, Object aValue, Pattern aSearchPattern) {
      ILcdBounds bounds = ALcdBounds.fromDomainObject(aDomainObject);
      // An object without bounds gives no result.
      if (bounds == null) {
        return;
      }
      ILcdModelReference modelReference = getModel().getModelReference();
      addSearchResult(aDomainObject, aPropertyPath, aValue, bounds, (ILcdGeoReference) modelReference, aSearchPattern);
    }

    /**
     * find() accepts a match anywhere in the text, so the pattern "ab" matches "cabin". A null
     * formatted value never matches.
     */
    private static boolean matches(String aToCheck, Pattern aSearchPattern) {
      if (aToCheck == null) {
        return false;
      }
      Matcher matcher = aSearchPattern.matcher(aToCheck);
      return matcher.find();
    }

  }

}
