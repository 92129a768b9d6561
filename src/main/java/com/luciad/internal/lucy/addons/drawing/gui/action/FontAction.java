/*
 * Lets the user pick a font and text colour in a dialog and applies them to text-symbolized SLD
 * objects through the inherited delegate style-change action. Two copies of the setting are held.
 * fontAndColor is what gets applied; font and color seed the dialog. A listener registered in the
 * constructor updates the dialog seed from the current selection and toggles the action's enabled
 * state whenever the format bar's layer, the view's selection or its models change. Choosing a
 * value overwrites fontAndColor, then the delegate runs computeStyle for each affected object.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.gui.FontColorChooser;
import com.luciad.internal.lucy.addons.drawing.sld.FontSpec;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * This action changes the font style of a {@link ILcdModel} in {@link ILcdView}.
 */
public class FontAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleEditAction<S, T> {


  //Keep track of the current color and font setting.
  private FontSpec fontAndColor;
  /**
   * Dialog starting values; the selection listener overwrites them, while fontAndColor only
   * changes when the user confirms a choice.
   */
  private Font font;
  private Color color;

  public FontAction(S view,
                    TLcyDrawingAddOn addOn,
                    ALcyProperties properties, ALcyFormatBar aFormatBar) {
    super(view, addOn, aFormatBar);
    SldSettings defaultStyleUtil = SldSettings.getInstance(properties);
    fontAndColor = new FontSpec(defaultStyleUtil.getFont(), defaultStyleUtil.getTextFillColor());
    font = defaultStyleUtil.getFont();
    color = defaultStyleUtil.getTextFillColor();
    // With no layer in the format bar the action starts disabled; the listener re-evaluates this
    // on later changes.
    if (aFormatBar.getLayer() == null) {
      super.setEnabled(false);
    }
    setName(TLcyLang.getString("Change font"));
    FontAllListener fontAllListener = new FontAllListener(getDrawingAddOn(), view, aFormatBar, new DetermineSLDStyleSettings(getDrawingAddOn()), this);
    AbstractMenuAction.addLayerChangeListener(aFormatBar, fontAllListener);
    DrawingUtil.addSelectionListener(view, fontAllListener);
    DrawingUtil.addModelListener2(view, fontAllListener);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles newStyleRepo) {
    // Replaces the text style in the given repository with one carrying the currently applied font
    // and colour, so new objects get the last confirmed choice.
    TLcdSLDFeatureTypeStyle newFontStyle = newStyleRepo.getTextStyle();
    newStyleRepo.setTextStyle(TLinSLDStyleUtil.createSLDFontAllStyle(newFontStyle, fontAndColor.getFont(), fontAndColor.getColor()));
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    // Only objects whose style resolves to a text symbolizer can have their font changed.
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle());
    return symbolizer instanceof TLcdSLDTextSymbolizer;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(aDomainObject.getStyle());
    if (symbolizer instanceof TLcdSLDTextSymbolizer) {
      return TLinSLDStyleUtil.createSLDFontAllStyle(aDomainObject.getStyle(), fontAndColor.getFont(), fontAndColor.getColor());
    }
    // Null marks objects without a text symbolizer.
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final Frame parentFrame = TLcdAWTUtil.findParentFrame(e.getSource());
    FontSpec chosen = chooseFontAndColor(parentFrame);
    // A null result means the dialog yielded no chooser, and nothing is changed or applied.
    if (chosen != null) {
      fontAndColor.setFont(chosen.getFont());
      fontAndColor.setColor(chosen.getColor());
      runDelegateAction();
    }
  }

  public FontSpec chooseFontAndColor(final Frame parentFrame) {
    // The dialog opens with the seed values, which reflect the current selection when the listener
    // has seen one, else the configured defaults.
    FontColorChooser fc = FontColorChooser.showDialog(getDrawingAddOn().getLucyEnv(), parentFrame, font, color);

    FontSpec chosen = null;
    if (fc != null) {
      chosen = new FontSpec(fc.getSelectedFont2(), fc.getSelectedColor());
    }
    return chosen;
  }

  /**
   * Listens to format bar, selection and model changes for the view and keeps the owning action's
   * enabled state and dialog seed in step.
   */
  private class FontAllListener extends DrawingUtil.DrawingViewListener<S, T> {

    private FontAllListener(TLcyDrawingAddOn aDrawingAddOn, S aView, ALcyFormatBar aFormatBar,
                            DetermineSLDStyleSettings aSLDStyleSettings, ILcdAction aSettableObject) {
      super(aDrawingAddOn, aView, aFormatBar, aSLDStyleSettings, null, aSettableObject);
    }

    @Override
    protected void handleChange(Object aVisualFeedBack, Object aDeactivatableObject, EventObject aEvent) {
      DetermineSLDStyleSettings.SettingInfo<FontSpec> fontAllInfo = sldStyleSettings.getFontInfo(formatBar, (ILcdTreeLayered) FontAction.this.getView());
      ((ILcdAction) aDeactivatableObject).setEnabled(formatBar.getLayer() != null && fontAllInfo.isMutable() && !hasSelectionOutsideFormat());
      FontSpec fontAll = fontAllInfo.get();
      // Font and colour are taken over separately and only when non-null, so a partly known
      // setting keeps the other seed value from before.
      if (fontAll != null) {
        Font font;
        if ((font = fontAll.getFont()) != null) {
          FontAction.this.font = font;
        }
        Color color;
        if ((color = fontAll.getColor()) != null) {
          FontAction.this.color = color;
        }
      }
    }

    /**
     * A selection owned by another format disables the action.
     */
    @Override
    protected void onForeignSelection(Object aDeactivatableObject) {
      ((ILcdAction) aDeactivatableObject).setEnabled(false);
    }

    /**
     * With nothing selected the action is enabled, regardless of the layer check in handleChange.
     */
    @Override
    protected void onNoSelection(Object aDeactivatableObject) {
      ((ILcdAction) aDeactivatableObject).setEnabled(true);
    }


  }
}
