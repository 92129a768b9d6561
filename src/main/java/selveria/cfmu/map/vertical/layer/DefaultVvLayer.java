package selveria.cfmu.map.vertical.layer;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.util.WeakSet;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;

public class DefaultVvLayer implements VvLayer {
  private boolean visible;
  private boolean selected;
  private boolean selectable = true;
  private ILcdIcon icon;
  private int type;
  private int subType;
  private int parentType;
  /**
   * Held in a WeakSet, so selected objects do not stay alive just because they are selected.
   */
  private WeakSet<Object> selectedObjects = new WeakSet<Object>();

  private String label;
  private ProfilesModel vvSubProfileModel;
  private ProfilesRenderer vvSubProfileRenderer;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Constructor.
   */
  public DefaultVvLayer() {
    // -1 is used for parent type, type and sub type alike when they are not given.
    this(-1, -1, -1);
  }

  /**
   * Constructor.
   * 
   * @param aParentType the parent layer type
   * @param aType the layer type
   * @param aSubType the layer sub type
   */
  public DefaultVvLayer(int aParentType, int aType, int aSubType) {
    parentType = aParentType;
    type = aType;
    subType = aSubType;
    visible = true;
  }

  /**
   * 
   * @see selveria.cfmu.map.vertical.layer.VvLayer#addPropertyChangeListener(java.beans .PropertyChangeListener)
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * 
   * @see selveria.cfmu.map.vertical.layer.VvLayer#removePropertyChangeListener(java .beans.PropertyChangeListener)
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * @return Returns the selectable.
   */
  public boolean isSelectable() {
    return selectable;
  }

  /**
   * @param aSelectable The selectable to set.
   */
  public void setSelectable(boolean aSelectable) {
    if (selectable != aSelectable) {
      // An event fires only on a real change, so listeners never get a same-value notification.
      boolean old_value = isSelectable();
      selectable = aSelectable;
      firePropertyChange("selectable", old_value, selectable);
    }
  }

  /**
   * Per-object selection, separate from the layer's own selected flag set by setSelected(boolean),
   * which fires no event.
   */
  public void setSelected(Object object, boolean selected) {
    if (selected) {
      selectedObjects.add(object);
    } else
      selectedObjects.remove(object);
  }  	
  
  /**
   * 
   * @see selveria.cfmu.map.vertical.layer.VvLayer#isSelected(java.lang.Object)
   */
  public boolean isSelected(Object aObject) {
    return selectedObjects.contains(aObject);
  }

  /**
   * @param b The selected to set.
   */
  public void setSelected(boolean b) {
    selected = b;
  }

  /**
   * @return Returns the selected.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * @param aIcon The icon to set.
   */
  public void setIcon(ILcdIcon aIcon) {
    if (icon != aIcon) {
      ILcdIcon old_value = icon;
      icon = aIcon;
      firePropertyChange("icon", old_value, icon);
    }
  }

  /**
   * @return Returns the icon.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  public Iterator<Object> getSelectedObjects() {
    return selectedObjects.iterator();
  }

  /**
   * 
   * @see selveria.cfmu.map.vertical.layer.VvLayer#clearSelection()
   */
  public void clearSelection() {
    selectedObjects.clear();
  }

  /**
   * @return Returns the parentType.
   */
  public int getParentType() {
    return parentType;
  }

  /**
   * @return Returns the type.
   */
  public int getType() {
    return type;
  }

  /**
   * @return Returns the subType.
   */
  public int getSubType() {
    return subType;
  }

  /**
   * @return Returns the label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * @return Returns the vvSubProfileModel.
   */
  public ProfilesModel getProfilesModel() {
    return vvSubProfileModel;
  }

  /**
   * @param aVVSubProfileModel The vvSubProfileModel to set.
   */
  public void setVVSubProfileModel(ProfilesModel aVVSubProfileModel) {
    vvSubProfileModel = aVVSubProfileModel;
  }

  /**
   * @return Returns the vvSubProfileRenderer.
   */
  public ProfilesRenderer getVVSubProfileRenderer() {
    return vvSubProfileRenderer;
  }

  /**
   * @return Returns the visible.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * @param aLabel The label to set.
   */
  public void setLabel(String aLabel) {
    label = aLabel;
  }

  /**
   * @param aVisible The visible to set.
   */
  public void setVisible(boolean aVisible) {
    if (visible != aVisible) {
      boolean old_value = visible;
      visible = aVisible;
      firePropertyChange("visible", old_value, visible);
    }
  }

  /**
   * @param aVVSubProfileRenderer The vvSubProfileRenderer to set.
   */
  public void setVVSubProfileRenderer(ProfilesRenderer aVVSubProfileRenderer) {
    vvSubProfileRenderer = aVVSubProfileRenderer;
  }

  /**
   * 
   * @see selveria.cfmu.map.vertical.layer.VvLayer#dispose()
   */
  public void dispose() {
    if (vvSubProfileModel != null) {
      vvSubProfileModel.dispose();
      vvSubProfileModel = null;
    }
    vvSubProfileRenderer = null;
    // After dispose, any setter that fires an event or invalidate() would hit the nulled support;
    // this layer must not be used after disposal.
    fPropertyChangeSupport = null;
  }

  /**
   * Notifies the registered listeners of a property change.
   */
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    fPropertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Method invalidate.
   */
  protected void invalidate() {
    // A null property name tells PropertyChangeSupport listeners that everything may have changed.
    firePropertyChange(null, null, null);
  }

}
