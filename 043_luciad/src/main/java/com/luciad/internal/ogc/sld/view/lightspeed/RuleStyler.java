package com.luciad.internal.ogc.sld.view.lightspeed;

import com.luciad.internal.ogc.sld.view.lightspeed.LabelObjects.LabelObjectEntry;
import com.luciad.internal.view.lightspeed.shape.ILinMultilevelTiledShape;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDGeometry;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class makes a list of styles for a rule.
 * At initialization phase, it groups the different styles of the rule
 * by style target, and by whether these styles are dynamic or not.
 * At rendering phase, the static styles
 * are submitted for all objects at once and the dynamic styles are re-computed
 * for every object.
 */
class RuleStyler implements ILcdCloneable {
  static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspSLDStyler.class );

  /**
   * Groups the static and dynamic styles for a single target.
   */
  static final class StyleProviderContainer {
    List<ALinSLDStyleProvider> dynamicProviders = new ArrayList<ALinSLDStyleProvider>();
    List<ALinSLDStyleProvider> staticProviders = new ArrayList<ALinSLDStyleProvider>();
    /** If null, applies to the entire object. */
    ALspStyleTargetProvider targetProvider = null;
  }

  private boolean elseFilter = false;
  private TLcdSLDRule rule;
  private TLcdSLDContext sldContext;
  /**
   * Keyed by the target provider, so two symbolizers whose targets are equal share one container.
   * Point symbolizers get a FocusPointStyleTargetProvider key, so they never share a container
   * with line or polygon symbolizers on the same geometry. The null key stands for "the whole
   * object".
   */
  private Map<Object, StyleProviderContainer> containersByTarget = new HashMap<Object, StyleProviderContainer>();
  /**
   * Label symbolizers are grouped here by their geometry property target, kept apart from
   * containersByTarget. The null key stands for label symbolizers without a Geometry property.
   */
  private Map<TLinPropertyRetrieverStyleTargetProvider, StyleProviderContainer> containersByGeometry = new HashMap<TLinPropertyRetrieverStyleTargetProvider, StyleProviderContainer>();
  private TLinSLDSymbolizerStyleProvider symbolizerStyleProvider;

  /**
   * Creates a new rule styler. Collects the
   * rule styles according to the rule symbolizers.
   *
   * @param aRule        the SLD rule
   * @param aSymbolizerStyleProvider   the SLD symbolizer
   *                              style providers
   * @param aFeatureTypeStyle the SLD feature type style
   * @param aSLDContext   the SLD context
   */
  public RuleStyler( TLcdSLDRule aRule,
                     TLinSLDSymbolizerStyleProvider aSymbolizerStyleProvider,
                     TLcdSLDFeatureTypeStyle aFeatureTypeStyle,
                     TLcdSLDContext aSLDContext ) {
    rule = aRule;
    symbolizerStyleProvider = aSymbolizerStyleProvider;
    sldContext = aSLDContext;

    // Only cached for hasElseFilter(). The rule's own filter and scale range are read from the
    // rule each time they are asked for.
    elseFilter = aRule.isElseFilter();

    List<ALcdSLDSymbolizer> symbolizers = aRule.getSymbolizer();
    for ( ALcdSLDSymbolizer symbolizer : symbolizers ) {
      ALinSLDStyleProvider styleProvider = symbolizerStyleProvider.createStyle( symbolizer, aRule, aFeatureTypeStyle, sldContext );
      if ( styleProvider != null ) {
        // The returned list is owned by a container in one of the two maps. Adding to it files the
        // provider under its target and its static/dynamic kind.
        List<ALinSLDStyleProvider> stylesForTarget = getStylesForSymbolizer( symbolizer, styleProvider, aSLDContext );
        stylesForTarget.add( styleProvider );
      }
      else {
        // A symbolizer with no style provider is skipped, so a rule may end up with no containers
        // at all and then submits nothing.
        sLogger.warn( "Unsupported symbolizer: " + symbolizer );
      }
    }
  }

  public String toString() {
    String result = "Rule styler: ";

    if ( rule.getMinScaleDenominator() != 0 ) {
      result += "MinScale: " + rule.getMinScaleDenominator();
    }

    if ( !Double.isInfinite( rule.getMaxScaleDenominator() ) ) {
      result += "MaxScale: " + rule.getMaxScaleDenominator();
    }

    if ( rule.getOGCFilter() != null && rule.getOGCFilter().getCondition() != null ) {
      return result + rule.getOGCFilter().getCondition().toString();
    }

    return result + super.toString();
  }

  protected TLcdSLDContext getSLDContext() {
    return sldContext;
  }

  /**
   * Returns whether the rule is in scale.
   *
   * @param aMapScaleDenominator the scale of the map
   */
  public boolean isInScale( double aMapScaleDenominator ) {
    // The min scale is inclusive and the max is exclusive. A rule with min 0 and max +infinity
    // matches every finite scale.
    return aMapScaleDenominator >= rule.getMinScaleDenominator() && aMapScaleDenominator < rule.getMaxScaleDenominator();
  }

  /**
   * Figures out in which category the style provider belongs.
   */
  private List<ALinSLDStyleProvider> getStylesForSymbolizer( ALcdSLDSymbolizer aSymbolizer,
                                                             ALinSLDStyleProvider styleProvider,
                                                             TLcdSLDContext aSLDContext ) {
    // Figure out the style target
    TLcdSLDGeometry geometry = (TLcdSLDGeometry) aSymbolizer.getValue( "Geometry" );
    // Stays null when the symbolizer has no Geometry property path, which means the style applies
    // to the whole object.
    TLinPropertyRetrieverStyleTargetProvider styleTargetProvider = null;
    if ( geometry != null && geometry.getPropertyName() != null && geometry.getPropertyName().getXPath() != null ) {
      TLcdOGCXPath xpath = geometry.getPropertyName().getXPath();
      // A new provider is made for each symbolizer. Grouping in the maps therefore depends on its
      // equals/hashCode, not on identity.
      styleTargetProvider = new TLinPropertyRetrieverStyleTargetProvider( xpath, aSLDContext.getPropertyRetrieverProvider().getPropertyRetriever( xpath ) );
    }

    if ( styleProvider.isLabelStyleProvider() ) {
      return getGeometryStyleList( styleProvider.hasStaticStyles(), styleTargetProvider );
    }
    else {
      return getTargetStyleList( aSymbolizer, styleProvider.hasStaticStyles(), styleTargetProvider );
    }

  }

  private List<ALinSLDStyleProvider> getGeometryStyleList( boolean aStaticStyles,
                                                           TLinPropertyRetrieverStyleTargetProvider styleTargetProvider ) {
    StyleProviderContainer stylesForGeometry = containersByGeometry.get( styleTargetProvider );
    if ( stylesForGeometry == null ) {
      stylesForGeometry = new StyleProviderContainer();
      stylesForGeometry.targetProvider = styleTargetProvider;
      containersByGeometry.put( styleTargetProvider, stylesForGeometry );
    }
    // The same container holds both kinds. Only the hasStaticStyles() flag decides which of its
    // lists receives the provider.
    return aStaticStyles ? stylesForGeometry.staticProviders : stylesForGeometry.dynamicProviders;
  }

  private List<ALinSLDStyleProvider> getTargetStyleList( ALcdSLDSymbolizer aSymbolizer, boolean aStaticStyles,
                                                         ALspStyleTargetProvider styleTargetProvider ) {

    if ( aSymbolizer instanceof TLcdSLDPointSymbolizer ) {
      // Point symbolizers are drawn at a focus point, not along the geometry. Wrapping the target
      // changes the map key, so this must happen before the lookup.
      styleTargetProvider = new FocusPointStyleTargetProvider( styleTargetProvider );
    }

    Map<Object, StyleProviderContainer> styleProviderMap = containersByTarget;
    StyleProviderContainer stylesForGeometry = styleProviderMap.get( styleTargetProvider );
    if ( stylesForGeometry == null ) {
      stylesForGeometry = new StyleProviderContainer();
      stylesForGeometry.targetProvider = styleTargetProvider;
      styleProviderMap.put( styleTargetProvider, stylesForGeometry );
    }
    return aStaticStyles ? stylesForGeometry.staticProviders : stylesForGeometry.dynamicProviders;
  }

  /**
   * Collects styles applicable to the given objects, inserting the correct
   * styling targets.
   *
   * @param aObjects         the objects for which the styles should be collected
   * @param aCollector        the object that will receive the current style
   *                          targets and styles
   * @param aMapCenterScale   the scale of the map
   * @param aContext          the map context
   */
  public void collectStyles( Collection<Object> aObjects,
                             ALspStyleCollector aCollector,
                             double aMapCenterScale,
                             TLspContext aContext ) {
    // The type of the collector decides whether label or geometry containers are used. The scale
    // argument is not used here.
    if ( aCollector instanceof ALspLabelStyleCollector ) {
      collectLabelStyles( aObjects, aCollector, aContext );
    }
    else {
      collectGeometryStyles( aObjects, aCollector, aContext );
    }
  }

  private void collectGeometryStyles( Collection<Object> aObjects,
                                      ALspStyleCollector aCollector,
                                      TLspContext aContext ) {
    Map<Object, StyleProviderContainer> styleProviderMap = containersByTarget;
    for ( StyleProviderContainer styleProviderContainer : styleProviderMap.values() ) {
      ALspStyleTargetProvider targetProvider = styleProviderContainer.targetProvider;
      List<ALspStyle> styles = new ArrayList<ALspStyle>();

      // First submit the static styles
      for ( ALinSLDStyleProvider provider : styleProviderContainer.staticProviders ) {
        // Static styles are the same for every object, so they are submitted once for the whole
        // collection.
        styles.addAll( provider.getStaticStyles() );
      }

      // An empty list means nothing is submitted. The collector's geometry target is set only
      // right before an actual submit.
      if ( !styles.isEmpty() ) {
        if ( targetProvider != null ) {
          // The target is set again before each submit, because a previous submit may have used
          // another container's target.
          aCollector.geometry( targetProvider );
        }
        resolveZOrder( styles );
        aCollector.objects( aObjects ).styles( styles ).submit();
      }

      // Then submit the dynamic styles, if any
      if ( !styleProviderContainer.dynamicProviders.isEmpty() ) {
        for ( Object object : aObjects ) {
          // The list is reused across objects. Clearing it first keeps one object's dynamic styles
          // out of the next object's submit.
          styles.clear();
          for ( ALinSLDStyleProvider provider : styleProviderContainer.dynamicProviders ) {
            styles.addAll( provider.getStyle( object, aContext ) );
          }
          if ( targetProvider != null ) {
            aCollector.geometry( targetProvider );
          }
          resolveZOrder( styles );
          aCollector.object( object ).styles( styles ).submit();
        }
      }
    }
  }

  /**
   * Replaces styles in the list passed in. The list must be mutable, and a style may be replaced
   * by a rebuilt copy with a new z-order. Example: [line z=0, complex z=5, line z=0] becomes [line
   * 0, complex 1, line 2], because each new z-order is taken from the already-adjusted style
   * before it.
   */
  private static void resolveZOrder( List<ALspStyle> aStylesSFCT ) {
    // -- Resolve z-ordering between ordinary line styles and complex stroked line styles.
    // -- A line style that directly follows a complex stroked line style, or the other way around,
    // -- gets the z-order of the preceding style plus one.
    TLspLineStyle previousLineStyle = null;
    TLspComplexStrokedLineStyle previousComplexStrokedLineStyle = null;
    for ( int i = 0; i < aStylesSFCT.size(); i++ ) {
      ALspStyle style = aStylesSFCT.get( i );
      ALspStyle newStyle = null;
      if ( style instanceof TLspLineStyle ) {
        if ( previousComplexStrokedLineStyle != null ) {
          int newZOrder = previousComplexStrokedLineStyle.getZOrder() + 1;
          newStyle = ((TLspLineStyle) style).asBuilder().zOrder( newZOrder ).build();
        }
        // The rebuilt style is remembered, if there is one. The next complex stroke is then
        // based on this style's z-order as it is after adjustment.
        previousLineStyle = (TLspLineStyle) ( newStyle != null ? newStyle : style );
        previousComplexStrokedLineStyle = null;
      }
      else if ( style instanceof TLspComplexStrokedLineStyle ) {
        if ( previousLineStyle != null ) {
          int newZOrder = previousLineStyle.getZOrder() + 1;
          newStyle = ((TLspComplexStrokedLineStyle) style).asBuilder().zOrder( newZOrder ).build();
        }
        previousComplexStrokedLineStyle = (TLspComplexStrokedLineStyle) ( newStyle != null ? newStyle : style );
        previousLineStyle = null;
      }
      else {
        // Any other style type breaks the chain, so styles only count as adjacent when they come
        // directly one after another.
        previousLineStyle = null;
        previousComplexStrokedLineStyle = null;
      }

      if ( newStyle != null ) {
        // Replacing the element at index i keeps the list the same size, so the loop index stays
        // valid.
        aStylesSFCT.remove( i );
        aStylesSFCT.add( i, newStyle );
      }
    }
  }

  private void collectLabelStyles( Collection<Object> aObjects,
                                   ALspStyleCollector aCollector,
                                   TLspContext aContext ) {
    for ( Map.Entry<TLinPropertyRetrieverStyleTargetProvider, StyleProviderContainer> entry : containersByGeometry.entrySet() ) {

      StyleProviderContainer styleProviderContainer = entry.getValue();

      List<ALspStyle> styles = new ArrayList<ALspStyle>();
      ALspStyleTargetProvider targetProvider = styleProviderContainer.targetProvider;
      for ( ALinSLDStyleProvider provider : styleProviderContainer.staticProviders ) {
        // One label is submitted per static provider, so the list is reset before each provider's
        // styles are added.
        styles.clear();
        styles.addAll( provider.getStaticStyles() );
        // This cast assumes every provider in containersByGeometry is an ALinSLDTextStyleProvider.
        ILspLabelingAlgorithm algorithm = ((ALinSLDTextStyleProvider) provider).getLabelingAlgorithm();
        for ( Object object : aObjects ) {
          collectLabel( object, styles, aCollector, algorithm, targetProvider, provider, entry.getKey() );
        }
      }

      if ( !styleProviderContainer.dynamicProviders.isEmpty() ) {
        List<ALinSLDStyleProvider> objectDependentStyles = styleProviderContainer.dynamicProviders;
        for ( Object object : aObjects ) {
          for ( ALinSLDStyleProvider provider : objectDependentStyles ) {
            styles.clear();
            styles.addAll( provider.getStyle( object, aContext ) );
            ILspLabelingAlgorithm labelingAlgorithm = ((ALinSLDTextStyleProvider) provider).getLabelingAlgorithm( object, aContext );
            collectLabel( object, styles, aCollector, labelingAlgorithm, targetProvider, provider, entry.getKey() );
          }
        }
      }
    }
  }

  private void collectLabel( Object aObject,
                             List<ALspStyle> aStyles,
                             ALspStyleCollector aCollector,
                             ILspLabelingAlgorithm aAlgorithm,
                             ALspStyleTargetProvider aStyleTargetProvider,
                             ALinSLDStyleProvider aStyleProvider,
                             TLinPropertyRetrieverStyleTargetProvider aPropertyRetrieverProvider ) {
    Object childObject = aObject;
    ALspStyleTargetProvider childTargetProvider = aStyleTargetProvider;
    Object originalObject = aObject;
    if ( aObject instanceof LabelObjectEntry ) {
      childObject = ((LabelObjectEntry) aObject).getObject();
      originalObject = ( (LabelObjectEntry) aObject ).getOriginalObject();
      // For an entry, the submitted object is the original object, while the target and label id
      // come from the child object and its index.
      childTargetProvider = LabelStyleTargets.getChildTargetProvider( ( (LabelObjectEntry) aObject ), aStyleTargetProvider );
      submitLabel( aCollector, childTargetProvider, ( (ALinSLDTextStyleProvider) aStyleProvider ).getLabelId(
          childObject,
          ((LabelObjectEntry) aObject).getPropertyRetrieverProvider(), ((LabelObjectEntry) aObject).getIndex() ), aAlgorithm );
    }
    else {
      // A plain object gets label index 0, and the target is the geometry key itself.
      submitLabel( aCollector, childTargetProvider, ((ALinSLDTextStyleProvider) aStyleProvider).getLabelId( childObject, aPropertyRetrieverProvider, 0 ), aAlgorithm );
    }

    ( (ALspLabelStyleCollector) aCollector ).object( originalObject )
                                                              .styles( new ArrayList<ALspStyle>( aStyles ) )
                                                              .submit();
  }

  /**
   * The target is set only when it is non-null, and the algorithm only when it is non-null.
   * Otherwise the collector's defaults apply.
   */
  protected void submitLabel( ALspStyleCollector aCollector, ALspStyleTargetProvider aTargetProvider, Object aLabelId, ILspLabelingAlgorithm aLabelingAlgorithm ) {
    if ( aTargetProvider != null ) {
      aCollector.geometry( aTargetProvider );
    }

    if ( aLabelingAlgorithm != null ) {
      ( (ALspLabelStyleCollector) aCollector ).algorithm( aLabelingAlgorithm );
    }

    ( (ALspLabelStyleCollector) aCollector ).label( aLabelId );
  }

  /**
   * Returns a copy of this rule styler.
   */
  public RuleStyler copy() {
    try {
      // This is a shallow copy: the clone shares the rule, the maps and the provider lists with
      // this instance.
      return (RuleStyler) super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Returns whether this is an "else" styler.
   */
  public boolean hasElseFilter() {
    return elseFilter;
  }

  /**
   * Returns whether this styler accepts the
   * given object. Always {@code true}.
   * @param aO the object to check
   */
  public boolean accept( Object aO ) {
    return true;
  }
  /**
   * Returns the maximum map scale for which this
   * styler can be applied.
   * This is always positive infinity.
   */
  public double getMaxScaleDenominator() {
    return Double.POSITIVE_INFINITY;
  }

  /**
   * Returns the minimum map scale for which this
   * styler can be applied.
   * This is always 0.
   */
  public double getMinScaleDenominator() {
    return 0;
  }

  public boolean hasOGCFilter() {
    return rule.getOGCFilter() != null;
  }

  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  /**
   * Wraps a target provider so that non-point geometry is replaced by its focus point.
   * equals/hashCode depend only on the delegate, so wrappers around equal delegates share a map
   * entry.
   */
  private static final class FocusPointStyleTargetProvider extends ALspStyleTargetProvider {
    private final ALspStyleTargetProvider delegate;

    public FocusPointStyleTargetProvider( ALspStyleTargetProvider aStyleTargetProvider ) {
      delegate = aStyleTargetProvider;
    }

    @Override
    public void getStyleTargetsSFCT( Object aObject, TLspContext aContext, List<Object> aResultSFCT ) {
      ArrayList<Object> geometries = new ArrayList<Object>();

      if ( delegate != null ) {
        delegate.getStyleTargetsSFCT( aObject, aContext, geometries );
      }
      else {
        // With no delegate, the object itself is the only target.
        geometries.add( aObject );
      }

      for ( int i = 0; i < geometries.size(); i++ ) {
        Object subshape = geometries.get( i );

        Object derivedShape;
        if ( subshape instanceof ILinMultilevelTiledShape ) {
          // Tiled shapes are resolved for the current context before the type checks below.
          derivedShape = ( (ILinMultilevelTiledShape) subshape ).getShape( aContext );
        }
        else {
          derivedShape = subshape;
        }

        if ( derivedShape instanceof ILcdPoint ) {
          // we don't need to compute the focus point of a point shape.
          // sending the original shape allows to conveniently check whether the shape could be 2D using ILinMultilevelTiledShape.
          aResultSFCT.add( subshape );
        }
        else if ( derivedShape instanceof ILcdShapeList ) {
          if ( isAllPointShapeList( (ILcdShapeList) derivedShape ) ) {
            // we don't need to compute the focus point of a point shape list.
            // sending the original shape allows to conveniently check whether the shape could be 2D using ILinMultilevelTiledShape.
            aResultSFCT.add( subshape );
          }
          else {
            // A list containing any shape that is not a point collapses to the single focus point
            // of the whole list.
            aResultSFCT.add( ( (ILcdShape) derivedShape ).getFocusPoint() );
          }
        }
        else if ( derivedShape instanceof ILcdShape ) {
          aResultSFCT.add( ( (ILcdShape) derivedShape ).getFocusPoint() );
        }
        else if ( derivedShape instanceof ILcdBounded ) {
          // we need to handle Bounded's as center would be most relevant
          ILcdBounds bounds = ( (ILcdBounded) derivedShape ).getBounds();
          TLcdXYZPoint centerPoint = new TLcdXYZPoint( bounds.getLocation() );
          // Example: bounds at (0,0,0) with size 10x4x2 give a center of (5,2,1).
          centerPoint.translate3D( bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2 );
          aResultSFCT.add( centerPoint );
        }
        else {
          // Targets of an unknown type are passed through unchanged.
          aResultSFCT.add( subshape );
        }
      }
    }

    /**
     * Nested lists are checked recursively. An empty list counts as all points and returns true.
     */
    private static boolean isAllPointShapeList( ILcdShapeList aShapeList ) {
      for ( int i = 0; i < aShapeList.getShapeCount(); i++ ) {
        ILcdShape shape = aShapeList.getShape( i );
        if ( shape instanceof ILcdPoint ) {
          continue;
        }
        else if ( shape instanceof ILcdShapeList ) {
          if ( isAllPointShapeList( (ILcdShapeList) shape ) ) {
            continue;
          }
        }
        return false;
      }
      return true;
    }

    public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
      if ( delegate != null ) {
        return delegate.getStyleTargetReference( aContext );
      }
      else {
        return super.getStyleTargetReference( aContext );
      }
    }

    public int hashCode() {
      final int prime = 31;
      // Seeded with the class hash so that a wrapper does not hash the same as its delegate.
      int result = FocusPointStyleTargetProvider.class.hashCode();
      result = prime * result + ( ( delegate == null ) ? 0 : delegate.hashCode() );
      return result;
    }

    public boolean equals( Object obj ) {
      if ( this == obj ) {
        return true;
      }
      if ( obj == null ) {
        return false;
      }
      if ( getClass() != obj.getClass() ) {
        return false;
      }
      FocusPointStyleTargetProvider other = (FocusPointStyleTargetProvider) obj;
      if ( delegate == null ) {
        if ( other.delegate != null ) {
          return false;
        }
      }
      else if ( !delegate.equals( other.delegate ) ) {
        return false;
      }
      return true;
    }

    public String toString() {
      if ( delegate == null ) {
        return "FocusPointSTP";
      }
      else {
        return "FPstp(" + delegate.toString() + ")";
      }
    }
  }
}
