package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.internal.shape.shape2D.EditableEllipse;
import com.luciad.internal.shape.shape2D.EllipseCore;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.view.gxy.painter.ShapePainter2D;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.SymbolIcon;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.MultiShape2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.TextShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.geodesic.ShapeWrapper;
import com.luciad.shape.shape2D.CompoundShape2D;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.MutableArc2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.shape.shape2D.MutablePoint3D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.MutablePolygon2D;
import com.luciad.shape.shape2D.MutablePolyline2D;
import com.luciad.shape.shape2D.MutableRing2D;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.shape.shape2D.RoundedPolygon;
import com.luciad.shape.shape2D.RoundedPolyline;
import com.luciad.shape.shape2D.TextShape2D;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.gxy.editor.AbstractGXYShapeEditor;
import com.luciad.view.gxy.editor.ArcBandPainter;
import com.luciad.view.gxy.editor.ArcEditor;
import com.luciad.view.gxy.editor.BoundsEditor;
import com.luciad.view.gxy.editor.BufferGXYEditor;
import com.luciad.view.gxy.editor.CircleEditor;
import com.luciad.view.gxy.editor.CompositeCurveElement;
import com.luciad.view.gxy.editor.CompositeCurvePainter;
import com.luciad.view.gxy.editor.IconPainterImpl;
import com.luciad.view.gxy.editor.LabelPainterImpl;
import com.luciad.view.gxy.editor.LineGroupPainterImpl;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.gxy.editor.PointStylePainter;
import com.luciad.view.gxy.editor.RoundedLinePainterImpl;
import com.luciad.view.gxy.editor.ScaleUnit;
import com.luciad.view.gxy.editor.SegmentPainterImpl;
import com.luciad.view.gxy.editor.ShapeEditor;
import com.luciad.view.gxy.editor.SubGroupPainterImpl;
import com.luciad.view.gxy.editor.TextEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p> <code>StyledShapePainter</code> is a <code>GXYPainterProvider</code> that can be used to paint shapes
 * based on a fixed set of styles.</p>
 * <p/>
 * <p> Use the <code>setObject</code> method to specify what to draw. This method can be called with
 * shapes as well as with domain objects that are convertible to shapes.</p>
 * <p/>
 * <p> A <code>StyledShapePainter</code> can be instantiated and used with multiple domain objects (types).
 * Shapes supporting aggregations or group interfaces (e.g. MultiShape) are painted
 * with separate copies of this painter.</p>
 */
public class StyledShapePainter implements ILcdPropertyChangeSource, ILcdGXYPainterProvider, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {
  /**
   * Default line style; a white line of width 1.5.
   */
  private static final BasicLineStyle defaultLineStyle = BasicLineStyle.newBuilder()
                                                                       .lineWidth(1.5f)
                                                                       .color(Color.white)
                                                                       .build();
  /**
   * Default fill style; translucent green, translucent orange when selected.
   */
  private static final ColorStyle defaultFillStyle = new ColorStyle(new Color(26, 179, 26, 200), new Color(255, 165, 0, 200));
  /**
   * Default icon; value is a blue SymbolIcon.
   */
  private static final ILcdIcon defaultIcon = new SymbolIcon(9, 12, Color.blue);
  /**
   * Default selected icon; value is a red SymbolIcon.
   */
  private static final ILcdIcon defaultSelectedIcon = new SymbolIcon(9, 12, Color.red);
  /**
   * Default font style; value is a font style of color black with a SansSerif plain font of size 10.
   */
  private static final TextStyle defaultFontStyle = new TextStyle(new Font("SansSerif", Font.PLAIN, 10), Color.black, Color.red);
  /**
   * Default scaling mode; value is ScaleUnit.PIXEL.
   */
  private static final ScaleUnit defaultScalingMode = ScaleUnit.PIXEL;
  /**
   * Default scale; value is 1.0.
   */
  private static final double defaultScale = 1.0;
  // Internal painters.
  private PointStylePainter pointPainter = new PointStylePainter();
  private CircleEditor polylinePainter = new CircleEditor();
  private ShapePainter2D shape2DPainter = new ShapePainter2D();
  private ArcEditor circlePainter = new ArcEditor();
  private LabelPainterImpl labelPainter = new LabelPainterImpl();
  private BoundsEditor rectanglePainter = new BoundsEditor();
  private ArcBandPainter areaPainter = new ArcBandPainter();
  private BufferGXYEditor nullPainter = new BufferGXYEditor();
  private ShapeEditor linePainter = new ShapeEditor();
  private RoundedLinePainterImpl roundedLinePainter = new RoundedLinePainterImpl();
  private ShapeEditor polygonPainter = new ShapeEditor();
  private RoundedLinePainterImpl roundedPolygonPainter = new RoundedLinePainterImpl();
  private ShapeEditor ellipsePainter = new ShapeEditor();
  private IconPainterImpl iconPainter = new IconPainterImpl();
  private TextEditor textPainter = new TextEditor();
  private SegmentPainterImpl segmentPainter = new SegmentPainterImpl();
  private CompositeCurvePainter groupPainter = new CompositeCurvePainter();
  private SubGroupPainterImpl subGroupPainter = new SubGroupPainterImpl();
  private MultiShapePainterImpl multiShapePainter = new MultiShapePainterImpl();
  private LineGroupPainterImpl lineGroupPainter = new LineGroupPainterImpl();
  private CustomPainter annotationPainter = new CustomPainter();
  // Internal objects.
  private Object object = null;
  // Internal variables. They point to one of the above painters/objects.
  private ILcdGXYPainter painter;
  private CompositeCurveElement pathAppender;
  private ILcdGXYEditor editor;
  // Configuration settings.
  private ILcdIcon snapIcon;
  private Style lineStyle;
  private Style fillStyle;
  private Style fontStyle;
  private ILcdObjectIconProvider iconProvider;
  private ILcdIcon icon;
  private ILcdObjectIconProvider selectedIconProvider;
  private ILcdIcon selectedIcon;
  private boolean fPaintCache;
  /**
   * Starting at -1 makes the constructor's first setMode(2) differ from the current value. That
   * way the mode is actually pushed to the sub-painters and not skipped by the equality check.
   */
  private int mode = -1;
  private int selectionMode = -1;
  private int editMode = -1;
  private boolean antiAliased;
  private ScaleUnit scalingMode;
  private double scale;

  private double roundness = 0;

  private PropertyChangeSupport changeSupport;

  /**
   * Instantiates a new <code>StyledShapePainter</code> with the following default settings:
   * <ul>
   * <li>lineStyle : white colored line with width 1.5 (BasicLineStyle)</li>
   * <li>fillStyle : translucent green fill (ColorStyle)</li>
   * <li>fontStyle : SansSerif, plain, size 10, black color font (TextStyle)</li>
   * <li>icon      : blue SymbolIcon</li>
   * <li>selectedIcon: red SymbolIcon</li>
   * <li>cached drawing : true</li>
   * <li>anti-aliasing : true</li>
   * <li>mode, selectionMode and editMode: 2</li>
   * </ul>
   */
  public StyledShapePainter() {
    // The line, rounded line and ellipse painters are configured only here. applyModes never
    // reaches them, so this mode 4 survives the later setMode(2) calls.
    linePainter.setMode( 4 );
    roundedLinePainter.setMode( 4 );
    // setFillStyle never forwards to these three painters, so their null fill style stays in place
    // for the painter's lifetime.
    linePainter.setFillStyle( null );
    roundedLinePainter.setFillStyle( null );
    ellipsePainter.setFillStyle( null );

    setSnapIcon( new SymbolIcon( 2, 9, Color.magenta ) );
    setLineStyle( (Style) defaultLineStyle.clone() );
    setFillStyle( (Style) defaultFillStyle.clone() );
    setMode( 2 );
    setSelectionMode( 2 );
    setEditMode( 2 );
    setIcon( (ILcdIcon) defaultIcon.clone() );
    setIconProvider( null );
    setSelectedIcon( (ILcdIcon) defaultSelectedIcon.clone() );
    setSelectedIconProvider( null );
    setFontStyle( (Style) defaultFontStyle.clone() );
    setPaintCache( true );
    setAntiAliased( true );
    setScalingMode( defaultScalingMode );
    setScale( defaultScale );

    // painter settings
    circlePainter.setDrawMode( 5 );
    circlePainter.setFillMode( 2 );
    segmentPainter.setDrawMode( 3 );
    polylinePainter.setPaintPoints( true );
    segmentPainter.setPaintPoints( true );
    lineGroupPainter.setPointMode( 1 );
    polygonPainter.setPointMode( 8 );
    roundedPolygonPainter.setPointMode( 8 );
    linePainter.setPointMode( 5 );
    roundedLinePainter.setPointMode( 5 );
    ellipsePainter.setPointMode( 4 );
  }

  /**
   * Sets whether or not shapes are painted anti-aliased.
   *
   * @param antiAliased whether or not anti-aliasing should be used for painting
   */
  public void setAntiAliased( boolean antiAliased ) {
    // Only a real change fires an event. Nested copies do not read this flag; it is applied per
    // paint call.
    boolean oldAntiAliased = this.antiAliased;

    if ( antiAliased != this.antiAliased ) {
      this.antiAliased = antiAliased;
      firePropertyChange( "antiAliased", oldAntiAliased, antiAliased );
    }
  }

  /**
   * Main method to handle property change events.
   *
   * @param event event to handle.
   */
  private void firePropertyChange( PropertyChangeEvent event ) {
    // No listeners means no change support, so nothing is fired until addPropertyChangeListener
    // has run. Events whose old and new values are both non-null and equal are suppressed.
    if ( (changeSupport != null) &&
         ( (event.getOldValue() == null) ||
           (event.getNewValue() == null) ||
           !event.getOldValue().equals( event.getNewValue() ) )
       ) {
      changeSupport.firePropertyChange( event );
    }
  }

  /**
   * Fires a property change event.
   *
   * @param propertyName property name.
   * @param oldValue     old value of property.
   * @param newValue     new value of property.
   */
  private void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    firePropertyChange( new PropertyChangeEvent( this, propertyName, oldValue, newValue ) );
  }

  /**
   * Returns whether or not shapes are painted anti-aliased.
   *
   * @return <tt>true</tt> if anti-aliasing is used.
   */
  public boolean isAntiAliased() {
    return antiAliased;
  }

  /**
   * Returns the icon that is to be painted in the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> when the <code>painter</code> snaps.
   * Standard value is a magenta SymbolIcon.
   *
   * @return the icon that is painted if the <code>painter</code> provided by this
   *         <code>StyledShapePainter</code> snaps
   * @see #setSnapIcon
   * @see #supportSnap
   * @see #snapTarget
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the icon<code>icon</code> to be painted in the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> when the <code>painter</code> snaps.
   *
   * @param icon the icon to be painted if the <code>painter</code> snaps.
   */
  public void setSnapIcon( ILcdIcon icon ) {
    // Sub-painters and nested copies are updated before the equality check below. The icon
    // therefore reaches them even when it equals the current value.
    pointPainter.setSnapIcon( icon );
    shape2DPainter.setSnapIcon( icon );
    areaPainter.setSnapIcon( icon );
    circlePainter.setSnapIcon( icon );
    labelPainter.setSnapIcon( icon );
    rectanglePainter.setSnapIcon( icon );
    nullPainter.setSnapIcon( icon );
    polylinePainter.setSnapIcon( icon );
    segmentPainter.setSnapIcon( icon );
    iconPainter.setSnapIcon( icon );
    linePainter.setSnapIcon( icon );
    roundedLinePainter.setSnapIcon( icon );
    polygonPainter.setSnapIcon( icon );
    roundedPolygonPainter.setSnapIcon( icon );
    textPainter.setSnapIcon( icon );
    ellipsePainter.setSnapIcon( icon );
    // A nested copy exists only after a matching group or multi shape has been dispatched. Before
    // that there is nothing to forward to.
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setSnapIcon( icon );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setSnapIcon( icon );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setSnapIcon( icon );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setSnapIcon( icon );
    }

    ILcdIcon oldIcon = snapIcon;

    if ( icon != snapIcon ) {
      snapIcon = icon;
      firePropertyChange( "snapIcon", oldIcon, icon );
    }
  }

  /**
   * Returns the line style used in the <code>painter</code> provided by this <code>StyledShapePainter</code>.
   * Standard value is a BasicLineStyle object that has a white colored line with width 1.5.
   *
   * @return the line style
   */
  public Style getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the line style to be used in the <code>painter</code> provided by this
   * <code>StyledShapePainter</code>.
   *
   * @param lineStyle the line style.
   */
  public void setLineStyle( Style lineStyle ) {
    // Propagation happens unconditionally, so a nested copy whose style was changed directly is
    // reset to this value.
    pointPainter.setLineStyle( lineStyle );
    shape2DPainter.setLineStyle( lineStyle );
    areaPainter.setLineStyle( lineStyle );
    circlePainter.setLineStyle( lineStyle );
    labelPainter.setLineStyle( lineStyle );
    rectanglePainter.setLineStyle( lineStyle );
    nullPainter.setLineStyle( lineStyle );
    polylinePainter.setLineStyle( lineStyle );
    segmentPainter.setLineStyle( lineStyle );
    linePainter.setLineStyle( lineStyle );
    roundedLinePainter.setLineStyle( lineStyle );
    polygonPainter.setLineStyle( lineStyle );
    roundedPolygonPainter.setLineStyle( lineStyle );
    groupPainter.setLineStyle( lineStyle );
    subGroupPainter.setLineStyle( lineStyle );
    lineGroupPainter.setLineStyle( lineStyle );
    annotationPainter.setLineStyle( lineStyle );
    ellipsePainter.setLineStyle( lineStyle );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setLineStyle( lineStyle );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setLineStyle( lineStyle );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setLineStyle( lineStyle );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setLineStyle( lineStyle );
    }
    Style oldLineStyle = this.lineStyle;

    // Identity comparison: an equal but distinct style object still counts as a change and is
    // stored.
    if ( lineStyle != this.lineStyle ) {
      this.lineStyle = lineStyle;
      firePropertyChange( "lineStyle", oldLineStyle, lineStyle );
    }
  }

  /**
   * Returns the fill style used in the <code>painter</code> provided by this <code>StyledShapePainter</code>.
   * Standard value is a ColorStyle object that fills with translucent green, or with translucent
   * orange when the object is selected.
   *
   * @return the fill style.
   * @see #setFillStyle
   */
  public Style getFillStyle() {
    return fillStyle;
  }

  /**
   * Sets the fill style to be used in the <code>painter</code> provided by this
   * <code>StyledShapePainter</code>.
   *
   * @param fillStyle the fill style to be used.
   * @see #getFillStyle
   */
  public void setFillStyle( Style fillStyle ) {
    // Only painters that fill receive the fill style. The line, ellipse, circle, label, icon and
    // text painters are left out.
    areaPainter.setFillStyle( fillStyle );
    rectanglePainter.setFillStyle( fillStyle );
    nullPainter.setFillStyle( fillStyle );
    polylinePainter.setFillStyle( fillStyle );
    shape2DPainter.setFillStyle( fillStyle );
    pointPainter.setFillStyle( fillStyle );
    segmentPainter.setFillStyle( fillStyle );
    polygonPainter.setFillStyle( fillStyle );
    roundedPolygonPainter.setFillStyle( fillStyle );
    subGroupPainter.setFillStyle( fillStyle );
    lineGroupPainter.setFillStyle( fillStyle );
    annotationPainter.setFillStyle( fillStyle );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setFillStyle( fillStyle );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setFillStyle( fillStyle );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setFillStyle( fillStyle );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setFillStyle( fillStyle );
    }

    Style oldFillStyle = this.fillStyle;

    if ( fillStyle != this.fillStyle ) {
      this.fillStyle = fillStyle;
      firePropertyChange( "fillStyle", oldFillStyle, fillStyle );
    }
  }

  /**
   * Returns the roundness used in the <code>painter</code> of this <code>StyledShapePainter</code>.
   * By default it's set to 0.
   * <p/>
   * This option is applied to polygon-like and polyline-like shapes.
   *
   * @return roundness used in the <code>painter</code> of this <code>StyledShapePainter</code>. If
   *         the returned value <= 0, no rounding is applied.
   */
  public double getRoundness() {
    return roundness;
  }

  /**
   * Sets the roundness to be used in the <code>painter</code> of this
   * <code>StyledShapePainter</code>.
   * This option is applied to polygon-like and polyline-like shapes.
   *
   * @param roundness the roundness to be used.
   */
  public void setRoundness( double roundness ) {
    // Only the rounded painters take the roundness value. Plain painters are chosen instead
    // whenever roundness is 0 or less.
    roundedPolygonPainter.setRoundness( roundness );
    roundedLinePainter.setRoundness( roundness );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setRoundness( roundness );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setRoundness( roundness );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setRoundness( roundness );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setRoundness( roundness );
    }
    double oldRoundness = this.roundness;

    if ( roundness != this.roundness ) {
      this.roundness = roundness;
      firePropertyChange( "roundness", oldRoundness, roundness );
    }
  }

  /**
   * Returns the icon provider used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint points.
   *
   * @return the icon provider, or <code>null</code> if none is set.
   */
  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  /**
   * Sets the icon provider used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint points.
   *
   * @param iconProvider the icon provider to be used, or null if none is provided.
   * @see #setIcon
   */
  public void setIconProvider( ILcdObjectIconProvider iconProvider ) {
    // Only the icon painter uses icon settings, so these setters reach only it and the nested
    // copies.
    iconPainter.setIconProvider( iconProvider );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setIconProvider( iconProvider );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setIconProvider( iconProvider );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setIconProvider( iconProvider );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setIconProvider( iconProvider );
    }

    ILcdObjectIconProvider oldIconProvider = this.iconProvider;

    if ( iconProvider != this.iconProvider ) {
      this.iconProvider = iconProvider;
      firePropertyChange( "iconProvider", oldIconProvider, iconProvider );
    }
  }

  /**
   * Returns the icon used by the <code>painter</code> provided by this <code>StyledShapePainter</code>
   * to paint points. Standard value is a blue SymbolIcon.
   *
   * @return the icon used to paint points.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the icon used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint points.
   *
   * @param icon the icon to be used.
   * @see #getIcon
   */
  public void setIcon( ILcdIcon icon ) {
    iconPainter.setIcon( icon );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setIcon( icon );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setIcon( icon );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setIcon( icon );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setIcon( icon );
    }
    ILcdIcon oldIcon = this.icon;

    if ( icon != this.icon ) {
      this.icon = icon;
      firePropertyChange( "icon", oldIcon, icon );
    }
  }

  /**
   * Returns the icon provider used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint selected points.
   *
   * @return the selected icon provider, or <code>null</code> if none is set.
   */
  public ILcdObjectIconProvider getSelectedIconProvider() {
    return selectedIconProvider;
  }

  /**
   * Sets the selected icon provider used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint selected points.
   *
   * @param iconProvider the selected icon provider to be used, or null if none is provided.
   * @see #setSelectedIcon
   */
  public void setSelectedIconProvider( ILcdObjectIconProvider iconProvider ) {
    iconPainter.setSelectionIconProvider( iconProvider );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setSelectedIconProvider( iconProvider );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setSelectedIconProvider( iconProvider );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setSelectedIconProvider( iconProvider );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setSelectedIconProvider( iconProvider );
    }
    ILcdObjectIconProvider oldSelectedIconProvider = this.selectedIconProvider;

    if ( iconProvider != this.selectedIconProvider ) {
      this.selectedIconProvider = iconProvider;
      firePropertyChange( "selectedIconProvider", oldSelectedIconProvider, iconProvider );
    }
  }

  /**
   * Returns the selected icon used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint selected points. Standard value is a red SymbolIcon.
   *
   * @return the icon used to paint selected points.
   */
  public ILcdIcon getSelectedIcon() {
    return selectedIcon;
  }

  /**
   * Sets the selected icon used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint selected points.
   *
   * @param icon the selected icon to be used.
   * @see #setIcon
   */
  public void setSelectedIcon( ILcdIcon icon ) {
    iconPainter.setSelectionIcon( icon );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setSelectedIcon( icon );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setSelectedIcon( icon );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setSelectedIcon( icon );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setSelectedIcon( icon );
    }
    ILcdIcon oldSelectedIcon = this.selectedIcon;

    if ( icon != this.selectedIcon ) {
      this.selectedIcon = icon;
      firePropertyChange( "selectedIcon", oldSelectedIcon, icon );
    }
  }

  /**
   * Returns the font style used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint text.
   * Standard value is a SansSerif, plain, size 10, black color font style.
   *
   * @return the font style.
   */
  public Style getFontStyle() {
    return fontStyle;
  }

  /**
   * Sets the font style to be used by the <code>painter</code> provided by this
   * <code>StyledShapePainter</code> to paint text.
   *
   * @param fontStyle the font style to be used.
   * @see #getFontStyle
   */
  public void setFontStyle( Style fontStyle ) {
    // Only the text painter uses the font style.
    textPainter.setFontStyle( fontStyle );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setFontStyle( fontStyle );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setFontStyle( fontStyle );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setFontStyle( fontStyle );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setFontStyle( fontStyle );
    }
    Style oldFontStyle = this.fontStyle;

    if ( fontStyle != this.fontStyle ) {
      this.fontStyle = fontStyle;
      firePropertyChange( "fontStyle", oldFontStyle, fontStyle );
    }
  }

  /**
   * Returns whether or not the wrapped painters and editors use a paint cache.
   *
   * @return whether or not the cache is used for painting
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Wrapper method to call setPaintCache on all wrapped painters and editors.
   *
   * @param fPaintCache whether or not the cache should be used for painting
   */
  public void setPaintCache( boolean fPaintCache ) {
    // The paint cache flag goes to every sub-painter, including the ones applyModes skips.
    pointPainter.setPaintCache( fPaintCache );
    polylinePainter.setPaintCache( fPaintCache );
    shape2DPainter.setPaintCache( fPaintCache );
    circlePainter.setPaintCache( fPaintCache );
    labelPainter.setPaintCache( fPaintCache );
    areaPainter.setPaintCache( fPaintCache );
    nullPainter.setPaintCache( fPaintCache );
    linePainter.setPaintCache( fPaintCache );
    roundedLinePainter.setPaintCache( fPaintCache );
    polygonPainter.setPaintCache( fPaintCache );
    roundedPolygonPainter.setPaintCache( fPaintCache );
    segmentPainter.setPaintCache( fPaintCache );
    iconPainter.setPaintCache( fPaintCache );
    rectanglePainter.setPaintCache( fPaintCache );
    subGroupPainter.setPaintCache( fPaintCache );
    lineGroupPainter.setPaintCache( fPaintCache );
    annotationPainter.setPaintCache( fPaintCache );
    ellipsePainter.setPaintCache( fPaintCache );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setPaintCache( fPaintCache );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setPaintCache( fPaintCache );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setPaintCache( fPaintCache );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setPaintCache( fPaintCache );
    }

    boolean oldPaintCache = this.fPaintCache;

    if ( fPaintCache != this.fPaintCache ) {
      this.fPaintCache = fPaintCache;

      firePropertyChange( "paintCache", oldPaintCache, fPaintCache );
    }
  }

  /**
   * Returns the mode this class sets to the subpainters. On a change of this mode, the new mode is applied
   * to the subpainters.
   *
   * @return the mode of this class
   */
  public int getMode() {
    return mode;
  }

  /**
   * Sets a mode to the subpainters of this class. The selection mode and the edit
   * mode are left unchanged.
   *
   * @param mode the new mode of this class
   */
  public void setMode( int mode ) {
    int oldMode = this.mode;
    // Unchanged modes return early, so sub-painters keep any mode they were given directly.
    if ( mode != this.mode ) {
      // only apply modes to the given mode, and not the others
      applyModes( mode, true, false, false );
      this.mode = mode;
      this.firePropertyChange( "mode", oldMode, mode );
    }
  }

  /**
   * Returns the selection mode this class set to the subpainters. On a change of this mode,
   * the new selection mode is applied to the subpainters.
   *
   * @return the selection mode of this class
   */
  public int getSelectionMode() {
    return selectionMode;
  }

  /**
   * Sets a selection mode to the subpainters of this class. The mode and the edit
   * mode are left unchanged.
   *
   * @param selectionMode the new selection mode of this class
   */
  public void setSelectionMode( int selectionMode ) {
    int oldSelectionMode = this.selectionMode;
    if ( selectionMode != this.selectionMode ) {
      // only apply the modes to the given selection mode parameter, and not the others
      applyModes( selectionMode, false, true, false );
      this.selectionMode = selectionMode;
      firePropertyChange( "selectionMode", oldSelectionMode, selectionMode );
    }
  }

  /**
   * Returns the edit mode this class set to the subpainters. On a change of this mode,
   * the new edit mode is applied to the subpainters.
   *
   * @return the edit mode of this class
   */
  public int getEditMode() {
    return editMode;
  }

  /**
   * Sets a edit mode to the subpainters of this class. The mode and the selection
   * mode are left unchanged.
   *
   * @param editMode the new edit mode of this class
   */
  public void setEditMode( int editMode ) {
    int oldEditMode = this.editMode;
    if ( editMode != this.editMode ) {
      // only apply the modes to the given edit mode, and not the others
      applyModes( editMode, false, false, true );
      this.editMode = editMode;
      firePropertyChange( "editMode", oldEditMode, editMode );
    }
  }

  /**
   * The circle, label, icon, text, line, rounded line, ellipse and group painters are not in this
   * list, so their modes are left as configured. Nested copies receive the mode through their own
   * setter, which fires their own event.
   */
  private void applyModes( int mode, boolean applyMode, boolean applySelectionMode, boolean applyEditMode ) {
    applyModes( pointPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( polylinePainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( shape2DPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( rectanglePainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( areaPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( nullPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( polygonPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( roundedPolygonPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( segmentPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( subGroupPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( lineGroupPainter, mode, applyMode, applySelectionMode, applyEditMode );
    applyModes( annotationPainter, mode, applyMode, applySelectionMode, applyEditMode );
    if ( multiShapePainter.getPainter() != null ) {
      applyModes( (StyledShapePainter) multiShapePainter.getPainter(), mode, applyMode, applySelectionMode, applyEditMode );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      applyModes( (StyledShapePainter) subGroupPainter.getCurveElements(), mode, applyMode, applySelectionMode, applyEditMode );
    }
    if ( groupPainter.getCurveElements() != null ) {
      applyModes( (StyledShapePainter) groupPainter.getCurveElements(), mode, applyMode, applySelectionMode, applyEditMode );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      applyModes( (StyledShapePainter) lineGroupPainter.getPainter(), mode, applyMode, applySelectionMode, applyEditMode );
    }
  }

  /**
   * The same mode value is written to whichever of the three kinds are flagged.
   */
  private void applyModes( AbstractGXYShapeEditor painter, int mode,
                           boolean applyMode, boolean applySelectionMode, boolean applyEditMode ) {
    if ( applyMode ) {
      painter.setMode( mode );
    }
    if ( applySelectionMode ) {
      painter.setSelectionMode( mode );
    }
    if ( applyEditMode ) {
      painter.setEditMode( mode );
    }
  }

  private void applyModes( StyledShapePainter painter, int mode,
                           boolean applyMode, boolean applySelectionMode, boolean applyEditMode ) {
    if ( applyMode ) {
      painter.setMode( mode );
    }
    if ( applySelectionMode ) {
      painter.setSelectionMode( mode );
    }
    if ( applyEditMode ) {
      painter.setEditMode( mode );
    }
  }

  /**
   * Sets the mode used to interpret the scale of the icons provided by this <code>StyledShapePainter</code>.
   *
   * @param mode the ScaleUnit to use for rendering the icons.
   * @see #getScalingMode
   */
  public void setScalingMode( ScaleUnit mode ) {
    // Scaling mode and scale affect only point icons.
    iconPainter.setScalingMode( mode );

    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setScalingMode( mode );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setScalingMode( mode );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setScalingMode( mode );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setScalingMode( mode );
    }
    ScaleUnit oldScalingMode = scalingMode;

    if ( mode != scalingMode ) {
      scalingMode = mode;
      firePropertyChange( "scalingMode", oldScalingMode, mode );
    }
  }

  /**
   * Returns the mode used to interpret the scale of the icons provided by this <code>StyledShapePainter</code>.
   *
   * @return the ScaleUnit used for rendering point shapes.
   */
  public ScaleUnit getScalingMode() {
    return scalingMode;
  }

  /**
   * Sets the scale to use when painting points.
   *
   * @param scale the scale to use when painting points.
   * @see #getScale
   */
  public void setScale( double scale ) {
    iconPainter.setScale( scale );
    if ( multiShapePainter.getPainter() != null ) {
      ( (StyledShapePainter) multiShapePainter.getPainter() ).setScale( scale );
    }
    if ( groupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) groupPainter.getCurveElements() ).setScale( scale );
    }
    if ( subGroupPainter.getCurveElements() != null ) {
      ( (StyledShapePainter) subGroupPainter.getCurveElements() ).setScale( scale );
    }
    if ( lineGroupPainter.getPainter() != null ) {
      ( (StyledShapePainter) lineGroupPainter.getPainter() ).setScale( scale );
    }
    double oldScale = this.scale;

    if ( scale != this.scale ) {
      this.scale = scale;
      firePropertyChange( "scale", oldScale, scale );
    }
  }

  /**
   * Returns the scale used to paint points.
   *
   * @return the scale used to paint points.
   * @see #setScale
   */
  public double getScale() {
    return scale;
  }

  /**
   * super.clone is shallow, so every sub-painter is cloned explicitly. Without this, the copy and
   * the original would share sub-painter state such as the current object.
   */
  public Object clone() {
    try {
      StyledShapePainter clone = (StyledShapePainter) super.clone();

      clone.areaPainter = (ArcBandPainter) areaPainter.clone();
      clone.circlePainter = (ArcEditor) circlePainter.clone();
      clone.rectanglePainter = (BoundsEditor) rectanglePainter.clone();
      clone.pointPainter = (PointStylePainter) pointPainter.clone();
      clone.polylinePainter = (CircleEditor) polylinePainter.clone();
      clone.shape2DPainter = (ShapePainter2D) shape2DPainter.clone();
      clone.labelPainter = (LabelPainterImpl) labelPainter.clone();
      clone.groupPainter = (CompositeCurvePainter) groupPainter.clone();
      clone.subGroupPainter = (SubGroupPainterImpl) subGroupPainter.clone();
      clone.multiShapePainter = (MultiShapePainterImpl) multiShapePainter.clone();
      clone.segmentPainter = (SegmentPainterImpl) segmentPainter.clone();
      clone.nullPainter = (BufferGXYEditor) nullPainter.clone();
      clone.iconPainter = (IconPainterImpl) iconPainter.clone();
      clone.linePainter = (ShapeEditor) linePainter.clone();
      clone.roundedLinePainter = (RoundedLinePainterImpl) roundedLinePainter.clone();
      clone.polygonPainter = (ShapeEditor) polygonPainter.clone();
      clone.roundedPolygonPainter = (RoundedLinePainterImpl) roundedPolygonPainter.clone();
      clone.lineGroupPainter = (LineGroupPainterImpl) lineGroupPainter.clone();
      clone.textPainter = (TextEditor) textPainter.clone();
      clone.annotationPainter = (CustomPainter) annotationPainter.clone();
      clone.ellipsePainter = (ShapeEditor) ellipsePainter.clone();
      // Only styles of type Buffer3 are cloned. Other style objects stay shared between original
      // and clone.
      if ( lineStyle instanceof Buffer3 ) {
        clone.lineStyle = (Style) ( (Buffer3) lineStyle ).clone();
      }
      if ( fillStyle instanceof Buffer3 ) {
        clone.fillStyle = (Style) ( (Buffer3) fillStyle ).clone();
      }
      if ( fontStyle instanceof Buffer3 ) {
        clone.fontStyle = (Style) ( (Buffer3) fontStyle ).clone();
      }
      if ( icon != null ) {
        clone.icon = (ILcdIcon) icon.clone();
      }
      if ( selectedIcon != null ) {
        clone.selectedIcon = (ILcdIcon) selectedIcon.clone();
      }
      if ( snapIcon != null ) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }

      // The clone starts with no current object selection. A setObject call is needed before it
      // paints or edits.
      clone.painter = null;
      clone.pathAppender = null;
      clone.editor = null;

      // The clone gets its own change support, so it does not notify the original's listeners.
      clone.changeSupport = new PropertyChangeSupport( clone );

      return clone;
    }
    catch ( java.lang.CloneNotSupportedException e ) {
      // Unchecked because this class is expected always to be cloneable.
      throw new InternalError( "Could not clone " + this );
    }
  }

  // Implementation for GXYPainterProvider.

  public ILcdGXYPainter getGXYPainter( Object object ) {
    setObject( object );
    return this;
  }

  // Implementation for GXYEditorProvider.

  public ILcdGXYEditor getGXYEditor( Object object ) {
    setObject( object );
    return this;
  }

  // Internal methods for painters/editors.

  /**
   * Selects the painter for the given object. Domain objects that convert to a different
   * shape are dispatched on that shape.
   *
   * @param object object to paint
   */
  private void dispatchPainter( Object object ) {
    // Order matters: an object implementing several tested interfaces goes to the first matching
    // branch. Moving a branch changes which painter handles such objects.
    if ( object instanceof ILcdCircleBy3Points ) {
      pointPainter.setObject( object );
      setPainter( pointPainter );
    }
    else if ( object instanceof ILcdCircle ) {
      polylinePainter.setObject( object );
      setPainter( polylinePainter );
    }
    else if ( object instanceof EllipseCore ) {
      shape2DPainter.setObject( object );
      setPainter( shape2DPainter );
    }
    else if ( ( object instanceof CompoundShape ) || ( object instanceof ShapeCollection ) || ( object instanceof GeodesicBufferedLine ) || ( object instanceof Corridor ) || ( object instanceof EllipsoidalSizedShape ) ) {
      nullPainter.setObject( object );
      setPainter( nullPainter );
    }
    else if ( ( object instanceof ILcdPolygon ) || ( object instanceof ILcdComplexPolygon ) || ( object instanceof RoundedPolygon ) ) {
      // The rounded painter is used when any rounding is configured, or when the shape carries its
      // own rounding. A roundness of 0 or less falls back to the plain polygon painter. The choice
      // is made here, at dispatch time, so changing the roundness affects only objects set
      // afterwards.
      if ( ( roundness > 0 ) || ( object instanceof RoundedPolygon ) ) {
        roundedPolygonPainter.setObject( object );
        setPainter( roundedPolygonPainter );
      }
      else {
        polygonPainter.setObject( object );
        setPainter( polygonPainter );
      }
    }
    else if ( ( object instanceof Ellipse2D2 ) || ( object instanceof RoundedPolyline ) ) {
      // The rounded line painter is used when roundness > 0 or when the shape is itself a
      // RoundedPolyline. Otherwise the plain line painter is used.
      if ( ( roundness > 0 ) || ( object instanceof RoundedPolyline ) ) {
        roundedLinePainter.setObject( object );
        setPainter( roundedLinePainter );
      }
      else {
        linePainter.setObject( object );
        setPainter( linePainter );
      }
    }
    else if ( object instanceof ILcdArcBand ) {
      areaPainter.setObject( object );
      setPainter( areaPainter );
    }
    else if ( object instanceof ILcdArc ) {
      circlePainter.setObject( object );
      setPainter( circlePainter );
    }
    else if ( AbstractShape.fromDomainObject( object ) instanceof ILcdPoint ) {
      iconPainter.setObject( object );
      setPainter( iconPainter );
    }
    else if ( object instanceof ILcdCircularArcBy3Points ) {
      labelPainter.setObject( object );
      setPainter( labelPainter );
    }
    else if ( object instanceof ILcdCircularArcByBulge ) {
      labelPainter.setObject( object );
      setPainter( labelPainter );
    }
    else if ( object instanceof ILcdCircularArcByCenterPoint ) {
      labelPainter.setObject( object );
      setPainter( labelPainter );
    }
    else if ( object instanceof TextShape ) {
      textPainter.setObject( object );
      setPainter( textPainter );
    }
    else if ( object instanceof ILcdBounds ) {
      rectanglePainter.setObject( object );
      setPainter( rectanglePainter );
    }
    else if ( object instanceof Geometry2D ) {
      segmentPainter.setObject( object );
      setPainter( segmentPainter );
    }
    else if ( object instanceof ILcdShapeList ) {
      // The nested painter is created lazily on the first MultiShape and reused afterwards. It
      // starts with this painter's styles at that moment; later setters reach it through the
      // forwarding blocks.
      if ( multiShapePainter.getPainter() == null ) {
        StyledShapePainter multiPainter = copyWithStyles();
        multiShapePainter.setPainter( multiPainter );
        multiShapePainter.setEditor( multiPainter );
      }

      multiShapePainter.setObject( object );
      setPainter( multiShapePainter );
    }
    else if ( object instanceof ILcdCompositeCurve ) {
      if ( object instanceof AreaShape ) {
        // Area groups and other groups use separate nested painters, each created once and then
        // reused.
        if ( subGroupPainter.getCurveElements() == null ) {
          StyledShapePainter subGroup = copyWithStyles();
          subGroupPainter.setCurveElements( subGroup );
          subGroupPainter.setElementHandler( subGroup );
        }

        subGroupPainter.setObject( object );
        setPainter( subGroupPainter );
      }
      else {
        if ( groupPainter.getCurveElements() == null ) {
          StyledShapePainter groupAdapter = copyWithStyles();
          groupPainter.setCurveElements( groupAdapter );
          groupPainter.setElementHandler( groupAdapter );
        }

        groupPainter.setObject( object );
        setPainter( groupPainter );
      }
    }
    else if ( object instanceof ILcdCurve ) {
      annotationPainter.setObject( object );
      setPainter( annotationPainter );
    }
    else if ( object instanceof LineGroupShape ) {
      // Only a painter is installed for line groups; unlike the other group painters, no editor or
      // element handler is set.
      if ( lineGroupPainter.getPainter() == null ) {
        StyledShapePainter lineGroupAdapter = copyWithStyles();
        lineGroupPainter.setPainter( lineGroupAdapter );
      }

      lineGroupPainter.setObject( object );
      setPainter( lineGroupPainter );
    }
    else if ( object instanceof ShapeWrapper ) {
      // The wrapper is unwrapped and dispatched on its base shape. Nesting wrappers simply
      // recurses until a non-wrapper is reached.
      dispatchPainter( ( (ShapeWrapper) object ).getBaseShape() );
    }
    else {
      ILcdShape wrappedObject = AbstractShape.fromDomainObject( object );

      // The identity test stops recursion when conversion returns the same object. A null
      // conversion also falls through to the remaining checks.
      if ( ( wrappedObject != null ) && ( wrappedObject != object ) ) {
        dispatchPainter( wrappedObject );
      }
      else if ( object instanceof ILcdPointList ) {
        ellipsePainter.setObject( object );
        setPainter( ellipsePainter );
      }
      else {
        // With no match, painter and pathAppender become null. paint then draws nothing, and
        // bounds/anchor queries throw.
        setPainter( (ILcdGXYPainter) null );
      }
    }
  }

  /**
   * The clone gets its own copies of every sub-painter. Re-setting the fill and line style then
   * pushes this painter's current style objects into all of the copy's sub-painters, so the nested
   * copy paints with the same styles as its parent.
   */
  private StyledShapePainter copyWithStyles() {
    StyledShapePainter adapter = (StyledShapePainter) clone();
    adapter.setFillStyle( fillStyle );
    adapter.setLineStyle( lineStyle );

    return adapter;
  }

  /**
   * Selects the editor for the given object. Domain objects that convert to a different
   * shape are dispatched on that shape.
   *
   * @param object object to edit
   */
  private void dispatchEditor( Object object ) {
    if ( object instanceof ILcdCircleBy3Points ) {
      pointPainter.setObject( object );
      setEditor( pointPainter );
    }
    else if ( object instanceof MutablePolygon2D ) {
      polylinePainter.setObject( object );
      setEditor( polylinePainter );
    }
    else if ( object instanceof EditableEllipse ) {
      shape2DPainter.setObject( object );
      setEditor( shape2DPainter );
    }
    else if ( ( object instanceof CompoundShape ) || ( object instanceof CompoundShape2D ) || ( object instanceof GeodesicBufferedLine ) || ( object instanceof Corridor ) || ( object instanceof EllipsoidalSizedShape ) ) {
      nullPainter.setObject( object );
      setEditor( nullPainter );
    }
    else if ( ( ( object instanceof ILcdPolygon ) && ( object instanceof MutablePointSequence2D ) ) || ( object instanceof MultiShape2D ) || ( object instanceof RoundedPolygon ) ) {
      // Same rounded-versus-plain choice as in dispatchPainter. The roundness is read when the
      // object is set, not when it is edited.
      if ( ( roundness > 0 ) || ( object instanceof RoundedPolygon ) ) {
        roundedPolygonPainter.setObject( object );
        setEditor( roundedPolygonPainter );
      }
      else {
        polygonPainter.setObject( object );
        setEditor( polygonPainter );
      }
    }
    else if ( ( object instanceof MutablePolyline2D ) || ( object instanceof RoundedPolyline ) ) {
      // Same rounded-versus-plain choice as for painting, evaluated once per setObject.
      if ( ( roundness > 0 ) || ( object instanceof RoundedPolyline ) ) {
        roundedLinePainter.setObject( object );
        setEditor( roundedLinePainter );
      }
      else {
        linePainter.setObject( object );
        setEditor( linePainter );
      }
    }
    else if ( object instanceof MutablePoint3D ) {
      areaPainter.setObject( object );
      setEditor( areaPainter );
    }
    else if ( AbstractShape.fromDomainObject( object ) instanceof ILcdPoint ) {
      iconPainter.setObject( object );
      setEditor( iconPainter );
    }
    else if ( object instanceof MutableRotatedRectangle ) {
      circlePainter.setObject( object );
      setEditor( circlePainter );
    }
    else if ( object instanceof MutableCircle2D ) {
      labelPainter.setObject( object );
      setEditor( labelPainter );
    }
    else if ( object instanceof MutableArc2D ) {
      labelPainter.setObject( object );
      setEditor( labelPainter );
    }
    else if ( object instanceof MutableRing2D ) {
      labelPainter.setObject( object );
      setEditor( labelPainter );
    }
    else if ( object instanceof TextShape2D ) {
      textPainter.setObject( object );
      setEditor( textPainter );
    }
    else if ( object instanceof ILcd2DEditableBounds ) {
      rectanglePainter.setObject( object );
      setEditor( rectanglePainter );
    }
    else if ( object instanceof MutableEllipse2D ) {
      segmentPainter.setObject( object );
      setEditor( segmentPainter );
    }
    else if ( object instanceof ILcdShapeList ) {
      if ( multiShapePainter.getPainter() == null ) {
        StyledShapePainter multiPainter = copyWithStyles();
        multiShapePainter.setPainter( multiPainter );
        multiShapePainter.setEditor( multiPainter );
      }

      multiShapePainter.setObject( object );
      setEditor( multiShapePainter );
    }
    else if ( object instanceof ILcdCompositeCurve ) {
      if ( object instanceof AreaShape ) {
        if ( subGroupPainter.getCurveElements() == null ) {
          StyledShapePainter subGroup = copyWithStyles();
          subGroupPainter.setCurveElements( subGroup );
          subGroupPainter.setElementHandler( subGroup );
        }

        subGroupPainter.setObject( object );
        setEditor( subGroupPainter );
      }
      else {
        if ( groupPainter.getCurveElements() == null ) {
          StyledShapePainter groupAdapter = copyWithStyles();
          groupPainter.setCurveElements( groupAdapter );
          groupPainter.setElementHandler( groupAdapter );
        }

        groupPainter.setObject( object );
        setEditor( groupPainter );
      }
    }
    else if ( object instanceof LineGroupShape ) {
      if ( lineGroupPainter.getPainter() == null ) {
        StyledShapePainter lineGroupAdapter = copyWithStyles();
        lineGroupPainter.setPainter( lineGroupAdapter );
      }

      lineGroupPainter.setObject( object );
      setEditor( lineGroupPainter );
    }
    else {
      ILcdShape wrappedObject = AbstractShape.fromDomainObject( object );

      if ( ( wrappedObject != null ) && ( wrappedObject != object ) ) {
        dispatchEditor( wrappedObject );
      }
      else if ( object instanceof MutablePointSequence2D ) {
        ellipsePainter.setObject( object );
        setEditor( ellipsePainter );
      }
      else {
        // With no match the editor is null. edit and acceptSnapTarget then return false, and the
        // creation click count is 0.
        setEditor( (ILcdGXYEditor) null );
      }
    }
  }

  /**
   * pathAppender follows the painter. It is null unless the chosen painter can also contribute to
   * composite curves, and then the append methods return false.
   */
  private void setPainter( ILcdGXYPainter painter ) {
    this.painter = painter;
    pathAppender = ( this.painter instanceof CompositeCurveElement ) ? (CompositeCurveElement) this.painter : null;
  }

  ILcdGXYPainter getPainter() {
    return painter;
  }

  private void setEditor( ILcdGXYEditor editor ) {
    this.editor = editor;
  }

  // Implementation for GXYEditor.

  public boolean edit( Graphics g, int preferredMode, ILcdGXYContext lc ) {
    return ( editor != null ) && ( editor.edit( g, preferredMode, lc ) );
  }

  public int getCreationClickCount() {
    return ( editor == null ) ? 0 : editor.getCreationClickCount();
  }

  public boolean acceptSnapTarget( Graphics g, ILcdGXYContext lc ) {
    return ( editor != null ) && editor.acceptSnapTarget( g, lc );
  }

  /**
   * Painter and editor are dispatched independently on different type tests. The same object can
   * therefore end up with a painter from one sub-painter and an editor from another, or with only
   * one of the two.
   */
  public void setObject( Object object ) {
    dispatchPainter( object );
    dispatchEditor( object );

    // The object is stored only after both dispatches have completed.
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  // Implementation for GXYPainter.

  public void paint( Graphics g, int preferredMode, ILcdGXYContext lc ) {
    if ( painter != null ) {
      // Anti-aliasing is switched on or off only for the delegated paint call. The previous render
      // state is restored afterwards so the caller's Graphics is left as it was.
      Object oldRenderState = ShapeRenderState.applyAntiAliasing( g, antiAliased );
      painter.paint( g, preferredMode, lc );
      ShapeRenderState.restore( g, oldRenderState );
    }
  }

  public void boundsSFCT( Graphics g, int preferredMode, ILcdGXYContext lc, ILcd2DEditableBounds bounds ) throws TLcdNoBoundsException {
    if ( painter != null ) {
      painter.boundsSFCT( g, preferredMode, lc, bounds );
    }
    else {
      // With no painter for the current object, bounds cannot be computed, so an exception is
      // thrown rather than leaving the bounds unchanged.
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  public boolean isTouched( Graphics g, int preferredMode, ILcdGXYContext lc ) {
    return ( painter != null ) && painter.isTouched( g, preferredMode, lc );
  }

  public void anchorPointSFCT( Graphics g, int preferredMode, ILcdGXYContext lc, Point anchorPoint ) throws TLcdNoBoundsException {
    if ( painter != null ) {
      painter.anchorPointSFCT( g, preferredMode, lc, anchorPoint );
    }
    else {
      // Same as for bounds: without a painter there is no anchor point to report.
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  public boolean supportSnap( Graphics g, ILcdGXYContext lc ) {
    return ( painter != null ) && painter.supportSnap( g, lc );
  }

  public Object snapTarget( Graphics g, ILcdGXYContext lc ) {
    return ( painter == null ) ? null : painter.snapTarget( g, lc );
  }

  public Cursor getCursor( Graphics g, int preferredMode, ILcdGXYContext lc ) {
    return ( painter == null ) ? null : painter.getCursor( g, preferredMode, lc );
  }

  // Display name and PropertyChangeSource implementation.

  public String getDisplayName() {
    // The painter's name takes precedence. The editor's name is used only when no painter matched.
    if ( painter != null ) {
      return painter.getDisplayName();
    }
    if ( editor != null ) {
      return editor.getDisplayName();
    }
    return null;
  }

  public void addPropertyChangeListener( PropertyChangeListener l ) {
    // Change support is created lazily on the first listener.
    if ( changeSupport == null ) {
      changeSupport = new PropertyChangeSupport( this );
    }

    changeSupport.addPropertyChangeListener( l );
  }

  public void removePropertyChangeListener( PropertyChangeListener l ) {
    if ( changeSupport != null ) {
      changeSupport.removePropertyChangeListener( l );
    }
  }

  // Implementation for CompositeCurveElement.

  public boolean appendAWTPath( ILcdGXYContext labelContext, int owner, LabelGeometry labelGeometry ) {
    return ( pathAppender != null ) && pathAppender.appendAWTPath( labelContext, owner, labelGeometry );
  }

  public boolean appendGeneralPath( ILcdGXYContext labelContext, int owner, GXYNavigationState navigationState ) {
    return ( pathAppender != null ) && pathAppender.appendGeneralPath( labelContext, owner, navigationState );
  }
}
