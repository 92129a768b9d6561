/*
 * Builds the arrow-style tool bar for a drawing layer. It creates one ArrowStyleAction per marker
 * pair, and all of them share one HighlightModel, the undo manager and a help id. The initial
 * highlight comes from the layer model's line style, and with no layer or no line style the bar
 * starts disabled. An ArrowStyleUpdater is then hooked to the layer property and to the view as
 * selection and model listener, and it keeps the highlight and enabled state in step afterwards.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.MarkerPair;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelListener;
import com.luciad.ogc.sld.symbolizer.Symbolizer;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;

import javax.swing.SwingConstants;

/**
 * Creates an action bar with different arrow styles that change the line symbolization
 * of a drawing layer.
 */
public class ArrowStyleMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ToolItemFactory<S, T> {
  /**
   * The order here is the order in which the actions are inserted into the bar.
   */
  private static final MarkerPair[] ARROW_STYLES =
      new MarkerPair[]{MarkerPair.NONE, MarkerPair.START, MarkerPair.END, MarkerPair.BOTH};

  private final boolean vertical;

  public ArrowStyleMenu(String aId, boolean aVertical) {
    super("arrowStyleMenu", "Arrows", aId);
    vertical = aVertical;
  }

  @Override
  public Component createComponent(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aLayerProperty, S aView) {
    ArrowActionBar arrowActionBar = new ArrowActionBar(getShortDescription(aProperties, "Choose arrows"),
                                                       getSmallIcon(aProperties, "line_arrow_position"), vertical ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);

    // Shared by all four actions and the updater, so each of them sees one setHighlightedValue
    // call.
    HighlightModel highlightModel = new HighlightModel();

    String[] ids = loadItems(aProperties);
    TLcyGroupDescriptor[] groups = createGroups(aProperties);
    for (MarkerPair arrowStyle : ARROW_STYLES) {
      ArrowStyleAction<S, T> action = new ArrowStyleAction<>(aDrawingAddOn, arrowStyle, aLayerProperty, aView, highlightModel);
      // Each action reports its edits to the environment's undo manager, so style changes can be
      // undone.
      action.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
      action.putValue("HelpID", getHelpId(aProperties));
      arrowActionBar.insertActiveSettable(action, TLcyGroupDescriptor.DEFAULT, ids, groups, false);
    }

    ILcdLayer layer = aLayerProperty.getLayer();
    // A missing layer and a layer whose model yields no line style both take the disabled branch.
    Symbolizer lineStyle = (layer == null) ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    if (lineStyle != null) {
      highlightModel.setHighlightedValue(DrawingStyles.getMarkerPair(lineStyle));
    } else {
      arrowActionBar.setItemsEnabled(false);
      arrowActionBar.getButton().setEnabled(false);
    }

    ArrowStyleUpdater<S, T> updater = new ArrowStyleUpdater<S, T>(aDrawingAddOn, aView, aLayerProperty, new SymbolizerPropertyProvider
        (aDrawingAddOn), highlightModel, arrowActionBar);
    attachLayerListener(aLayerProperty, updater);
    // The same updater is registered in two roles, as selection listener and as model listener.
    DrawingAddOnUtils.addPainter(aView, (SelectionListener) updater);
    DrawingAddOnUtils.addModelListener2(aView, (ILcdModelListener) updater);

    return arrowActionBar.getComponent();
  }
}
