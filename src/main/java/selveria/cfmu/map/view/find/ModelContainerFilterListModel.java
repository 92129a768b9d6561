/*
 * Keeps a sorted list of every identified object held by the models of a model container, and
 * rebuilds it whenever the container reports a change. A rebuild scans and sorts on a background
 * task, publishes the result into a shared field under its own lock, then hands that list to
 * updateList on the AWT thread. updateDueToFilterChange skips the scan and only re-applies the
 * last published list. A time filter added in the constructor accepts only objects valid at the
 * map context's time line, and it follows that time line through a context listener.
 * setModelContainer and setMapContext each move their listener to the new source and start a
 * rebuild.
 */
package selveria.cfmu.map.view.find;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.IModelContainerListener;
import selveria.cfmu.map.model.ModelContainerEvent;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class ModelContainerFilterListModel extends AbstractFilterListModel {
   
    private static final long serialVersionUID = -7629606880964897537L;

    /**
     * Task keys passed to the executor with each refresh; a model-change refresh and a
     * filter-change refresh are told apart only by which of these two object identities they
     * carry.
     */
    private static final Object MODEL_CHANGE_UPDATE_UID = new Object();
    private static final Object FILTER_CHANGE_UPDATE_UID = new Object();
    
    private MyMapContextListener mapContextListener = new MyMapContextListener();
    private MyModelContainerListener modelContainerListener = new MyModelContainerListener();
    
    private IModelContainer modelContainer;

    private MapContext mapContext;
    
    /**
     * Registered as a filter in the constructor; its date tracks the map context's time line and
     * starts unset.
     */
    private MyTimeFilter timeFilter = new MyTimeFilter();
    
    /**
     * Guards sortedElementsToAdd, which the background rebuild replaces and the AWT steps read.
     */
    private final Object sortedElementsToAddLock = new Object();
    
    /**
     * Last sorted list built from the container; it stays empty until a rebuild completes, so a
     * filter refresh before then fills the list with nothing.
     */
    private List sortedElementsToAdd = new ArrayList();
     
    public ModelContainerFilterListModel() {
        super();
        
        // add the time filter by default
        super.addFilter(timeFilter);
    }
  
    /**
     * Detaches the listener from the old context, attaches it to the new one, copies the new time
     * line into the time filter and starts a rebuild; a null context only detaches.
     */
    public void setMapContext(final MapContext aMapContext) {
        if (mapContext != null) {
            this.mapContext.removeMapContextListener(this.mapContextListener);
        }
        this.mapContext = aMapContext;
        if (this.mapContext != null) {
            // Removing before adding leaves a single registration when the same context is set
            // twice in a row.
            this.mapContext.removeMapContextListener(this.mapContextListener);
            this.mapContext.addMapContextListener(this.mapContextListener);
            
            // set the time instant in the time filter
            timeFilter.setDate(mapContext.getTimeLine());
            
            // rebuild the tree
            updateListFromSource();
        }      
    }
  
    /**
     * Moves the container listener to the new container and starts a rebuild; a null container
     * only detaches the old one.
     */
    public void setModelContainer(final IModelContainer newModelContainer) {
        if (modelContainer != null) {
            modelContainer.removeModelContainerListener(modelContainerListener);
        }
        this.modelContainer = newModelContainer;
        if (this.modelContainer != null) {
            // Removing first keeps the listener registered once when the same container is set
            // again.
            modelContainer.removeModelContainerListener(modelContainerListener);
            modelContainer.addModelContainerListener(modelContainerListener);
            
            // rebuild the tree
            updateListFromSource();
        }      
    }

    /**
     * The background step is empty, so no rescan happens; the AWT step re-applies the last
     * published sorted list to the current filters.
     */
    protected void updateDueToFilterChange() {
    	TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask() {
    		public void executeInThread() throws InterruptedException {
    			// do nothing
    		}
    		public void executeAfterInAWTThread() {
    			synchronized (sortedElementsToAddLock) {
    				updateList(sortedElementsToAdd);
    			}
    		}
    		public String getDescription() {
    			return "Refreshing find panel due to filter change";
    		}
    	}, FILTER_CHANGE_UPDATE_UID);
    }
    
    /**
	 * Update the list from the model
	 */
	private void updateListFromSource() {
		
		// The scan and the sort run off the AWT thread in executeInThread, while the list itself
		// is only touched later in executeAfterInAWTThread.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask() {
			
			public void executeInThread() throws InterruptedException {
				// With no container yet, nothing is built or published and sortedElementsToAdd
				// keeps whatever list it held before.
				if (modelContainer == null) {
					// modelcontainer not set yet
					if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
						LOG.debug("ModelContainer not set yet on LayeredFilterListModel, simply returning");
					}
					return;
				}
				long startBuildTree = System.currentTimeMillis();
				List elementsToAdd = new ArrayList();

				// iterate over all model in the modelContainer
				Enumeration models = modelContainer.elements();
				while (models.hasMoreElements()) {
				    IEnvironmentModel model = (IEnvironmentModel)models.nextElement();
					// For each model, iterate over the elements
					Enumeration modelElements = model.elements();
					while (modelElements.hasMoreElements()) {
						Object object = modelElements.nextElement();
						// Only IIdentified objects are kept because the comparator and the list
						// renderer both read their business id; anything else is only logged.
						if (object instanceof IIdentified) {
							elementsToAdd.add(object);
						} else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
						    LOG.debug("Object found in building tree that is not IIdentified [" + object + "], of class [" + object.getClass() + "]");
						}
					}
				}

				// String.compareTo orders business ids by character code, so upper case sorts
				// before lower case and digits compare one by one, e.g. "B10" before "B9".
				Collections.sort(elementsToAdd,
								 new Comparator() {
									 public int compare(Object o1, Object o2) {
										 String bid1 = ((IIdentified)o1).getBusinessId();
										 String bid2 = ((IIdentified)o2).getBusinessId();
										 int result = bid1.compareTo(bid2);
										 return result;
									 }
								 });

				long stopBuildTree = System.currentTimeMillis();
				if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
					LOG.debug("Tree rebuild took [" + (stopBuildTree - startBuildTree) + "] ms.");
				}
				// publish the sorted elements; synchronize on its lock before updating
				synchronized (sortedElementsToAddLock) {
					// The list is built locally and only the reference is swapped under the lock,
					// so an AWT step never reads a list that is still being filled.
					sortedElementsToAdd = elementsToAdd;
				}
			}
			
			public void executeAfterInAWTThread() {
				synchronized (sortedElementsToAddLock) {
					updateList(sortedElementsToAdd);
				}
			}

			public String getDescription() {
				return "Refreshing find panel due to model change";
			}
			
		}, MODEL_CHANGE_UPDATE_UID);
	}
		
    
    /**
     * Replaces the whole content in two steps, clearing every element and then adding the sorted
     * list; callers only invoke it from AWT steps while holding the lock.
     */
    private void updateList(List aSortedElementsToAdd) {
		long startUpdateList = System.currentTimeMillis();
		removeAllElements();
		addElements(aSortedElementsToAdd);
		long stopUpdateList = System.currentTimeMillis();
		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("List update took ["
					  + (stopUpdateList-startUpdateList)
					  + "] ms.");
		}
    }
    
    private class MyMapContextListener implements MapContextListener {
        public void mapContextChanged(final MapContextEvent aMapContextEvent) {
            // Only events whose type has the lowest bit set update the time filter; every other
            // context change is ignored here.
            if ((aMapContextEvent.getType() & 1) != 0) {
                // the time has changed
            	if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            	    LOG.debug("Time changed... ");
            	}
                // update the time filter
                timeFilter.setDate(mapContext.getTimeLine());
            }            
        }
    }

    private class MyModelContainerListener implements IModelContainerListener {
        /**
         * Any container change, whatever its kind, triggers a full rescan and re-sort rather than
         * an incremental update.
         */
        public void modelContainerStateChanged(final ModelContainerEvent aModelContainerEvent) {
        	if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        	    LOG.debug("ModelContainer changed");
        	}
            // simply rebuild the tree.
            updateListFromSource();
        }
    }
    
    /**
     * Accepts an object only when a date has been set and the object, cast to IEnvironmentObject,
     * reports itself valid for that date; before the first setDate it rejects everything.
     */
    private class MyTimeFilter implements MutableFilter {
        private static final long serialVersionUID = 1862480950266181377L;
        private DateTime date;
        private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
        /**
         * One event is reused for every notification; because its old and new values are both
         * null, PropertyChangeSupport fires it even when the date did not change.
         */
        private PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this,"type",null,null);

        public boolean accept(final Object aObject) {
            return (date != null) && ((IEnvironmentObject)aObject).isValidForDate(date);
        }
        
        public void addPropertyChangeListener(final PropertyChangeListener aPropertyChangeListener) {
            propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
        }
        
        public void removePropertyChangeListener(final PropertyChangeListener aPropertyChangeListener) {
            propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
        }

        /**
         * @param aDate the date the objects must be valid for
         */
        public void setDate(DateTime aDate) {
            date = aDate;
            
            // inform all property change listeners...
            propertyChangeSupport.firePropertyChange(propertyChangeEvent);
        }
    }
}
