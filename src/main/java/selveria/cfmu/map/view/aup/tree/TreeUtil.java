package selveria.cfmu.map.view.aup.tree;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.util.Enumeration;
import java.util.List;

class TreeUtil {
    /**
     * Finds the environment object layer of the given view whose label ends with the
     * label of the group type of the given object type.
     *
     * @param objectType type of the object we search the layer for
     * @param view the view whose layers are searched
     * @return the found layer, or null if it doesn't exist
     */
    public static ILcdGXYLayer findMapLayer(Enum objectType, ILcdGXYView view) {
        if (view == null) {
            return null;
        }

        // gets the label of the group type of the object type
        String objectTypeName = TypeUtil.getGroupTypeLabel(TypeUtil.getGroupType(objectType)).toString().toLowerCase();

        EnvironmentObjectLayer current;
        int layerCount = view.layerCount();
        for (int i = 0; i < layerCount; i++) {
            ILcdLayer layer = view.getLayer(i);
            if (layer instanceof EnvironmentObjectLayer) {
                current = (EnvironmentObjectLayer) layer;
                if (current.getLayered() == null) {
                    continue;
                }

                // only layers of layered type 1 are considered
                if (current.getLayered().getType() == 1) {
                    // search for the label of this layer to find out if it was
                    // created for this environment object type
                    if (layer.getLabel().toLowerCase().endsWith(objectTypeName)) {
                        return current;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Adds every object in the type group's static models whose internal id matches to the given
     * list, and selects it on the map unless it is date-constrained and not valid at the current
     * timeline. Returns null for non-IUnique input.
     */
    public static IUniqueIdentifier findIdForObjectAndSelectObject(Object userObject, List<Object> matchingObjectsSFTC, MapInformation sessionManager, int layered) {
        if (!(userObject instanceof IUnique)) {
            return null;
        }
        IUniqueIdentifier id = ((IUnique) userObject).getSystemId();

        Enum objectType = id.getObjectType();
        Enum[] layerTypes = TypeUtil.getTypesOfGroup(TypeUtil.getGroupType(objectType));
        // scan all layer types of the current type group.
        for (int typeIndex = 0; typeIndex < layerTypes.length; typeIndex++) {
            IEnvironmentModel model = sessionManager.getModel(layerTypes[typeIndex], layered);
            if (model != null) { // if there is a layer for that objectType
                if (model instanceof IDynamicModel) {
                    // search the object in the static part.
                    model = ((IDynamicModel) model).getStaticModel();
                }
                Object object = null;
                // iterate and test all the objects of the layer
                for (Enumeration enumeration = model.elements();
                        enumeration.hasMoreElements();) {
                    // get current object
                    object = enumeration.nextElement();
                    // if the uid of the new object matches search one:
                    if (object instanceof IUnique && id.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                        //- we found the object.
                        //- select it on the map.
                        matchingObjectsSFTC.add(object);
                        if (object instanceof IDateConstrained) {
                            if (((IDateConstrained) object).isValidForDate(sessionManager.getMapContext().getTimeLine())) {
                                sessionManager.getSelectAction().select(object, layerTypes[typeIndex], layered);
                            }
                        } else {
                            sessionManager.getSelectAction().select(object, layerTypes[typeIndex], layered);
                        }
                    }
                }
            }
        }
        // The id is returned even when no object matched.
        return id;
    }
}
