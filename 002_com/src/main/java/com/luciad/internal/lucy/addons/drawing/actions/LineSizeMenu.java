/*
 * Builds the line size drop-down: a vertical arrow action bar with one LineSizeAction per
 * configured size, each with a line icon drawn at that thickness. All the actions share one
 * HighlightModel, which is seeded from the layer's line width so that the entry matching the
 * current width can be found. A CopyStyleHandler receives the same highlight model and bar. It is
 * attached to the layer property, the view's painters and model events, in the same way as the
 * color listeners.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.DefaultStyle;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;

import javax.swing.SwingConstants;

public class LineSizeMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ToolItemFactory<S, T> {

  /**
   * The property keys are built from the shortPrefix inherited from ToolItemFactory.
   */
  private static final String LINE_SIZES_KEY = LineSizeMenu.shortPrefix + "lineSizes";
  private static final String LINE_SIZE_ICON_HEIGHT_KEY = LineSizeMenu.shortPrefix + "lineSizeIconHeight";
  private static final String LINE_SIZE_ICON_WIDTH_KEY = LineSizeMenu.shortPrefix + "lineSizeIconWidth";

  private final boolean transparencyChooser;

  public LineSizeMenu(String key, boolean transparencyChooser) {
    super("lineSizeMenu", "Linesize", key);
    this.transparencyChooser = transparencyChooser;
  }

  @Override
  public Component createComponent(ALcyProperties properties, TLcyDrawingAddOn drawingAddOn, ALcyFormatBar layerProperty, S mapView) {
    ArrowActionBar actionBar = new ArrowActionBar(
        getShortDescription(properties, "Choose line size"),
        getSmallIcon(properties, "line_width"),
        drawingAddOn.getLucyEnv().getHelpManager(),
        transparencyChooser ? 1 : 0
    );
    actionBar.getComponent().setOrientation(SwingConstants.VERTICAL);
    com.luciad.internal.lucy.addons.drawing.actions.HighlightModel highlightModel = new HighlightModel();

    DefaultStyle.getInstance(properties);
    String[] path = loadItems(properties);

    TLcyGroupDescriptor[] groups = createGroups(properties);
    // Without configured values, the menu offers sizes 1 to 5 with icons 40 by 16 pixels.
    int[] lineSizes = properties.getIntArray(LINE_SIZES_KEY, new int[]{1, 2, 3, 4, 5});
    int lineSizeIconWidth = properties.getInt(LINE_SIZE_ICON_WIDTH_KEY, 40);
    int lineSizeIconHeight = properties.getInt(LINE_SIZE_ICON_HEIGHT_KEY, 16);

    for (int lineSize : lineSizes) {
      LineSizeAction action = new LineSizeAction(drawingAddOn, lineSize, layerProperty, mapView, highlightModel);
      action.setName(Integer.toString(lineSize));
      // LineIcon draws nothing when the thickness exceeds the icon height, so with the 16 pixel
      // default a size of 20 shows an empty icon. A size of 3 is drawn centered, 6 pixels down,
      // since (16 - 3) / 2 = 6.
      action.setIcon(new LineIcon(lineSize, lineSizeIconWidth, lineSizeIconHeight, SamplesUtil.createIconTemplate()));
      action.addUndoableListener(drawingAddOn.getLucyEnv().getUndoManager());
      action.putValue("HelpID", getHelpId(properties));
      actionBar.insertActiveSettable(action, TLcyGroupDescriptor.DEFAULT, path, groups, false);
    }

    ILcdLayer layer = layerProperty.getLayer();
    StyledLayerDescriptor slb = layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    // With no layer or no line style, nothing is highlighted and both the entries and the button
    // start disabled.
    if (slb != null) {
      highlightModel.setHighlightedValue(DrawingStyles.getLineWidth(slb));
    } else {
      actionBar.setItemsEnabled(false);
      actionBar.getButton().setEnabled(false);
    }

    SymbolizerPropertyProvider provider = new SymbolizerPropertyProvider(drawingAddOn);
    CopyStyleHandler listener = new CopyStyleHandler<S, T>(drawingAddOn, mapView, layerProperty, provider, highlightModel, actionBar);
    attachLayerListener(layerProperty, listener);
    DrawingAddOnUtils.addPainter(mapView, listener);
    DrawingAddOnUtils.addModelListener2(mapView, listener);
    return actionBar.getComponent();
  }
}
