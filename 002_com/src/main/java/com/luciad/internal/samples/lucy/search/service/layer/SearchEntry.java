package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.lucy.search.SearchCategory;
import com.luciad.internal.samples.lucy.search.SearchItem;
import com.luciad.internal.samples.lucy.tableview.TableValues;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdLayer;

import java.util.regex.Pattern;

/**
 * Search result of the {@link LayerSearchCategory layer search category}: a matching property value of an element in a layer.
 * <p/>
 * Implements {@link SearchItem} so that it can be shown in the search results.
 */
final class SearchEntry implements SearchItem {

  /**
   * References to the search phrase and the category as well as the result.
   */
  private final String[] namePath;
  /**
   * value is the matching property value; result is the whole object it belongs to.
   */
  private final Object value;
  private final Object result;
  private final Pattern pattern;
  private final com.luciad.reference.ILcdGeoReference reference;
  private final com.luciad.shape.ILcdBounds bounds;

  /**
   * General search objects
   */
  private final ILcdLayer layer;
  /**
   * The context is used only to format the display text.
   */
  private final com.luciad.lucy.ILcyLucyEnv context;
  private final SearchCategory owningSearch;

  /**
   * Creates a search result with the given entries.
   *
   * @param aResult       The result of the search operation.
   * @param aNamePath     The name path of the value in the result.
   * @param aValue        The matching value of the search component.
   * @param aBounds       The bounds of the result.
   * @param aReference    The model reference.
   * @param aPattern      The search expression.
   * @param aLayer        The layer owning the search result instance.
   * @param aContext      The environment for the search result.
   * @param aOwningSearch The search the search result belongs to.
   */
  SearchEntry(Object aResult,
              String[] aNamePath, Object aValue,
              com.luciad.shape.ILcdBounds aBounds, com.luciad.reference.ILcdGeoReference aReference, Pattern aPattern,
              ILcdLayer aLayer, com.luciad.lucy.ILcyLucyEnv aContext,
              SearchCategory aOwningSearch) {
    // The name path array is stored as given and returned by getNamePath, so callers must not
    // change it afterwards.
    namePath = aNamePath;
    value = aValue;
    result = aResult;
    pattern = aPattern;
    reference = aReference;
    bounds = aBounds;
    layer = aLayer;
    context = aContext;
    owningSearch = aOwningSearch;
  }

  /**
   * Returns the name path.
   */
  public String[] getNamePath() {
    return namePath;
  }

  /**
   * Returns the value of the matching element.
   */
  public Object getValue() {
    return value;
  }

  @Override
  public Object getResult() {
    return result;
  }

  /**
   * Returns the reference with which this search was instantiated.
   *
   * @return The reference.
   */
  @Override
  public com.luciad.reference.ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public Pattern getPattern() {
    return pattern;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public SearchCategory getCategory() {
    return owningSearch;
  }

  /**
   * Returns the layer this search result instance belongs to.
   *
   * @return The layer this search result instance is part of.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  @Override
  public String getDisplayText() {
    // The display text is the formatted matching value, not the layer label. The stored reference
    // must be an ILcdModelReference, or this cast throws.
    return TableValues.createCompositeStringValue(context, (ILcdModelReference) reference).getString(getValue());
  }

}
