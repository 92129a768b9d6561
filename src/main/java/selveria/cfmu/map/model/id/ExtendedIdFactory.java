/*
 * Builds identifiers that add a readable extra string, and for configurations a detail object, to
 * an object's system id. createId chooses the string by object type in retrieveExtraInfo and wraps
 * the id in an ExtendedUniqueIdentifier. For editable objects it also registers a listener that
 * recomputes the string in place when the watched property changes. formatDetailInfo and
 * parseDetailInfo convert configuration detail to and from an "ASC"-prefixed string. One shared
 * instance is created lazily on first request.
 */
package selveria.cfmu.map.model.id;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.map.PropertyEvent;
import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IConfiguration;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

/**
 * Creates ExtendedUniqueIdentifier instances for IUnique objects. This is a
 * singleton.
 * 
 */
public class ExtendedIdFactory {
	private static ExtendedIdFactory sharedInstance;

	/**
	 * Gets the instance.
	 * @return ExtendedIdFactory.
	 */
	public static ExtendedIdFactory getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new ExtendedIdFactory();
		}

		return sharedInstance;
	}

	private ExtendedIdFactory() {
	}

	/**
	 * Creates an extended id from an IUnique
	 * 
	 * @param aObject
	 *            The IUnique
	 * @return the new extended id
	 */
	public IUniqueIdentifier createId(final Object aObject) {
		// A configuration whose id is already extended is returned as is, so it never gets a
		// second wrapper or listener.
		if (aObject instanceof IConfiguration) {
			final IConfiguration object = (IConfiguration) aObject;

			// keep an id that is already extended.
			if (object.getSystemId() instanceof IExtendedUnique) {
				return object.getSystemId();
			}
		}

		// Anything that is not an IUnique fails here with a ClassCastException.
		final IUnique unique = (IUnique) aObject;
		final String extra = retrieveExtraInfo(unique);

		// check if we have extra info.
		if (extra != "NoExtraInfo") {
			final ExtendedUniqueIdentifier extendedId = new ExtendedUniqueIdentifier(unique.getSystemId(), extra);
			final Object detail = retrieveDetailInfo(unique);

			if (detail != null) {
				extendedId.setDetailInfo(detail);
			}

			// Only editable objects get a listener, and the listener keeps a reference to the new
			// id so it can update it later.
			if (aObject instanceof IEditable) {
				final IPropertyListener listener = retrievePropertyListener(unique, extendedId);

				if (listener != null) {
					final IEditable editable = (IEditable) aObject;

					editable.addPropertyListener(null, listener);
				}
			}

			return extendedId;
		}

		// Objects without extra info keep their plain system id, with no detail and no listener.
		return unique.getSystemId();
	}

	private static String retrieveExtraInfo(final IUnique aObject) {
		final IUniqueIdentifier id = aObject.getSystemId();

		// The system id's object type picks the branch, and each cast assumes the matching
		// interface. Checks run in order, so the configuration branch is reached only when the
		// type is not point, aerodrome or route.
		if (id.getObjectType() == EnvObjectType.POINT) {
			final ISignificantPoint object = (ISignificantPoint) aObject;

			return object.getName();
		}
		else if (id.getObjectType() == EnvObjectType.AERODROME) {
			final IAerodrome object = (IAerodrome) aObject;

			return object.getName();
		}
		else if (id.getObjectType() == EnvObjectType.ROUTE) {
			final IRoute rte = (IRoute) aObject;
			String extra = rte.getBusinessId();

			// STAR and IAP routes append their last point's business id, and other routes append
			// their first. For example, route R1 with points A then B gives "R1 B" as a STAR, "R1
			// A" otherwise, and plain "R1" if it has no points.
			if ((rte.getType() == RouteType.STAR) || (rte.getType() == RouteType.IAP)) {
				if (rte.getPointCount() > 0) {
					extra += " " + rte.getIPoint(rte.getPointCount() - 1).getBusinessId();
				}
			}
			else if (rte.getPointCount() > 0) {
				extra += " " + rte.getIPoint(0).getBusinessId();
			}

			return extra;
		}
		else if (aObject instanceof IConfiguration) {
			final IConfiguration object = (IConfiguration) aObject;

			return object.getConfigurationId();
		}
		else if (id.getObjectType() == EnvObjectType.AIRSPACE) {
			final IAirSpace as = (IAirSpace) aObject;

			return String.valueOf(as.getType());
		}
		else if (id.getObjectType() == EnvObjectType.RESTRICTION) {
			final IRestriction rs = (IRestriction) aObject;

			return String.valueOf(rs.getType());
		}
		else if (aObject instanceof BasicTrajectory) {
			// Trajectories carry no extra info.
			return "NoExtraInfo";
		}
		else if (aObject instanceof IIdentified) {
			// This check comes after BasicTrajectory, so a trajectory that is also IIdentified
			// still gets no extra info.
			final IIdentified object = (IIdentified) aObject;

			return object.getBusinessId();
		}

		// no information, we use the IUnique Id.
		return "NoExtraInfo";
	}

	/**
	 * Only configurations carry detail info, which holds their configuration id; null means there
	 * is none.
	 */
	private static Object retrieveDetailInfo(final Object aObject) {
		if (aObject instanceof IConfiguration) {
			final IConfiguration object = (IConfiguration) aObject;

			return new ConfigurationDetailInfo(object.getConfigurationId());
		}

		return null;
	}

	/**
	 * Retrieve the IPropertyListener for the IUnique.
	 * @param aObject IUnique
	 * @param aExtendedUniqueIdentifier ExtendedUniqueIdentifier
	 * @return IPropertyListener
	 */
	private IPropertyListener retrievePropertyListener(final IUnique aObject,
			final ExtendedUniqueIdentifier aExtendedUniqueIdentifier) {
		final IUniqueIdentifier id = aObject.getSystemId();
		String feature = null;

		// The chosen name must match the property name carried by the PropertyEvent, or the
		// listener never fires.
		if (id.getObjectType() == EnvObjectType.POINT) {
			feature = "namePN";
		}
		else if (id.getObjectType() == EnvObjectType.AERODROME) {
			feature = "namePN";
		}
		else if (id.getObjectType() == EnvObjectType.ROUTE) {
			final IRoute rte = (IRoute) aObject;

			// SID, STAR and IAP routes watch their points, while all other routes watch their
			// business id.
			if ((rte.getType() == RouteType.SID) || (rte.getType() == RouteType.STAR)
					|| (rte.getType() == RouteType.IAP)) {
				feature = "pointsPN";
			}
			else {
				feature = "businessIdPN";
			}
		}
		else if (aObject instanceof IConfiguration) {
			// Configurations get a dedicated listener that refreshes the detail info as well as
			// the extra info.
			return new ConfigurationPropertyListener(aExtendedUniqueIdentifier);
		}
		else if (aObject instanceof IIdentified) {
			feature = "businessIdPN";
		}

		if (feature != null) {
			return new SinglePropertyListener(feature, aExtendedUniqueIdentifier);
		}

		// Objects matching no branch get no listener, so their extra info stays as first computed.
		return null;
	}

	/**
	 * Format the detail info to a string.
	 * 
	 * @return the string associated with the detail info.
	 */
	public String formatDetailInfo(final Object aInfo) {
		if (aInfo instanceof IConfigurationDetailInfo) {
			// A configuration id of "12" gives "ASC12"; any other input gives an empty string,
			// which parseDetailInfo turns back into null.
			return "ASC" + ((IConfigurationDetailInfo) aInfo).getConfigurationId();
		}

		return "";
	}

	/**
	 * Parse the detail info from a string.
	 * 
	 * @return the detail info object contained in the string.
	 */
	public Object parseDetailInfo(final String aString) {
		// This reverses formatDetailInfo. The first C sits at index 2 of the prefix, so "ASC12"
		// yields id "12", and null or other strings give null.
		if ((aString != null) && aString.startsWith("ASC")) {
			// skip the "ASC" prefix.
			final String configurationId = aString.substring(aString.indexOf("C") + 1);

			return new ConfigurationDetailInfo(configurationId);
		}

		return null;
	}

	/**
	 * Listen to a single property change.
	 * 
	 */
	private class SinglePropertyListener implements IPropertyListener {
		private ExtendedUniqueIdentifier fExtendedUniqueIdentifier;
		private String fFeatureName;

		SinglePropertyListener(final String aFeatureName, final ExtendedUniqueIdentifier aExtendedUniqueIdentifier) {
			fExtendedUniqueIdentifier = aExtendedUniqueIdentifier;
			fFeatureName = aFeatureName;
		}

		@Override
		public void propertyChanged(final PropertyEvent aEvent) {
			// Only the watched property triggers a refresh, which recomputes the extra info from
			// the event source cast to IUnique.
			if (fFeatureName.equals(aEvent.getPropertyName())) {
				final String extra = retrieveExtraInfo((IUnique) aEvent.getSource());

				fExtendedUniqueIdentifier.setExtraInfo(extra);
			}
		}
	}

	/**
	 * Listen to the configuration changes.
	 * 
	 */
	private class ConfigurationPropertyListener implements IPropertyListener {
		private ExtendedUniqueIdentifier fExtendedUniqueIdentifier;

		ConfigurationPropertyListener(final ExtendedUniqueIdentifier aExtendedUniqueIdentifier) {
			fExtendedUniqueIdentifier = aExtendedUniqueIdentifier;
		}

		@Override
		public void propertyChanged(final PropertyEvent aEvent) {
			// Extra info and detail info both follow the configuration id, and the detail is left
			// unchanged when retrieveDetailInfo returns null.
			if ("configurationIdPN".equals(aEvent.getPropertyName())) {
				final String extra = retrieveExtraInfo((IUnique) aEvent.getSource());
				final Object detail = retrieveDetailInfo(aEvent.getSource());

				fExtendedUniqueIdentifier.setExtraInfo(extra);

				if (detail != null) {
					fExtendedUniqueIdentifier.setDetailInfo(detail);
				}
			}
		}
	}
}
