package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.PolygonSymbolizer;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractButton;

/**
 * Handles fill color change.
 */
public class FillColorAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractStyleAction<S, T> {

  /**
   * When true, the color dialog also offers a transparency option.
   */
  private boolean transparencyChooser;
  /**
   * The color written by applyStyle and createStyle. It starts as the default color and changes
   * only when the user confirms a dialog choice.
   */
  private Color fillColor;
  /**
   * The color the dialog opens with. FillColorListener updates it from the selection, which is why
   * the field is package-visible.
   */
  Color currentFillColor;

  /**
   * Create a new action for fill color change. The action show a dialog box when used.
   * @param mapView The map view on which actions are performed.
   * @param drawingAddOn The drawing add-on.
   * @param layerProperty The layer property for which this action will be used.
   * @param transparencyChooser <code>true</code> if the color chooser should have transparency option.
   * @param defaultColor The default color for the dialog box.
   * @param colorIcon The icon on which the default color can be displayed. A listener will be attached to the layer property and the selection model to
   * delegate the actual color of the selected drawing model nodes. That color will be displayed on the icon.
   */
  public FillColorAction(S mapView, TLcyDrawingAddOn drawingAddOn, ALcyFormatBar layerProperty, boolean transparencyChooser, Color defaultColor, ColorBarIcon colorIcon, ArrowActionBar actionBar) {
    super(mapView, drawingAddOn, layerProperty);
    this.transparencyChooser = transparencyChooser;
    this.fillColor = defaultColor;
    setName(Language.getString("Change fill color"));
    ILcdLayer layer = layerProperty.getLayer();
    // With no layer, or a model without a polygon style, there is nothing to fill, so the action
    // starts disabled.
    StyledLayerDescriptor slb = layer == null ? null : ModelStyles.forModel(layer.getModel()).getPolygonStyle();
    if (slb != null) {
      // A style without a fill color falls back to the configured default, so the dialog always
      // opens on some color.
      Color currentColor = DrawingStyles.getFillColor(slb);
      if (currentColor != null) {
        currentFillColor = currentColor;
      } else {
        currentFillColor = defaultColor;
      }
    } else {
      setEnabled(false);
    }
    // One listener keeps the icon, the enabled state and currentFillColor in step. It is
    // registered for layer, property, painter and model changes so that any of them refreshes the
    // button.
    FillColorListener listener = new FillColorListener<S, T>(this, drawingAddOn, mapView, layerProperty, new SymbolizerPropertyProvider(getAddOn()), colorIcon, actionBar);
    ToolItemFactory.attachLayerListener(layerProperty, listener);
    layerProperty.addPropertyChangeListener(listener);
    DrawingAddOnUtils.addPainter(mapView, listener);
    DrawingAddOnUtils.addModelListener2(mapView, listener);
  }

  @Override
  public void applyStyle(ModelStyles modelStyles) {
    // Only the polygon style is rewritten, since line styles carry no fill.
    modelStyles.setPolygonStyle(DrawingStyles.withFillColor(modelStyles.getPolygonStyle(), fillColor));
  }

  @Override
  public boolean isApplicable(SldDomainObject domainObject, ILcdModel context) {
    Symbolizer type = DrawingStyles.getStyleType(domainObject.getSymbolizer());
    // Only polygon symbolizers have a fill; every other style type is left alone.
    return type instanceof PolygonSymbolizer;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject domainObject, ILcdModel context) {
    return DrawingStyles.withFillColor(domainObject.getSymbolizer(), fillColor);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Color newColor = chooseColor(TLcdAWTUtil.findParentFrame(e));
    // A null result means the dialog was cancelled. The stored color and the styles stay
    // unchanged.
    if (newColor != null) {
      // The color is stored before runDelegate so that applyStyle and createStyle use the new
      // choice.
      fillColor = newColor;
      runDelegate();
    }
  }

  /**
   * Show the fill color selection dialog box.
   * @param frame The parent frame for the dialog.
   * @return The selected color or <code>null</code> if the user cancelled the selection.
   */
  public Color chooseColor(Frame frame) {
    return ColorChooserPanel.showColorDialog(getAddOn().getLucyEnv(), frame, Language.getString("Choose fill color"), currentFillColor, transparencyChooser);
  }

  static void updateColorButton(Color fillColor, ColorBarIcon colorIcon, AbstractButton button) {
    // Repainting is skipped when the color is unchanged. Objects.equals also covers a null on
    // either side.
    if (!Objects.equals(colorIcon.getColor(), fillColor)) {
      colorIcon.setColor(fillColor);
      button.invalidate();
      button.repaint();
    }
  }
}
