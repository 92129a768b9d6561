package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.gui.swing.TLinTransparentJPanel;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.TLinGridOverlayLabel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for overlay labels that adapt their contents and style based on the map scale. Can also be made mouse-dependent.
 */
abstract class AbstractGridLabel extends TLinTransparentJPanel {

  /**
   * The value returned by {@link #getMouseX()} or {@link #getMouseY()} when no mouse coordinate is set.
   */
  public static final int UNSET_COORDINATE = -9999;

  /**
   * Fallback text style when the active styles contain no text style: 12-point plain black text
   * with a white halo.
   */
  private static final TLspTextStyle DEFAULT_TEXT_STYLE = createTextStyle(12, Color.black, Color.white);

  private TLinGridOverlayLabel label;
  private boolean noText = false;
  /**
   * Starts dirty so the first paint formats the text. Text is only reformatted on paint, never
   * directly from a listener.
   */
  private boolean textDirty = true;

  private String formatString;
  private Format format;
  private final String defaultFormatString;
  private final Format defaultPointFormat;

  /**
   * The view is held weakly because the view's own listeners reach this label, and the label must
   * not keep the view alive. Once the view is collected, style and text updates do nothing.
   */
  private final WeakReference<ILspView> viewRef;

  private final RepaintListener repaintListener;
  private final ScaleRangeListener scaleListener;

  private ILcdXYZWorldReference cachedWorldReference;
  private ILcdModelXYZWorldTransformation cachedModelTransformation;

  private int mouseX = UNSET_COORDINATE;
  private int mouseY = UNSET_COORDINATE;

  /**
   * Creates an abstract grid label.
   * @param aView the view in which the label is used
   * @param aMouseDependent whether the label is mouse-dependent, and repaints when the mouse moves
   * @param aDefaultFormat the default format string
   * @param aDefaultPointFormat the default format
   */
  protected AbstractGridLabel(ILspAWTView aView, boolean aMouseDependent, String aDefaultFormat, Format aDefaultPointFormat) {
    this.defaultFormatString = aDefaultFormat;
    this.defaultPointFormat = aDefaultPointFormat;
    this.viewRef = new WeakReference<ILspView>(aView);
    // The label is created before any listener is attached, because listener callbacks immediately
    // use the label.
    initLabel();

    // The listener is never removed explicitly; it detaches itself on the first event after this
    // label has been collected.
    aView.addPropertyChangeListener(new ViewChangeListener(this));

    scaleListener = new ScaleRangeListener(this);
    // The scale listener is registered before the repaint listener, so on the same transformation
    // event the style is refreshed first and the repaint follows it.
    switchListener(null, aView.getViewXYZWorldTransformation(), scaleListener);

    repaintListener = new RepaintListener(this);
    switchListener(null, aView.getViewXYZWorldTransformation(), repaintListener);

    // Listens on the host component, so the mouse coordinates stored here are in host-component
    // pixels.
    if (aMouseDependent) {
      MouseTrackingListener mouseMotionListener = new MouseTrackingListener(this);
      aView.getHostComponent().addMouseMotionListener(mouseMotionListener);
    }
  }

  // Painting and updates

  @Override
  protected void paintComponent(Graphics g) {
    // The text is formatted lazily just before painting, so a burst of mouse or camera events
    // costs at most one format call per repaint.
    updateText();
    label.paint(g);
  }

  /**
   * Returns the last mouse x-coordinate of the latest mouse move event in the
   * associated view. This is only relevant to mouse-dependent labels.
   * @return the mouse x-coordinate
   */
  protected final int getMouseX() {
    return mouseX;
  }

  /**
   * Returns the last mouse y-coordinate of the latest mouse move event in the
   * associated view. This is only relevant to mouse-dependent labels.
   * @return the mouse y-coordinate
   */
  protected final int getMouseY() {
    return mouseY;
  }

  private void switchListener(ALspViewXYZWorldTransformation aOldTransformation, ALspViewXYZWorldTransformation aNewTransformation, PropertyChangeListener aListener) {
    // Either transformation may be null; a null old transformation only adds the listener, and a
    // null new one only removes it.
    if (aListener == null) {
      return;
    }
    if (aOldTransformation != null) {
      aOldTransformation.removePropertyChangeListener(aListener);
    }
    if (aNewTransformation != null) {
      aNewTransformation.addPropertyChangeListener(aListener);
    }
  }

  private void initLabel() {
    this.setLayout(new GridLayout(1, 1));
    this.label = new TLinGridOverlayLabel(TLinGridOverlayLabel.Alignment.CENTER);
    // A fully transparent background together with non-opaque mode lets the map show through
    // around the label.
    this.setBackground(new Color(1f, 1f, 1f, 0f));
    this.setOpaque(false);
  }

  // Style updates

  /**
   * Computes the current scale.
   * @param aTransformation the transformation from which to compute the scale
   * @return the current scale
   */
  protected abstract double computeScale(ALspViewXYZWorldTransformation aTransformation);

  /**
   * Returns the style information for a given scale.
   * @param aScale the scale for which to retrieve the style information
   * @return the style information, or {@code null} to specifically turn off the label
   */
  protected abstract GridStyleInfo getStyleInfo(double aScale);

  /**
   * Returns the current scale range for a given scale.
   * @param aScale the current scale
   * @return the current scale range
   */
  protected abstract TLinScaleRangeIdentifier getScaleRange(double aScale);

  /**
   * Updates the style of this label.
   */
  protected final void updateStyle() {
    ILspView view = viewRef.get();
    if (view == null) {
      return;
    }

    Dimension oldSize = label.getSize();

    double scale = computeScale(view.getViewXYZWorldTransformation());
    GridStyleInfo styleInfo = getStyleInfo(scale);

    // A null style info, or one with neither plain nor customizable styles, hides the text; noText
    // then blocks updateText until a later style brings the text back.
    if (styleInfo == null || (styleInfo.getStyles() == null && styleInfo.getCustomizableStyles() == null)) {
      clearText();
    } else {
      noText = false;

      formatString = styleInfo.getFormatString();
      // Per-scale format settings fall back independently to the constructor defaults, so a style
      // info may override only one of the two.
      if (formatString == null) {
        formatString = defaultFormatString;
      }
      format = styleInfo.getFormat();
      if (format == null) {
        format = defaultPointFormat;
      }

      List<ALspStyle> styles = new ArrayList<ALspStyle>();
      if (styleInfo.getStyles() != null) {
        styles.addAll(styleInfo.getStyles());
      }
      if (styleInfo.getCustomizableStyles() != null) {
        for (TLspCustomizableStyle customizableStyle : styleInfo.getCustomizableStyles()) {
          // Disabled customizable styles are left out. Plain styles come first, so when several
          // styles share a type, the order determines which one TLinLabelPainterUtil finds.
          if (customizableStyle.isEnabled()) {
            styles.add(customizableStyle.getStyle());
          }
        }
      }
      applyStyles(styles);

    }

    Dimension newSize = label.getSize();
    // Size changes trigger a relayout because the minimum and preferred sizes follow the label
    // size.
    revalidateIfResized(oldSize, newSize);
  }

  private void applyStyles(List<? extends ALspStyle> aStyles) {
    TLspTextStyle textStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspTextStyle.class);
    if (textStyle == null) {
      textStyle = DEFAULT_TEXT_STYLE;
    }
    label.setFont(textStyle.getFont());
    label.setTextColor(textStyle.getTextColor());
    label.setHaloColor(textStyle.getHaloColor());
    label.setHaloThickness(textStyle.getHaloThickness());

    TLspLabelOpacityStyle labelOpacityStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspLabelOpacityStyle.class);
    if (labelOpacityStyle == null) {
      labelOpacityStyle = TLspLabelOpacityStyle.newBuilder().build();
    }
    label.setOpacity(labelOpacityStyle.getOpacity());
    label.setModulationColor(labelOpacityStyle.getColor());

    TLspLabelBoxStyle labelBoxStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspLabelBoxStyle.class);
    if (labelBoxStyle == null) {
      // Without a box style, the label gets a default box with zero padding.
      labelBoxStyle = TLspLabelBoxStyle.newBuilder().padding(0).build();
    }
    label.setFillEnabled(labelBoxStyle.isFilled());
    label.setFillColor(labelBoxStyle.getFillColor());
    label.setFrameColor(labelBoxStyle.getFrameColor());
    label.setFrameThickness(labelBoxStyle.getFrameThickness());
    label.setFrameHaloColor(labelBoxStyle.getHaloColor());
    label.setFrameHaloThickness(labelBoxStyle.getHaloThickness());
    label.setPadding(labelBoxStyle.getPadding());
  }

  private void clearText() {
    noText = true;
    label.setText("");
  }

  /**
   * May be called from any listener; it only marks the text dirty and schedules a repaint.
   */
  protected final void requestUpdate() {
    textDirty = true;
    repaint();
  }

  private void updateText() {
    if (textDirty && !noText) {
      ILspView view = viewRef.get();
      if (view == null) {
        // Returns without clearing textDirty, so the work is retried on later paints; these stay
        // no-ops once the view is gone.
        return;
      }

      Dimension oldSize = label.getSize();

      String text = formatText(view, formatString, format);
      label.setText(text);

      Dimension newSize = label.getSize();
      revalidateIfResized(oldSize, newSize);

      textDirty = false;
    }
  }

  private void revalidateIfResized(Dimension aOldSize, Dimension aNewSize) {
    if (!aOldSize.equals(aNewSize)) {
      revalidate();
    }
  }

  private static TLspTextStyle createTextStyle(int aFontSize, Color aTextColor, Color aHaloColor) {
    Font font = new Font("Default", Font.PLAIN, aFontSize);
    return TLspTextStyle.newBuilder().font(font).textColor(aTextColor).haloColor(aHaloColor).build();
  }

  // Sizes follow the size of the overlay label

  @Override
  public Dimension getMinimumSize() {
    return label.getSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return label.getSize();
  }

  // Formatting

  protected abstract String formatText(ILspView aView, String aFormatString, Format aFormat);

  /**
   * Transforms a point in the view to a model point on the terrain model.
   * @param aViewPoint the view point
   * @param aContext the current TLspContext
   * @return the model point
   * @throws TLcdOutOfBoundsException when the transformation is not possible
   */
  protected final ILcdPoint toModelPoint(ILcdPoint aViewPoint, TLspContext aContext) throws TLcdOutOfBoundsException {
    ILspView view = aContext.getView();

    // Retrieve the true 3D point on the terrain
    ILcdPoint worldPoint = view.getServices().getTerrainSupport().getPointOnTerrain(aViewPoint, aContext);
    if (worldPoint == null) {
      // A shared exception instance is thrown, so its stack trace does not describe this call.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    ILcdModelXYZWorldTransformation m2w = getModelTransformation(view);
    if (m2w == null) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // A fresh 3D point is made in the model reference, because worldPoint2modelSFCT fills its
    // argument in place.
    ILcd3DEditablePoint modelPoint = m2w.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    m2w.worldPoint2modelSFCT(worldPoint, modelPoint);
    return modelPoint;
  }

  /**
   * Returns the model-to-world transformation for the given view, or {@code null} when no such transformation can be constructed for the provided view.
   * The model-to-world transformation is constructed whenever the view's XYZ world reference changes.
   * @param aView the view for which to retrieve the model-to-world transformation
   * @return a model-to-world transformation, or {@code null} when no such transformation can be constructed
   */
  protected final ILcdModelXYZWorldTransformation getModelTransformation(ILspView aView) {
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    // The cache compares references by identity, not equals, so only a new reference instance
    // rebuilds the transformation; a null reference, or a model reference of null, caches null.
    if (worldReference != cachedWorldReference) {
      cachedWorldReference = worldReference;
      if (worldReference != null) {
        ILcdModelReference modelReference = createModelReference(worldReference);
        if (modelReference == null) {
          cachedModelTransformation = null;
        } else {
          cachedModelTransformation = new TLcdDefaultModelXYZWorldTransformation();
          cachedModelTransformation.setXYZWorldReference(worldReference);
          cachedModelTransformation.setModelReference(modelReference);
        }
      } else {
        cachedModelTransformation = null;
      }
    }
    return cachedModelTransformation;
  }

  /**
   * Creates a model reference for the given world reference. By default, a model reference is created
   * that uses the same datum as the input world reference. If the given world reference is not a
   * geo reference, the method returns {@code null}. In this case, no model-to-world
   * transformation for this world reference will exist.
   * @param aWorldReference the world reference for which to create a model reference
   * @return a model reference for the given world reference, or {@code null} if no such reference available
   */
  protected ILcdModelReference createModelReference(ILcdXYZWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdGeoReference)) {
      return null;
    }
    ILcdGeoReference geoReference = (ILcdGeoReference) aWorldReference;
    // The model is geodetic on the world reference's datum, so model points come out as
    // lon/lat/height on that datum.
    return new TLcdGeodeticReference(geoReference.getGeodeticDatum());
  }

  // Listener classes

  private static class RepaintListener implements PropertyChangeListener {
    private final WeakReference<AbstractGridLabel> labelRef;

    private RepaintListener(AbstractGridLabel aLabel) {
      this.labelRef = new WeakReference<AbstractGridLabel>(aLabel);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AbstractGridLabel label = labelRef.get();
      if (label == null) {
        // Once the label is collected, the listener removes itself from the event source on the
        // next event; the source is assumed to be a view transformation.
        ALspViewXYZWorldTransformation source = (ALspViewXYZWorldTransformation) evt.getSource();
        source.removePropertyChangeListener(this);
      } else {
        label.requestUpdate();
      }
    }
  }

  private static class ScaleRangeListener implements PropertyChangeListener {
    private final WeakReference<AbstractGridLabel> labelRef;
    /**
     * Per listener, not per view. Starting at null makes the first event that yields a non-null
     * range trigger a style update.
     */
    private TLinScaleRangeIdentifier currentScaleRange = null;

    private ScaleRangeListener(AbstractGridLabel aLabel) {
      this.labelRef = new WeakReference<AbstractGridLabel>(aLabel);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AbstractGridLabel label = labelRef.get();
      ALspViewXYZWorldTransformation transformation = (ALspViewXYZWorldTransformation) evt.getSource();
      if (label == null) {
        transformation.removePropertyChangeListener(this);
      } else {
        double scale = label.computeScale(transformation);
        TLinScaleRangeIdentifier newScaleRange = label.getScaleRange(scale);
        // The range is compared by identity, so the style is only recomputed when the scale moves
        // into a different range object.
        if (newScaleRange != currentScaleRange) {
          currentScaleRange = newScaleRange;
          label.updateStyle();
        }
      }
    }
  }

  private static class ViewChangeListener implements PropertyChangeListener {
    private final WeakReference<AbstractGridLabel> labelRef;

    private ViewChangeListener(AbstractGridLabel aLabel) {
      this.labelRef = new WeakReference<AbstractGridLabel>(aLabel);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AbstractGridLabel label = labelRef.get();
      if (label == null) {
        ILspView source = (ILspView) evt.getSource();
        source.removePropertyChangeListener(this);
      } else if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
        ALspViewXYZWorldTransformation oldTransformation = (ALspViewXYZWorldTransformation) evt.getOldValue();
        ALspViewXYZWorldTransformation newTransformation = (ALspViewXYZWorldTransformation) evt.getNewValue();
        // Both transformation listeners move to the new transformation, so camera events keep
        // arriving after the view swaps its transformation.
        label.switchListener(oldTransformation, newTransformation, label.repaintListener);
        label.switchListener(oldTransformation, newTransformation, label.scaleListener);
        label.requestUpdate();
      } else if ("XYZWorldReference".equals(evt.getPropertyName())) {
        label.requestUpdate();
      }
    }
  }

  private static class MouseTrackingListener extends MouseMotionAdapter {
    private final WeakReference<AbstractGridLabel> labelRef;

    private MouseTrackingListener(AbstractGridLabel aLabel) {
      this.labelRef = new WeakReference<AbstractGridLabel>(aLabel);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // Dragging updates the coordinates just like moving does, so the label keeps following the
      // mouse during a drag.
      mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      AbstractGridLabel label = labelRef.get();
      if (label == null) {
        Component source = (Component) e.getSource();
        source.removeMouseMotionListener(this);
      } else {
        label.mouseX = e.getX();
        label.mouseY = e.getY();
        label.requestUpdate();
      }
    }
  }

}
