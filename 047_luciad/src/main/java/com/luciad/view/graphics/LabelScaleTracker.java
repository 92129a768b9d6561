package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.LabelLocationEvent;
import com.luciad.view.LabelLocationListener;
import com.luciad.view.LabelPaintedEvent;
import com.luciad.view.LabelPaintedListener;
import com.luciad.view.View3;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Records, per view, the scale at which labels were last painted or moved.
 */
class LabelScaleTracker implements LabelLocationListener, LabelPaintedListener {
  /**
   * Keyed by view, with weak keys so views referenced nowhere else drop out.
   */
  private WeakHashMap<View3, Double> scalesByLayer;
  /**
   * Filled by the visitors during one event, each view once, and cleared right after the scales
   * are recorded.
   */
  List<View3> paintedLabels;
  final ModelGXYLayer labelLayer;

  LabelScaleTracker( ModelGXYLayer aModelGXYLayer ) {
    this.labelLayer = aModelGXYLayer;

    this.paintedLabels = new ArrayList<>();

    this.scalesByLayer = new WeakHashMap<>();
  }

  @Override
  public void labelPaintedChanged( LabelPaintedEvent aEvent ) {
    aEvent.applyVisitor( new LabelPaintedTracker( this ) );
    recordScalesAndClear();
  }

  @Override
  public void labelLocationChanged( LabelLocationEvent aEvent ) {
    aEvent.applyToLabels( new LabelLocationTracker( this ) );
    recordScalesAndClear();
  }

  private void recordScalesAndClear(){
    for ( View3 layer : paintedLabels ) {
      // Only GXYView entries have a scale. Other View3 entries are dropped without a record.
      if ( layer instanceof ILcdGXYView ) {
        ILcdGXYView view = (ILcdGXYView) layer;
        this.scalesByLayer.put( view, view.getScale() );
      }
    }
    paintedLabels.clear();
  }

  public double getRecordedScale( View3 aLayer ) {
    Double scale = scalesByLayer.get( aLayer );
    // NaN when no scale was recorded for that view.
    return scale == null ? Double.NaN : scale;
  }
}
