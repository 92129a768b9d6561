package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.internal.view.map.grid.OverlayLabel;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLayerUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdNotLabelDeconflictableLayer;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This layer implementation paints an MGRS grid above a map.
 * Its bounds are derived from the projection of the view's {@link com.luciad.reference.ILcdGridReference};
 * for other world references the whole view is used.
 */
public class TLcdMGRSGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMGRSGridLayer.class.getName());
  private static final String DEFAULT_LABEL = "MGRS Grid";
  /**
   * Shared by every layer built without an explicit datum.
   */
  private static final ILcdGeodeticDatum defaultDatum = new TLcdGeodeticDatum();

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private final ILcdGeodeticDatum geodeticDatum;
  private final ILcd2DBoundsIndexedModel model;

  private MGRSGridPainter painter = null;
  private TLcdMGRSGridStyle style;
  /**
   * Kept in step with overlayLocations: entry i of each list belongs to the same overlay label, so
   * the two must only be added to together.
   */
  private final List<OverlayLabel> overlayLabels = new ArrayList<OverlayLabel>();
  private final List<TLcdOverlayLayout.Location> overlayLocations = new ArrayList<TLcdOverlayLayout.Location>();

  private boolean visible;
  private boolean labeled;
  private ILcdIcon icon;
  private String label;

  /**
   * Default constructor.
   */
  public TLcdMGRSGridLayer()
  {
    this(DEFAULT_LABEL);
  }

  /**
   * Constructor with a layer label.
   *
   * @param aLabel the label of this layer.
   */
  public TLcdMGRSGridLayer(String aLabel) {
    this(aLabel, defaultDatum);
  }

  /**
   * Constructor with a layer label and a geodetic datum.
   *
   * @param aLabel         the label of this layer.
   * @param aGeodeticDatum the geodetic datum of the grid.
   */
  public TLcdMGRSGridLayer(String aLabel, ILcdGeodeticDatum aGeodeticDatum)
  {
    style = TLinMGRSGridStyleUtil.createDefaultMGRSGridStyle();
    visible = true;
    labeled = true;
    setLabel(aLabel);
    geodeticDatum = aGeodeticDatum;
    // The model depends only on the ellipsoid and is built once; geodeticDatum is final, so
    // changing the datum means building a new layer.
    model = TLinMGRSGridLayerUtil.createModel(aGeodeticDatum.getEllipsoid());
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction,
                             Rectangle aBounds,
                             boolean aStrictInteract,
                             ILcdGXYView aGXYView) {
    return 0;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    ILcdIcon old_icon = icon;
    icon = aIcon;
    // Fires when a non-null icon differs from the old one, or whenever the old icon was non-null,
    // even if the new icon equals it. Setting null over null fires nothing.
    if (icon != null && !icon.equals(old_icon) || old_icon != null) {
      PropertyChangeEvent event =
          new PropertyChangeEvent(this, "icon", old_icon, aIcon);
      fPropertyChangeSupport.firePropertyChange(event);
    }
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return null;
  }

  /**
   * Built lazily from the current style; resetPainter drops it, so a style change takes effect on
   * the next call to this method.
   */
  private MGRSGridPainter getPainter() {
    if (painter == null) {
      painter = new MGRSGridPainter(
          geodeticDatum,
          style
      );
    }

    return painter;
  }

  private void resetPainter() {
    painter = null;
  }

  /**
   * Sets the style that determines the appearance of the grid.
   *
   * @param aStyle The style that will be used by the layer to paint itself.
   */
  public void setMGRSGridStyle(TLcdMGRSGridStyle aStyle) {
    if (aStyle == null) {
      throw new NullPointerException("MGRS grid style should not be null");
    }
    // Compares by identity, so passing the same style object again neither rebuilds the painter
    // nor fires an event.
    if (aStyle != style) {
      TLcdMGRSGridStyle oldStyle = style;
      style = aStyle;
      resetPainter();
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(
          this, "MGRSGridStyle", oldStyle, aStyle));
    }
  }

  /**
   * Returns the style that determines the appearance of the grid.
   *
   * @return The style that is currently used by the layer to paint itself.
   *
   * @see #setMGRSGridStyle
   */
  public TLcdMGRSGridStyle getMGRSGridStyle() {
    return style;
  }

  /**
   * Adds an overlay label to this grid. Multiple labels can be added at different locations on the view.
   *
   * @param aOverlayLabelBuilder The builder of the overlay label.
   * @param aLocation            Location of the overlay label. {@code FULL_EXTENT} and {@code NO_LAYOUT}
   *                             are not supported.
   *
   * @see TLcdOverlayLayout
   */
  public void addOverlayLabel(TLcdMGRSGridOverlayLabelBuilder aOverlayLabelBuilder, TLcdOverlayLayout.Location aLocation) {
    if (aOverlayLabelBuilder == null) {
      throw new NullPointerException("Overlay label builder should not be null");
    }
    // Anything other than these two locations is accepted, including null.
    if (aLocation != TLcdOverlayLayout.Location.FULL_EXTENT
        && aLocation != TLcdOverlayLayout.Location.NO_LAYOUT) {
      // The label is created once when it is added, so later changes to the builder do not affect
      // it.
      OverlayLabel overlayLabel = aOverlayLabelBuilder.createLabel();

      overlayLabels.add(overlayLabel);
      overlayLocations.add(aLocation);
    } else {
      throw new IllegalArgumentException("Location '" + aLocation + "' is no supported");
    }
  }

  @Override
  public ILcdInterval getScaleRange() {
    MGRSGridPainter painter = getPainter();
    return painterScaleRange(painter);
  }

  private static ILcdInterval painterScaleRange(MGRSGridPainter aPainter) {
    return aPainter.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    MGRSGridPainter painter = getPainter();
    return painterLabelScaleRange(painter);
  }

  private static ILcdInterval painterLabelScaleRange(MGRSGridPainter aPainter) {
    return aPainter.getLabelScaleRange();
  }

  @Override
  public ILcdBounds getBounds(int aMode,
                              ILcdGXYView aGXYView) {
    try {
      // Only grid references have a projection whose bounds can be used; any other world reference
      // throws ClassCastException here and the whole view is returned.
      ILcdGridReference world_ref_projection =
          (ILcdGridReference) aGXYView.getXYWorldReference();
      ILcdProjection projection = world_ref_projection.getProjection();

      TLcdXYBounds world_bounds = new TLcdXYBounds();
      // Fills world_bounds with the projection's valid area on this layer's ellipsoid, which is
      // then mapped to view coordinates.
      projection.world2DEditableBoundsOnEllipsoidSFCT(
          geodeticDatum.getEllipsoid(), world_bounds);

      TLcdXYBounds bounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt =
          aGXYView.getGXYViewXYWorldTransformation();

      vwt.worldBounds2viewXYSFCT(world_bounds, bounds);
      return bounds;
    } catch (ClassCastException ex) {
      return new TLcdXYBounds(0, 0, aGXYView.getWidth(),
                              aGXYView.getHeight());
    }
  }

  @Override
  public void paint(Graphics aGraphics,
                    int aMode,
                    ILcdGXYView aGXYView) {
    long start_time = System.currentTimeMillis();

    // Returns when bit 2 is set and bit 1 is not; with bit 1 set, or with neither set, painting
    // continues.
    if (0 == (aMode & 1)) {
      if (0 != (aMode & 2)) {
        return;
      }
    }

    MGRSGridPainter painter = getPainter();
    // Clears any stop request left by an earlier stopPainting call, so that request does not
    // cancel this paint.
    painter.setPaintingStopped(false);

    double scale = TLinGeodeticGridReferenceUtil.getScaleInMeters(aGXYView);

    boolean paintBodies = (0 != (aMode & 4));
    boolean paintLabels = (0 != (aMode & 0x10))
                          && isLabeled();

    // Checked after the painter exists, because the scale range comes from the painter.
    if (!isInScaleRange(scale, painter)) {
      return;
    }

    if (paintBodies || paintLabels) {
      TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);
      Rectangle viewClip = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
      ILcdBounds modelClip = TLinGXYLayerUtil.computeModelClip(context, viewClip, model.getBounds());
      // A null clip means the visible area does not meet the model bounds, so there is nothing to
      // paint.
      if(modelClip == null) {
        return;
      }

      if (paintBodies) {
        int bodyPaintMode = toBodyPaintMode(aMode)
                            | toBodyEditMode(aMode);
        painter.paintGridLines(aGraphics, bodyPaintMode, modelClip, context);
      }

      if (paintLabels) {
        int labelPaintMode = toLabelPaintMode(aMode)
                             | toLabelSelectMode(aMode);
        painter.paintGridLabels(aGraphics, labelPaintMode, modelClip, context);

        //paint all overlay labels
        for (int i = 0; i < overlayLabels.size(); i++) {
          OverlayLabel overlayLabel = overlayLabels.get(i);
          TLcdOverlayLayout.Location location = overlayLocations.get(i);
          overlayLabel.paint(location, aGraphics, context);
        }
      }

      long end_time = System.currentTimeMillis();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  <" + getLabel() + "> ["
                      + TLcdGXYLayer.modeToString(aMode)
                      + "] painted in " + (end_time - start_time)
                      + " ms");
      }
    } else {
      return;
    }
  }

  // The following methods translate the layer paint mode into the mode flags of the grid painter.

  private int toBodyPaintMode(int aLayerMode) {
    // Maps layer bits 1 and 2 to painter bits 0x10 and 0x20; with layer mode 3 the result is 0x30.
    int result = 0;

    if (0 != (aLayerMode & 1)) {
      result |= 0x10;
    }

    if (0 != (aLayerMode & 2)) {
      result |= 0x20;
    }
    return result;
  }

  private int toBodyEditMode(int aLayerMode) {
    int result = 0;

    if ((0 != (aLayerMode & 4))) {
      result |= 1;
    }
    // Never true here, because isEditable and isEditableSupported always return false.
    if ((0 != (aLayerMode & 8))
        && isEditable() && isEditableSupported()) {
      result |= 2;
    }
    return result;
  }

  private int toLabelPaintMode(int aLayerMode) {
    int result = 0;

    if (0 != (aLayerMode & 1)) {
      result |= 0x10;
    }

    if (0 != (aLayerMode & 2)) {
      result |= 0x20;
    }
    return result;
  }

  /**
   * Layer mode 0x10 or 0x20 gives 1; with 0x30 the result is still 1.
   */
  private int toLabelSelectMode(int aLayerMode) {
    int result = 0;

    if ((0 != (aLayerMode & 0x10))
        || (0 != (aLayerMode & 0x20))) {
      result |= 1;
    }
    return result;
  }

  private boolean isInScaleRange(double aScale,
                                 MGRSGridPainter aPainter) {
    // Reads the range through the painter passed in. The null test calls getScaleRange, which may
    // build a new painter if it was reset meanwhile.
    ILcdInterval scaleRange = painterScaleRange(aPainter);
    return isVisible()
           && (getScaleRange() == null
               || scaleRange.getMin() <= aScale && scaleRange.getMax() >= aScale);
  }

  @Override
  public void stopPainting() {
    // Copied to a local because the field can be set to null by resetPainter from another call
    // between the check and the use.
    MGRSGridPainter painter = this.painter;
    if (painter != null) {
      painter.setPaintingStopped(true);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  @Override
  public void setVisible(boolean aVisible) {
    // Fires an event only on an actual change; the old and new values are always the opposite
    // booleans.
    if (aVisible != isVisible()) {
      visible = aVisible;
      if (aVisible) {
        fPropertyChangeSupport.firePropertyChange(
            new PropertyChangeEvent(this, "visible",
                                    Boolean.FALSE, Boolean.TRUE));
      } else {
        fPropertyChangeSupport.firePropertyChange(
            new PropertyChangeEvent(this, "visible",
                                    Boolean.TRUE, Boolean.FALSE));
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

  @Override
  public void setEditable(boolean aEditable) {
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
  public void setSelectable(boolean aSelectable) {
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
  public void setLabeled(boolean aLabeled) {
    if (aLabeled != isLabeled()) {
      labeled = aLabeled;
      if (aLabeled) {
        fPropertyChangeSupport.firePropertyChange(
            new PropertyChangeEvent(this, "labeled",
                                    Boolean.FALSE, Boolean.TRUE));
      } else {
        fPropertyChangeSupport.firePropertyChange(
            new PropertyChangeEvent(this, "labeled",
                                    Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public void setLabel(String aLabel) {
    // Fires on any change, including null to non-null and back; equal strings fire nothing.
    if (label != null && !label.equals(aLabel) || label == null
                                                  && aLabel != null) {
      String old_value = label;
      label = aLabel;
      fPropertyChangeSupport.firePropertyChange(
          new PropertyChangeEvent(this, "label", old_value,
                                  label));
    }
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public void selectObject(Object aObject,
                           boolean aSelection,
                           int aDispatchEventMode) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return TLcdDefaultModelXYWorldTransformation.class;
  }
}
