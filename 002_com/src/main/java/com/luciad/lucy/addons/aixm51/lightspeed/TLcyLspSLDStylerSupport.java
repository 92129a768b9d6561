package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.map.style.StyleRepository;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Delegate of an AIXM style provider.
 * <p>
 * A style binding serves as a typed map of AIXM type to styles. It allows only styles to be
 * entered that are accepted by its filter.
 * <p>
 * Unlike a map, this view works in both ways (AIXM type to style, style to AIXM type).
 */
final class TLcyLspSLDStylerSupport {

  /**
   * Styler paired with this style model
   */
  final SldStyler styler;

  /**
   * The AIXM model for which this style provider works
   */
  final TLcdDataModel model;

  /**
   * The filter for valid styles
   */
  final ILcdFilter<TLcdSLDFeatureTypeStyle> filter;

  /**
   * Maps an accepted style to the AIXM type it styles. It is only applied to styles the filter
   * accepted.
   */
  final ILcdMorphingFunction<TLcdSLDFeatureTypeStyle, TLcdDataType> typeMapper;

  final SldStyleCollection styleView = new SldStyleCollection(this);
  final Set<TLcdSLDFeatureTypeStyle> styleSet = new SldStyleSet(this);

  /**
   * True while updateStyle edits styleSet. During that time SldStyleSet does not call back into
   * updateStyle, which would otherwise recurse.
   */
  boolean updating = false;

  /**
   * Creates a binding that maps a style to the declared type named by its feature type name.
   * Also sets this binding as the one for the given {@code SldStyler}.
   *
   * @param aStyleProvider A model for AIXM style bindings.
   * @param aModel         The model over the domain object types
   */
  public TLcyLspSLDStylerSupport(SldStyler aStyleProvider, TLcdDataModel aModel) {

    // The filter is cast to an intersection with Serializable, so the lambda is serializable. Both
    // lambdas resolve the feature type name through the model and its dependencies.
    this(aStyleProvider, aModel,
         (ILcdFilter<TLcdSLDFeatureTypeStyle> & Serializable) aSld -> (findDeclaredType(aModel, aSld.getFeatureTypeName(), new HashSet<>()) != null),
         aStyledLayerDescriptor -> findDeclaredType(aModel, aStyledLayerDescriptor.getFeatureTypeName(), new HashSet<>()));
  }

  /**
   * Like {@link #TLcyLspSLDStylerSupport(SldStyler, TLcdDataModel)}, this constructor also sets this binding as the one
   * for the given {@code SldStyler}.
   * <p>
   * In contrast to {@link #TLcyLspSLDStylerSupport(SldStyler, TLcdDataModel)}, this constructor delegates the relation
   * between type and style to the given filter and typeMapper.
   *
   * @param aStyleProvider A model for AIXM style bindings.
   * @param aModel         The model over the declared AIXM types.
   * @param aFilter        The filter to use for valid styles.
   * @param aTypeMapper    The mapping from a valid style to the type.
   */
  public TLcyLspSLDStylerSupport(SldStyler aStyleProvider, TLcdDataModel aModel, ILcdFilter<TLcdSLDFeatureTypeStyle> aFilter, ILcdMorphingFunction<TLcdSLDFeatureTypeStyle, TLcdDataType> aTypeMapper) {
    styler = aStyleProvider;
    model = aModel;
    filter = aFilter;
    typeMapper = aTypeMapper;
    // Runs last. The field initializers for styleView and styleSet have already run, so the styler
    // sees a fully set-up binding.
    styler.setBinding(this);
  }

  public StyleRepository getStyleView() {
    return styleView;
  }

  public ILcdFilter<TLcdSLDFeatureTypeStyle> getFilter() {
    return filter;
  }

  /**
   * Updates the style associated with an AIXM type in both the synced styler and this repository.
   *
   * @param aType The AIXM type
   * @param aSld  The new SLD, may be null
   */
  public void updateStyle(TLcdDataType aType, TLcdSLDFeatureTypeStyle aSld) {
    // The previous style is read before it is replaced, so it can be taken out of the set.
    TLcdSLDFeatureTypeStyle oldDescription = styler.styleFor(aType);

    styler.putStyle(aType, aSld);

    if (aSld == null) {
      // Updating the style set in the binding, the update flag is set to avoid triggering a callback to updateStyle
      updating = true;
      // Removal fires only when the old style was in the set. A null or absent old style causes no
      // event.
      boolean b = styleSet.remove(oldDescription);
      updating = false;
      if(b) {
        // Notify the style view listeners of a style change
        styleView.fireChangeEvent();
      }
    } else {
      // Updating the styleSet in the binding, the updating flag is set to avoid triggering a callback to updateStyle
      updating = true;
      // Removing before adding keeps the set at one style per type. Re-adding a style that is
      // already present leaves the set unchanged.
      styleSet.remove(oldDescription);
      styleSet.add(aSld);
      updating = false;
      // Notify the style view listeners of a style change
      styleView.fireChangeEvent();
    }
  }

  static TLcdDataType findDeclaredType(TLcdDataModel aModel, String aName, Set<TLcdDataModel> aDenyList) {
    // The deny list records visited models, so cyclic dependencies end the search. For example, if
    // A depends on B and B depends on A, A is searched only once.
    if (!aDenyList.add(aModel)) {
      // Already seen this model, don't process it again
      return null;
    }

    TLcdDataType type = aModel.getDeclaredType(aName);
    if (type == null) {
      // Depth-first search through the dependencies. The first match in their iteration order
      // wins.
      for (TLcdDataModel dependency : (Set<TLcdDataModel>) aModel.getDeclaredDependencies()) {
        type = findDeclaredType(dependency, aName, aDenyList);
        if (type != null) {
          break;
        }
      }
    }
    return type;
  }
}
