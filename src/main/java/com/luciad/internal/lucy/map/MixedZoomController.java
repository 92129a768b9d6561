/*
 * Abstract map controller that, while active, binds the Ctrl key to the subclass hooks
 * onCtrlPressed and onCtrlReleased. It can also paint a vertical logarithmic ruler at the left of
 * the view, marking the level scales of the first qualifying element under the mouse. Bindings are
 * installed by startInteraction and mouseEntered and removed by terminateInteraction and
 * mouseExited. They go through reference-counted composite actions in the view's action map, so
 * several controllers can share one binding key. While the ruler is shown, each mouse move
 * searches the layers accepted by the layer-model accuracy helper, turns the pixel under the
 * cursor into model bounds, and asks the helper for per-level scales. The ruler maps those scales
 * and the current view scale onto a log axis, and zoomAround lets subclasses change the scale
 * around a fixed pixel.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An abstract controller used to zoom to raster levels.
 * <p/>
 * A vertical scale ruler is drawn at the left side of the view. The ruler depicts the scales
 * of the raster levels in use by a raster model found at the mouse position.
 *
 */
public abstract class MixedZoomController extends com.luciad.view.gxy.controller.ALcdGXYSmartController implements MouseListener, MouseMotionListener {

  /**
   * Label the ruler shows when no qualifying element is under the cursor; it is also the initial
   * label of every new ruler.
   */
  private static final String noRasterMessage = TLcyLang.getString("No raster found");
  /**
   * One key stroke for each of the 16 subsets of the four extra modifiers listed in the static
   * block, so Ctrl is caught whatever else is held.
   */
  private static final KeyStroke[] ctrlPressedKeyStrokes = new KeyStroke[16];
  private static final KeyStroke[] ctrlReleasedKeyStrokes = new KeyStroke[16];
  private static final String ctrlPressedActionKey = "ctrlKeyPressedAction";
  private static final String ctrlReleasedActionKey = "ctrlKeyReleasedAction";
  /**
   * Put into the view's action map only when no CompositeAction is registered under the key yet;
   * otherwise the composite already there receives this controller's action.
   */
  private final CompositeAction pressedCompositeAction = new CompositeAction();
  private final CompositeAction releasedCompositeAction = new CompositeAction();
  private AbstractAction ctrlPressedAction = new AbstractAction() {
    public void actionPerformed(ActionEvent aActionEvent) {
      onCtrlPressed();
    }
  };

  private AbstractAction ctrlReleasedAction = new AbstractAction() {
    public void actionPerformed(ActionEvent aActionEvent) {
      onCtrlReleased();
    }
  };

  /**
   * Scales of the levels of the element found under the cursor, ascending when there is more than
   * one; null when nothing was found.
   */
  private double[] scales;
  /**
   * Non-null only between showScaleRuler and hideScaleRuler; paint, mouseMoved and
   * isScaleRulerShown test this.
   */
  private ScaleRuler scaleRuler;
  /**
   * Keeps startInteraction followed by mouseEntered from registering the actions a second time,
   * which would raise their reference counts twice.
   */
  private boolean keyBindingsInstalled = false;
  private final ILcyLucyEnv fLucyEnv;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  private ILinLayerModelAccuracy layerModelAccuracy;

  static {
    // Bit j of the loop index selects modifiers[j]. For example, i = 5 (binary 0101) sets bits 0
    // and 2, giving SHIFT_DOWN_MASK | ALT_DOWN_MASK.
    int[] modifiers = new int[]{
        InputEvent.SHIFT_DOWN_MASK,
        com.luciad.internal.samples.common.ModifierKeys.getPlatformModifierMask(),
        InputEvent.ALT_DOWN_MASK,
        InputEvent.ALT_GRAPH_DOWN_MASK
    };
    // Bind the ctrl key for every combination of the other modifiers
    for ( int i = 0; i < 16; i++ ) {
      int modifier = 0;
      for ( int j = 0; j < modifiers.length; j++ ) {
        if ( ( i & 1 << j ) != 0 ) modifier |= modifiers[j];
      }
      // Pressed strokes always OR in the platform modifier mask on top of the subset, while
      // released strokes carry only the subset and are flagged to fire on key release.
      ctrlPressedKeyStrokes[i] = KeyStroke.getKeyStroke( KeyEvent.VK_CONTROL, modifier | com.luciad.internal.samples.common.ModifierKeys.getPlatformModifierMask() );
      ctrlReleasedKeyStrokes[i] = KeyStroke.getKeyStroke( KeyEvent.VK_CONTROL, modifier, true );
    }
  }

  /**
   * Creates a new <code>MixedZoomController</code>.
   * @param aLucyEnv The <code>ILcyLucyEnv</code> in which this controller will be used.
   * @param aLayerModelAccuracy The interface guessing the model accuracies
   */
  public MixedZoomController( ILcyLucyEnv aLucyEnv, ILinLayerModelAccuracy aLayerModelAccuracy ) {
    fLucyEnv = aLucyEnv;
    layerModelAccuracy = aLayerModelAccuracy;
    // Switches off taking focus when the mouse enters and panning when the pointer leaves the view
    // while moving or dragging.
    setRequestFocusOnMouseEntered( false );
    setPanOnMouseDragExit( false );
    setPanOnMouseMoveExit( false );
    setName( "Zoom" );
    setIcon( TLcdIconFactory.create( "search" ) );
    setShortDescription( "Move mouse wheel to fit to raster level ..." );
    setCursor( TLcdJava2Util.createCursor( "images/gui/i16_loop.gif",
                                           TLcdJava2Util.CENTER_FOCUS_POINT,
                                           "mixedzoom" ) );
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );

    // Installing here as well as in mouseEntered means Ctrl works right after activation, without
    // the mouse first leaving and re-entering the view.
    installKeyBindings( aGXYView );

  }

  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // The ruler is dropped before the bindings are removed and before the superclass ends the
    // interaction, so it is never painted for a view this controller has left.
    hideScaleRuler();

    uninstallKeyBindings( aGXYView );

    super.terminateInteraction( aGXYView );
  }

  public void mouseMoved( MouseEvent me ) {
    super.mouseMoved( me );

    if ( isScaleRulerShown() ) {
      // Scales are only recomputed while the ruler is visible, which keeps the layer search off
      // ordinary mouse moves.
      updateScalesAt( me.getPoint() );
    }
  }

  public void mouseEntered( MouseEvent me ) {
    super.mouseEntered( me );
    installKeyBindings( getGXYView() );
  }

  public void mouseExited( MouseEvent me ) {
    super.mouseExited( me );
    uninstallKeyBindings( getGXYView() );
    // Bindings are gone once the mouse leaves, so a later Ctrl release would not reach the
    // subclass; the release hook is called here to keep it from staying in the pressed state.
    onCtrlReleased();
  }

  public void paint( Graphics aGraphics ) {
    super.paint( aGraphics );

    if ( scaleRuler != null ) {
      // The ruler is painted after the superclass so it lies on top of whatever the superclass
      // draws.
      scaleRuler.paint( aGraphics );
    }
  }

  // Abstract methods

  protected abstract void onCtrlPressed();

  protected abstract void onCtrlReleased();

  // Scaleruler implementation

  protected void showScaleRuler() {
    // A fresh ruler is made on each call; its vertical position is taken from the view height at
    // this moment, and its orientation from the scroll setting of the Lucy environment.
    scaleRuler = new ScaleRuler( getGXYView(), noRasterMessage, MapComponentInteractionDelegate.isScrollUpZoomOut(fLucyEnv) );
  }

  protected void hideScaleRuler() {
    // The ruler is nulled first, so clearScales only resets the scales and repaints without
    // relabelling a ruler.
    scaleRuler = null;

    clearScales();
  }

  protected boolean isScaleRulerShown() {
    return scaleRuler != null;
  }

  /**
   * Collects the candidate layers in layersBackwards order and hands them to findScalesInLayers,
   * which stops at the first layer with a qualifying element at the mouse point.
   */
  protected void updateScalesAt( Point aMousePoint ) {
    ILcdGXYView gxy_view = getGXYView();

    // A one-pixel rectangle at the cursor, later turned into model bounds to find what lies under
    // the mouse.
    Rectangle clip = new Rectangle( aMousePoint.x, aMousePoint.y, 1, 1 );
    ArrayList layer_list = new ArrayList();

    for ( Enumeration layers = gxy_view.layersBackwards(); layers.hasMoreElements(); ) {
      ILcdGXYLayer tmp_layer = (ILcdGXYLayer) layers.nextElement();

        // Only visible layers that the accuracy helper accepts for this view are searched.
        if ( layerModelAccuracy.canHandle( tmp_layer, gxy_view ) && tmp_layer.isVisible() ) {
          layer_list.add( tmp_layer );
        }
    }

    findScalesInLayers( gxy_view, layer_list, 0, clip );

    // Repaints whether or not scales were found, so the ruler shows the new label and ticks.
    gxy_view.repaint();
  }

  /**
   * Resets to the no-result state: no scales, the default message as label, and a repaint when a
   * view is attached.
   */
  protected void clearScales() {
    ILcdGXYView gxy_view = getGXYView();

    scales = null;

    if ( scaleRuler != null ) {
      scaleRuler.setLabel( noRasterMessage );
      scaleRuler.setScales( null );
    }

    if ( gxy_view != null ) {
      gxy_view.repaint();
    }
  }

  protected boolean hasScales() {
    return scales != null;
  }

  /**
   * Returns the controller's own array, not a copy, so callers must not modify it.
   */
  protected double[] getScales() {
    return hasScales() ? scales : null;
  }

  /**
   * Makes the world point under aCenterPoint the world origin and that pixel the view origin, then
   * sets the scale, so the point stays under the same pixel while zooming. The origins must be set
   * before the scale for this to hold.
   */
  protected void zoomAround( Point aCenterPoint, double aNewScale ) {
    ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();

    TLcdXYPoint new_world_origin = new TLcdXYPoint();
    vwt.viewXYPoint2worldSFCT( aCenterPoint.x, aCenterPoint.y, new_world_origin );

    Point new_view_origin = new Point( aCenterPoint.x, aCenterPoint.y );

    ILcdGXYView gxy_view = getGXYView();
    gxy_view.setWorldOrigin( new_world_origin, false, true );
    gxy_view.setViewOrigin( new_view_origin, false, true );
    gxy_view.setScale( aNewScale, true, false );
  }

  // Key bindings implementation

  private void installKeyBindings( ILcdGXYView aGXYView ) {
    // Bindings need a Swing component's input and action maps, so other view types are left alone.
    if ( aGXYView instanceof JComponent && !keyBindingsInstalled ) {
      addActionBindings( aGXYView, ctrlPressedKeyStrokes, ctrlPressedActionKey, pressedCompositeAction, ctrlPressedAction );
      addActionBindings( aGXYView, ctrlReleasedKeyStrokes, ctrlReleasedActionKey, releasedCompositeAction, ctrlReleasedAction );
      keyBindingsInstalled = true;
    }
  }

  private void addActionBindings( ILcdGXYView aGXYView, KeyStroke[] aKeyStrokes, String aActionKey, CompositeAction aCompositeAction, Action aAction ) {
    for ( int i = 0; i < aKeyStrokes.length; i++ ) {
      addActionBinding( aGXYView, aKeyStrokes[i], aActionKey, aCompositeAction, aAction );
    }
  }

  private void addActionBinding( ILcdGXYView aGXYView, KeyStroke aKeyStroke, String aActionKey, CompositeAction aCompositeAction, Action aAction ) {
    // Uses the WHEN_IN_FOCUSED_WINDOW map so Ctrl reaches the view even when another component in
    // the window has focus.
    InputMap input_map = ( (JComponent) aGXYView ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
    if ( input_map.get( aKeyStroke ) != aActionKey ) {
      input_map.put( aKeyStroke, aActionKey );
    }

    ActionMap action_map = ( (JComponent) aGXYView ).getActionMap();
    Action action = action_map.get( aActionKey );

    // Another controller may already have put a CompositeAction here; it is reused so both
    // controllers' actions run from one binding.
    if ( !( action instanceof CompositeAction ) ) {
      action = aCompositeAction;
      action_map.put( aActionKey, aCompositeAction );
    }

    CompositeAction composite_action = (CompositeAction) action;

    // Called once per key stroke, so one install adds this action 16 times to the composite's
    // count.
    composite_action.addAction( aAction );
  }

  private void uninstallKeyBindings( ILcdGXYView aGXYView ) {
    if ( aGXYView instanceof JComponent ) {
      removeActionBindings( aGXYView, ctrlPressedKeyStrokes, ctrlPressedActionKey, ctrlPressedAction );
      removeActionBindings( aGXYView, ctrlReleasedKeyStrokes, ctrlReleasedActionKey, ctrlReleasedAction );
      // The flag is cleared even if nothing was installed, letting the next mouseEntered install
      // again.
      keyBindingsInstalled = false;
    }
  }

  private void removeActionBindings( ILcdGXYView aGXYView, KeyStroke[] aKeyStrokes, String aActionKey, Action aAction ) {
    for ( int i = 0; i < aKeyStrokes.length; i++ ) {
      removeActionBinding( aGXYView, aKeyStrokes[i], aActionKey, aAction );
    }
  }

  private void removeActionBinding( ILcdGXYView aGXYView, KeyStroke aKeyStroke, String aActionKey, Action aAction ) {
    InputMap input_map = ( (JComponent) aGXYView ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
    // The key stroke may have been rebound to another key since install; it is then left
    // untouched.
    if ( input_map.get( aKeyStroke ) != aActionKey ) {
      return;
    }

    ActionMap action_map = ( (JComponent) aGXYView ).getActionMap();
    Action action = action_map.get( aActionKey );

    if ( !( action instanceof CompositeAction ) ) {
      return;
    }

    CompositeAction composite_action = (CompositeAction) action;

    composite_action.removeAction( aAction );

    // When the composite holds no actions, the action map entry and the current key stroke's input
    // entry are removed.
    if ( composite_action.getActionCount() == 0 ) {
      action_map.remove( aActionKey );
      input_map.remove( aKeyStroke );
    }
  }

  /**
   * Tries the layers from aIndex on, one by one, recursing to the next layer when the current one
   * yields nothing. It computes scales for the first element found, or clears them once the list
   * is exhausted.
   */
  private void findScalesInLayers( ILcdGXYView aGXYView, ArrayList aLayerList, int aIndex, Rectangle aClip ) {
    if ( aIndex >= aLayerList.size() ) {
      clearScales();
      return;
    }
    ILcdGXYLayer layer = (ILcdGXYLayer) aLayerList.get( aIndex );

    // The layer may have left the view since the list was built; it is skipped.
    if ( !aGXYView.containsLayer( layer ) ) {
      findScalesInLayers( aGXYView, aLayerList, aIndex + 1, aClip );
      return;
    }

    ILcdModel model = layer.getModel();
    // The read lock on this model is still held while the recursive call searches later layers, so
    // locks stack up along the search.
    try( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock( model )) {
      FirstValidObjectFinder function = new FirstValidObjectFinder( layer, aGXYView, layerModelAccuracy );

      try {
        // A new transformation of the layer's own class, bound to the model and view references,
        // converts world bounds into model bounds.
        ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) layer.getModelXYWorldTransfoClass().newInstance();
        mwt.setModelReference( model.getModelReference() );
        mwt.setXYWorldReference( aGXYView.getXYWorldReference() );

        ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
        // Seeded from the bounds of a model point, so the result is an editable bounds that fits
        // the model reference.
        ILcd3DEditableBounds model_bounds = model.getModelReference().makeModelPoint().getBounds().cloneAs3DEditableBounds();
        // Pixel rectangle to world bounds, then world bounds to model bounds.
        aGXYView.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT( aClip, world_bounds );
        mwt.worldBounds2modelSFCT( world_bounds, model_bounds );

        if ( model instanceof ILcd2DBoundsIndexedModel ) {
          ((ILcd2DBoundsIndexedModel) model).applyOnInteract2DBounds( model_bounds, true, function, 0, 0 );
        } else {
          // Without a spatial index every element is checked; the loop breaks as soon as the
          // finder reports a match by returning false.
          for ( Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
            Object object = elements.nextElement();
            if ( layerModelAccuracy.isValidModelObject( layer, aGXYView, object ) ) {
              if ( layerModelAccuracy.getBounds( layer, aGXYView, object ).contains2D( model_bounds ) ) {
                if ( !function.applyOn( object ) ) {
                  break;
                }
              }
            }

          }
        }
      } catch ( TLcdOutOfBoundsException ex ) {
      } catch ( InstantiationException ex ) {
      } catch ( IllegalAccessException e ) {
      }

      if ( function.firstValid == null ) {
        findScalesInLayers( aGXYView, aLayerList, aIndex + 1, aClip );
      } else {
        computeScales( layer, function.firstValid );
      }
    }

  }

  /**
   * Fills scales with one value per level of aElement, as given by ApplicationPaneUtil for each
   * level index, then gives the label and scales to the ruler.
   */
  private void computeScales( ILcdGXYLayer aLayer, Object aElement ) {
    ILcdModelXYWorldTransformation mwt = null;
    ILcdModelReference model_ref = aLayer.getModel().getModelReference();
    ILcdXYWorldReference world_ref = getGXYView().getXYWorldReference();

    try {
      mwt = (ILcdModelXYWorldTransformation) aLayer.getModelXYWorldTransfoClass().newInstance();
      mwt.setXYWorldReference( world_ref );
      mwt.setModelReference( model_ref );
    } catch ( InstantiationException aException ) {
      clearScales();
    } catch ( IllegalAccessException aException ) {
      clearScales();
    }

    try {
      // When there are several levels, they are computed by index from 0 to numberOfLevels minus
      // 1.
      int numberOfLevels = layerModelAccuracy.getNumberOfLevels( aLayer, getGXYView(), aElement );
      if ( numberOfLevels == 1 ) {
        scales = new double[] { ApplicationPaneUtil.computeAccuracyRasterScale( aLayer, getGXYView(), aElement, 0, mwt, layerModelAccuracy ) };
      } else {
        scales = new double[numberOfLevels];
        for ( int i = 0; i < numberOfLevels; i++ ) {
          scales[i] = ApplicationPaneUtil.computeAccuracyRasterScale( aLayer, getGXYView(), aElement, i, mwt, layerModelAccuracy );
        }
        // Ascending order; for example, level scales {0.1, 0.001, 0.01} become {0.001, 0.01, 0.1}.
        Arrays.sort( scales ); // Sort the scales in ascending order
      }
    } catch ( TLcdNoBoundsException e ) {
      // clearScales sets the scales to null; the layer label and null scales set below then still
      // reach the ruler.
      clearScales();
    }

    scaleRuler.setLabel( aLayer.getLabel() );
    scaleRuler.setScales( scales );
  }

  /**
   * Model-walk callback that keeps the first element the accuracy helper accepts for the layer and
   * view.
   */
  private static class FirstValidObjectFinder implements ILcdFunction {

    private Object firstValid = null;

    private ILcdGXYLayer layer;

    private ILcdGXYView view;
    private ILinLayerModelAccuracy layerModelAccuracy;

    private FirstValidObjectFinder( ILcdGXYLayer aALayer, ILcdGXYView aAView, ILinLayerModelAccuracy aLayerModelAccuracy ) {
      layer = aALayer;
      view = aAView;
      layerModelAccuracy = aLayerModelAccuracy;
    }

    public boolean applyOn( Object aElement ) throws IllegalArgumentException {
      if ( layerModelAccuracy.isValidModelObject( layer, view, aElement ) ) {
        firstValid = aElement;
      }
      // Returning false once an element is found tells the caller to stop walking the model.
      return firstValid == null;
    }
  }

  /**
   * Paints a vertical log-scale ruler with the label running up its left side, a tick per level
   * scale, and an orange tick for the current view scale.
   */
  private static class ScaleRuler {

    private static final Stroke lineStroke = new BasicStroke( 1f );
    private static final Paint rulerPaint = Color.black;

    private static final java.awt.Font DEFAULT_FONT = new java.awt.Font( "Dialog", 0, 10 );

    private static final double RIGHT_ANGLE = Math.PI / 2;

    private ILcdGXYView view;

    private String label;
    private double[] scales;

    private boolean scrollUpZoomsOut;

    private Point origin;

    /**
     * Pixel sizes of the tick bars, the ruler length and the gap between the label column and the
     * bars.
     */
    private int barWidth = 22;
    private int rulerLength = 140;
    private int labelGap = 4;

    /**
     * Base-10 logarithms of the scale range spread over rulerLength pixels.
     */
    private double minLogScale;
    private double maxLogScale;

    public ScaleRuler( ILcdGXYView aGXYView, String aLabel, boolean aScrollUpZoomOut ) {
      view = aGXYView;

      // Five pixels from the left edge, centred vertically in the view as tall as it was when the
      // ruler was created.
      origin = new Point( 5, ( view.getHeight() - getHeight() ) / 2 );

      scrollUpZoomsOut = aScrollUpZoomOut;

      setLabel( aLabel );
      setScales( null );
    }

    public void setLabel( String aLabel ) {
      label = aLabel;
    }

    /**
     * Sets the log range from the smallest and largest scale, padded at each end by the factor
     * diff so the outer levels do not sit on the ruler's ends.
     */
    public void setScales( double[] aScales ) {
      scales = aScales;

      double min_scale = Double.MAX_VALUE;
      double max_scale = Double.MIN_VALUE;

      // Used when there are no scales or all scales are equal, giving two decades of padding on
      // each side.
      double diff = 100.0;

      if ( scales == null || scales.length == 0 ) {
        min_scale = 0.01;
        // With no scales the range runs from 0.01/100 to 0.1*100, that is log10 from -4 to 1.
        max_scale = 0.1;
      }
      else {
        for ( int i = 0; i < scales.length; i++ ) {
          min_scale = Math.min( min_scale, scales[i] );
          max_scale = Math.max( max_scale, scales[i] );
        }
        if ( max_scale != min_scale ) {

          // For example, scales {0.001, 0.1}: the ratio is 100 and diff = 100^(1/2) = 10, so the
          // range is 0.0001 to 1, which is log10 from -4 to 0.
          diff = Math.pow( max_scale / min_scale, 1.0 / scales.length );
        }
      }

      minLogScale = Math.log( min_scale / diff ) / Math.log( 10 );
      maxLogScale = Math.log( max_scale * diff ) / Math.log( 10 );
    }

    /**
     * With the fixed sizes the ruler is 48 by 142 pixels, so it is drawn only in views wider than
     * 96 and taller than 284 pixels.
     */
    public void paint( Graphics aGraphics ) {
      // Don't paint the scale ruler if it's too big to fit in the view
      if ( getWidth() * 2 >= view.getWidth() ) {
        return;
      }
      if ( getHeight() * 2 >= view.getHeight() ) {
        return;
      }

      int x = origin.x;
      int y = origin.y;

      int[] y_fixed_scales = null;

      if ( scales != null && scales.length != 0 ) {
        y_fixed_scales = new int[scales.length];

        for ( int i = 0; i < scales.length; i++ ) {
          double fixed_value = Math.log( scales[i] ) / Math.log( 10 );

          // Linear position along the log axis. For example, with a range of -4 to 0 and scale
          // 0.01 (log -2), the offset is 140 * 2 / 4 = 70 pixels.
          int fixed_scale = (int) ( rulerLength * ( fixed_value - minLogScale ) / ( maxLogScale - minLogScale ) );
          // When scrolling up zooms out, larger scales are drawn lower; otherwise they are drawn
          // higher.
          int y_fixed_scale = scrollUpZoomsOut ? y + fixed_scale : y + rulerLength - fixed_scale;
          // Clamped to the ruler, so scales outside the range are drawn at an end.
          y_fixed_scales[i] = Math.min( y + rulerLength, Math.max( y, y_fixed_scale ) );
        }
      }

      // The current view scale goes through the same mapping and clamping as the level ticks.
      double view_value = Math.log( view.getScale() ) / Math.log( 10 );
      int view_scale = (int) ( rulerLength * ( view_value - minLogScale ) / ( maxLogScale - minLogScale ) );

      int y_view_scale = scrollUpZoomsOut ? y + view_scale : y + rulerLength - view_scale;
      y_view_scale = Math.min( y + rulerLength, Math.max( y, y_view_scale ) );

      // Only Graphics2D is drawn on; the hints, stroke, paint and font changed here are restored
      // afterwards so later painting is unaffected.
      if ( aGraphics instanceof Graphics2D ) {
        Graphics2D graphics2d = (Graphics2D) aGraphics;

        Object old_anti_aliasing = graphics2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        Object old_key_anti_aliasing = graphics2d.getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );
        Stroke old_stroke = graphics2d.getStroke();
        Paint old_paint = graphics2d.getPaint();
        java.awt.Font old_font = graphics2d.getFont();
        graphics2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        graphics2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        graphics2d.setStroke( lineStroke );
        graphics2d.setPaint( rulerPaint );
        graphics2d.setFont( DEFAULT_FONT );

        drawRuler( graphics2d, x, y, y_fixed_scales, y_view_scale );

        graphics2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, old_anti_aliasing );
        graphics2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, old_key_anti_aliasing );
        graphics2d.setStroke( old_stroke );
        graphics2d.setPaint( old_paint );
        graphics2d.setFont( old_font );
      }
    }

    private int getWidth() {
      // 22 + 4 + 2 + 20 = 48 pixels.
      return barWidth + labelGap + 2 + 20;
    }

    private int getHeight() {
      // 140 + 2 = 142 pixels.
      return rulerLength + 2;
    }

    private void drawRuler( Graphics2D aGraphics, int aX, int aY, int[] aYFixedScales, int aYViewScale ) {
      Color light_color1 = Color.white;
      Color light_color2 = Color.black;

      Color dark_color1 = Color.black;
      Color dark_color2 = Color.orange;

      FontMetrics fm = aGraphics.getFontMetrics( aGraphics.getFont() );
      int fh = fm.getHeight();

      // Rotates 90 degrees counter-clockwise around the ruler's bottom-left corner, so the label
      // reads upward along the left side.
      aGraphics.rotate( -RIGHT_ANGLE, aX, aY + rulerLength );

      aGraphics.setColor( light_color1 );

      // Draws the label in white at the eight one-pixel offsets around its spot, giving a halo
      // that keeps the black text readable on any map.
      for ( int deltax = -1; deltax <= 1; deltax++ ) {
        for ( int deltay = -1; deltay <= 1; deltay++ ) {
          if ( deltax != 0 || deltay != 0 ) {
            TLcdAWTUtil.drawString( label, 1, aGraphics, aX + deltax, aY + rulerLength + deltay, rulerLength, fh );
          }
        }
      }

      aGraphics.setColor( dark_color1 );
      TLcdAWTUtil.drawString( label, 1, aGraphics, aX, aY + rulerLength, rulerLength, fh );
      // Undoes the rotation before the bars are drawn in normal orientation.
      aGraphics.rotate( RIGHT_ANGLE, aX, aY + rulerLength );

      // Bars begin right of the label column, which is one font height wide, plus the gap.
      int start_x = aX + fh + labelGap;

      if ( aYFixedScales != null ) {
        for ( int i = 0; i < aYFixedScales.length; i++ ) {
          drawHorizontalBar( aGraphics, start_x, aYFixedScales[i], barWidth, light_color1, dark_color1 );
        }
      }

      drawVerticalBar( aGraphics, start_x + barWidth / 2 - 1, aY, light_color1, dark_color1 );
      // The view-scale tick is drawn last, in orange on black, so it lies over the level ticks and
      // the vertical bar.
      drawHorizontalBar( aGraphics, start_x, aYViewScale, barWidth, light_color2, dark_color2 );
    }

    private void drawVerticalBar( Graphics2D aGraphics, int aX, int aY, Color aLightColor, Color aDarkColor ) {
      Rectangle2D rect = new Rectangle2D.Double();

      // A white rectangle one pixel larger on every side goes under the 3-pixel black bar as an
      // outline.
      rect.setRect( aX - 1, aY - 1, 5, rulerLength + 2 );
      aGraphics.setColor( aLightColor );
      aGraphics.fill( rect );

      rect.setRect( aX, aY, 3, rulerLength );
      aGraphics.setColor( aDarkColor );
      aGraphics.fill( rect );
    }

    private void drawHorizontalBar( Graphics2D aGraphics, int aX, int aY, int aWidth, Color aLightColor, Color aDarkColor ) {
      Rectangle2D rect = new Rectangle2D.Double();

      rect.setRect( aX - 1, aY - 1, aWidth + 2, 3 );
      aGraphics.setColor( aLightColor );
      // Uses draw rather than fill, so a white outline rectangle surrounds the dark one-pixel-high
      // line.
      aGraphics.draw( rect );

      rect.setRect( aX, aY, aWidth, 1 );
      aGraphics.setColor( aDarkColor );
      aGraphics.draw( rect );
    }
  }

  /**
   * Action that runs a set of actions and counts how many times each was added, so an action stays
   * in the set until it has been removed as many times as it was added.
   */
  private static class CompositeAction extends AbstractAction {

    private Set<Action> actions = new HashSet<Action>();
    private Map<Action, Number> actionCounts = new HashMap<Action, Number>();

    /**
     * Only enabled actions run, in HashSet iteration order, which is not defined.
     */
    public void actionPerformed( ActionEvent aEvent ) {
      for ( Action action : actions ) {
        if ( action.isEnabled() ) {
          action.actionPerformed( aEvent );
        }
      }
    }

    /**
     * Counts distinct actions, not registrations.
     */
    public int getActionCount() {
      return actions.size();
    }

    /**
     * The first add puts the action in the set with count 1; later adds only raise the count.
     */
    public void addAction( Action aAction ) {
      Number count = actionCounts.get( aAction );

      if ( count == null ) {
        actionCounts.put( aAction, 1 );
        actions.add( aAction );
      }
      else {
        actionCounts.put( aAction, count.intValue() + 1 );
      }
    }

    public void removeAction( Action aAction ) {
      // Removing an action that is not present is ignored; at count 1 it leaves the set, otherwise
      // the count drops by one.
      Number count = actionCounts.get( aAction );

      if ( count != null ) {
        if ( count.intValue() == 1 ) {
          actionCounts.remove( aAction );
          actions.remove( aAction );
        }
        else {
          actionCounts.put( aAction, count.intValue() - 1 );
        }
      }
    }
  }

}
