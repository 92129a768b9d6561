/*
 * Lets the user pick a stroke color and applies it to both line and polygon styles, showing the
 * current stroke color as the tint of its ColoredIcon. The constructor reads the transparency
 * option and the default stroke color from the properties, and seeds lineColor and the icon tint
 * from the layer's line style; when there is no line style, it disables the action. createListener
 * registers a LineColorListener that recolors the icon and toggles the action on layer, selection
 * and model changes. actionPerformed stores the chosen color in defaultLineColor and then calls
 * runDelegateAction, while computeStyle and applyDefaultStyle build their strokes from that field.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.Action;

public class LineColorAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleEditAction<S, T> {

  /**
   * Read from "edit.linecolor.transparencychooser", which defaults to true, and passed to the
   * color dialog.
   */
  private boolean showTransparencyChooser;
  /**
   * Starts as the stroke color from SldSettings and is replaced by each color picked in
   * actionPerformed; the stroke styles built in this class read it.
   */
  private Color defaultLineColor;
  /**
   * Starting color of the chooser; the listener keeps its old value when the selection yields
   * null.
   */
  private Color lineColor;

  public LineColorAction(S aView,
                         TLcyDrawingAddOn aDrawingAddOn,
                         ALcyProperties aProperties,
                         ALcyFormatBar aFormatBar) {
    super(aView, aDrawingAddOn, aFormatBar);

    // The icon must be a ColoredIcon, because setColor recolors only icons of that type.
    setIcon(new ColoredIcon(TLcdIconFactory.create("line_color")));

    setName(TLcyLang.getString("Change line color"));
    this.showTransparencyChooser = aProperties.getBoolean("edit.linecolor.transparencychooser", true);
    SldSettings defaultStyleUtil = SldSettings.getInstance(aProperties);
    this.defaultLineColor = defaultStyleUtil.getStrokeColor();

    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();
    if (newLineStyle != null) {
      Color colorStroke = TLinSLDStyleUtil.getStroke(newLineStyle);
      // The icon is tinted even with a null stroke, while lineColor falls back to the default so
      // the chooser always gets a start color.
      setColor(colorStroke);
      if (colorStroke != null) {
        lineColor = colorStroke;
      } else {
        lineColor = defaultLineColor;
      }
    } else {
      // With no layer or no line style, the action starts disabled and lineColor stays null.
      setEnabled(false);
    }

    createListener(aView, aFormatBar);
  }

  /**
   * Called from the constructor, so an override runs before the field initializers of any
   * subclass.
   */
  protected void createListener(S aView, ALcyFormatBar aSettings) {
    // No icon is passed, and the action itself is the object to enable or disable; handleChange
    // works on the action directly.
    LineColorListener lineColorListener = new LineColorListener(getDrawingAddOn(), aView, aSettings, new DetermineSLDStyleSettings(getDrawingAddOn()), null, this);
    AbstractMenuAction.addLayerChangeListener(aSettings, lineColorListener);
    DrawingUtil.addSelectionListener(aView, lineColorListener);
    DrawingUtil.addModelListener2(aView, lineColorListener);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
    TLcdSLDFeatureTypeStyle newLineStyle = aNewStyleRepo.getLineStyle();
    // The default stroke goes to both the line style and the polygon style, since polygon outlines
    // also carry a stroke.
    aNewStyleRepo.setLineStyle(TLinSLDStyleUtil.createSLDStrokeStyle(newLineStyle, defaultLineColor));
    TLcdSLDFeatureTypeStyle newPolygonStyle = aNewStyleRepo.getPolygonStyle();
    aNewStyleRepo.setPolygonStyle(TLinSLDStyleUtil.createSLDStrokeStyle(newPolygonStyle, defaultLineColor));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle());
    // Line and polygon symbolizers both accept a stroke color, and any other symbolizer type
    // returns false.
    return symbolizer instanceof TLcdSLDLineSymbolizer || symbolizer instanceof TLcdSLDPolygonSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return TLinSLDStyleUtil.createSLDStrokeStyle(aDomainObject.getStyle(), defaultLineColor);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(e.getSource());
    Color color = chooseLineColor(parentFrame);
    // A null result from the dialog leaves the styles unchanged.
    if (color != null) {
      // This must be set before runDelegateAction, because computeStyle and applyDefaultStyle read
      // defaultLineColor.
      this.defaultLineColor = color;
      runDelegateAction();
    }
  }

  public Color chooseLineColor(Frame aParentFrame) {
    return ColorChooserPanel.showColorDialog(getDrawingAddOn().getLucyEnv(), aParentFrame, TLcyLang.getString("Choose line color"), lineColor, showTransparencyChooser);
  }

  /**
   * Does nothing when the icon is not a ColoredIcon or the color is unchanged, so repeated events
   * with the same color fire no icon change.
   */
  protected void setColor(Color aColor) {
    ILcdIcon setIcon = this.getIcon();
    if (setIcon instanceof ColoredIcon) {
      ColoredIcon icon = (ColoredIcon) setIcon;
      Color oldColor = icon.getColor();
      if (!Objects.equals(oldColor, aColor)) {
        icon.setColor(aColor);
        // clear first so a change is fired although the icon instance stays the same
        this.putValue(Action.SMALL_ICON, null);
        this.putValue(Action.SMALL_ICON, icon);
      }
    }
  }

  /**
   * Declared as an inner class so it can update the enclosing action's lineColor, icon and enabled
   * state.
   */
  private class LineColorListener extends DrawingUtil.DrawingViewListener<S, T> {
    private LineColorListener(TLcyDrawingAddOn aDrawingAddOn, S aView, ALcyFormatBar aSettings, DetermineSLDStyleSettings aDetermineSLDStyleSettings, ColoredIcon aIcon, ILcdAction aAction) {
      super(aDrawingAddOn, aView, aSettings, aDetermineSLDStyleSettings, aIcon, aAction);
    }

    @Override
    protected void handleChange(Object aVisualFeedback, Object aDisabledSettableObject, EventObject aEvent) {
      // The icon follows the selection's stroke color even when it is null, while lineColor keeps
      // its last non-null value. The action is enabled only with a layer, a mutable color and no
      // selection outside this format.
      DetermineSLDStyleSettings.SettingInfo<Color> colorInfo = sldStyleSettings.getStrokeColorInfo(formatBar, (ILcdTreeLayered) LineColorAction.this.getView());
      Color color = colorInfo.get();
      if (color != null) {
        lineColor = color;
      }
      LineColorAction.this.setColor(color);
      LineColorAction.this.setEnabled(formatBar.getLayer() != null && colorInfo.isMutable() && !hasSelectionOutsideFormat());
    }

    @Override
    protected void onForeignSelection(Object aDisabledSettableObject) {
      ((ILcdAction) aDisabledSettableObject).setEnabled(false);
      // After a selection outside this format, the action is disabled and the icon shows the
      // format bar's default stroke color.
      LineColorAction.this.setColor(sldStyleSettings.getDefaultStrokeColor(formatBar));
    }

    @Override
    protected void onNoSelection(Object aDisabledSettableObject) {
      ((ILcdAction) aDisabledSettableObject).setEnabled(true);
      LineColorAction.this.setColor(sldStyleSettings.getDefaultStrokeColor(formatBar));
    }
  }
}
