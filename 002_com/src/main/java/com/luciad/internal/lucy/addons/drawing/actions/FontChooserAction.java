/*
 * Lets the user pick a font and text colour in a dialog and applies them to text styles.
 * actionPerformed shows the dialog, stores the choice in fontAndColor and runs the inherited
 * delegate. applyStyle, isApplicable and createStyle are the style-change callbacks that read that
 * stored choice. The font and color fields hold the values the dialog opens with: they start from
 * the configured default style, and FontChooserStateUpdater overwrites them whenever the
 * selection's text style changes. That same listener also enables or disables the action.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.editor2.FontChooserDialog;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.DefaultStyle;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.addons.drawing.style.TextStyle;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.model.TextSymbolizer;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class FontChooserAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractStyleAction<S, T> {

  /**
   * The chosen font and colour. actionPerformed changes this object in place, so every later
   * applyStyle or createStyle call uses the latest choice.
   */
  private TextStyle fontAndColor;
  /**
   * Package-private so FontChooserStateUpdater can write it directly; chooseFont passes it,
   * together with color, to the dialog as the initial selection.
   */
  Font font;
  Color color;

  public FontChooserAction(S targetView, TLcyDrawingAddOn addOn, ALcyProperties properties, ALcyFormatBar layerProperty) {
    super(targetView, addOn, layerProperty);

    DefaultStyle defaultFontStyle = DefaultStyle.getInstance(properties);

    this.fontAndColor = new TextStyle(defaultFontStyle.getFont(), defaultFontStyle.getTextColor());
    this.font = defaultFontStyle.getFont();
    this.color = defaultFontStyle.getTextColor();

    // With no layer in the format bar the action starts disabled; the state updater recomputes
    // enablement on later events.
    if (layerProperty.getLayer() == null) {
      setEnabled(false);
    }
    setName(Language.getString("Change font"));

    // The action is passed twice: once as the owner whose font and colour are updated, and once as
    // the target that gets enabled or disabled.
    FontChooserStateUpdater listener = new FontChooserStateUpdater(this, getAddOn(), targetView, layerProperty, new SymbolizerPropertyProvider(getAddOn()), this);

    ToolItemFactory.attachLayerListener(layerProperty, listener);

    DrawingAddOnUtils.addPainter(targetView, (SelectionListener) listener);
    DrawingAddOnUtils.addModelListener(targetView, (ILcdModelListener) listener);
  }

  @Override
  public void applyStyle(ModelStyles target) {
    // Updates the layer model's text style with the chosen font and colour, keeping the other
    // parts of its existing text style.
    target.setTextStyle(DrawingStyles.withFont(target.getTextStyle(), fontAndColor.getFont(), fontAndColor.getColor()));
  }

  @Override
  public boolean isApplicable(SldDomainObject target, ILcdModel model) {
    // Only objects whose resolved symbolizer is a TextSymbolizer are affected; createStyle repeats
    // this test and returns null for anything else.
    return DrawingStyles.resolveSymbolizer(target.getSymbolizer()) instanceof TextSymbolizer;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject target, ILcdModel model) {
    if (DrawingStyles.resolveSymbolizer(target.getSymbolizer()) instanceof TextSymbolizer) {
      return DrawingStyles.withFont(target.getSymbolizer(), fontAndColor.getFont(), fontAndColor.getColor());
    }
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame parent = TLcdAWTUtil.findParentFrame(e.getSource());

    TextStyle selectedFontAndColor = chooseFont(parent);
    // A null result, meaning no dialog, leaves the stored style unchanged and applies nothing.
    if (selectedFontAndColor != null) {
      fontAndColor.setFont(selectedFontAndColor.getFont());
      fontAndColor.setColor(selectedFontAndColor.getColor());
      runDelegate();
    }
  }

  public TextStyle chooseFont(Frame parent) {
    // Returns null when show returns no dialog; otherwise returns a new TextStyle built from the
    // dialog's selected font and colour.
    TextStyle fontAndColor = null;
    FontChooserDialog dialog = FontChooserDialog.show(getAddOn().getLucyEnv(), parent, font, color);
    if (dialog != null) {
      Font font = dialog.getSelectedFont2();
      Color color = dialog.getSelectedColor();
      fontAndColor = new TextStyle(font, color);
    }
    return fontAndColor;
  }

}
