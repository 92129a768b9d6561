/*
 * Implements MapComponent by forwarding each call to a DefaultMapComponent, wrapping most calls in
 * a task run by the default TTaskExecutor. Void operations are handed to executeTask, and nothing
 * is read back from them. Queries and proxy creations use ATaskWithReturnValue with
 * executeTaskAndWait, then read the result or a stored ReferenceNotFoundException back on the
 * calling thread. If that wait is interrupted, they return null. State listeners and a
 * time-forwarding PropertyChangeListener are kept in the wrapper, so setMapComponent can move them
 * from the old component to the new one. Wrapper listeners receive "time" events re-fired through
 * the wrapper's own PropertyChangeSupport.
 */
package selveria.cfmu.map;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.CiamFactory;
import selveria.cfmu.chmi.model.map.IAtfcmFactory;
import selveria.cfmu.chmi.model.map.IMapAUP;
import selveria.cfmu.chmi.model.map.IMapAerodrome;
import selveria.cfmu.chmi.model.map.IMapAirSpaceConfiguration;
import selveria.cfmu.chmi.model.map.IMapAirblock;
import selveria.cfmu.chmi.model.map.IMapComposedAirSpace;
import selveria.cfmu.chmi.model.map.IMapConfigurableAirSpace;
import selveria.cfmu.chmi.model.map.IMapElementaryAirSpace;
import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.chmi.model.map.IMapOtsRoute;
import selveria.cfmu.chmi.model.map.IMapRestriction;
import selveria.cfmu.chmi.model.map.IMapRoute;
import selveria.cfmu.chmi.model.map.IMapSetOfAerodrome;
import selveria.cfmu.chmi.model.map.IMapSignificantPoint;
import selveria.cfmu.chmi.model.map.IProfileFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.EnvObjectState;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ATaskWithReturnValue;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>MapComponent</code> implementation that forwards its calls to a
 * <code>DefaultMapComponent</code> through the default task executor.
 * 
 */
class MapComponentWrapper implements MapComponent {

	/**
	 * The logger for this class.
	 */
	private final static Logger LOG = new Logger(MapComponentWrapper.class);

	/**
	 * This property change support is used to notify listeners of time changes of the component.
	 */
	private PropertyChangeSupport propertyChangeSupport;
	/**
	 * This property change listener forwards date change events coming from
	 * the <code>MapComponent</code> to the listeners of this wrapper.
	 */
	private PropertyChangeListener propertyChangeListener = new MyDatePropertyChangeListener();
	/**
	 * The real <code>MapComponent</code> implementation.
	 */
	private DefaultMapComponent mapComponent;
	/**
	 * These are the state listeners registered to the <code>MapComponent</code>
	 * interface.
	 */
	private List<MapStateListener> stateListeners;

	/**
	 * Creates a new instance of <code>MapComponentWrapper</code>.
	 */
	public MapComponentWrapper() {
		// The wrapper is the event source, so listeners see this object rather than the inner
		// component as the origin of every "time" event.
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Adds a state listener.
	 * 
	 * @param listener state listener.
	 */
	public void addStateListener(MapStateListener listener) {
		// The list is created lazily and stays null until the first add; removeStateListener and
		// setMapComponent both check for null before using it.
		if (stateListeners == null) {
			stateListeners = new ArrayList<MapStateListener>();
		}
		// The listener is recorded even when no component is set yet, so setMapComponent can
		// attach it later. ArrayList keeps duplicates, so adding the same listener twice replays
		// it twice onto a new component.
		stateListeners.add(listener);

		// With a component already present, the listener is attached at once instead of waiting
		// for the next setMapComponent.
		if (mapComponent != null) {
			mapComponent.addStateListener(listener);
		}
	}

	/**
	 * Remove a state listener.
	 * 
	 * @param listener state listener.
	 */
	public void removeStateListener(MapStateListener listener) {
		// ArrayList.remove(Object) drops only the first matching entry, so a listener added twice
		// stays recorded once.
		if (stateListeners != null) {
			stateListeners.remove(listener);
		}

		// The listener is also detached from the current component, which was given it either by
		// addStateListener or by setMapComponent.
		if (mapComponent != null) {
			mapComponent.removeStateListener(listener);
		}
	}

	/**
	 * Returns the real <code>MapComponent</code> implementation.
	 * 
	 * @return the real <code>MapComponent</code> implementation.
	 */
	public DefaultMapComponent getMapComponent() {
		// Read directly on the caller's thread, not through the task executor.
		return mapComponent;
	}

	/**
	 * Sets the real <code>MapComponent</code> that will be used to paint
	 * objects.
	 * 
	 * @param newMapComponent the real <code>MapComponent</code> implementation.
	 */
	public void setMapComponent(DefaultMapComponent newMapComponent) {
		// The old component is detached first, so it stops delivering time changes and state
		// notifications to this wrapper's listeners once it is replaced.
		if (mapComponent != null) {
			mapComponent.removePropertyChangeListener(propertyChangeListener);
			if (stateListeners != null) {
				for (MapStateListener l : stateListeners) {
					mapComponent.removeStateListener(l);
				}
			}
		}
		// Passing null leaves the wrapper with no target. Afterwards only the null-guarded members
		// (getTime, clearAll, getAtfcmFactory, getCiamFactory, isStarted, IsprofileDisplayed)
		// behave without a component.
		mapComponent = newMapComponent;
		if (mapComponent != null) {
			// The old value is null, and PropertyChangeSupport fires whenever either value is
			// null. Wrapper listeners therefore always hear the new component's time, even when
			// that time is itself null. This runs directly, not through the executor.
			timeChanged(null, mapComponent.getTime());
			// From here on, time events from the new component are re-fired by
			// MyDatePropertyChangeListener to the wrapper's listeners.
			mapComponent.addPropertyChangeListener(propertyChangeListener);
			if (stateListeners != null) {
				// Every recorded state listener is replayed onto the new component, keeping the
				// wrapper's list and the component's registrations in step.
				for (MapStateListener l : stateListeners) {
					mapComponent.addStateListener(l);
				}
			}
		}
	}

	/**
	 * Gets the current applied time for this component.
	 * 
	 * @return The current applied time for this component or
	 *         <code>null</code> if the current applied time is unknown or not
	 *         set.
	 */
	public DateTime getTime() {
		try {
			// The null check sits inside the task because mapComponent is read when the task runs,
			// and it may be unset by then.
			ATaskWithReturnValue getDateTask = new ATaskWithReturnValue() {
				public void execute() {
					if (mapComponent == null) {
						setReturnValue(null);
					} else {
						setReturnValue(mapComponent.getTime());
					}
				}

				public String getDescription() {
					return "Get date";
				}
			};
			// Blocks until the executor has run the task. The raw ATaskWithReturnValue needs the
			// DateTime cast on the next line.
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(getDateTask);
			return (DateTime) getDateTask.getReturnValue();
		} catch (InterruptedException interruptedException) {
			// An interrupted wait is reported as an unknown time (null), without logging.
			return null;
		}
	}

	/**
	 * These four methods manage listeners on the wrapper's own support, not on the inner
	 * component. Listeners therefore survive setMapComponent and only receive what timeChanged
	 * fires.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, propertyChangeListener);
	}

	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, propertyChangeListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
	}

	public void plotObject(final IMapObjectProxy object) {
		// Like every queued task here, mapComponent is read when execute runs, not when the task
		// is queued. If setMapComponent swaps the target in between, the task acts on the new
		// component.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plotObject(object);
			}

			public String getDescription() {
				return "Plot object";
			}
		});
	}

	public void removeObject(final IMapObjectProxy object) {
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.removeObject(object);
			}

			public String getDescription() {
				return "Remove object";
			}
		});
	}

	public void plotObjects(final IUniqueIdentifier[] uids, final EnvObjectType mainType, final Period period) {
		// Validation happens on the caller's thread before anything is queued. For example, a
		// zero-length array throws IllegalArgumentException at once instead of failing later
		// inside the executor.
		if (uids == null || uids.length == 0) {
			throw new IllegalArgumentException("Null or empty id array not allowed");
		} else {
			TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
				public void execute() {
					mapComponent.plotObjects(uids, mainType, period);
				}

				public String getDescription() {
					return "Plot objects";
				}
			});
		}
	}

	public void plotObjects(final IUniqueIdentifier[][] aIds, final EnvObjectType[] aMainTypes, final Period aPeriod) {
		// Unlike the one-dimensional variant, the nested id array is passed on without any check
		// by the wrapper.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plotObjects(aIds, aMainTypes, aPeriod);
			}

			public String getDescription() {
				return "Plot objects";
			}
		});
	}

	public IMapSignificantPoint createSignificantPointProxy(final EnvObjectHeader ref, final Period period,
			final boolean fullInit) throws ReferenceNotFoundException {
		// Stays null when the wait is interrupted, which is what the method then returns.
		IMapSignificantPoint returnValue = null;
		// execute cannot throw the checked ReferenceNotFoundException through the executor, so the
		// task stores it with setThrowable and the caller's thread rethrows it below.
		ATaskWithReturnValue createSignificantPointProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createSignificantPointProxy(ref, period, fullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create significant point proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createSignificantPointProxyWrapperTask);
			// instanceof is false for a null throwable, so a normal run falls through to reading
			// the return value.
			if (createSignificantPointProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createSignificantPointProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapSignificantPoint) createSignificantPointProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			// Interruption is logged and swallowed, so callers must treat a null proxy as possible
			// even when no exception is thrown.
			LOG.warn(this, "The creation of the significant point [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapAerodrome createAerodromeProxy(final EnvObjectHeader ref, final Period aPeriod, final boolean aFullInit)
			throws ReferenceNotFoundException {
		IMapAerodrome returnValue = null;
		// Same capture-and-rethrow pattern as createSignificantPointProxy, forwarding the period
		// and full-init flag unchanged.
		ATaskWithReturnValue createAerodromeProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createAerodromeProxy(ref, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create aerodrome proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createAerodromeProxyWrapperTask);
			if (createAerodromeProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createAerodromeProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapAerodrome) createAerodromeProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException e) {
			LOG.warn(this, "The creation of the aerodrome proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapSetOfAerodrome createSetOfAerodromeProxy(final EnvObjectHeader ref, final Period aPeriod,
			final boolean aFullInit) throws ReferenceNotFoundException {
		IMapSetOfAerodrome returnValue = null;
		// Identical flow to the aerodrome case. Only the component method and the cast differ.
		ATaskWithReturnValue createSetOfAerodromeProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createSetOfAerodromeProxy(ref, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create set of aerodrome proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createSetOfAerodromeProxyWrapperTask);
			if (createSetOfAerodromeProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createSetOfAerodromeProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapSetOfAerodrome) createSetOfAerodromeProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException e) {
			LOG.warn(this, "The creation of the setofaerodrome proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapRoute createRouteProxy(final EnvObjectHeader ref, final Period aPeriod, final RouteType aRouteType,
			final boolean aFullInit) throws ReferenceNotFoundException {
		IMapRoute returnValue = null;
		// The route type is passed through to the component along with the usual period and
		// full-init flag.
		ATaskWithReturnValue createRouteProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createRouteProxy(ref, aPeriod, aRouteType, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create route proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createRouteProxyWrapperTask);
			if (createRouteProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createRouteProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapRoute) createRouteProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The creation of the route proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapOtsRoute createOtsRouteProxy(final EnvObjectHeader ref, final Period period)
			throws ReferenceNotFoundException {
		IMapOtsRoute returnValue = null;
		// This factory takes no full-init flag; only the reference and period reach the component.
		ATaskWithReturnValue createOtsRouteProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createOtsRouteProxy(ref, period));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create OTS route proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createOtsRouteProxyWrapperTask);
			if (createOtsRouteProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createOtsRouteProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapOtsRoute) createOtsRouteProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException e) {
			LOG.warn(this, "The creation of the OTS route proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapAirblock createAirblockProxy(final EnvObjectHeader ref, final Period aPeriod, final boolean aFullInit)
			throws ReferenceNotFoundException {
		IMapAirblock returnValue = null;
		// Same capture-and-rethrow flow; a ReferenceNotFoundException from the component
		// resurfaces on the caller's thread.
		ATaskWithReturnValue createAirblockProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createAirblockProxy(ref, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create airblock proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createAirblockProxyWrapperTask);
			if (createAirblockProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createAirblockProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapAirblock) createAirblockProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException e) {
			LOG.warn(this, "The creation of the airblock proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapElementaryAirSpace createElementaryASProxy(final EnvObjectHeader ref, final Period aPeriod,
			final boolean aFullInit) throws ReferenceNotFoundException {
		IMapElementaryAirSpace returnValue = null;
		// An interrupted wait leaves the result null and logs the reference's uid.
		ATaskWithReturnValue createElementaryAsProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createElementaryASProxy(ref, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create elementary AS proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createElementaryAsProxyWrapperTask);
			if (createElementaryAsProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createElementaryAsProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapElementaryAirSpace) createElementaryAsProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The creation of the elementary airspace proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapComposedAirSpace createComposedASProxy(final EnvObjectHeader ref, final Period aPeriod,
			final boolean aFullInit) throws ReferenceNotFoundException {
		IMapComposedAirSpace returnValue = null;
		// The composed airspace proxy follows the same wait, rethrow or cast sequence as the other
		// factories.
		ATaskWithReturnValue createComposedAsProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createComposedASProxy(ref, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create composed AS proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createComposedAsProxyWrapperTask);
			if (createComposedAsProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createComposedAsProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapComposedAirSpace) createComposedAsProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The creation of the composed airspace proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapConfigurableAirSpace createConfigurableASProxy(final EnvObjectHeader ref, final Period aPeriod,
			final boolean aFullInit) throws ReferenceNotFoundException {
		IMapConfigurableAirSpace returnValue = null;
		// Same pattern, returning the configurable airspace proxy built by the component.
		ATaskWithReturnValue createConfigurableAsProxyWrapperTask = new ATaskWithReturnValue() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createConfigurableASProxy(ref, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create configurable AS proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createConfigurableAsProxyWrapperTask);
			if (createConfigurableAsProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createConfigurableAsProxyWrapperTask.getThrowable();
			} else {
				returnValue = (IMapConfigurableAirSpace) createConfigurableAsProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The creation of the configurable airspace proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapAirSpaceConfiguration createASConfigurationProxy(final EnvObjectHeader ref, final Period aPeriod,
			final int aConfigIndex, final boolean aFullInit) throws ReferenceNotFoundException {
		IMapAirSpaceConfiguration returnValue = null;
		// The typed task lets the result be read without a cast, unlike the raw tasks above.
		ATaskWithReturnValue<IMapAirSpaceConfiguration> createAsConfigurationProxyWrapperTask = new ATaskWithReturnValue<IMapAirSpaceConfiguration>() {
			public void execute() {
				try {
					// The configuration index goes to the component unchanged; the wrapper does no
					// range check on it.
					setReturnValue(mapComponent.createASConfigurationProxy(ref, aPeriod, aConfigIndex, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create AS configuration proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createAsConfigurationProxyWrapperTask);
			if (createAsConfigurationProxyWrapperTask.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) createAsConfigurationProxyWrapperTask.getThrowable();
			} else {
				returnValue = createAsConfigurationProxyWrapperTask.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The creation of the airspace configuration proxy [" + ref.getUid()
					+ "] was interrupted.");
		}
		return returnValue;
	}

	public IMapRestriction createRestrictionProxy(final EnvObjectHeader ref, final FlightPlanProcessing aType,
			final Period aPeriod, final boolean aFullInit) throws ReferenceNotFoundException {
		IMapRestriction returnValue = null;
		// The processing type and period are forwarded as given. Any ReferenceNotFoundException is
		// carried back through setThrowable.
		ATaskWithReturnValue<IMapRestriction> task = new ATaskWithReturnValue<IMapRestriction>() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createRestrictionProxy(ref, aType, aPeriod, aFullInit));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create restriction proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(task);
			if (task.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) task.getThrowable();
			} else {
				returnValue = task.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The creation of the restriction proxy [" + ref.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IMapObjectProxy createEnvProxyFromObject(final boolean isNew, final EnvObject object,
			final EnvObjectState state, final boolean fullInit, final Object argument) throws ReferenceNotFoundException {
		IMapObjectProxy returnValue = null;
		// Builds the proxy from an EnvObject rather than a header. All five arguments, including
		// the untyped one, are passed through unchanged.
		ATaskWithReturnValue<IMapObjectProxy> task = new ATaskWithReturnValue<IMapObjectProxy>() {
			public void execute() {
				try {
					setReturnValue(mapComponent.createEnvProxyFromObject(isNew, object, state, fullInit, argument));
				} catch (ReferenceNotFoundException e) {
					setThrowable(e);
				}
			}

			public String getDescription() {
				return "Create env proxy from object";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(task);
			if (task.getThrowable() instanceof ReferenceNotFoundException) {
				throw (ReferenceNotFoundException) task.getThrowable();
			} else {
				returnValue = task.getReturnValue();
			}
		} catch (InterruptedException interruptedException) {
			// The warning uses the object's uid, so this path reads object even though the proxy
			// was never built.
			LOG.warn(this, "The creation of the env proxy for [" + object.getUid() + "] was interrupted.");
		}
		return returnValue;
	}

	public IAtfcmFactory getAtfcmFactory() {
		// Runs directly on the caller's thread without the executor and returns null when no
		// component is set.
		if (mapComponent == null) {
			return null;
		} else {
			return mapComponent.getAtfcmFactory();
		}
	}

	/**
	 * The throws clause comes from the interface contract; the wrapper itself checks nothing and
	 * only queues the call.
	 */
	public void plotMonitor(final MapMonitor aMapMonitor) throws IllegalArgumentException {
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plotMonitor(aMapMonitor);
			}

			public String getDescription() {
				return "Plot monitor";
			}
		});
	}

	public CiamFactory getCiamFactory() {
		// Like getAtfcmFactory, this is a direct read that returns null without a component.
		if (mapComponent == null) {
			return null;
		} else {
			return mapComponent.getCiamFactory();
		}
	}

	public void refreshMonitor(final MapMonitor aMapMonitor) {
		// Queued without waiting, so the refresh may take effect after this method returns.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.refreshMonitor(aMapMonitor);
			}

			public String getDescription() {
				return "Refresh monitor";
			}
		});
	}

	public void removeMonitor(final MapMonitor aMapMonitor) {
		// Removal is queued in order with other tasks handed to the same executor.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.removeMonitor(aMapMonitor);
			}

			public String getDescription() {
				return "Remove monitor";
			}
		});
	}

	public void plotRoute(final IUniqueIdentifier id, final Period aPeriod, final int aWhere) {
		// Only the id is validated up front; a null period reaches the component unchanged.
		if (id == null) {
			throw new IllegalArgumentException("Null id not allowed");
		}
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plotRoute(id, aPeriod, aWhere);
			}

			public String getDescription() {
				return "Plot route";
			}
		});
	}

	public void plotRoute(final IUniqueIdentifier routeId, final IUniqueIdentifier pt1Id, final IUniqueIdentifier pt2Id,
			final Period period, final int where) {
		// Only the route id is checked here; null point ids are passed through as they are.
		if (routeId == null) {
			throw new IllegalArgumentException("Null id not allowed");
		}
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plotRoute(routeId, pt1Id, pt2Id, period, where);
			}

			public String getDescription() {
				return "Plot route";
			}
		});
	}

	public IProfileFactory getProfileFactory() {
		IProfileFactory returnValue = null;
		// Waits for the factory; unlike getTime, the task does not guard against a missing
		// component.
		ATaskWithReturnValue<IProfileFactory> task = new ATaskWithReturnValue<IProfileFactory>() {
			public void execute() {
				setReturnValue(mapComponent.getProfileFactory());
			}

			public String getDescription() {
				return "Get profile factory";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(task);
			returnValue = task.getReturnValue();
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The retrieve of the profile factory was interrupted.");
		}
		return returnValue;
	}

	public void plotProfile(final IProfileListProxy aListProfileProxy, final int aWhere) {
		// The where value is passed through unchanged; the wrapper does not check its range.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plotProfile(aListProfileProxy, aWhere);
			}

			public String getDescription() {
				return "Plot profile";
			}
		});
	}

	public void removeProfile(final IProfileListProxy aListProfileProxy) {
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.removeProfile(aListProfileProxy);
			}

			public String getDescription() {
				return "Remove profile";
			}
		});
	}

	public IMapAUP createAUPProxy(final AbstractAup aup) {
		IMapAUP returnValue = null;
		// The component's createAUPProxy throws no checked exception here, so only interruption is
		// handled.
		ATaskWithReturnValue<IMapAUP> task = new ATaskWithReturnValue<IMapAUP>() {
			public void execute() {
				setReturnValue(mapComponent.createAUPProxy(aup));
			}

			public String getDescription() {
				return "Create aup proxy";
			}
		};

		try {
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(task);
			returnValue = task.getReturnValue();
		} catch (InterruptedException interruptedException) {
			// The log reads aup.getBid(), so the aup is used even though no proxy came back.
			LOG.warn(this, "The creation of the aup proxy [" + aup.getBid() + "] was interrupted.");
		}
		return returnValue;
	}

	public void plot(final IMapAUP aup) {
		// Plotting is queued; callers get no confirmation that the AUP was drawn.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.plot(aup);
			}

			public String getDescription() {
				return "Plot AUP";
			}
		});
	}

	public void setTime(final DateTime aTime, final Period aPeriod) {
		// The wrapper does not fire a time event itself. Its listeners learn of the new time only
		// if the component fires a matching property change, which MyDatePropertyChangeListener
		// then forwards.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.setTime(aTime, aPeriod);
			}

			public String getDescription() {
				return "Set time";
			}
		});
	}

	public void unplot(final IMapAUP aup) {
		// Counterpart to plot, queued the same way.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.unplot(aup);
			}

			public String getDescription() {
				return "Unplot AUP";
			}
		});
	}

	public void setAltitudeRange(final int aLower, final int aUpper) {
		// Both bounds are passed as given; the wrapper does not check that the lower bound is
		// below the upper.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.setAltitudeRange(aLower, aUpper);
			}

			public String getDescription() {
				return "Set altitude";
			}
		});
	}

	public void setBound(final Coordinate aCoordinate, final double aWidth, final double aHeight) {
		// Width and height go to the component unchanged, without validation.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.setBound(aCoordinate, aWidth, aHeight);
			}

			public String getDescription() {
				return "Set bounds";
			}
		});
	}

	/**
	 * Select this Object on the Map.
	 * 
	 * @param uId The object id.
	 */
	public void select(final IUniqueIdentifier uId) {
		// Selection is queued, so a getter called right after may run before it.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.select(uId);
			}

			public String getDescription() {
				return "select";
			}
		});
	}

	/**
	 * Un-Select this Object on the Map.
	 * 
	 * @param uId The object id.
	 */
	public void deSelect(final IUniqueIdentifier uId) {
		// Queued like select, so the two run in the order they were submitted.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.deSelect(uId);
			}

			public String getDescription() {
				return "deSelect";
			}
		});
	}

	public void deSelectAll() {
		// Clears the selection on the component without waiting.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.deSelectAll();
			}
			public String getDescription() {
				return "deSelectAll";
			}
		});
	}

	public Coordinate calculateSegmentFractionPoint(final Coordinate aFirstPoint, final Coordinate aSecondPoint,
			final double aDistancePercentage) {
		try {
			ATaskWithReturnValue<Coordinate> task;
			// The task is assigned inside the call so that its return value can be read once
			// executeTaskAndWait comes back.
			TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(task = new ATaskWithReturnValue<Coordinate>() {
				public void execute() {
					setReturnValue(mapComponent.calculateSegmentFractionPoint(aFirstPoint, aSecondPoint,
							aDistancePercentage));
				}

				public String getDescription() {
					return "Calculate segment fraction point";
				}
			});
			return task.getReturnValue();
		} catch (InterruptedException interruptedException) {
			LOG.warn(this, "The calculation of the segment fraction point was interrupted.");
		}
		// Reached only after an interrupted wait; the result is then unknown.
		return null;
	}

	public void clearAll() {
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				// This is the only queued action that checks for a missing component, so calling
				// clearAll before setMapComponent does nothing.
				if (mapComponent != null) {
					mapComponent.clearAll();
				}
			}

			public String getDescription() {
				return "Clear all";
			}
		});
	}

	public void CloseAllVerticalView() {
		// Queued without a null guard on the component.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.CloseAllVerticalView();
			}

			public String getDescription() {
				return "Close all vertical views";
			}
		});
	}

	public boolean isStarted() {
		// A direct check on the caller's thread; without a component the map counts as not
		// started.
		if (mapComponent != null) {
			return mapComponent.isStarted();
		} else {
			return false;
		}
	}

	public boolean IsprofileDisplayed(final IProfileListProxy aListProfileProxy) {
		// Also direct; reports false when no component is present.
		if (mapComponent != null) {
			return mapComponent.IsprofileDisplayed(aListProfileProxy);
		} else {
			return false;
		}
	}

	public void refreshMap() {
		// A refresh request queued on the executor, like the other void operations.
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
			public void execute() {
				mapComponent.refreshMap();
			}

			public String getDescription() {
				return "Refresh Map";
			}
		});
	}

	/**
	 * Notifies all the listeners that the date changed
	 * 
	 * @param oldDate old date.
	 * @param newDate new date.
	 */
	private void timeChanged(DateTime oldDate, DateTime newDate) {
		// The name "time" must match the filter in MyDatePropertyChangeListener and the names that
		// callers register with addPropertyChangeListener(String, ...). PropertyChangeSupport
		// skips the event when both values are non-null and equal.
		propertyChangeSupport.firePropertyChange("time", oldDate, newDate);
	}

	/**
	 * <code>PropertyChangeListener</code> listening to time changes from the
	 * <code>DefaultMapComponent</code>
	 */
	private class MyDatePropertyChangeListener implements PropertyChangeListener {

		/**
		 * Registered only on the current component, by setMapComponent. Its job is to bridge that
		 * component's time changes onto the wrapper's support.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			// A null property name, which PropertyChangeSupport uses for an unspecified change, is
			// treated as a time change too. Events with other names are ignored.
			if (propertyName == null || "time".equals(propertyName)) {
				// The values are cast to DateTime, so a null-named or "time" event must carry
				// DateTime or null values. For example, old 10:00 and new 11:00 is re-fired with
				// the wrapper as source, while two equal non-null times are dropped by
				// firePropertyChange.
				timeChanged((DateTime) evt.getOldValue(), (DateTime) evt.getNewValue());
			}
		}
	}
}
