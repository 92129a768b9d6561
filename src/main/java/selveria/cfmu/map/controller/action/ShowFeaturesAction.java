/*
 * Shows a feature editor for a map object inside a scroll pane that setFeaturesContainer places in
 * a host container. perform takes either one object or one Object[] holding an object and a
 * Boolean layer flag. It wraps the object in a type-specific Featured wrapper picked by
 * retrieveFeatured and gives it to a DefaultFeaturedCustomizer created on first use, with a layer
 * index. It then puts the customizer UI in the scroll pane and notifies postActionListener. When
 * no wrapper fits, the view is left as it was and no notification is sent.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.util.ILcdFeatured;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.FeaturedShapeListWrapper;
import selveria.cfmu.map.model.FeaturedWrapper;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.AerodromeFeaturedWrapper;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airblock.AirblockFeaturedWrapper;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.airspace.AirSpaceFeaturedWrapper;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.az.SetOfAerodromeFeaturedWrapper;
import selveria.cfmu.map.model.geopoint.GeoPointFeaturedWrapper;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.BasicTrajectoryFeaturedWrapper;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectoryFeaturedWrapper;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.RestrictionFeaturedWrapper;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.RouteFeaturedWrapper;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.sigpoint.SigPointFeaturedWrapper;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.features.DefaultFeaturedCustomizer;
import selveria.cfmu.map.view.features.FeaturedCustomizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

public class ShowFeaturesAction implements IBusinessAction {
    private static final Logger LOG = new Logger(ShowFeaturesAction.class);
    private Container featuresContainer;
    private FeaturedCustomizer featuredCustomizer;
    private JScrollPane scrollPane;
    private MapInformation mapInformation;
    private PopupBuilder popupPopulater;
    private ActionListener postActionListener;
    /**
     * One event instance with id -1 is reused for every notification.
     */
    private ActionEvent actionEvent = new ActionEvent(this, -1, "show detail done");

    public ShowFeaturesAction(MapInformation mapInformation, PopupBuilder popupBuilder, ActionListener postActionListener) {
        super();

        // Made up front so perform can fill it even before setFeaturesContainer has placed it in a
        // host.
        scrollPane = new JScrollPane();
        this.mapInformation = mapInformation;
        this.popupPopulater = popupBuilder;
        this.postActionListener = postActionListener;
    }

    @Override
	public String toString() {
        return getName();
    }

    public String getName() {
        return "Show Feature";
    }

    public Object perform(Object[] _arguments) {
        Object[] arguments;
        if (_arguments == null || _arguments.length == 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Arguments is null or length is 0, returning.");
            }

            return null;
        }

        // Exactly one top-level argument is accepted; anything else returns null.
        if (_arguments.length != 1) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Arguments length is not 1, returning.");
            }

            return null;
        }
        // A nested array must hold exactly the object and a Boolean; perform(new Object[]{new
        // Object[]{route, Boolean.FALSE}}) shows route with index 1, while perform(new
        // Object[]{route}) keeps the default flag and index 0.
        if (_arguments[0] instanceof Object[]) {
            arguments = (Object[]) _arguments[0];

            if (arguments.length != 2) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Arguments length is not 2, returning.");
                }

                return null;
            }
        } else {
			arguments = _arguments;
		}

        boolean isReferenceLayer = true;
        // Only the nested form can reach this branch, and its second element must be a Boolean or
        // the cast fails.
        if (arguments.length > 1) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("arguments [0] : " + arguments[0] + " class : " + arguments[0].getClass());
                LOG.debug("arguments [1] : " + arguments[1] + " class : " + arguments[1].getClass());
            }

            isReferenceLayer = (Boolean) arguments[1];
        }

        Featured featured = retrieveFeatured(arguments[0]);
        if (featured != null) {
            // Created on the first object that has a wrapper, then reused, so each later object
            // replaces the one shown in the same customizer.
            if (featuredCustomizer == null) {
                featuredCustomizer = new DefaultFeaturedCustomizer(mapInformation,
                                                                   popupPopulater);
            }
            // 0 = reference layer, 1 = other layer
            if (isReferenceLayer) {
				featuredCustomizer.setObject(featured, 0);
			} else {
				featuredCustomizer.setObject(featured, 1);
			}
            scrollPane.setViewportView(featuredCustomizer.getCustomizerUI());
            // Called only after the scroll pane shows the new UI; the listener must not be null
            // once a wrapper is found.
            postActionListener.actionPerformed(actionEvent);
        }

        return null;
    }

    public boolean accept(Enum type) {
        // perform does not consult this check; it only reports which env object and trajectory
        // types count as showable.
        return (type == EnvObjectType.AERODROME
                || type == EnvObjectType.AIRBLOCK
                || type == EnvObjectType.LATLONPOINT
                || type == EnvObjectType.POINT
                || type == EnvObjectType.ROUTE
                || type == EnvObjectType.SETOFAERODROME
                || type == EnvObjectType.AIRSPACE
                || type == EnvObjectType.FLIGHT
                || type == TrajectoryType.LATEST
                || type == TrajectoryType.ACTUAL
                || type == TrajectoryType.ESTIMATED
                || type == TrajectoryType.CALCULATED
                || type == TrajectoryType.AO_ESTIMATED
                || type == TrajectoryType.NM_ESTIMATED
                || type == TrajectoryType.PROPOSED
                || type == TrajectoryType.ALTERNATE_ROUTE
                || type == TrajectoryType.ROUTE_CATALOG
                || type == EnvObjectType.RESTRICTION) ? true
                : false;
    }

    /**
     * Clears the host and puts the shared scroll pane in its center; calling it with another host
     * moves the scroll pane there.
     */
    public void setFeaturesContainer(Container hostContainer) {
        featuresContainer = hostContainer;
        featuresContainer.removeAll();
        featuresContainer.setLayout(new BorderLayout());
        featuresContainer.setBackground(SystemColor.control);
        featuresContainer.add(scrollPane, BorderLayout.CENTER);
        featuresContainer.setSize(150, 200);
    }

    private static Featured retrieveFeatured(Object aObject) {
        // The type comes from the system id for IUnique objects, else from ITyped; the object is
        // then cast to the interface for that type, so it must implement it or a
        // ClassCastException is thrown.
        Enum type = null;
        if (aObject instanceof IUnique) {
            type = ((IUnique) aObject).getSystemId().getObjectType();
        } else if (aObject instanceof ITyped) {
            type = ((ITyped) aObject).getType();
        }

        if (type != null) {
            if (type == EnvObjectType.POINT) {
                return new SigPointFeaturedWrapper((ISignificantPoint) aObject);
            }
            if (type == EnvObjectType.AIRSPACE) {
                return new AirSpaceFeaturedWrapper((IAirSpace) aObject);
            }
            if (type == EnvObjectType.AERODROME) {
                return new AerodromeFeaturedWrapper((IAerodrome) aObject);
            }
            if (type == EnvObjectType.AIRBLOCK) {
                return new AirblockFeaturedWrapper((IAirblock) aObject);
            }
            if (type == EnvObjectType.ROUTE) {
                return new RouteFeaturedWrapper((IRoute) aObject);
            }
            if (type == EnvObjectType.SETOFAERODROME) {
                return new SetOfAerodromeFeaturedWrapper((ISetOfAerodrome) aObject);
            }
            if (type == EnvObjectType.LATLONPOINT) {
                return new GeoPointFeaturedWrapper((IPoint) aObject);
            }
            if (type == EnvObjectType.RESTRICTION) {
                return new RestrictionFeaturedWrapper((IRestriction) aObject);
            }
            // For FLIGHT the object's own trajectory type decides: a flight type gives the flight
            // wrapper, another trajectory type the basic one, and anything else falls through to
            // null.
            if (type == EnvObjectType.FLIGHT) {
                BasicTrajectory basicTrajectory = (BasicTrajectory) aObject;
                if (TypeUtil.isFlightObjectType(basicTrajectory.getType())) {
					return new FlightTrajectoryFeaturedWrapper((FlightTrajectory) aObject);
				}
                if (TypeUtil.isTrajectoryObjectType(basicTrajectory.getType())) {
					return new BasicTrajectoryFeaturedWrapper((BasicTrajectory) aObject);
				}
            }

        } else {
            // Objects without a type are tried as a featured shape list first, so a shape list
            // gets its own wrapper instead of the general one.
            if (aObject instanceof TLcdFeaturedShapeList) {
                return new FeaturedShapeListWrapper((TLcdFeaturedShapeList) aObject);
            } else if (aObject instanceof ILcdFeatured) {
                return new FeaturedWrapper((ILcdFeatured) aObject, null);
            }
        }

        // Null means unsupported: a typed object whose type has no branch above, or an untyped
        // object that is not featured.
        return null;
    }
}

// EOF
