/*
 * Chooses a labeling algorithm for each label. An algorithm stored for the label's layer wins;
 * otherwise one is picked from the domain object's shape when the layer's painter for that object
 * is a TLcdGXYLabelPainter. Points get the default algorithm, areas get the in-path one, and lines
 * get the on-path one set to ABOVE alignment. The two setters replace the on-path and in-path
 * choices for later calls.
 */
package com.luciad.internal.samples.gxy.common.labels;

import com.luciad.internal.samples.common.shapes.ShapeTypeChecks;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYInPathLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYOnPathLabelingAlgorithm;
import com.luciad.view.ILcdLayer;

import java.util.Map;
import java.util.WeakHashMap;

public class DefaultGXYLabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> {

  /**
   * Weak keys let an entry disappear once its layer is no longer strongly referenced elsewhere.
   */
  private Map<ILcdLayer, ILcdGXYLabelingAlgorithm> algorithmsByLayer = new WeakHashMap<ILcdLayer, ILcdGXYLabelingAlgorithm>();
  private ILcdGXYLabelingAlgorithm defaultAlgorithm;
  private ILcdGXYLabelingAlgorithm aboveAlgorithm;
  private ILcdGXYLabelingAlgorithm fallbackAlgorithm;

  public DefaultGXYLabelingAlgorithmProvider() {
    // Without an argument, the default is a TLcdGXYLabelPainterLocationLabelingAlgorithm.
    this( new TLcdGXYLabelPainterLocationLabelingAlgorithm() );
  }

  public DefaultGXYLabelingAlgorithmProvider( ILcdGXYLabelingAlgorithm aDefaultAlgorithm ) {
    defaultAlgorithm = aDefaultAlgorithm;

    TLcdGXYOnPathLabelingAlgorithm above = new TLcdGXYOnPathLabelingAlgorithm();
    above.setAlignmentMode( TLcdGXYOnPathLabelingAlgorithm.AlignmentMode.ABOVE );
    aboveAlgorithm = above;

    fallbackAlgorithm = new TLcdGXYInPathLabelingAlgorithm();
  }

  public void setOnPathLabelingAlgorithm(ILcdGXYLabelingAlgorithm aAboveAlgorithm) {
    aboveAlgorithm = aAboveAlgorithm;
  }

  public void setInPathLabelingAlgorithm(ILcdGXYLabelingAlgorithm aFallbackAlgorithm) {
    fallbackAlgorithm = aFallbackAlgorithm;
  }

  @Override
  public ILcdGXYLabelingAlgorithm getLabelingAlgorithm( TLcdLabelIdentifier aObjectLocator ) {
    ILcdLayer layer = aObjectLocator.getLayer();
    ILcdGXYLabelingAlgorithm layerAlgorithm = algorithmsByLayer.get( layer );
    if ( layerAlgorithm != null ) {
      return layerAlgorithm;
    }

    // The shape-based result is not stored, because it depends on each object. The layer must be
    // an ILcdGXYLayer, or the cast fails.
    layerAlgorithm = selectAlgorithm( aObjectLocator.getDomainObject(), (ILcdGXYLayer) aObjectLocator.getLayer());
    if ( layerAlgorithm != null ){
      return layerAlgorithm;
    }

    // This is reached only when selectAlgorithm returned null, which needs the chosen field to be
    // null. The default is then stored for this layer, so later labels in it skip shape selection.
    algorithmsByLayer.put( layer, defaultAlgorithm );

    return defaultAlgorithm;
  }

  /**
   * Shape-specific algorithms are used only with a TLcdGXYLabelPainter. Any other painter, or an
   * unrecognised shape, gets the default.
   */
  private ILcdGXYLabelingAlgorithm selectAlgorithm( Object aDomainObject, ILcdGXYLayer aGXYLayer ) {
    if ( usesDefaultPainter( aDomainObject, aGXYLayer )) {
      // Point is tested before area, so an object that passes both checks gets the default
      // algorithm.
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

  private boolean usesDefaultPainter( Object aDomainObject, ILcdGXYLayer aGXYLayer ) {
    // The layer is asked for the painter of this specific object, so the choice can differ between
    // objects of one layer.
    return aGXYLayer.getGXYLabelPainter( aDomainObject ) instanceof TLcdGXYLabelPainter;
  }
}
