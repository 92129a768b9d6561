package com.luciad.view.lightspeed.painter.label;

import com.luciad.internal.view.label.placement.ObjectStyleCache;
import com.luciad.internal.view.label.placement.ObjectStyleCacheManager;
import com.luciad.internal.view.lightspeed.painter.label.LabelAnchors;
import com.luciad.internal.view.lightspeed.painter.label.LabelPainterAccessors;
import com.luciad.internal.view.lightspeed.painter.label.LabelPainterBase;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterInternal;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.label.location.ILspPathLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Dimension2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * {@code TLspLabelPainter} is an {@link ILspEditableStyledPainter} implementation that paints labels in LightSpeed.
 * <p>
 * The work is delegated to an internal label painter; property changes of that painter are forwarded
 * to the listeners of this painter.
 * </p>
 */
public class TLspLabelPainter implements ILspEditableStyledPainter, ILspLabelPainter, ILspPathLocationLabelPainter, ILspStampLocationLabelPainter {

  /**
   * Every public operation delegates to this single instance, so all state such as stylers,
   * overlay and fading settings, and registered layers lives here, not in this class.
   */
  private final LabelPainterBase labelPainterInternal = new TLinLabelPainterInternal();

  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

  // Gives internal code access to the delegate of a TLspLabelPainter
  static {
    LabelPainterAccessors.register( new LabelPainterAccessors.Accessor() {
      @Override
      public void setDistanceEffectExaggerated( TLspLabelPainter aLabelPainter, boolean aExaggerated ) {
        aLabelPainter.labelPainterInternal.setDistanceEffectExaggerated( aExaggerated );
      }

      @Override
      public void anchorPointSFCT( TLspLabelPainter aLabelPainter, TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted,
                                   boolean aAddViewDisplacement,
                                   ILcd3DEditablePoint aAnchorPointSFCT, LabelAnchors.TempData aTempData ) throws TLcdNoBoundsException {
        // Unlike labelAnchorPointSFCT, this path passes the only-painted and view-displacement
        // flags and a reusable scratch builder to the anchor placement.
        LabelAnchors.placeAnchor( aLabel, aLabelPainter.labelPainterInternal, aLabelLocation, aLabelLocations, aPaintState, aContext, aOnlyPainted, aAnchorPointSFCT, aAddViewDisplacement, aTempData );
      }

      @Override
      public Object anchorObject( TLspLabelPainter aLabelPainter, TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, LabelAnchors.TempData aTempData ) throws TLcdNoBoundsException {
        // Same as getAnchorObject, but with the only-painted flag and a scratch builder supplied
        // by the caller.
        return LabelAnchors.anchorObject( aLabel, aLabelPainter.labelPainterInternal, aPaintState, aContext, aOnlyPainted, aTempData );
      }

      @Override
      public ObjectStyleCache visualRepresentation( TLspLabelPainter aLabelPainter, Object aObject, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, TLspContext aContext ) {
        return aLabelPainter.labelPainterInternal.getVisualRepresentation( aObject, aPaintRepresentation, aPaintState, aContext );
      }

      @Override
      public ObjectStyleCacheManager stylerDataRetriever( TLspLabelPainter aLabelPainter ) {
        return aLabelPainter.labelPainterInternal.getStylerDataRetriever();
      }
    } );
  }

  /**
   * Creates a new {@code TLspLabelPainter} with a default {@link TLspTextStyle} for the regular paint state.
   */
  public TLspLabelPainter() {
    // The constructor installs a default text styler for the regular state, so a new painter has a
    // styler for REGULAR before setStyler is ever called. Other paint states are not given one
    // here.
    labelPainterInternal.setStyler( TLspPaintState.REGULAR, TLspTextStyle.newBuilder().build() );
    // Events from the delegate are re-fired with this painter as source, so listeners added
    // through addPropertyChangeListener see changes made via the delegate. PropertyChangeSupport
    // drops events whose old and new values are equal and non-null.
    labelPainterInternal.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        propertyChangeSupport.firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
      }
    } );
  }

  /**
   * Sets whether the labels should be displayed on top of labels that may be painted afterwards.
   * @param aOverlayLabels {@code true} if the labels should be forced to be displayed on top of labels that may be painted afterwards
   */
  public void setOverlayLabels( boolean aOverlayLabels ) {
    labelPainterInternal.setOverlayLabels( aOverlayLabels );
  }

  /**
   * Returns whether or not the labels are displayed as overlay labels.
   * @return {@code true} if the labels are forced to be displayed on top of
   * the labels that will be painted afterwards
   * @see #setOverlayLabels(boolean)
   */
  public boolean isOverlayLabels() {
    return labelPainterInternal.isOverlayLabels();
  }

  /**
   * Sets the default duration for labels to fade in and/or out.
   * @param aDefaultOpacityFadeDuration the default time it should take for the opacity of labels to fade in and/or
   * out.
   */
  public void setDefaultOpacityFadeDuration( long aDefaultOpacityFadeDuration ) {
    labelPainterInternal.setDefaultOpacityFadeDuration( aDefaultOpacityFadeDuration );
  }

  /**
   * Returns the default opacity fade duration.
   * @return the default opacity fade duration.
   * @see #setDefaultOpacityFadeDuration(long)
   */
  public long getDefaultOpacityFadeDuration() {
    return labelPainterInternal.getDefaultOpacityFadeDuration();
  }

  /**
   * Sets whether the transparency of the labels depends on their distance to the viewer, fading them out
   * towards the horizon.
   * @param aDistanceBasedFading {@code true} if the labels should fade out based on the distance to the viewer, {@code false} otherwise.
   */
  public void setHorizonFading( boolean aDistanceBasedFading ) {
    // The public horizon-fading name maps onto the delegate's distance-based transparency
    // property, so both names refer to one setting.
    labelPainterInternal.setDistanceBasedTransparency( aDistanceBasedFading );
  }

  /**
   * Returns whether or not the labels are faded out on the horizon.
   * @return {@code true} if the distance matters in the transparency, {@code false} otherwise
   */
  public boolean isHorizonFading() {
    return labelPainterInternal.isDistanceBasedTransparency();
  }

  @Override
  public void setStyler( TLspPaintState aPaintState, ILspStyler aStyler ) {
    labelPainterInternal.setStyler( aPaintState, aStyler );
  }

  @Override
  public void viewObjectAnchorPointSFCT( TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aObjectAnchorPointSFCT ) throws TLcdNoBoundsException {
    labelPainterInternal.viewObjectAnchorPointSFCT( aLabel, aLabelLocations, aPaintState, aContext, aObjectAnchorPointSFCT );
  }

  @Override
  public void worldObjectAnchorPointSFCT( TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aObjectAnchorPointSFCT ) throws TLcdNoBoundsException {
    labelPainterInternal.worldObjectAnchorPointSFCT( aLabel, aLabelLocations, aPaintState, aContext, aObjectAnchorPointSFCT );
  }

  @Override
  public void labelDimensionSFCT( TLspLabelID aLabelID, TLspPaintState aPaintState, TLspContext aContext, Dimension2D aDimensionSFCT ) throws TLcdNoBoundsException {
    labelPainterInternal.labelDimensionSFCT( aLabelID, aPaintState, aContext, aDimensionSFCT );
  }

  @Override
  public void labelAnchorPointOffsetSFCT( TLspLabelID aLabel, Dimension2D aDimension, TLspPaintState aPaintState, TLspContext aContext, ILcd2DEditablePoint aOffsetSFCT ) {
    labelPainterInternal.labelAnchorPointOffsetSFCT( aLabel, aDimension, aPaintState, aContext, aOffsetSFCT );
  }

  @Override
  public Iterable<TLspLabelID> getLabelIDs( Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
    return labelPainterInternal.getLabelIDs( aObject, aPaintRepresentationState, aContext );
  }

  @Override
  public double labelBoundsSFCT( TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    return labelPainterInternal.labelBoundsSFCT( aLabel, aLabelLocation, aLocations, aPaintState, aContext, aBoundsSFCT );
  }

  /**
   * Declared final so that subclasses cannot change how anchor points are computed; the accessor
   * in the static block relies on the same delegate.
   */
  @Override
  public final void labelAnchorPointSFCT( TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aAnchorPointSFCT ) throws TLcdNoBoundsException {
    labelPainterInternal.labelAnchorPointSFCT( aLabel, aLabelLocation, aLabelLocations, aPaintState, aContext, aAnchorPointSFCT );
  }

  /**
   * Declared final for the same reason as labelAnchorPointSFCT.
   */
  @Override
  public final Object getAnchorObject( TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext ) throws TLcdNoBoundsException {
    return labelPainterInternal.getAnchorObject( aLabel, aPaintState, aContext );
  }

  /**
   * The paint-group change events and their id are handed to the delegate unchanged. commitChanges
   * is expected to be called with the same id.
   */
  @Override
  public void prepareChanges( List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback ) {
    labelPainterInternal.prepareChanges( aEvents, aEventId, aCallback );
  }

  @Override
  public void commitChanges( Object aEventId ) {
    labelPainterInternal.commitChanges( aEventId );
  }

  @Override
  public ILspStyler getStyler( TLspPaintState aPaintState ) {
    return labelPainterInternal.getStyler( aPaintState );
  }

  @Override
  public void registerLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    labelPainterInternal.registerLayer( aLayer, aPaintRepresentation );
  }

  @Override
  public void unregisterLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    labelPainterInternal.unregisterLayer( aLayer, aPaintRepresentation );
  }

  @Override
  public TLspPaintProgress paintObjects( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext ) {
    return labelPainterInternal.paintObjects( aGLDrawable, aPaintGroups, aPass, aContext );
  }

  @Override
  public <T> boolean query( List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
    return labelPainterInternal.query( aPaintGroups, aQuery, aPaintRepresentationState, aContext );
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return labelPainterInternal.getRequiredOpenGLProfile();
  }

  /**
   * Listeners are kept here, not on the delegate, and receive the events re-fired by the listener
   * installed in the constructor.
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }
}
