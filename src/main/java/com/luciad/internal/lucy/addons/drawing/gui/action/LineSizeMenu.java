/*
 * Builds the popup toolbar for picking a line width and keeps it in step with the view. One
 * LineSizeAction is created per configured width, and all of them share a single HighlightHolder,
 * so the entry matching the current width shows as highlighted. The first highlight comes from the
 * default line style of the layer's model. A LineSizeListener then updates the highlight and the
 * toolbar's enabled state on layer, selection and model events.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.util.EventObject;
import javax.swing.SwingConstants;

public class LineSizeMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractMenuAction<S, T> {

  /**
   * Property keys, each prefixed with toolPrefix; when they are absent, createComponent falls back
   * to widths 1 to 5 and icons 40 wide by 16 high.
   */
  private static final String lineSizesKey = toolPrefix + "lineSizes";
  private static final String iconHeightKey = toolPrefix + "lineSizeIconHeight";
  private static final String iconWidthKey = toolPrefix + "lineSizeIconWidth";
  /**
   * Set at construction; it only picks the orientation argument given to ActionToolBar.
   */
  private final boolean verticalOrientation;

  public LineSizeMenu(String aToolBarID, boolean aVerticalOrientation) {
    super("lineSizeMenu", "Linesize", aToolBarID);
    verticalOrientation = aVerticalOrientation;
  }

  @Override
  public Component createComponent(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView) {
    // The help manager is passed here and not in the line style menu. The last argument picks the
    // popup orientation: VERTICAL when vertical, HORIZONTAL otherwise.
    ActionToolBar toolBar = new ActionToolBar(getShortDescription(aProperties, "Choose line size"), getSmallIcon(aProperties, "line_width"),
                                              aDrawingAddOn.getLucyEnv().getHelpManager(),
                                              verticalOrientation ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
    // The component is always laid out with orientation VERTICAL, whatever verticalOrientation says.
    toolBar.getComponent().setOrientation(SwingConstants.VERTICAL);
    // Shared by every width action and by the listener; setting a value on it is what moves the
    // highlight between entries.
    final HighlightHolder holder = new HighlightHolder();

    SldSettings.getInstance(aProperties);
    String[] menus = getMenus(aProperties);
    TLcyGroupDescriptor[] groups = getGroups(aProperties);

    int[] lineSizes = aProperties.getIntArray(lineSizesKey, new int[]{1, 2, 3, 4, 5});
    int iconWidth = aProperties.getInt(iconWidthKey, 40);
    int iconHeight = aProperties.getInt(iconHeightKey, 16);

    // Each configured width, e.g. 3, becomes an action named "3" with a line icon of that width,
    // undo support through the environment's undo manager, and this menu's help ID.
    for (int size : lineSizes) {
      LineSizeAction<S, T> activeSettable = new LineSizeAction<>(aDrawingAddOn, size, aFormatBar, aView, holder);
      activeSettable.setName(Integer.toString(size));
      activeSettable.setIcon(new LineIcon(size, iconWidth, iconHeight, SamplesUtil.getDefaultColor()));
      activeSettable.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
      activeSettable.putValue("HelpID", getHelpID(aProperties));
      toolBar.insertActiveSettable(activeSettable, TLcyGroupDescriptor.DEFAULT, menus, groups, false);
    }

    // Initialize from the default line style of the format bar's layer
    ILcdLayer layer = aFormatBar.getLayer();
    // With no layer, or no default line style in its model, there is nothing to highlight and the
    // toolbar starts disabled.
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();
    if (newLineStyle != null) {
      // floatValue produces the Float that LineSizeAction.matchesHighlight compares against, so a
      // default width of 2 highlights the entry for 2.
      holder.setHighlighted(TLinSLDStyleUtil.getStrokeWidth(newLineStyle).floatValue());
    } else {
      toolBar.setEnabledState(false);
      toolBar.getButton().setEnabled(false);
    }

    // The listener gets its own DetermineSLDStyleSettings plus the same holder and toolbar. It is
    // registered for layer, selection and model events, so each later change re-runs handleChange.
    LineSizeListener<S, T> lineSizeListener = new LineSizeListener<S, T>(aDrawingAddOn, aView, aFormatBar, new DetermineSLDStyleSettings(aDrawingAddOn), holder, toolBar);
    addLayerChangeListener(aFormatBar, lineSizeListener);
    DrawingUtil.addSelectionListener(aView, lineSizeListener);
    DrawingUtil.addModelListener2(aView, lineSizeListener);
    return toolBar.getComponent();
  }

  /**
   * Reacts to drawing-view events by recomputing the width to highlight and whether the toolbar
   * may be used.
   */
  private static class LineSizeListener<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends DrawingUtil.DrawingViewListener<S, T> {

    private LineSizeListener(TLcyDrawingAddOn aDrawingAddOn, S aView, ALcyFormatBar aFormatBar, DetermineSLDStyleSettings aDetermineSLDStyleSettings, HighlightHolder aHighlightHolder, ActionToolBar aAccessiblePopUpToolbar) {
      super(aDrawingAddOn, aView, aFormatBar, aDetermineSLDStyleSettings, aHighlightHolder, aAccessiblePopUpToolbar);
    }

    @Override
    protected void handleChange(Object aVisualFeedback, Object aDisabledSettableObject, EventObject aEvent) {
      // Width info derived from the format bar and the view; its value becomes the new highlight.
      DetermineSLDStyleSettings.SettingInfo<Float> floatInfo = sldStyleSettings.getStrokeWidthInfo(formatBar, view);
      ((HighlightHolder) aVisualFeedback).setHighlighted(floatInfo.get());
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;
      // The toolbar is enabled only when there is a layer, the width may be changed, and nothing
      // is selected outside what the format handles. Failing any one of these disables the whole
      // toolbar.
      accessiblePopUpToolbar.setEnabled(formatBar.getLayer() != null && floatInfo.isMutable() && !hasSelectionOutsideFormat());
    }

    /**
     * A selection this menu does not handle disables the toolbar.
     */
    @Override
    protected void onForeignSelection(Object aDisabledSettableObject) {
      ((ActionToolBar) aDisabledSettableObject).setEnabled(false);
    }

    /**
     * Without a selection the toolbar is enabled, whether or not the format bar has a layer.
     */
    @Override
    protected void onNoSelection(Object aDisabledSettableObject) {
      ((ActionToolBar) aDisabledSettableObject).setEnabled(true);
    }
  }
}
