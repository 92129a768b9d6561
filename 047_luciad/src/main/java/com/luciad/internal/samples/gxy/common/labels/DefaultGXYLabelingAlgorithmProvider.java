package com.luciad.internal.samples.gxy.common.labels;

import com.luciad.internal.samples.common.shapes.ShapeTypeChecks;
import com.luciad.view.ad;
import com.luciad.view.graphics.A;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.F;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.K;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.Q;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.R;
import com.luciad.view.gxy.labeling.algorithm.a_2;
import com.luciad.view.graphics.x;
import com.luciad.view.ILcdLayer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Chooses a labeling algorithm per object from its shape, and keeps a per-layer choice only when
 * the shape gives none.
 */
public class DefaultGXYLabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<a_2> {

  /**
   * Weak keys let a layer's entry drop once nothing else refers to the layer. A layer found here
   * gets its stored algorithm for every object.
   */
  private Map<ILcdLayer, a_2> algorithmsByLayer = new WeakHashMap<ILcdLayer, a_2>();
  private a_2 defaultAlgorithm;
  private a_2 aboveAlgorithm;
  private a_2 fallbackAlgorithm;

  public DefaultGXYLabelingAlgorithmProvider() {
    this( new K() );
  }

  /**
   * The above and fallback algorithms are built here. Their setters can replace them later, but
   * the default can only be set here.
   */
  public DefaultGXYLabelingAlgorithmProvider( a_2 aDefaultAlgorithm ) {
    defaultAlgorithm = aDefaultAlgorithm;

    Q above = new Q();
    above.a( R.ABOVE );
    aboveAlgorithm = above;

    fallbackAlgorithm = new F();
  }

  public void setAboveAlgorithm(a_2 aAboveAlgorithm) {
    aboveAlgorithm = aAboveAlgorithm;
  }

  public void setFallbackAlgorithm(a_2 aFallbackAlgorithm) {
    fallbackAlgorithm = aFallbackAlgorithm;
  }

  @Override
  public a_2 getLabelingAlgorithm( ad aObjectLocator ) {
    ILcdLayer layer = aObjectLocator.getLayer();
    a_2 layerAlgorithm = algorithmsByLayer.get( layer );
    if ( layerAlgorithm != null ) {
      return layerAlgorithm;
    }

    // The shape-based result is not stored, because it depends on each object. The layer must be
    // an A, or the cast fails.
    layerAlgorithm = selectAlgorithm( aObjectLocator.getDomainObject(), (A) aObjectLocator.getLayer());
    if ( layerAlgorithm != null ){
      return layerAlgorithm;
    }

    algorithmsByLayer.put( layer, defaultAlgorithm );

    return defaultAlgorithm;
  }

  /**
   * Shape-specific algorithms are used only with an x label painter. Any other painter, or an
   * unrecognised shape, gets the default.
   */
  private a_2 selectAlgorithm( Object aDomainObject, A aGXYLayer ) {
    if ( usesDefaultPainter( aDomainObject, aGXYLayer )) {
      // Point is tested first, so a shape that is both point and area gets the default algorithm.
      if ( ShapeTypeChecks.isPointShape( aDomainObject ) ){
        return defaultAlgorithm;
      } else if( ShapeTypeChecks.isAreaShape( aDomainObject ) ) {
        return fallbackAlgorithm;
      } else if( ShapeTypeChecks.isLinearShape( aDomainObject ) ) {
        return aboveAlgorithm;
      }
    }

    return defaultAlgorithm;
  }

  private boolean usesDefaultPainter( Object aDomainObject, A aGXYLayer ) {
    return aGXYLayer.getGXYLabelPainter( aDomainObject ) instanceof x;
  }
}
