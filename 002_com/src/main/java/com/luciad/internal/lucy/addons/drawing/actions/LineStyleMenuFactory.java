/*
 * Builds the line-style drop-down of the drawing tool bar. createComponent creates an
 * ArrowActionBar and one HighlightModel, then adds a LineStyleAction for each entry of
 * LINE_STYLES. It sets the initial highlight from the active layer's default line style. It then
 * wires a PasteStyleHandler to the layer property, the view's painters and the view's models, so
 * the highlight and the enabled state follow later changes. All entries share the one
 * HighlightModel, which is how the entry matching the current style is marked.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.style.DashPattern;
import com.luciad.internal.lucy.addons.drawing.style.DefaultStyle;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.LineGraphicPattern;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.addons.drawing.style.StringDashPattern;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;

public class LineStyleMenuFactory<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ToolItemFactory<S, T> {
  /**
   * The 13 offered patterns, eight string dash patterns followed by five graphic line patterns,
   * inserted into the bar in this order.
   */
  private final static DashPattern[] LINE_STYLES = new DashPattern[]{
      StringDashPattern.SOLID,
      StringDashPattern.DOT,
      StringDashPattern.DOT_DASH,
      StringDashPattern.LONG_DASH,
      StringDashPattern.LONG_SHORT_DASH,
      StringDashPattern.MEDIUM_DASH,
      StringDashPattern.SHORT_DASH,
      StringDashPattern.DASH_DOUBLE_DOT,
      LineGraphicPattern.GRAPHIC_1,
      LineGraphicPattern.GRAPHIC_2,
      LineGraphicPattern.GRAPHIC_3,
      LineGraphicPattern.GRAPHIC_4,
      LineGraphicPattern.GRAPHIC_5
  };
  private final boolean dashed;

  public LineStyleMenuFactory(String aKey, boolean aDashed) {
    super("lineStyleMenu", "Linestyle", aKey);
    dashed = aDashed;
  }

  @Override
  public Component createComponent(ALcyProperties aMenuProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aLayerProperty, S aView) {
    ArrowActionBar actionBar = new ArrowActionBar(
        getShortDescription(aMenuProperties, "Choose dash"),
        getSmallIcon(aMenuProperties, "line_stroke"),
        dashed ? 1 : 0
    );
    HighlightModel model = new HighlightModel();

    // Load the item ids and groups from the menu properties
    String[] ids = loadItems(aMenuProperties);
    TLcyGroupDescriptor[] groups = createGroups(aMenuProperties);
    // The default style is used only to render each entry's icon.
    DefaultStyle defaultStyle = DefaultStyle.getInstance(aMenuProperties);

    // Add the line types in the menu
    for (DashPattern lineStyle : LINE_STYLES) {
      addLineStyleItem(aMenuProperties, aDrawingAddOn, aLayerProperty, aView, actionBar, model, ids, groups, defaultStyle, lineStyle);
    }

    //Add the handler to update the selected line style to match the selected object
    ILcdLayer layer = aLayerProperty.getLayer();
    // With no active layer, or no default line style in its model, the bar starts disabled; the
    // handler can enable it later.
    StyledLayerDescriptor style = layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    if (style != null) {
      model.setHighlightedValue(DrawingStyles.getDashPattern(style));
    } else {
      actionBar.setEnabled(false);
    }
    // The handler gets the same highlight model and bar as the entries, so its updates act on this
    // menu.
    PasteStyleHandler handler = new PasteStyleHandler(
        aDrawingAddOn,
        aView,
        aLayerProperty,
        new SymbolizerPropertyProvider(aDrawingAddOn),
        model,
        actionBar
    );

    // The handler is registered for layer changes on the format bar, as a painter and as a model
    // listener on the view.
    attachLayerListener(aLayerProperty, handler);
    DrawingAddOnUtils.addPainter(aView, handler);
    DrawingAddOnUtils.addModelListener2(aView, handler);

    return actionBar.getComponent();
  }

  /**
   * Creates one action for aLineStyle named after the pattern and reports its edits to the Lucy
   * undo manager. It gives the action an icon of the pattern drawn with the default line style and
   * the menu help id, then inserts it into the bar's style group.
   */
  private void addLineStyleItem(ALcyProperties aMenuProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aLayerProperty, S aView, ArrowActionBar aActionBar, HighlightModel aModel, String[] aIds, TLcyGroupDescriptor[] aGroups, DefaultStyle aDefaultStyle, DashPattern aLineStyle) {
    LineStyleAction<S, T> action = new LineStyleAction<S, T>(aDrawingAddOn, aLineStyle, aView, aLayerProperty, aModel);
    action.setName(aLineStyle.getName());
    action.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
    action.setIcon(aLineStyle.createIcon(aDefaultStyle.createLineStyle()));
    action.putValue("HelpID", getHelpId(aMenuProperties));
    aActionBar.insertActiveSettable(action, TLcyGroupDescriptor.STYLE_GROUP, aIds, aGroups, false);
  }
}
