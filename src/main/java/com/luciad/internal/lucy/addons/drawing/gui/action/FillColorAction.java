/*
 * Lets the user pick a fill color and applies it to polygon styles, both as the default in a
 * model's style store and on SLD domain objects whose symbolizer is a polygon symbolizer. The
 * constructor seeds fillColor, the color the chooser opens with, from the layer's polygon style or
 * the default fill color, and disables the action when there is no polygon style. actionPerformed
 * shows the chooser, stores the chosen color in defaultFillColor and then calls runDelegateAction;
 * both computeStyle and applyDefaultStyle build their style from that field. A FillColorListener
 * keeps the icon tint, fillColor and the toolbar's enabled state in step with layer, selection,
 * model and format bar changes.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.AbstractButton;

public class FillColorAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleEditAction<S, T> {

  /**
   * Passed to the color dialog to show or hide the transparency selector; set once in the
   * constructor.
   */
  private boolean showTransparencyChooser;
  /**
   * Starts as the configured default and is replaced by every color picked in actionPerformed;
   * computeStyle and applyDefaultStyle both read it.
   */
  private Color defaultFillColor;
  /**
   * Starting color of the chooser; the listener updates it from the selection but keeps the old
   * value when the selection yields null.
   */
  private Color fillColor;

  public FillColorAction(S aView, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar,
                         boolean aShowTransparencyChooser, Color aDefaultFillColor,
                         ColoredIcon aIcon, final ActionToolBar aAccessiblePopUpToolbar) {
    super(aView, aDrawingAddOn, aFormatBar);

    this.showTransparencyChooser = aShowTransparencyChooser;
    this.defaultFillColor = aDefaultFillColor;
    setName(TLcyLang.getString("Change fill color"));

    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newPolygonStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getPolygonStyle();
    if (newPolygonStyle != null) {
      Color colorStroke = TLinSLDStyleUtil.getFill(newPolygonStyle);
      // A polygon style without a fill gives null, so the chooser falls back to the default fill
      // color.
      if (colorStroke != null) {
        fillColor = colorStroke;
      } else {
        fillColor = defaultFillColor;
      }
    } else {
      // With no layer or no polygon style the action starts disabled and fillColor stays null.
      setEnabled(false);
    }

    FillColorListener<S, T> fillColorListener = new FillColorListener<>(aDrawingAddOn, aView, aFormatBar, new DetermineSLDStyleSettings(getDrawingAddOn()), aIcon, aAccessiblePopUpToolbar);
    AbstractMenuAction.addLayerChangeListener(aFormatBar, fillColorListener);
    aFormatBar.addPropertyChangeListener(fillColorListener);
    DrawingUtil.addSelectionListener(aView, fillColorListener);
    DrawingUtil.addModelListener2(aView, fillColorListener);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
    TLcdSLDFeatureTypeStyle newPolygonStyle = aNewStyleRepo.getPolygonStyle();
    // The store's polygon style is replaced by one built from it with defaultFillColor as the
    // fill.
    aNewStyleRepo.setPolygonStyle(TLinSLDStyleUtil.createSLDFillStyle(newPolygonStyle, defaultFillColor));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    // Only domain objects whose style has a polygon symbolizer can take a fill; for example, a
    // line symbolizer returns false.
    return TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle()) instanceof TLcdSLDPolygonSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return TLinSLDStyleUtil.createSLDFillStyle(aDomainObject.getStyle(), defaultFillColor);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parentFrame = TLcdAWTUtil.findParentFrame(e);
    Color color = chooseFillColor(parentFrame);
    // When the dialog returns null, nothing is stored and no style is changed.
    if (color != null) {
      // This must be set before runDelegateAction, because computeStyle and applyDefaultStyle read
      // defaultFillColor.
      this.defaultFillColor = color;
      runDelegateAction();
    }
  }

  public Color chooseFillColor(Frame aParentFrame) {
    return ColorChooserPanel.showColorDialog(getDrawingAddOn().getLucyEnv(), aParentFrame, TLcyLang.getString("Choose fill color"), fillColor, showTransparencyChooser);
  }

  /**
   * The icon changes only when the color differs, and Objects.equals also handles null. The button
   * is invalidated and repainted because the icon object it holds stays the same.
   */
  private static void updateIconColor(Color aFillColor, ColoredIcon aColoredIcon, AbstractButton aButton) {
    Color oldColor = aColoredIcon.getColor();
    if (!Objects.equals(oldColor, aFillColor)) {
      aColoredIcon.setColor(aFillColor);
      aButton.invalidate();
      aButton.repaint();
    }
  }

  /**
   * Declared as an inner class so it can write the enclosing action's fillColor and enable or
   * disable that action.
   */
  private class FillColorListener<V extends ILcdView & ILcdTreeLayered, W extends ILcdLayer> extends DrawingUtil.DrawingViewListener<V, W> {
    private FillColorListener(TLcyDrawingAddOn aDrawingAddOn, V aView, ALcyFormatBar aFormatBar, DetermineSLDStyleSettings aDetermineSLDStyleSettings, ColoredIcon aIcon, ActionToolBar aAccessiblePopUpToolbar) {
      super(aDrawingAddOn, aView, aFormatBar, aDetermineSLDStyleSettings, aIcon, aAccessiblePopUpToolbar);
    }

    @Override
    protected void handleChange(Object aVisualFeedback, Object aDisabledSettableObject, EventObject aEvent) {
      // The icon shows the selection's color even when it is null, but fillColor is updated only
      // for a non-null color. The toolbar is enabled only when a layer exists, the color is
      // mutable and nothing outside this format is selected.
      DetermineSLDStyleSettings.SettingInfo<Color> colorInfo = sldStyleSettings.getFillColorInfo(formatBar, (ILcdTreeLayered) FillColorAction.this.getView());
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;
      AbstractButton button = accessiblePopUpToolbar.getButton();
      Color color = colorInfo.get();
      updateIconColor(color, (ColoredIcon) aVisualFeedback, button);
      if (color != null) {
        fillColor = color;
      }
      accessiblePopUpToolbar.setEnabled(formatBar.getLayer() != null && colorInfo.isMutable() && !hasSelectionOutsideFormat());
    }

    @Override
    protected void onForeignSelection(Object aDisabledSettableObject) {
      // This disables the action itself rather than the toolbar; FillColorMenu's property listener
      // then copies that state onto the toolbar, and the icon shows the format bar's default fill
      // color.
      FillColorAction.this.setEnabled(false);
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;
      AbstractButton button = accessiblePopUpToolbar.getButton();
      updateIconColor(sldStyleSettings.getDefaultFillColor(formatBar), (ColoredIcon) visualFeedback, button);
    }

    @Override
    protected void onNoSelection(Object aDisabledSettableObject) {
      FillColorAction.this.setEnabled(true);
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;
      AbstractButton button = accessiblePopUpToolbar.getButton();
      updateIconColor(sldStyleSettings.getDefaultFillColor(formatBar), (ColoredIcon) visualFeedback, button);
    }
  }
}
