package com.luciad.internal.view.label.location;

import com.luciad.internal.samples.lightspeed.labels.support.LabelGeometryFactory;
import com.luciad.internal.view.shared.placement.CornerMode;
import com.luciad.internal.view.paintable.LevelSelector;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.labeling.PlacedLabel;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.labeling.algorithm.LabelLocationProvider;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>TLspLabelID location provider for corner lines. The location of a label is computed near the selected
 * corner of the simplified line, using a {@link CornerLineLabelLocation}.</p>
 */
public class CornerLineLocationProvider extends LabelLocationProvider {
  /**
   * Instance of the class for calculating the correct level.
   */
  final LevelSelector pathCalculator = new LevelSelector();
  /**
   * Read directly by CornerLineLabelLocation, which scales it by the view's world scale before
   * use. The same goes for pathCalculator and workingBuffer, hence package access.
   */
  final LabelConfig offsetSpec;
  /**
   * Instance that can be used by implementation to materialize the simplified path.
   */
  final TLspShapeDiscretizer workingBuffer = new TLspShapeDiscretizer();

  /**
   * Constructor.
   */
  public CornerLineLocationProvider( LabelConfig aOffsetSpec ) {
    offsetSpec = aOffsetSpec;
  }

  /**
   * Checks whether this location provider can handle the given label.
   * This default implementation accepts every label.
   *
   * @param aLabel a non-null label.
   * @return whether the label can be supported by this implementation.
   */
  protected boolean isLocatable( TLspLabelID aLabel ) {
    return true;
  }

  /**
   * Tries to find a corner on which the label should be placed
   *
   * @param aLabelObject The object for which the location should be calculated
   * @return the corner mode to use; this default implementation returns {@link CornerMode#DEFAULT}.
   */
  protected CornerMode getCornerPlacement( Object aLabelObject ) {
    return CornerMode.DEFAULT;
  }

  @Override
  public PlacedLabel getLocation( TLspLabelID aLabel, int aLabelIndex, ALspLabelLocations aParams, TLspPaintState aLabelStyle, PlacementContext aContext, ILspView aView ) {
    if ( !isLocatable( aLabel ) ) {
      return null;
    }

    // Each call creates a new location holding the label index and this provider. Location
    // equality therefore depends on this provider's equals.
    LabelOptions location = new CornerLineLabelLocation( aLabelIndex, this );
    location.setEditedByPlacer( true );
    return LabelGeometryFactory.createLabel( aLabel, location, aParams, aLabelStyle, aContext.getLayerView( aLabel.getLayer(), aView ) );
  }

  @Override
  public String toString() {
    return "CornerLineLabelLocationProvider[" + offsetSpec + "]";
  }

}
