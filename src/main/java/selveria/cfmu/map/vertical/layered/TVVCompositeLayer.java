package selveria.cfmu.map.vertical.layered;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.ModelWithListeners;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.CompositeVVSubProfileRenderer;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;

import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * A composite vertical view layer containing one or more vertical view layers.
 *
 *
 * // tag::documentation[]
 */
public class TVVCompositeLayer implements VvLayer
// end::documentation[]
{

  /**
   * Set to null by dispose(); every delegating method after that throws NullPointerException.
   */
  private TVVCompositeLayerSupport layerSupport;
  /**
   * Created at field initialisation, before the constructor runs, so the anonymous support
   * subclass can already refer to it.
   */
  private MyCompositeVVSubProfileModel compositeVVSubProfileModel = new MyCompositeVVSubProfileModel();

  /**
   * Only the layer-wide flag is kept here; selection of single objects lives in layerSupport.
   */
  private boolean selected;

  /**
   * Constructs a composite vertical view layer.
   *
   * @param aParentType the parent type of the layer.
   * @param aType       the type of the layer.
   * @param aSubType    the subtype of the layer.
   */
  // tag::documentation[]
  public TVVCompositeLayer(int aParentType, int aType, int aSubType) {
    // Any change in the child models is passed on as a change event of the composite model, so
    // listeners of this layer hear about child edits.
    layerSupport = new TVVCompositeLayerSupport(this, aParentType, aType, aSubType) {

      @Override
      protected void modelsChanged() {
        TVVCompositeLayer.this.compositeVVSubProfileModel.fireModelChangedEvent();
      }
    };
    // The renderer is built from the support itself and draws all the child layers together.
    CompositeVVSubProfileRenderer compositeVVSubProfileRenderer = new CompositeVVSubProfileRenderer(layerSupport);
    layerSupport.setVVSubProfileModel(compositeVVSubProfileModel);
    layerSupport.setVVSubProfileRenderer(compositeVVSubProfileRenderer);
  }
  // end::documentation[]

  public int getLayerCount() {
    return layerSupport.layerCount();
  }

  /**
   * Adds the given vertical view layer to this composite layer.
   *
   * @param aLayer the layer to be added
   */
  // tag::documentation[]
  public void addVVLayer(VvLayer aLayer) {
    if (aLayer != null) {
      // Children are wrapped so that selection, visibility, label, type and listener calls go to
      // this composite's support and stay in step with it. Null layers are silently ignored.
      layerSupport.addVVLayer(new MyLayerWrapper(aLayer));
    }
  }
  // end::documentation[]

  /**
   * Removes the vertical view layer at the given index from this composite layer and disposes it.
   *
   * @param aIndex the index of the layer to be removed
   */
  public void removeVVLayer(int aIndex) {
    VvLayer layer = layerSupport.getVVLayer(aIndex);
    layerSupport.removeVVLayer(layer);
    layer.dispose();
  }

  /**
   * Adds the specified <code>aPropertyChangeListener</code> as a PropertyChangeListener.
   *
   * @param aPropertyChangeListener the listener to be registered.
   */
  @Override
  // tag::documentation[]
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    layerSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  // end::documentation[]

  /**
   * Removes the specified <code>aPropertyChangeListener</code> from the PropertyChangeListener list.
   *
   * @param aPropertyChangeListener the listener to be removed.
   */
  @Override
  // tag::documentation[]
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    layerSupport.removePropertyChangeListener(aPropertyChangeListener);
  }
  // end::documentation[]

  /**
   * Returns whether the objects in the layer are selectable.
   *
   * @return true when the objects in the layer are selectable.
   */
  @Override
  // tag::documentation[]
  public boolean isSelectable() {
    return layerSupport.isSelectable();
  }
  // end::documentation[]

  /**
   * Sets whether the objects in the layer are selectable.
   *
   * @param aSelectable whether the objects in the layer are selectable
   */
  @Override
  // tag::documentation[]
  public void setSelectable(boolean aSelectable) {
    layerSupport.setSelectable(aSelectable);
  }
  // end::documentation[]

  /**
   * Sets whether the given object in the layer is selected.
   *
   * @param aObject   the object that is selected
   * @param aSelected whether the object is selected
   */
  @Override
  // tag::documentation[]
  public void setSelected(Object aObject, boolean aSelected) {
    layerSupport.setSelected(aObject, aSelected);
  }

  // end::documentation[]

  /**
   * Returns whether the given object in the layer is selected.
   *
   * @param aObject the object whose status is requested.
   * @return true when the object is selected.
   */
  @Override
  // tag::documentation[]
  public boolean isSelected(Object aObject) {
    return layerSupport.isSelected(aObject);
  }
  // end::documentation[]

  /**
   * Sets whether this layer, including all objects in the layer, is selected.
   *
   * @param aSelected whether this layer is selected
   */
  @Override
  // tag::documentation[]
  public void setSelected(boolean aSelected) {
    // The flag is stored before it is passed on, so isSelected() reflects the last call even if
    // the support's own state differs.
    selected = aSelected;
    layerSupport.setSelected(selected);
  }
  // end::documentation[]

  /**
   * Returns whether this layer is selected.
   *
   * @return true when this layer is selected.
   */
  @Override
  // tag::documentation[]
  public boolean isSelected() {
    return selected;
  }
  // end::documentation[]

  /**
   * Sets an icon for this layer.
   */
  @Override
  // tag::documentation[]
  public void setIcon(ILcdIcon aIcon) {
    layerSupport.setIcon(aIcon);
  }
  // end::documentation[]

  /**
   * Returns the icon of this layer.
   *
   * @return the icon of this layer.
   */
  @Override
  // tag::documentation[]
  public ILcdIcon getIcon() {
    return layerSupport.getIcon();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns an iterator to all the currently selected objects in this layer.
   *
   * @return an iterator to all selected objects.
   */
  @Override
  public Iterator<?> getSelectedObjects() {
    return layerSupport.getSelectedObjects();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Deselects all objects in this layer.
   */
  @Override
  public void clearSelection() {
    layerSupport.clearSelection();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns the parent type of the layer.
   */
  @Override
  public int getParentType() {
    return layerSupport.getParentType();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns the type of the layer.
   */
  @Override
  public int getType() {
    return layerSupport.getType();
  }
  // end::documentation[]

  /**
   * Returns the subtype of the layer.
   */
  @Override
  // tag::documentation[]
  public int getSubType() {
    return layerSupport.getSubType();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns the label to be shown in the layer control associated to this layer.
   */
  @Override
  public String getLabel() {
    return layerSupport.getLabel();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns the profiles model of this layer.
   */
  @Override
  public ProfilesModel getProfilesModel() {
    return layerSupport.getProfilesModel();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns renderer to be used to render this layer.
   */
  @Override
  public ProfilesRenderer getVVSubProfileRenderer() {
    return layerSupport.getVVSubProfileRenderer();
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Returns whether this layer is currently visible.
   *
   * @return when the layer is visible.
   */
  @Override
  public boolean isVisible() {
    return layerSupport.isVisible();
  }
  // end::documentation[]


  // tag::documentation[]

  /**
   * Sets the label to be shown in the layer control associated to this layer.
   *
   * @param aLabel a label to be shown in the layer control associated to this layer.
   */
  @Override
  public void setLabel(String aLabel) {
    layerSupport.setLabel(aLabel);
  }
  // end::documentation[]

  // tag::documentation[]

  /**
   * Sets whether this layer is currently visible.
   */
  @Override
  public void setVisible(boolean aVisible) {
    layerSupport.setVisible(aVisible);
  }
  // end::documentation[]

  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Private helper class
  ////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * A lightweight ProfilesModel that joins together aggregatable indexes in subprofile models of the layers that are used to construct this composite layer.
   */
  private class MyCompositeVVSubProfileModel extends ModelWithListeners implements ProfilesModel {

    /**
     * Counts the sub profiles of all child layers together, as joined by the support.
     */
    public int getProfileCount() {
      return layerSupport.getSubProfileCount();
    }

    /**
     * Every index below is a joined index across children, not an index into a single child's
     * model.
     */
    public boolean isStepDefined(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) {
      return layerSupport.isDefined(aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex);
    }

    public double minZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) throws
        IndexOutOfBoundsException {
      return layerSupport.minZ(aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex);
    }

    public double maxZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex) throws
        IndexOutOfBoundsException {
      return layerSupport.maxZ(aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex);
    }

    public float stepLengthRatio(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) throws
        IndexOutOfBoundsException {
      return layerSupport.stepLengthRatio(aPointIndex, aSegmentIndex, aSubProfileIndex);
    }

    public int profilePointCount(int aSegmentIndex, int aSubProfileIndex) throws IndexOutOfBoundsException {
      return layerSupport.subProfilePointCount(aSegmentIndex, aSubProfileIndex);
    }

    public Object getObject(int aSubProfileIndex) {
      return layerSupport.getObject(aSubProfileIndex);
    }

    /**
     * The main profile goes to the support, which shares it among the children.
     */
    public void setMainProfile(MainProfile aMainProfile) {
      layerSupport.setMainProfileModel(aMainProfile);
    }

    /**
     * Overridden only to widen access so the enclosing class's support callback can fire it.
     */
    protected void fireModelChangedEvent() {
      super.fireModelChangedEvent();
    }

    /**
     * Child models are not owned here; the support is disposed in the outer dispose().
     */
    public void dispose() {
      // nothing to dispose
    }
  }

  // end::documentation[]

  // tag::documentation[]

  /**
   * Disposes any resources used.
   */
  @Override
  public void dispose() {
    // Guarded so that a second dispose call does nothing.
    if (layerSupport != null) {
      layerSupport.dispose();
      layerSupport = null;
    }
  }
  // end::documentation[]

  /**
   * A vertical view layer wrapping another vertical view layer and delegating a number of requests to the containing composite layer to avoid interference with the operation of the
   * containing layer.
   */
  private class MyLayerWrapper implements VvLayer {

    private VvLayer fLayer;

    /**
     * Constructs a new layer wrapping the given vertical view layer.
     *
     * @param aLayer the layer to be wrapped.
     */
    public MyLayerWrapper(VvLayer aLayer) {
      fLayer = aLayer;
    }

    /**
     * Adds the specified <code>aPropertyChangeListener</code> as a PropertyChangeListener.
     *
     * @param aPropertyChangeListener the listener to be registered.
     */
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      // Listeners on a child go on the composite's support, so a child never fires on its own.
      layerSupport.addPropertyChangeListener(aPropertyChangeListener);
    }

    /**
     * Removes the specified <code>aPropertyChangeListener</code> from the PropertyChangeListener list.
     * @param aPropertyChangeListener the listener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      layerSupport.removePropertyChangeListener(aPropertyChangeListener);
    }

    /**
     * Returns whether the objects in the layer are selectable.
     * @return true when the objects in the layer are selectable.
     */
    public boolean isSelectable() {
      return layerSupport.isSelectable();
    }

    /**
     * Sets whether the given object in the layer is selected.
     * @param aObject the object that is selected
     * @param aSelected whether the object is selected
     */
    public void setSelected(Object aObject, boolean aSelected) {
      layerSupport.setSelected(aObject, aSelected);
    }

    /**
     * Returns whether the given object in the layer is selected.
     * @param aObject the object whose status is requested.
     * @return true when the object is selected.
     */
    public boolean isSelected(Object aObject) {
      return layerSupport.isSelected(aObject);
    }

    /**
     * Sets whether this layer, including all objects in the layer, is selected.
     * @param aSelected whether this layer is selected
     */
    public void setSelected(boolean aSelected) {
      // Unlike object selection, the layer-wide selected flag, icon, model and renderer stay with
      // the wrapped layer.
      fLayer.setSelected(aSelected);
    }

    /**
     * Returns whether this layer is selected.
     * @return true when this layer is selected.
     */
    public boolean isSelected() {
      return fLayer.isSelected();
    }

    /**
     * Sets an icon for this layer.
     */
    public void setIcon(ILcdIcon aIcon) {
      fLayer.setIcon(aIcon);
    }

    /**
     * Returns an icon for this layer.
     */
    public ILcdIcon getIcon() {
      return fLayer.getIcon();
    }

    /**
     * Returns an iterator to all the currently selected objects in this layer.
     * @return an iterator to all selected objects.
     */
    public Iterator getSelectedObjects() {
      return layerSupport.getSelectedObjects();
    }

    /**
     * Deselects all objects in the layer.
     */
    public void clearSelection() {
      layerSupport.clearSelection();
    }

    /**
     * Returns the label to be shown in the layer control associated to this layer.
     * @return the label.
     */
    public String getLabel() {
      return layerSupport.getLabel();
    }

    /**
     * Returns the parent layer type of this layer.
     * @return the parent layer type of this layer.
     */
    public int getParentType() {
      return layerSupport.getParentType();
    }

    /**
     * Returns the sub type of this layer.
     * @return the sub type of this layer.
     */
    public int getSubType() {
      return layerSupport.getSubType();
    }

    /**
     * Returns the type of this layer.
     * @return the type of this layer.
     */
    public int getType() {
      return layerSupport.getType();
    }

    /**
     * Returns the model associated to this layer.
     *
     * @return the model associated to this layer.
     */
    public ProfilesModel getProfilesModel() {
      // Returns the child's own model, not the joined composite model.
      return fLayer.getProfilesModel();
    }

    /**
     * Returns the renderer to be used to render the model of this layer.
     * @return the renderer to be used to render the model of this layer.
     */
    public ProfilesRenderer getVVSubProfileRenderer() {
      return fLayer.getVVSubProfileRenderer();
    }

    /**
     * Returns whether this layer is currently visible.
     * @return whether this layer is currently visible.
     */
    public boolean isVisible() {
      // Visibility is shared: every child reports and sets the composite's visibility.
      return layerSupport.isVisible();
    }

    /**
     * Sets the label to be shown in the layer control associated to this layer.
     * @param aLabel a label to be shown in the layer control associated to this layer.
     */
    public void setLabel(String aLabel) {
      layerSupport.setLabel(aLabel);
    }

    /**
     * Sets whether the objects in this layer are selectable.
     * @param aSelectable whether the objects in this layer are selectable.
     */
    public void setSelectable(boolean aSelectable) {
      layerSupport.setSelectable(aSelectable);
    }

    /**
     * Sets whether the layer is visible.
     * @param aVisible whether the layer is visible.
     */
    public void setVisible(boolean aVisible) {
      layerSupport.setVisible(aVisible);
    }

    /**
     * Equality and hash code follow the wrapped layer, so two wrappers around the same layer count
     * as equal.
     */
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof MyLayerWrapper)) {
        return false;
      }
      return fLayer.equals(((MyLayerWrapper) obj).fLayer);
    }

    public int hashCode() {
      return fLayer.hashCode();
    }

    public String toString() {
      return fLayer.toString();
    }

    /**
     * Disposes the wrapped layer and drops the reference; later calls that reach fLayer throw
     * NullPointerException.
     */
    public void dispose() {
      if (fLayer != null) {
        fLayer.dispose();
        fLayer = null;
      }
    }
  }
}

// eof
