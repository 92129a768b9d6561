package com.luciad.view.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.LabelInsets;
import com.luciad.internal.samples.gxy.style.ViewSettingsBuilder;
import com.luciad.internal.view.grid.cache.AbstractGridOverlay;
import com.luciad.internal.view.grid.cache.LabelRenderer;
import com.luciad.internal.view.grid.xy.XYGridModel;
import com.luciad.internal.view.grid.xy.XYGridModels;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYMarker;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * A {@link GXYLayer} which paints an XY grid on the view.
 * Labels for this grid are added as overlay labels through {@link XYGridLabelBuilder} instances
 * (see {@link #addOverlayLabel}).
 */
public class XYGridLayer implements ILcdGXYLayer, GXYMarker {

  /**
   * Used by the no-argument constructor as both the layer label and the grid model name.
   */
  private static final String DEFAULT_LABEL = "XY Grid";

  final XYGridModel model;
  /**
   * Package-visible so XYGridPainterDelegate can build painters from the current style.
   */
  ViewSettings gridStyle = new ViewSettingsBuilder().build();

  private boolean visible = true;
  private boolean labeled = true;

  private final AbstractGridOverlay delegate;

  /**
   * Package-visible so PropertyChangeForwarder can re-fire the delegate's events as events of this
   * layer.
   */
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );

  /**
   * Creates an instance of this class. This instance will be used to generate a 2D geodetic coordinate grid with default parameters.
   */
  public XYGridLayer() {
    this( DEFAULT_LABEL );
  }

  /**
   * Creates an instance of this class. This instance will be used to generate a 2D geodetic coordinate grid with default parameters.
   *
   * @param aLabel a string representing a label.
   */
  public XYGridLayer( String aLabel ) {
    super();
    // The delegate must exist before setLabel, because the label is kept by the delegate.
    delegate = new XYGridPainterDelegate( this, this );
    setLabel( aLabel );
    // Builds a geodetic grid model named after the label.
    model = XYGridModels.createGeodetic( aLabel );
    initListeners();
  }

  /**
   * Creates an instance of this class. This instance will be used to generate a 2D coordinate grid, in the given reference, with default parameters.
   *
   * @param aLabel a string representing a label.
   * @param aModelReference an {@link ILcdModelReference} for this grid.
   */
  public XYGridLayer( String aLabel, ILcdModelReference aModelReference ) {
    super();
    delegate = new XYGridPainterDelegate( this, this );
    setLabel( aLabel );
    model = XYGridModels.createNamed( aLabel, aModelReference );
    initListeners();
  }

  /**
   * Forwards property changes from the delegate to this layer's listeners.
   */
  private void initListeners() {
    delegate.addPropertyChangeListener( new PropertyChangeForwarder( this ) );
  }

  /**
   * The grid is drawn only by the delegate in paint, so there are no per-object painters, label
   * painters, editors or pen.
   */
  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    return null;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter( Object aObject ) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    return null;
  }

  @Override
  public int applyOnInteract( ILcdFunction aApplicable, Rectangle aRectangle, boolean aBoolean, ILcdGXYView aGXYView ) {
    return 0;
  }

  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  @Override
  public void setIcon( ILcdIcon aIcon2 ) {
    delegate.setIcon( aIcon2 );
  }

  @Override
  public GXYPen getGXYPen() {
    return null;
  }

  /**
   * Sets the grid style. When it differs from the current one, the painter is reset
   * and an "XYGridStyle" property change is fired.
   *
   * @param aGridStyle style parameters of this grid
   */
  public void setGridStyle( final ViewSettings aGridStyle ) {
    if ( aGridStyle == null ) {
      throw new NullPointerException( "XY grid style should not be null" );
    }
    // The check is by identity, so an equal but distinct style still resets the painter and fires
    // an event.
    if ( aGridStyle != gridStyle ) {
      ViewSettings old = gridStyle;
      gridStyle = aGridStyle;
      delegate.resetPainter();
      XYGridLayer.this.changeSupport.firePropertyChange( new PropertyChangeEvent( this, "XYGridStyle", old, aGridStyle ) );
    }
  }

  /**
   * Gets the grid style of this layer.
   *
   * @return resulting grid style.
   */
  public ViewSettings getGridStyle() {
    return gridStyle;
  }

  /**
   * Adds a label with label text and extra parameters as a {@link XYGridLabelBuilder} to this grid.
   *
   * @param aLabelBuilder a label which contains format and extra parameters.
   * @param aInsets the insets at which the label is shown.
   */
  public void addOverlayLabel( XYGridLabelBuilder aLabelBuilder, LabelInsets aInsets ) {
    if ( aLabelBuilder == null ) {
      throw new NullPointerException( "Overlay label builder should not be null" );
    }
    // Works on a copy bound to this layer's model, so the caller's builder stays unchanged. The
    // label is registered under the caller's builder, which removeOverlayLabel also passes.
    XYGridLabelBuilder newBuilder = XYGridLabelBuilder.create().copyFrom( aLabelBuilder );
    newBuilder.fromView( model );
    LabelRenderer renderer = newBuilder.build();
    delegate.addLabelBuilder( aLabelBuilder, renderer, aInsets );
  }

  /**
   * Removes the given label builder from this grid.
   *
   * @param aLabelBuilder The label builder that should be removed.
   */
  public void removeOverlayLabel( XYGridLabelBuilder aLabelBuilder ) {
    delegate.removeLabelBuilder( aLabelBuilder );
  }

  @Override
  public ILcdInterval getScaleRange() {
    return delegate.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public ILcdBounds getBounds( int aIndex, ILcdGXYView aGXYView ) {
    // Geodetic grids cover the whole view reference bounds. Other grids need an XYWorldReference
    // so their bounds can be transformed into the view's world.
    if ( model.isGeodetic() ) {
      return convertBounds( aGXYView.getReference().get2DEditableBounds(), aGXYView );
    } else {
      ILcdModelReference ref = model.getModelReference();
      if ( ref instanceof ILcdXYWorldReference ) {
        ILcd2DEditableBounds worldRefBounds = ( ( ILcdXYWorldReference ) ref ).get2DEditableBounds();
        try {
          ILcd2DEditableBounds editable = new TLcdXYBounds();
          new TLcdDefaultModelXYWorldTransformation( ref, aGXYView.getReference() ).transformBounds2D( worldRefBounds, editable );
          return convertBounds( editable, aGXYView );
        } catch ( TLcdNoBoundsException e ) {
          // When the transformation fails, the whole view area in pixels is returned.
          return new TLcdXYBounds( 0, 0, aGXYView.getWidth(), aGXYView.getHeight() );
        }
      } else {
        throw new IllegalArgumentException( "Model reference should implement ILcdXYWorldReference" );
      }
    }
  }

  private ILcdBounds convertBounds( ILcdBounds aBounds, ILcdGXYView aGXYView ) {
    try {
      ILcd2DEditableBounds screen = new TLcdXYBounds();
      aGXYView.getViewTransform().transformBounds3D( aBounds, screen );
      return screen;
    } catch ( ClassCastException e ) {
      return new TLcdXYBounds( 0, 0, aGXYView.getWidth(), aGXYView.getHeight() );
    }
  }

  @Override
  public void paint( Graphics aGraphics, int aInt, ILcdGXYView aGXYView ) {
    // Picks the reference the grid is painted in, chosen by the model and the view's reference.
    ILcdModelReference reference = XYGridModels.getReference( model, aGXYView.getReference() );
    delegate.paint( aGraphics, aInt, aGXYView, reference );
  }

  @Override
  public void stopPainting() {
    delegate.stopPainting();
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    changeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    changeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  @Override
  public void setVisible( boolean aVisible ) {
    // Fires only on an actual change.
    if ( aVisible != isVisible() ) {
      visible = aVisible;
      if ( aVisible ) {
        changeSupport.firePropertyChange( new PropertyChangeEvent( this, "visible", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        changeSupport.firePropertyChange( new PropertyChangeEvent( this, "visible", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  /**
   * Editing and selection are not supported, so these setters and the selection methods do
   * nothing.
   */
  @Override
  public void setEditable( boolean aB ) {
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void setSelectable( boolean aB ) {
  }

  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  @Override
  public boolean isLabeled() {
    return labeled;
  }

  @Override
  public void setLabeled( final boolean aLabeled ) {
    if ( aLabeled != isLabeled() ) {
      labeled = aLabeled;
      if ( aLabeled ) {
        changeSupport.firePropertyChange( new PropertyChangeEvent( this, "labeled", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        changeSupport.firePropertyChange( new PropertyChangeEvent( this, "labeled", Boolean.TRUE, Boolean.FALSE ) );
      }

    }
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public void setLabel( String aLabel ) {
    delegate.setLabel( aLabel );
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return NullEnumeration.getInstance();
  }

  @Override
  public boolean isSelected( Object aObject ) {
    return false;
  }

  @Override
  public void selectObject( Object aObject, boolean aBoolean, int aInt ) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection( int aInt ) {
  }

  @Override
  public void addSelectionListener( SelectionListener aSelectionListener ) {
  }

  @Override
  public void removeSelectionListener( SelectionListener aSelectionListener ) {
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return TLcdDefaultModelXYWorldTransformation.class;
  }
}
