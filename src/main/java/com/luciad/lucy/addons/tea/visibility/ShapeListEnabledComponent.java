/*
 * Keeps a panel enabled only while at least one shape in the "to" shape list has a domain object
 * context that ENABLING_FILTER accepts, and disabled otherwise. The state is computed once at
 * construction and again whenever the property holding that list changes. The listener holds its
 * owner weakly, so registering it in the properties does not keep the panel alive. Once the panel
 * is collected, the next change event unregisters the listener.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.addons.tea.OutputFormatPanel;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Component which automatically enables/disables itself depending on
 * whether any shape of the "to" shape list is accepted by {@link #ENABLING_FILTER}.
 */
class ShapeListEnabledComponent extends OutputFormatPanel {

  public static final ILcdFilter ENABLING_FILTER = new AreaShapeFilter();

  private String                 toShapePrefix;
  private ShapeListListener      listener = new ShapeListListener(this);

  public ShapeListEnabledComponent(ALcyProperties aProperties, String aPrefix, String aToShapePrefix) {
    super(aProperties, aPrefix);
    toShapePrefix = aToShapePrefix;
    // execute when the components are constructed
    updateEnabledState(ShapeListProperties.getShapeList(aProperties, toShapePrefix, null));
    aProperties.addPropertyChangeListener(ShapeListProperties.getShapeListKey(toShapePrefix), listener);
  }

  /**
   * Stops at the first accepted shape; a null or empty list leaves the whole component tree
   * disabled.
   */
  private void updateEnabledState(String[] aShapeList) {
    boolean enable = false;
    if (aShapeList != null) {
      for (int i = 0; i < aShapeList.length && !enable; i++) {
        TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext(getProperties(), toShapePrefix, aShapeList[i]);
        enable = ENABLING_FILTER.accept(context);
      }
    }
    ALinGUIUtil.updateComponentTreeEnabledState(this, enable);
  }

  private static class ShapeListListener implements PropertyChangeListener {

    private WeakReference ownerRef = null;

    public ShapeListListener(ShapeListEnabledComponent aObject) {
      ownerRef = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ShapeListEnabledComponent object = (ShapeListEnabledComponent)ownerRef.get();
      if (object == null) {
        ((ALcyProperties)aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      }
      else {
        // Reads the new list from the event source under the changed key, not from the owner's
        // stored properties.
        object.updateEnabledState(((ALcyProperties)aEvent.getSource()).getStringArray(aEvent.getPropertyName(), null));
      }
    }
  }
}
