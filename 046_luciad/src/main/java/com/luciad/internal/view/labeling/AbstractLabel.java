package com.luciad.internal.view.labeling;

import com.luciad.internal.swing.component.BaseComponent;
import com.luciad.internal.view.decoration.label.TextBoxMode;
import com.luciad.internal.view.decoration.label.TextBoxRenderer;
import com.luciad.internal.view.decoration.scale.ScaleRule;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.internal.view.lightspeed.overlay.styling.util.StyleUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.DatumReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.DefaultWorldModelTransformation;
import com.luciad.transformation.WorldModelTransformation;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.FillStyle2;
import com.luciad.view.lightspeed.style.HaloStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for label components, i.e. AWT components that render text.
 */
public abstract class AbstractLabel extends BaseComponent {
  /**
   * Indicates that the {@link #getMouseX()} or {@link #getMouseY()} has not been set.
   */
  public static final int UNSET = -9999;

  /**
   * Fallback text style when the label styles contain no TLspTextStyle: plain 12-point text, black
   * with a white halo.
   */
  private static final TLspTextStyle DEFAULT_STYLE = createDefaultStyle(12, Color.black, Color.white);

  // Paints the label text
  private TextBoxRenderer textComponent;

  // Indicates whether this component displays no text
  private boolean empty = false;

  // Indicates whether the text should be refreshed on the next paint
  private boolean dirty = true;

  // The text to display
  private String text;

  // The format with which to format the text
  private Format format;

  // The default text, as passed in the constructor
  private final String defaultText;

  // The default format, as passed in the constructor
  private final Format defaultFormat;

  // The associated view
  private final WeakReference<ILspView> viewRef;

  // Callbacks to monitor property changes on the view's render style
  final LabelRepaintListener repaintListener;
  final LabelStyleListener styleListener;

  // Transformation from world to model space
  private ILcdXYZWorldReference lastWorldReference;
  /**
   * Cached together with lastWorldReference, so a transformation is only rebuilt when the view's
   * world reference changes.
   */
  private WorldModelTransformation transformation;

  /**
   * The view is held weakly, and every listener registered here holds the label weakly. When the
   * label is collected, each listener removes itself on its next event, so nothing here keeps the
   * view or the label alive.
   */
  protected AbstractLabel(ComponentView view, boolean trackMouse, String text, Format format) {
    defaultText = text;
    defaultFormat = format;
    viewRef = new WeakReference<ILspView>(view);

    // Must run before any listener is registered, because the callbacks use textComponent through
    // updateStyle and invalidateText.
    initComponent();

    // Listen to property changes of the view.
    view.addPropertyChangeListener(new ViewPropertyListener(this));

    // On any property events that may affect the style, update the style
    styleListener = new LabelStyleListener(this);
    // With a null old source this only adds the listener.
    moveListener(null, view.getViewXYZWorldTransformation(), styleListener);

    // On any property event, repaint the text
    repaintListener = new LabelRepaintListener(this);
    moveListener(null, view.getViewXYZWorldTransformation(), repaintListener);

    // On any mouse movement over the view, repaint the text (updating the mouse position)
    if (trackMouse) {
      // Not stored anywhere; it detaches from the view component by itself once the label is gone.
      LabelMouseListener mouseListener = new LabelMouseListener(this);
      view.getComponent().addMouseMotionListener(mouseListener);
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Text is formatted lazily at paint time, so many invalidations between two paints cost one
    // format.
    refreshText();
    textComponent.paint(g);
  }

  protected final int getMouseX() {
    return mouseX;
  }

  protected final int getMouseY() {
    return mouseY;
  }

  /**
   * Mouse position in the view component's pixels, written by LabelMouseListener. Stays UNSET
   * until the first mouse event.
   */
  int mouseX = UNSET;
  int mouseY = UNSET;

  /**
   * Moves cb from the old render params to the new ones. A null cb is a no-op, and either side may
   * be null.
   */
  private void moveListener(ALspViewXYZWorldTransformation oldView, ALspViewXYZWorldTransformation newView, PropertyChangeListener cb) {
    if (cb == null) {
      return;
    }
    if (oldView != null) {
      oldView.removePropertyChangeListener(cb);
    }
    if (newView != null) {
      newView.addPropertyChangeListener(cb);
    }
  }

  // Sets up the label component for rendering
  private void initComponent() {
    // A single cell, so the text renderer fills the whole component.
    setLayout(new GridLayout(1, 1));
    textComponent = new TextBoxRenderer(TextBoxMode.OVERLAY);
    // Fully transparent background and non-opaque, so the view shows through around the text.
    setBackground(new Color(1.f, 1.f, 1.f, 0));
    setOpaque(false);
  }

  /**
   * The view scale of the given view.
   *
   * @param view the view
   * @return the view's scale
   */
  protected double getViewScale(ILspView view) {
    return ViewScaleUtils.getMetricScale(view);
  }

  /**
   * Finds the appropriate style settings for the given view scale.
   *
   * @param viewScale The view scale.
   * @return the style
   */
  abstract protected LabelStyleSettings getLabelStyle(double viewScale);

  /**
   * Finds the appropriate level-of-detail scale rule for a given view scale.
   *
   * @param viewScale The view scale.
   * @return A level-of-detail scale rule
   */
  abstract protected ScaleRule getScaleRule(double viewScale);

  /**
   * Update the displayed text style.
   */
  protected final void updateStyle() {
    // The view is weakly held. Once it is collected the current style is kept unchanged.
    ILspView view = viewRef.get();
    if (view == null) {
      return;
    }
    Dimension oldSize = textComponent.getSize();

    // Determine the new label style and text
    LabelStyleSettings labelSettings = getLabelStyle(getViewScale(view));
    // Empty style lists are non-null, so they still take the else branch and render with default
    // styles.
    if (labelSettings == null || (labelSettings.getStyles() == null && labelSettings.getStyleSources() == null)) {
      // There are no styles for the given scale, leave the component empty.
      clearText();
    } else {
      // Update text style
      empty = false;
      // Null label or format from the settings fall back to the constructor values.
      text = labelSettings.getLabel();
      if (text == null) {
        text = defaultText;
      }
      format = labelSettings.getFormat();
      if (format == null) {
        format = defaultFormat;
      }
      // Direct styles come first, followed by the styles of the enabled style sources only.
      List<ALspStyle> labelStyles = new ArrayList<ALspStyle>();
      if (labelSettings.getStyles() != null) {
        labelStyles.addAll(labelSettings.getStyles());
      }
      if (labelSettings.getStyleSources() != null) {
        for (EnableableStyle styleSource : labelSettings.getStyleSources()) {
          if (styleSource.isEnabled()) {
            labelStyles.add(styleSource.getStyle());
          }
        }
      }
      applyStyles(labelStyles);
    }
    // Preferred and minimum size follow the renderer's size, so layout is redone only when that
    // size changes.
    revalidateIfResized(oldSize, textComponent.getSize());
  }

  /**
   * Each style kind that is missing is replaced by a default. The default halo has zero padding.
   */
  private void applyStyles(List<? extends ALspStyle> styles) {
    TLspTextStyle textStyle = StyleUtil.findStyle(styles, TLspTextStyle.class);
    if (textStyle == null) {
      textStyle = DEFAULT_STYLE;
    }
    textComponent.setFont(textStyle.getFont());
    textComponent.setTextColor(textStyle.getTextColor());
    textComponent.setHaloColor(textStyle.getHaloColor());
    textComponent.setTextScale(textStyle.getScale());

    FillStyle2 fillStyle = StyleUtil.findStyle(styles, FillStyle2.class);
    if (fillStyle == null) {
      fillStyle = FillStyle2.builder().build();
    }
    textComponent.setOpacity(fillStyle.getOpacity());
    textComponent.setBackdropColor(fillStyle.getColor());

    HaloStyle haloStyle = StyleUtil.findStyle(styles, HaloStyle.class);
    if (haloStyle == null) {
      haloStyle = HaloStyle.builder().padding(0).build();
    }
    textComponent.setFilled(haloStyle.isFilled());
    textComponent.setFillColor(haloStyle.getFillColor());
    textComponent.setFrameColor(haloStyle.getFrameColor());
    textComponent.setFrameWidth(haloStyle.getFrameWidth());
    textComponent.setBoxHaloColor(haloStyle.getHaloColor());
    textComponent.setBoxHaloWidth(haloStyle.getHaloWidth());
    textComponent.setPadding(haloStyle.getPadding());
  }

  /**
   * Clears any text in the label component
   */
  private void clearText() {
    // Leaves dirty untouched. refreshText skips while empty, so the text stays blank until
    // updateStyle clears empty.
    empty = true;
    textComponent.setText("");
  }

  /**
   * Invalidates the current rendered text
   */
  public final void invalidateText() {
    // Only marks and schedules a repaint. The formatting itself happens in paintComponent.
    dirty = true;
    repaint();
  }

  /**
   * Updates the text of the label component if necessary
   */
  private void refreshText() {
    // dirty is cleared only after a format has run, so a collected view leaves the text pending.
    if (!dirty || empty) {
      return;
    }
    ILspView view = viewRef.get();
    if (view == null) {
      return;
    }

    Dimension oldSize = textComponent.getSize();
    String currentText = formatText(view, text, format);
    textComponent.setText(currentText);
    revalidateIfResized(oldSize, textComponent.getSize());
    dirty = false;
  }

  private void revalidateIfResized(Dimension oldSize, Dimension newSize) {
    if (!oldSize.equals(newSize)) {
      revalidate();
    }
  }

  private static TLspTextStyle createDefaultStyle(int fontSize, Color textColor, Color haloColor) {
    // Java substitutes the Dialog logical font for unknown font names.
    Font font = new Font("Default", Font.PLAIN, fontSize);
    return TLspTextStyle.newBuilder()
                    .font(font)
                    .textColor(textColor)
                    .haloColor(haloColor)
                    .build();
  }

  @Override
  public Dimension getMinimumSize() {
    // Minimum and preferred size are both the rendered text box, so the layout sizes the component
    // to its text.
    return textComponent.getSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return textComponent.getSize();
  }

  /**
   * Creates the label text.
   *
   * @param view The view for which to format the text.
   * @return The formatted text
   */
  abstract protected String formatText(ILspView view, String text, Format format);

  /**
   * Transforms the point from view coordinates to model coordinates
   *
   * @param point The point to transform
   * @return The point in model coordinates
   */
  protected final ILcdPoint toModelPoint(ILcdPoint point, TLspContext ref) throws OutOfBoundsException {
    // Throws OutOfBoundsException when viewToWorld returns null or no world-to-model
    // transformation exists.
    ILspView view = ref.getView();
    point = view.getServices().getViewWorldTransformation().viewToWorld(point, ref);
    if (point == null) {
      throw OutOfBoundsException.create();
    }
    WorldModelTransformation trafo = getTransformation(view);
    if (trafo == null) {
      throw OutOfBoundsException.create();
    }

    // Each call returns a new point built from the model reference, so callers may keep it.
    ILcd3DEditablePoint res = trafo.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
    trafo.worldToModel(point, res);
    return res;
  }

  /**
   * Retrieves the transformation from the view's XYZ world to the model space.
   *
   * @param view The view to use for the conversion
   * @return A transformation instance from world to model space, may be {@code null}.
   */
  private WorldModelTransformation getTransformation(ILspView view) {
    ILcdXYZWorldReference newReference = view.getXYZWorldReference();
    // The cache is keyed on identity, not equals.
    if (newReference != lastWorldReference) {
      lastWorldReference = newReference;
      if (lastWorldReference != null) {
        ILcdModelReference modelRef = createModelReference(lastWorldReference);
        if (modelRef == null) {
          transformation = null;
        } else {
          transformation = new DefaultWorldModelTransformation();
          transformation.setXYZWorldReference(newReference);
          transformation.setModelReference(modelRef);
        }
      } else {
        transformation = null;
      }
    }
    return transformation;
  }

  /**
   * Creates the default model reference for a given world reference.
   *
   * @param worldReference The world reference, may be {@code null}.
   * @return A suitable model reference, may be {@code null}.
   */
  protected ILcdModelReference createModelReference(ILcdXYZWorldReference worldReference) {
    // Only datum-based worlds get a geodetic model reference. For the others getTransformation
    // yields null and toModelPoint throws.
    if (!(worldReference instanceof DatumReference)) {
      return null;
    }
    DatumReference gr = (DatumReference) worldReference;
    return new TLcdGeodeticReference(gr.getGeodeticDatum());
  }
}
