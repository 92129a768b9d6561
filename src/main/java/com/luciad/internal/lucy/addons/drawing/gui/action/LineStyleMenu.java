/*
 * Builds the popup toolbar for picking a line pattern and keeps it in step with the view. Each
 * entry of a fixed list of dash and mark patterns becomes a LineStyleAction. All of them share one
 * HighlightHolder, so the entry equal to the current pattern shows as highlighted. The first
 * highlight comes from the default line style of the layer's model. LineStyleListener then
 * refreshes the highlight and the toolbar's enabled state on layer, selection and model events.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.sld.DashLineStyle;
import com.luciad.internal.lucy.addons.drawing.sld.LineStyle;
import com.luciad.internal.lucy.addons.drawing.sld.MarkLineStyle;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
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

public class LineStyleMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractMenuAction<S, T> {

  /**
   * The thirteen patterns offered, eight dash styles followed by five mark styles, added to the
   * toolbar in this order; adding one here adds a menu entry.
   */
  private static final LineStyle[] dashStyles = {
      DashLineStyle.solid, DashLineStyle.mediumDash, DashLineStyle.dot, DashLineStyle.dotDash,
      DashLineStyle.dashDoubleDot, DashLineStyle.longDash, DashLineStyle.shortDash, DashLineStyle.longShortDash,
      MarkLineStyle.curved, MarkLineStyle.sawTooth, MarkLineStyle.triangleLine, MarkLineStyle.tripleLine,
      MarkLineStyle.tripleT
  };
  /**
   * Only picks the orientation argument passed to ActionToolBar.
   */
  private final boolean verticalOrientation;

  public LineStyleMenu(String aToolBarID, boolean aVerticalOrientation) {
    super("lineStyleMenu", "Linestyle", aToolBarID);
    verticalOrientation = aVerticalOrientation;
  }

  @Override
  public Component createComponent(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView) {
    // No help manager is passed here, unlike the width menu. The last argument picks the
    // orientation: VERTICAL when vertical, HORIZONTAL otherwise.
    ActionToolBar toolBar = new ActionToolBar(getShortDescription(aProperties, "Choose dash"), getSmallIcon(aProperties, "line_stroke"), verticalOrientation ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
    // Shared by all pattern actions and by the listener, so a single setHighlighted call moves the
    // highlight.
    final HighlightHolder holder = new HighlightHolder();
    String[] menus = getMenus(aProperties);
    TLcyGroupDescriptor[] groups = getGroups(aProperties);
    // Supplies the base line style from which each entry's icon is drawn.
    SldSettings defaultStyleUtil = SldSettings.getInstance(aProperties);

    for (LineStyle style : dashStyles) {
      addStyleItem(aProperties, aDrawingAddOn, aFormatBar, aView, toolBar, holder, menus, groups, defaultStyleUtil, style);
    }

    // Initialize from the default line style of the format bar's layer
    ILcdLayer layer = aFormatBar.getLayer();
    // No layer, or a model without a default line style, leaves nothing to highlight and the
    // toolbar disabled.
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();
    if (newLineStyle != null) {
      // The default's pattern becomes the highlight, and the action whose LineStyle is equal to it
      // shows as selected.
      holder.setHighlighted(TLinSLDStyleUtil.getSimpleLineStyle(newLineStyle));
    } else {
      toolBar.setEnabled(false);
    }

    // Registered for layer, selection and model events, so each later change re-runs handleChange
    // on the same holder and toolbar.
    LineStyleListener<S, T> lineStyleListener = new LineStyleListener<>(aDrawingAddOn, aView, aFormatBar, new DetermineSLDStyleSettings(aDrawingAddOn), holder, toolBar);
    addLayerChangeListener(aFormatBar, lineStyleListener);
    DrawingUtil.addSelectionListener(aView, lineStyleListener);
    DrawingUtil.addModelListener2(aView, lineStyleListener);
    return toolBar.getComponent();
  }

  /**
   * Configures one entry. Its name comes from the pattern, and its icon is the pattern drawn on
   * the settings' line style. It reports undoable edits to the environment's undo manager and
   * carries this menu's help ID.
   */
  private void addStyleItem(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView, ActionToolBar aTb,
                            HighlightHolder aHolder, String[] aMenus, TLcyGroupDescriptor[] aGroups, SldSettings aDefaultStyleUtil, LineStyle style) {
    LineStyleAction<S, T> activeSettable = new LineStyleAction<>(aDrawingAddOn, style, aView, aFormatBar, aHolder);
    activeSettable.setName(style.getName());
    activeSettable.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
    activeSettable.setIcon(style.createIcon(aDefaultStyleUtil.createLineStyle()));
    activeSettable.putValue("HelpID", getHelpID(aProperties));
    aTb.insertActiveSettable(activeSettable, TLcyGroupDescriptor.DEFAULT, aMenus, aGroups, false);
  }

  /**
   * Reacts to drawing-view events by recomputing the pattern to highlight and whether the toolbar
   * may be used.
   */
  private static class LineStyleListener<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends DrawingUtil.DrawingViewListener<S, T> {

    private LineStyleListener(TLcyDrawingAddOn aDrawingAddOn, S aView, ALcyFormatBar aSettings, DetermineSLDStyleSettings aDetermineSLDStyleSettings, HighlightHolder aHighlightHolder, ActionToolBar aAccessiblePopUpToolbar) {
      super(aDrawingAddOn, aView, aSettings, aDetermineSLDStyleSettings, aHighlightHolder, aAccessiblePopUpToolbar);
    }


    @Override
    protected void handleChange(Object aVisualFeedback, Object aDisabledSettableObject, EventObject aEvent) {
      // Pattern info derived from the format bar and the view; its value becomes the highlight.
      DetermineSLDStyleSettings.SettingInfo<LineStyle> simpleLineStyleInfo = sldStyleSettings.getSimpleLineStyleInfo(formatBar, view);
      ((HighlightHolder) aVisualFeedback).setHighlighted(simpleLineStyleInfo.get());
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;
      // Enabled only with a layer, a pattern that may be changed, and no selection outside what
      // the format handles.
      accessiblePopUpToolbar.setEnabled(formatBar.getLayer() != null && simpleLineStyleInfo.isMutable() && !hasSelectionOutsideFormat());
    }

    /**
     * A selection this menu does not handle disables the toolbar.
     */
    @Override
    protected void onForeignSelection(Object aDisabledSettableObject) {
      ((ActionToolBar) aDisabledSettableObject).setEnabled(false);
    }

    @Override
    protected void onNoSelection(Object aDisabledSettableObject) {
      // Without a selection the layer's default style is always mutable, so only the layer counts.
      ((ActionToolBar) aDisabledSettableObject).setEnabled(formatBar.getLayer() != null);
    }

  }
}
