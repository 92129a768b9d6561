/*
 * Lets the user pick a line color from a dialog and applies it to the stroke of both line and
 * polygon styles. The constructor reads the layer's current line color to seed the toolbar icon
 * and the dialog. It disables the action when there is no layer or no line style. It then attaches
 * a LineColorListener that keeps that color, the icon and the enabled state in step with the
 * selection. actionPerformed stores the chosen color in defaultLineColor, which applyStyle and
 * createStyle both read, before running the delegate.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.DefaultStyle;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.LineSymbolizer;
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

import javax.swing.Action;

/**
 * Handles line color change.
 */
public class LineColorAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractStyleAction<S, T> {

  private boolean transparencyChooser;
  /**
   * Starts as the configured default stroke color and is replaced by each color picked in the
   * dialog; this is the color written into styles.
   */
  private Color defaultLineColor;
  /**
   * Color that the dialog opens with. It is package-visible so that LineColorListener can update
   * it from the selection. It stays null if the layer had no line style at construction.
   */
  Color currentLineColor;

  /**
   * Create a new action for line color change. The action shows a dialog box when used.
   *
   * @param mapView       The map view on which actions are performed.
   * @param drawingAddOn  The drawing add-on.
   * @param properties    The config properties.
   * @param layerProperty The layer property for which this action will be used.
   */
  public LineColorAction(S mapView, TLcyDrawingAddOn drawingAddOn, ALcyProperties properties, ALcyFormatBar layerProperty) {
    super(mapView, drawingAddOn, layerProperty);
    setIcon(new ColorBarIcon(TLcdIconFactory.create("line_color")));
    setName(Language.getString("Change line color"));
    transparencyChooser = properties.getBoolean("edit.linecolor.transparencychooser", true);
    DefaultStyle defaultStyle = DefaultStyle.getInstance(properties);
    defaultLineColor = defaultStyle.getStrokeColor();
    ILcdLayer layer = layerProperty.getLayer();
    StyledLayerDescriptor slb = layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    if (slb != null) {
      Color currentColor = DrawingStyles.getLineColor(slb);
      // The icon shows the style's color even when that color is null, while the dialog falls back
      // to the default stroke color.
      setColor(currentColor);
      if (currentColor != null) {
        currentLineColor = currentColor;
      } else {
        currentLineColor = defaultLineColor;
      }
    } else {
      setEnabled(false);
    }
    attachListeners(mapView, layerProperty);
  }

  protected void attachListeners(S mapView, ALcyFormatBar layerProperty) {
    // The action passes itself as the listener's menu action and passes no separate icon, since
    // the color is shown on this action's own ColorBarIcon through setColor.
    LineColorListener listener = new LineColorListener(this, getAddOn(), mapView, layerProperty, new SymbolizerPropertyProvider(getAddOn()), null, this);
    ToolItemFactory.attachLayerListener(layerProperty, listener);
    DrawingAddOnUtils.addPainter(mapView, listener);
    DrawingAddOnUtils.addModelListener2(mapView, listener);
  }

  @Override
  public void applyStyle(ModelStyles modelStyles) {
    modelStyles.setLineStyle(DrawingStyles.withLineColor(modelStyles.getLineStyle(), defaultLineColor));
    modelStyles.setPolygonStyle(DrawingStyles.withLineColor(modelStyles.getPolygonStyle(), defaultLineColor));
  }

  @Override
  public boolean isApplicable(SldDomainObject domainObject, ILcdModel context) {
    Symbolizer type = DrawingStyles.getStyleType(domainObject.getSymbolizer());
    return (Object) type instanceof LineSymbolizer || type instanceof PolygonSymbolizer;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject domainObject, ILcdModel context) {
    return DrawingStyles.withLineColor(domainObject.getSymbolizer(), defaultLineColor);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Color newColor = chooseColor(TLcdAWTUtil.findParentFrame(e.getSource()));
    // A cancelled dialog returns null and leaves both the stored color and the styles untouched.
    if (newColor != null) {
      defaultLineColor = newColor;
      runDelegate();
    }
  }

  /**
   * Show the line color selection dialog box.
   *
   * @param frame The parent frame for the dialog.
   * @return The selected color or <code>null</code> if the user cancelled the selection.
   */
  public Color chooseColor(Frame frame) {
    return ColorChooserPanel.showColorDialog(getAddOn().getLucyEnv(), frame, Language.getString("Choose line color"), currentLineColor, transparencyChooser);
  }

  protected void setColor(Color newColor) {
    ILcdIcon icon = getIcon();
    // Only acts when the icon is a ColorBarIcon, as set in the constructor; an equal color,
    // including null against null, skips the update.
    if (icon instanceof ColorBarIcon) {
      ColorBarIcon colorBarIcon = (ColorBarIcon) icon;
      if (!Objects.equals(colorBarIcon.getColor(), newColor)) {
        colorBarIcon.setColor(newColor);
        // Clearing the entry first turns the second put into a change from null. Listeners that
        // skip an unchanged value therefore still pick up the same, now recolored, icon object.
        putValue(Action.SMALL_ICON, null);
        putValue(Action.SMALL_ICON, colorBarIcon);
      }
    }
  }
}
