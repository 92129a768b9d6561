/*
 * Runs a viewshed update on the active map, and is enabled only when the base checks pass and both
 * the eye point list and the area bounds list in the shared properties are non-empty. Before
 * delegating to the base action, it stores the models of the visible layers, leaving out the
 * linked viewshed layer, under the add-on's models key. A listener on the two list keys recomputes
 * the enabled state and the tooltip whenever either list changes.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;

import com.luciad.internal.lucy.addons.tea.TeaUpdateAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
  * Specialization of TeaUpdateAction.
  */
 class UpdateViewshedAction extends TeaUpdateAction {


   /**
    * Create an instance.
    *
    * @param aLucyEnv    The Lucy Environment
    * @param aProperties The properties that are to be used by this action.
    */
   protected UpdateViewshedAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
     super(aLucyEnv, aProperties);
     // The listener field's initializer runs after super returns and before this line, so listener
     // is already set here.
     aProperties.addPropertyChangeListener(TLcyViewshedAddOn.EYEPOINT_LIST_KEY, listener);
     aProperties.addPropertyChangeListener(TLcyViewshedAddOn.AREA_BOUNDS_LIST_KEY, listener);
   }

   public static UpdateViewshedAction createAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
     UpdateViewshedAction action = new UpdateViewshedAction(aLucyEnv, aProperties);
     // Binds the new action to whichever map component is active when the action is created.
     action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
     return action;
   }

   /*
     * Overridden methods.
     */
   @Override
   public String getLayerPropertyPrefix() {
     return "TLcyViewshedAddOn.layer.tea.";
   }

   @Override
   public String getLinkedLayerKey() {
     return "TLcyViewshedAddOn.gui.linkedLayer";
   }

   @Override
   public ILcdGXYLayer getDefaultLinkedLayer() {
     return TLcyViewshedAddOn.LINKED_LAYER_VALUE_DEFAULT;
   }

   @Override
   public void actionPerformed(ActionEvent aEvent) {
     ILcyMapComponent activeMapComponent = getActiveMapComponent();
     ALcyProperties properties = getProperties();
     if (activeMapComponent != null) {
       // Update model list
       ILcdLayerTreeNode rootNode = activeMapComponent.getMainGXYView().getRootNode();
       List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(rootNode, false);
       List<ILcdModel> models = new ArrayList<ILcdModel>();
       // The linked layer is compared by identity and skipped, so its model never enters the list.
       Object viewshedLayer = properties.get(getLinkedLayerKey(), null);
       for (ILcdLayer layer : layers) {
         if (layer.isVisible() && layer != viewshedLayer) {
           models.add(layer.getModel());
         }
       }

       // The key is the layer property prefix plus "models", and it is written before
       // super.actionPerformed runs so the update reads the current list; with no active map
       // component, the earlier list stays.
       properties.put("TLcyViewshedAddOn.layer.tea.models", models.toArray( new ILcdModel[models.size()]));
     }

     super.actionPerformed(aEvent);
   }

   @Override
   protected boolean computeEnabled() {
     return super.computeEnabled() && hasEyepoints() && hasViewshedBounds();
   }

   private boolean hasViewshedBounds() {
     String[] viewshedBoundsList = (String[]) getProperties().get(TLcyViewshedAddOn.AREA_BOUNDS_LIST_KEY, null, String[].class);
     // A missing list and an empty list both count as no bounds.
     return !((viewshedBoundsList == null) || (viewshedBoundsList.length == 0));
   }

   private boolean hasEyepoints() {
     String[] eyepointList = (String[]) getProperties().get(TLcyViewshedAddOn.EYEPOINT_LIST_KEY, null, String[].class);
     return !((eyepointList == null) || (eyepointList.length == 0));
   }

   @Override
   protected void updateEnabled() {
     super.updateEnabled();

     // The conditions are checked in this order and only the first unmet one is shown; for
     // example, with no linked layer and no eye points, the tooltip asks for a layer.
     if (!hasLinkedLayer()) {
       setShortDescription(TLcyLang.getString("Cannot update; first select a viewshed layer"));
     } else if (!hasEyepoints()) {
       setShortDescription(TLcyLang.getString("Cannot update; first add one or more point shapes as eye points"));
     } else if (!hasViewshedBounds()) {
       setShortDescription(TLcyLang.getString("Cannot update; first add one or more area shapes as viewshed bounds"));
     } else {
       // Set the default description
       setShortDescription(TLcyLang.getString("Updates the viewshed"));
     }
   }

   /**
    * Listener that forwards the change in property to action.
    */
   private static class ViewshedUpdateListener implements PropertyChangeListener {

     /**
      * Holds the action only weakly, so being registered with the properties does not keep the
      * action alive; once the action is collected, the next event on a key removes this listener
      * for that key.
      */
     private WeakReference ownerRef = null;

     public ViewshedUpdateListener( UpdateViewshedAction aObject ) {
       ownerRef = new WeakReference( aObject );
     }

     @Override
     public void propertyChange( PropertyChangeEvent aEvent ) {
       UpdateViewshedAction object = (UpdateViewshedAction) ownerRef.get();
       if ( object == null ) {
         ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
       } else {
         object.updateEnabled();
       }
     }
   };
   private ViewshedUpdateListener listener = new ViewshedUpdateListener( this );

 }
