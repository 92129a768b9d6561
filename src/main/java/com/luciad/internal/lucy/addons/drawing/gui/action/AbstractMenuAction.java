/*
 * Supplies drawing add-on toolbar components with their settings, read from ALcyProperties under a
 * key prefix built from the add-on's short tool prefix, a style prefix and a toolbar ID.
 * Subclasses build the component in createComponent and use the helpers for groups, menu paths,
 * description, icon and help ID. addLayerChangeListener wires a listener that receives every
 * format bar property event. Through the nested forwarding listener, it also receives the property
 * events from the ModelSldStyles of the current layer's model.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base class for drawing add-on components that are configured through properties.
 */
public abstract class AbstractMenuAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> {
  protected static final String toolPrefix = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class);

  private final String stylePrefix;
  private final String defaultStyleMenu;
  private final String toolBarID;

  public AbstractMenuAction(String aStylePrefix, String aDefaultStyleMenu, String aToolBarID) {
    stylePrefix = aStylePrefix;
    defaultStyleMenu = aDefaultStyleMenu;
    toolBarID = aToolBarID;
  }

  public abstract Component createComponent(ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView);

  protected String getPrefix() {
    // Keys are built with dots, so with style prefix "line" and toolbar ID "bar" a lookup of
    // "groups" reads toolPrefix + "line.bar.groups".
    return toolPrefix + stylePrefix + "." + toolBarID + ".";
  }

  protected TLcyGroupDescriptor[] getGroups(ALcyProperties aProperties) {
    final String aPrefix = getPrefix();
    // A missing key gives an empty array, so no groups are returned.
    final String[] groupsConfig = aProperties.getStringArray(aPrefix + "groups", new String[0]);
    final TLcyGroupDescriptor[] groups = new TLcyGroupDescriptor[groupsConfig.length];
    for (int i = 0; i < groupsConfig.length; i++) {
      groups[i] = new TLcyGroupDescriptor(groupsConfig[i]);
    }
    return groups;
  }

  protected String[] getMenus(ALcyProperties aProperties) {
    final String aPrefix = getPrefix();
    final String[] defaultMenus = new String[]{TLcyLang.getString(defaultStyleMenu)};
    // The default is translated once above and again in the loop below, while configured entries
    // are translated only in the loop, which writes into the returned array.
    String[] menus = aProperties.getStringArray(aPrefix + "item", defaultMenus);
    for (int i = 0; i < menus.length; i++) {
      menus[i] = TLcyLang.getString(menus[i]);
    }
    // An empty configured array becomes one empty-string entry, so callers always get at least one
    // element.
    if (menus.length == 0) {
      menus = new String[]{""};
    }
    return menus;
  }

  protected String getShortDescription(final ALcyProperties aProperties, final String aUntranslatedDefaultValue) {
    // Translation happens after the lookup, so both the configured text and the default pass
    // through TLcyLang.
    final String description = aProperties.getString(getPrefix() + "shortDescription", aUntranslatedDefaultValue);
    return TLcyLang.getString(description);
  }

  protected ILcdIcon getSmallIcon(ALcyProperties aProperties, final String aDefaultFileName) {
    // The configured value, or the given default, is passed to TLcdIconFactory as the icon name.
    return TLcdIconFactory.create(aProperties.getString(getPrefix() + "smallIcon", aDefaultFileName));
  }

  protected void setHelpID(ALcyProperties aProperties, ActionToolBar aToolBar, ILcdAction aAction) {
    final String aHelpId = getHelpID(aProperties);
    aToolBar.setHelpIDString(aAction, aHelpId);
  }

  protected String getHelpID(ALcyProperties aProperties) {
    // The help ID defaults to tool prefix plus style prefix. The override key joins tool prefix,
    // style prefix, toolbar ID and "helpID" with no dots between them, unlike getPrefix. Its value
    // is cast to String.
    String aHelpId = toolPrefix + stylePrefix;
    Object configHelpId = aProperties.get(toolPrefix + stylePrefix + toolBarID + "helpID", null);
    if (configHelpId != null) {
      aHelpId = (String) configHelpId;
    }
    return aHelpId;
  }

  public static void addLayerChangeListener(ALcyFormatBar aFormatBar, PropertyChangeListener aChangeListener) {
    // The new listener registers itself on the format bar in its constructor, so the bar's
    // listener list keeps it reachable. No reference is returned for removing it later.
    new FormatBarLayerListener(aChangeListener, aFormatBar);
  }


  /**
   * Class that listens to the addition/removal of
   * drawing layers in a ALcyFormatBar
   */
  private static class FormatBarLayerListener implements PropertyChangeListener {

    private final PropertyChangeListener changeListener;
    private final ALcyFormatBar formatBar;
    /**
     * The wrapper registered on the current layer's model styles; a new one replaces it on every
     * non-null layer change.
     */
    private PropertyChangeListener modelListener;

    public FormatBarLayerListener(PropertyChangeListener aChangeListener, ALcyFormatBar aFormatBar) {
      changeListener = aChangeListener;
      formatBar = aFormatBar;
      aFormatBar.addPropertyChangeListener(this);
      updateModelListener(aFormatBar.getLayer());
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvt) {
      // The old model's styles lose the wrapper before the event is forwarded, and the new layer
      // is attached only after forwarding. A null old value means no layer was attached, so
      // nothing is removed.
      if ("layer".equals(aEvt.getPropertyName()) && aEvt.getOldValue() != null) {
        ILcdLayer oldLayer = (ILcdLayer) aEvt.getOldValue();
        ModelSldStyles.getForModel(oldLayer.getModel()).removePropertyChangeListener(modelListener);
      }

      // Every format bar property event is forwarded, not only layer changes.
      changeListener.propertyChange(aEvt);
      if ("layer".equals(aEvt.getPropertyName())) {
        updateModelListener((ILcdLayer) aEvt.getNewValue());
      }
    }

    protected void updateModelListener(ILcdLayer aDrawingLayer) {
      // A null layer leaves modelListener pointing at the previous wrapper, which has already been
      // removed from its styles.
      if (aDrawingLayer != null) {
        // A fresh wrapper is made for each layer; the styles hold the wrapper, which points back
        // to this listener.
        modelListener = new WeakModelPropertyChangeListener(this);
        ModelSldStyles.getForModel(aDrawingLayer.getModel()).addPropertyChangeListener(modelListener);
      }
    }
  }


  /**
   * PropertyChangeListener that will forward all calls to another PropertyChangedListener
   */
  private static class WeakModelPropertyChangeListener extends ALcdWeakPropertyChangeListener<PropertyChangeListener> {

    public WeakModelPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      super(aPropertyChangeListener);
    }

    /**
     * Forwards the event unchanged to the wrapped target; propertyChangeImpl delegates here.
     */
    protected void notifyListener(PropertyChangeListener aToModify, PropertyChangeEvent aPropertyChangeEvent) {
      aToModify.propertyChange(aPropertyChangeEvent);
    }

    @Override
    protected void propertyChangeImpl(PropertyChangeListener aTarget, PropertyChangeEvent aEvent) {
      notifyListener(aTarget, aEvent);
    }
  }
}
