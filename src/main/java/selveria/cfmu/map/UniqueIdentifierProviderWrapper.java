/*
 * Implements the chmi UniqueIdentifierProvider contract by forwarding every call to a delegate
 * provider set through setUniqueIdentifierProvider. Every method except isStarted wraps its
 * delegate call in an ATaskWithReturnValue and hands it to the default TTaskExecutor with
 * executeTaskAndWait. That call blocks the caller until the task has run, after which the method
 * reads the value the task stored. Arguments reach the anonymous task as captured final
 * parameters. If the wait is interrupted, the method logs a warning and returns null, or false for
 * isPoint, instead of throwing.
 */
package selveria.cfmu.map;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.chmi.model.IFlaggedUniqueIdentifier;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ATaskWithReturnValue;
import selveria.cfmu.map.util.task.TTaskExecutor;

/**
 * Class that is used to wrap another provider, taking care that the calls to the provider happen on the CHMI business task thread.
 */
class UniqueIdentifierProviderWrapper implements selveria.cfmu.chmi.model.map.UniqueIdentifierProvider {
    private static final Logger LOG = new Logger(UniqueIdentifierProviderWrapper.class);
    /**
     * The delegate provider, null until the setter is called. Only isStarted checks for null;
     * every wrapped task dereferences it when it runs.
     */
    private UniqueIdentifierProvider uniqueIdentifierProvider;

    public UniqueIdentifierProviderWrapper() {
    }

    public void setUniqueIdentifierProvider(UniqueIdentifierProvider aUniqueIdentifierProvider) {
        // Each task reads this field when it executes, not when it is created, so a replacement
        // applies to every task that runs afterwards.
        uniqueIdentifierProvider = aUniqueIdentifierProvider;
    }

    /**
     * Runs directly on the calling thread rather than through the executor, and reports not
     * started while no delegate is set.
     */
    public boolean isStarted() {
        if (uniqueIdentifierProvider == null) {
            return false;
        } else {
            return uniqueIdentifierProvider.isStarted();
        }
    }

    public IUniqueIdentifier[] createUniqueIdentifier(final String id, final EnvObjectType type) {
        // The task stores the delegate's result with setReturnValue so the caller can read it once
        // the wait ends.
        ATaskWithReturnValue<IUniqueIdentifier[]> createUniqueIdentifierWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier[]>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createUniqueIdentifier(id, type));
            }

            public String getDescription() {
                return "Create UID";
            }
        };

        // Stays null if the wait is interrupted. For example, an interrupted call with id "X" logs
        // a warning naming [X] and returns null rather than an empty array.
        IUniqueIdentifier[] returnValue = null;
        try {
            // Blocks until the task has run, so the value read on the next line is the one execute
            // stored.
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createUniqueIdentifierWrapperTask);
            returnValue = createUniqueIdentifierWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            // The InterruptedException is logged and not rethrown, so callers have to cope with a
            // null result.
            LOG.warn(this, "The creation of the unique identifier for [" + id + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Uses the same wait-and-read pattern for a single identifier; an interrupted wait yields
     * null.
     */
    public IUniqueIdentifier createOneUniqueIdentifier(final String id, final EnvObjectType type) {
        ATaskWithReturnValue<IUniqueIdentifier> createOneUniqueIdentifierWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createOneUniqueIdentifier(id, type));
            }

            public String getDescription() {
                return "Create one UID";
            }
        };

        IUniqueIdentifier returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createOneUniqueIdentifierWrapperTask);
            returnValue = createOneUniqueIdentifierWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The creation of the unique identifier for [" + id + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * The extra identifier is passed unchanged to the delegate's three-argument overload.
     */
    public IUniqueIdentifier createOneUniqueIdentifier(final String id, final EnvObjectType type, final IUniqueIdentifier uniqueIdentifier) {
        ATaskWithReturnValue<IUniqueIdentifier> createOneUniqueIdentifierWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createOneUniqueIdentifier(id, type, uniqueIdentifier));
            }

            public String getDescription() {
                return "Create closest UID";
            }
        };

        IUniqueIdentifier returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createOneUniqueIdentifierWrapperTask);
            returnValue = createOneUniqueIdentifierWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The creation of the unique identifier for [" + id + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Forwards the isIcao flag, whereas the three-argument overload below calls the delegate
     * without it.
     */
    public IUniqueIdentifier[] createRoutePathUniqueIdentifier(final String routeID, final String aID, final EnvObjectType aType, final boolean isIcao) {
        ATaskWithReturnValue<IUniqueIdentifier[]> createRoutePathUniqueIdentifierWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier[]>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createRoutePathUniqueIdentifier(routeID, aID, aType, isIcao));
            }

            public String getDescription() {
                return "Create route path UID";
            }
        };

        IUniqueIdentifier[] returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createRoutePathUniqueIdentifierWrapperTask);
            returnValue = createRoutePathUniqueIdentifierWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            // The warning names routeID, not aID.
            LOG.warn(this, "The creation of the route unique identifier for [" + routeID + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Same flow as the four-argument overload, delegating to the provider's overload without the
     * flag.
     */
    public IUniqueIdentifier[] createRoutePathUniqueIdentifier(final String routeID, final String aID, final EnvObjectType aType) {
        ATaskWithReturnValue<IUniqueIdentifier[]> createRoutePathUniqueIdentifierWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier[]>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createRoutePathUniqueIdentifier(routeID, aID, aType));
            }

            public String getDescription() {
                return "Create route path UID";
            }
        };

        IUniqueIdentifier[] returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createRoutePathUniqueIdentifierWrapperTask);
            returnValue = createRoutePathUniqueIdentifierWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The creation of the route unique identifier for [" + routeID + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Shares its name with the route path methods but returns one flagged identifier, built from a
     * route id and an existing identifier.
     */
    public IFlaggedUniqueIdentifier createRoutePathUniqueIdentifier(final String routeId, final IUniqueIdentifier aUid) {
        ATaskWithReturnValue<IFlaggedUniqueIdentifier> createFlaggedRoutePathUniqueIdentifierWrapperTask = new ATaskWithReturnValue<IFlaggedUniqueIdentifier>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createRoutePathUniqueIdentifier(routeId, aUid));
            }

            public String getDescription() {
                return "Create flagged route path UID";
            }
        };

        IFlaggedUniqueIdentifier returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createFlaggedRoutePathUniqueIdentifierWrapperTask);
            returnValue = createFlaggedRoutePathUniqueIdentifierWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The creation of the route unique identifier for [" + routeId + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Both PTAD arguments go to the delegate as given, including the raw Enum type.
     */
    public IEnvElement createEnvElement(final String id, final EnvObjectType type, final String aPTADId, final Enum aPTADType) {
        ATaskWithReturnValue<IEnvElement> createEnvElementWrapperTask = new ATaskWithReturnValue<IEnvElement>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.createEnvElement(id, type, aPTADId, aPTADType));
            }

            public String getDescription() {
                return "Create env element";
            }
        };

        IEnvElement returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(createEnvElementWrapperTask);
            returnValue = createEnvElementWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            // The warning logs both id and type, so interrupted calls for the same id can be told
            // apart by type.
            LOG.warn(this, "The creation of the env element for [" + id + "] with type [" + type + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Returns the delegate's identifiers for the given identifier and route type, or null if
     * interrupted.
     */
    public IUniqueIdentifier[] PtAdWhereUsed(final IUniqueIdentifier ptAdId, final RouteType routeType) {
        ATaskWithReturnValue<IUniqueIdentifier[]> ptAdWhereUsedWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier[]>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.PtAdWhereUsed(ptAdId, routeType));
            }

            public String getDescription() {
                return "Point/aerodrome where used";
            }
        };

        IUniqueIdentifier[] returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(ptAdWhereUsedWrapperTask);
            returnValue = ptAdWhereUsedWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The retrieval of the routes that use the given AD or PT [" + ptAdId + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Same pattern with only the identifier; the description labels it as the DCT restriction
     * lookup.
     */
    public IUniqueIdentifier[] ptAdWhereUsedInDCT(final IUniqueIdentifier ptAdId) {
        ATaskWithReturnValue<IUniqueIdentifier[]> ptAdWhereUsedInDctWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier[]>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.ptAdWhereUsedInDCT(ptAdId));
            }

            public String getDescription() {
                return "Point/aerodrome where used in DCT restriction";
            }
        };

        IUniqueIdentifier[] returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(ptAdWhereUsedInDctWrapperTask);
            returnValue = ptAdWhereUsedInDctWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The retrieval of the DCT restrictions that uses the given AD or PT [" + ptAdId + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Returns a single identifier from the delegate rather than an array; null if interrupted.
     */
    public IUniqueIdentifier adWhereUsedInDepartingDCT(final IUniqueIdentifier adId) {
        ATaskWithReturnValue<IUniqueIdentifier> adWhereUsedInDepartingDctWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.adWhereUsedInDepartingDCT(adId));
            }

            public String getDescription() {
                return "aerodrome where used in departing DCT restriction";
            }
        };

        IUniqueIdentifier returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(adWhereUsedInDepartingDctWrapperTask);
            returnValue = adWhereUsedInDepartingDctWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The retrieval of the the Departing DCT restriction that uses the given AD  [" + adId + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * Mirror of the departing variant, calling the delegate's arriving lookup.
     */
    public IUniqueIdentifier adWhereUsedInArrivingDCT(final IUniqueIdentifier adId) {
        ATaskWithReturnValue<IUniqueIdentifier> adWhereUsedInArrivingDctWrapperTask = new ATaskWithReturnValue<IUniqueIdentifier>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.adWhereUsedInArrivingDCT(adId));
            }

            public String getDescription() {
                return "aerodrome where used in arriving DCT restriction";
            }
        };

        IUniqueIdentifier returnValue = null;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(adWhereUsedInArrivingDctWrapperTask);
            returnValue = adWhereUsedInArrivingDctWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The retrieval of the the Arriving DCT restriction that uses the given AD  [" + adId + "] was interrupted.");
        }

        return returnValue;
    }

    /**
     * The result travels through the task as a Boolean and is unboxed when it is assigned to the
     * primitive.
     */
    public boolean isPoint(final String bId) {
        ATaskWithReturnValue<Boolean> isPointWrapperTask = new ATaskWithReturnValue<Boolean>() {
            public void execute() {
                setReturnValue(uniqueIdentifierProvider.isPoint(bId));
            }

            public String getDescription() {
                return "Check if point";
            }
        };

        // false is also the result of an interrupted wait, so a caller cannot tell an interrupted
        // check from a negative answer.
        boolean returnValue = false;
        try {
            TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(isPointWrapperTask);
            returnValue = isPointWrapperTask.getReturnValue();
        } catch (InterruptedException interruptedException) {
            LOG.warn(this, "The point checking for [" + bId + "] was interrupted.");
        }

        return returnValue;
    }
}
