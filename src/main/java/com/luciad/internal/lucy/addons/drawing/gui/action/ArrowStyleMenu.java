/*
 * Builds a pop-up toolbar with one button per arrow marker choice for drawn lines, and keeps the
 * highlighted choice and the enabled state in step with the current layer and selection.
 * createComponent creates one ArrowStyleAction per entry of the fixed marker list, and all of them
 * share one HighlightHolder, so the highlighted marker style is state shared by every button. The
 * first highlight is read from the line style stored for the format bar layer's model. After that,
 * an ArrowStyleListener registered for layer, selection and model changes recomputes the highlight
 * and the enabled state.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.sld.MarkerPairStyle;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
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

/**
 * A toolbar for setting the marker style of a line
 */
public class ArrowStyleMenu<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractMenuAction<S, T> {

  /**
   * Buttons are inserted in this order, so the four entries give four buttons, from no arrows to
   * arrows at both ends.
   */
  private static final MarkerPairStyle[] markerStyles = new MarkerPairStyle[]{
      MarkerPairStyle.none,
      MarkerPairStyle.startArrow,
      MarkerPairStyle.endArrow,
      MarkerPairStyle.bothArrows
  };
  /**
   * Fixed at construction; createComponent maps it to SwingConstants.VERTICAL or HORIZONTAL for
   * the toolbar layout.
   */
  private final boolean verticalOrientation;

  public ArrowStyleMenu(String aToolBarID, boolean aVerticalOrientation) {
    super("arrowStyleMenu", "Arrows", aToolBarID);
    verticalOrientation = aVerticalOrientation;
  }

  @Override
  public Component createComponent(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView) {
    ActionToolBar tb = new ActionToolBar(getShortDescription(aProperties, "Choose arrows"),
                                         getSmallIcon(aProperties, "line_arrow_position"),
                                         verticalOrientation ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);

    // A single holder is shared by every action and by the listener, so they all read and write
    // the same highlighted marker style.
    HighlightHolder holder = new HighlightHolder();
    String[] menus = getMenus(aProperties);
    TLcyGroupDescriptor[] groups = getGroups(aProperties);

    for (MarkerPairStyle markerStyle : markerStyles) {
      ArrowStyleAction<S, T> active_settable = new ArrowStyleAction<>(aDrawingAddOn, markerStyle, aFormatBar, aView, holder);
      // Each arrow change reports to the application's undo manager so it can be undone.
      active_settable.addUndoableListener(aDrawingAddOn.getLucyEnv().getUndoManager());
      active_settable.putValue("HelpID", getHelpID(aProperties));
      tb.insertActiveSettable(active_settable, TLcyGroupDescriptor.DEFAULT, menus, groups, false);
    }

    ILcdLayer layer = aFormatBar.getLayer();
    // Without a layer the style is null and the disabled branch below is taken; otherwise the line
    // style comes from the style store of the layer's model.
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();

    if (newLineStyle != null) {
      holder.setHighlighted(TLinSLDStyleUtil.getMarkerStyle(newLineStyle));
    } else {
      // Both the toolbar's enabled state and its pop-up button are switched off when there is no
      // layer or no line style to read a marker from.
      tb.setEnabledState(false);
      tb.getButton().setEnabled(false);
    }

    // The holder is passed as visual feedback and the toolbar as the object to enable or disable;
    // they come back as the two Object parameters of handleChange, which casts them to these
    // types.
    ArrowStyleListener<S, T> arrowStyleListener = new ArrowStyleListener<>(aDrawingAddOn, aView, aFormatBar, new DetermineSLDStyleSettings(aDrawingAddOn), holder, tb);
    addLayerChangeListener(aFormatBar, arrowStyleListener);
    DrawingUtil.addSelectionListener(aView, arrowStyleListener);
    DrawingUtil.addModelListener2(aView, arrowStyleListener);

    return tb.getComponent();
  }

  private static class ArrowStyleListener<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends DrawingUtil.DrawingViewListener<S, T> {
    private ArrowStyleListener(TLcyDrawingAddOn aDrawingAddOn, S aView, ALcyFormatBar aFormatBar, DetermineSLDStyleSettings aDetermineSLDStyleSettings, HighlightHolder aHighlightHolder, ActionToolBar aActionToolBar) {
      super(aDrawingAddOn, aView, aFormatBar, aDetermineSLDStyleSettings, aHighlightHolder, aActionToolBar);
    }

    @Override
    protected void handleChange(Object aVisualFeedback, Object aDisabledSettableObject, EventObject aEvent) {
      // The marker info is recomputed from the format bar and view on each change; the toolbar is
      // enabled only when a layer exists, the setting is mutable and nothing outside this format
      // is selected.
      DetermineSLDStyleSettings.SettingInfo<MarkerPairStyle> markerStyleInfo = sldStyleSettings.getMarkerStyleInfo(formatBar, (ILcdTreeLayered) view);
      ((HighlightHolder) aVisualFeedback).setHighlighted(markerStyleInfo.get());
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;
      accessiblePopUpToolbar.setEnabled(formatBar.getLayer() != null && markerStyleInfo.isMutable() && !hasSelectionOutsideFormat());
    }

    /**
     * A selection outside this format disables the toolbar, and clearing the selection enables it
     * again.
     */
    @Override
    protected void onForeignSelection(Object aDisabledSettableObject) {
      ((ActionToolBar) aDisabledSettableObject).setEnabled(false);
    }

    @Override
    protected void onNoSelection(Object aDisabledSettableObject) {
      ((ActionToolBar) aDisabledSettableObject).setEnabled(true);
    }
  }
}
