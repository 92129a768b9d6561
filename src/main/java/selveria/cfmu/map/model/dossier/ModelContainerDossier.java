/*
 * Keeps a dossier of object identifiers in step with the models of a model container.
 * setModelContainer clears the dossier, subscribes to the container and seeds the dossier from
 * each model. After that, container events attach or detach the inner listener as models come and
 * go. Model change events then add or remove identifiers by type and fire a dossier event. For
 * dynamic models the static model is the one that is watched and read, and read, add and listener
 * calls pass straight to the wrapped DefaultDossier.
 */
package selveria.cfmu.map.model.dossier;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.IModelContainerListener;
import selveria.cfmu.map.model.ModelContainerEvent;
import selveria.cfmu.map.model.id.ExtendedIdFactory;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TypeUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ModelContainerDossier implements IModelContainerListener, Dossier {
	private static final Logger LOG = new Logger(ModelContainerDossier.class);

    /**
     * Holds the identifier data; the queries, additions and listener calls of this class are
     * delegated here.
     */
    private DefaultDossier dossier = new DefaultDossier();
	/**
	 * One shared listener for all watched models; its table records which models it is registered
	 * on.
	 */
	private MyModelListener modelListener = new MyModelListener();
	/**
	 * Null until setModelContainer is called, and removeObjects dereferences it directly, so a
	 * container must be set first.
	 */
	private IModelContainer modelContainer;

	public ModelContainerDossier() {
		super();
	}

	public ModelContainerDossier(String aName) {
		super();
		dossier.setName(aName);
	}

	public String getName() {
		return dossier.getName();
	}

	public Enumeration getTypes() {
		return dossier.getTypes();
	}

	public IUniqueIdentifier[] getIds(Enum aObjectType) {
		return dossier.getIds(aObjectType);
	}


	public void addObjects(IUniqueIdentifier[] aEnvironmentObjects, Enum aType) throws IllegalArgumentException {
		dossier.addObjects(aEnvironmentObjects, aType);
	}

	public void removeObject(IUniqueIdentifier aUnique, Enum aType) {
		// Wraps the single identifier so the lookup below runs with one element.
		removeObjects(new IUniqueIdentifier[] { aUnique}, aType);
	}

	public IModelContainer getModelContainer() {
		return modelContainer;
	}

	public void removeObjects(IUniqueIdentifier[] aUnique, Enum aType) {
		// Works on every type in the same group as aType, so removing by one type also searches
		// the models of related types.
		Enum[] layerTypes = TypeUtil.getTypesOfGroup(TypeUtil.getGroupType(aType));

		for (int i = 0; i < layerTypes.length; i++) {
			IEnvironmentModel model = modelContainer.getModel(layerTypes[i]);

			if (model != null) {
				if (model instanceof IDynamicModel) {
					// Elements are looked up and removed in the static model, the same one the
					// listener watches.
					model = ((IDynamicModel) model).getStaticModel();
				}

				Vector allObjects = new Vector();

				// Matches by internal id: for each requested id every element of the model is
				// scanned, so the cost grows with ids times elements.
				for (int objectIndex = 0; objectIndex < aUnique.length; objectIndex++) {
					Enumeration modelElements = model.elements();
					while (modelElements.hasMoreElements()) {
						IEnvironmentObject element = (IEnvironmentObject) modelElements.nextElement();
						if (element.getSystemId().getInternalId().equals(aUnique[objectIndex].getInternalId())) {
							allObjects.add(element);
						}
					}
				}
				// The dossier is not edited here; it changes only through a model change event
				// handled by MyModelListener, if the model reports the removal.
				model.removeElements(allObjects, 0);
			}
		}
	}

	public boolean isEmpty() {
		return dossier.isEmpty();
	}

	public void addDossierListener(DossierListener aDossierListener) {
		dossier.addDossierListener(aDossierListener);
	}

	public void removeDossierListener(DossierListener aDossierListener) {
		dossier.removeDossierListener(aDossierListener);
	}

	public void modelContainerStateChanged(ModelContainerEvent aModelContainerEvent) {
		// a model was added to the container
		if (aModelContainerEvent.getEventType() == 17) {
			IEnvironmentModel model = aModelContainerEvent.getModel();

			if (model == null) {
				throw new NullPointerException("A null model was recieved.");
			}

			if (model instanceof IDynamicModel) {
				model = ((IDynamicModel) model).getStaticModel();
			}

			Enum type = model.getType();
			modelListener.addModel(model, type);
		}

		// a model was removed from the container
		if (aModelContainerEvent.getEventType() == 33) {
			IEnvironmentModel model = aModelContainerEvent.getModel();

			if (model == null) {
				throw new NullPointerException("A null model was recieved.");
			}

			if (model instanceof IDynamicModel) {
				model = ((IDynamicModel) model).getStaticModel();
			}

			Enum type = model.getType();
			modelListener.removeModel(model, type);
		}
	}


	public void setModelContainer(IModelContainer aModelContainer) {
		// Old data goes first so identifiers from a previous container do not survive the switch.
		dossier.clearData();

		if (modelContainer != null) {
			modelContainer.removeModelContainerListener(this);
			// Detaches the inner listener from every model of the old container and empties its
			// table.
			modelListener.removeAllModels();
		}

		modelContainer = aModelContainer;

		if (modelContainer != null) {
			// Removing before adding keeps this object from being registered twice when the same
			// container is set again.
			modelContainer.removeModelContainerListener(this);
			modelContainer.addModelContainerListener(this);

			Enumeration types = aModelContainer.getTypes();

			while (types.hasMoreElements()) {
				Enum type = (Enum) types.nextElement();
				IEnvironmentModel model = modelContainer.getModel(type);

				if (model instanceof IDynamicModel) {
					model = ((IDynamicModel) model).getStaticModel();
				}
				// addModel registers the listener and already records the model's IUnique
				// elements.
				modelListener.addModel(model, type);

				Enumeration elements = model.elements();
				while (elements.hasMoreElements()) {
					// Objects the id factory cannot handle raise ClassCastException, which is
					// logged so one bad element does not stop the rest.
					try {
						IUniqueIdentifier id = retrieveId(elements.nextElement());
						dossier.addObject(id, type, false);
					} catch (ClassCastException cex) {
						LOG.error(cex);
					}
				}

				// One event per type, after all of that type's elements are recorded.
				dossier.fireDossierEvent();
			}
		}
	}

	/**
	 * Ids in this class come from the one shared factory, so ids built on add and on remove for
	 * the same object can match.
	 */
	private static IUniqueIdentifier retrieveId(Object aObject) {
		return ExtendedIdFactory.getSharedInstance().createId(aObject);
	}

	/**
	 * Listens to the models of the container and mirrors their contents into the dossier.
	 */
	class MyModelListener extends Hashtable implements ILcdModelListener {

		private static final long serialVersionUID = -5127971131979087118L;

		public MyModelListener() {
			super();
		}

		/**
		 * Applies removals in a first pass and additions in a second, each recorded with the flag
		 * false, then fires at most one dossier event.
		 */
		public void modelChanged(TLcdModelChangedEvent aEvent) {
			// Descriptions are built only when debug logging is on, since each element costs an id
			// lookup.
			if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
				LOG.debug("Event received [" + getDescription(aEvent.getCode()) + "]");

				java.util.Enumeration elem = aEvent.elements();
				while (elem.hasMoreElements()) {
					Object object = elem.nextElement();
					if (object instanceof IUnique) {
						LOG.debug(retrieveId(object) + " : " + getElementDescription(aEvent.retrieveChange(object)) + " / ");
					} else {
						LOG.debug(object + " : " + getElementDescription(aEvent.retrieveChange(object)) + " / ");
					}
				}
			}

			IEnvironmentModel model = (IEnvironmentModel) aEvent.getModel();
			Enum type = model.getType();

			// all objects removed
			if (aEvent.getCode() == TLcdModelChangedEvent.ALL_OBJECTS_REMOVED) {
				// The full clear happens before the per-element passes, so objects the same event
				// lists as added are put back afterwards.
				dossier.clearData(type);
			}

			boolean objects_removed = false;
			Enumeration elem = aEvent.elements();
			while (elem.hasMoreElements()) {
				Object object = elem.nextElement();

				// object removed
				if ((object instanceof IUnique) && (aEvent.retrieveChange(object) == TLcdModelChangedEvent.OBJECT_REMOVED)) {
					dossier.removeObject(retrieveId(object), type, false);
					objects_removed = true;
				}
			}

			boolean objects_added = false;
			elem = aEvent.elements();
			while (elem.hasMoreElements()) {
				Object object = elem.nextElement();

				// object added
				if ((object instanceof IUnique) && (aEvent.retrieveChange(object) == TLcdModelChangedEvent.OBJECT_ADDED)) {
					dossier.addObject(retrieveId(object), type, false);
					objects_added = true;
				}
			}

			if ((aEvent.getCode() == 2)
				|| (aEvent.getCode() == 2)
				|| objects_added) {
				// Both branches fire the same event; if the code is none of those tested and
				// nothing was added or removed, no event fires.
				dossier.fireDossierEvent();
			} else if (aEvent.getCode() == 4
						|| aEvent.getCode() == 3
						|| objects_removed) {
				dossier.fireDossierEvent();
			}
		}

		/**
		 * Stores the model with its type as the table entry, subscribes, seeds the dossier with
		 * the model's IUnique elements and fires one event.
		 */
		public void addModel(IEnvironmentModel aModel, Enum aType) {
			put(aModel, aType);
			aModel.addModelListener(this);

			Enumeration elem = aModel.elements();
			while (elem.hasMoreElements()) {
				Object object = elem.nextElement();

				if (object instanceof IUnique) {
					dossier.addObject(retrieveId(object), aType, false);
				}
			}

			dossier.fireDossierEvent();
		}

		/**
		 * Maps a whole-event code to a label for debug output only; an unknown code gives a "NO
		 * code for" text.
		 */
		private String getDescription(int aCode) {
			switch (aCode) {
				case 1:
					return "OBJECTS_CHANGED";

				case 16:
					return "ALL_OBJECTS_CHANGED";

				case 2:
					return "OBJECTS_ADDED";

				case 4:
					return "SOME_OBJECTS_REMOVED";

				case 3:
					return "OBJECT_REMOVED";

				case 8:
					return "ALL_OBJECTS_REMOVED";

				default:
					return "NO code for [" + aCode + "]";
			}
		}

		/**
		 * Same kind of mapping, used for the per-element change codes.
		 */
		private String getElementDescription(int aCode) {
			switch (aCode) {
				case 1:
					return "OBJECT_CHANGED";

				case 16:
					return "ALL_OBJECTS_CHANGED";

				case 2:
					return "OBJECT_ADDED";

				case 4:
					return "SOME_OBJECTS_REMOVED";

				case 3:
					return "OBJECT_REMOVED";

				case 8:
					return "ALL_OBJECTS_REMOVED";

				default:
					return "NO code for [" + aCode + "]";
			}
		}

		/**
		 * Unsubscribes from every model still in the table before clearing it, so no old model
		 * keeps calling back.
		 */
		public void removeAllModels() {
			Enumeration models = keys();
			while (models.hasMoreElements()) {
				((IEnvironmentModel) models.nextElement()).removeModelListener(this);
			}

			clear();
		}

		public void removeModel(IEnvironmentModel aModel, Enum aType) {
			// Dossier entries for this type are left as they are; only the subscription and the
			// table entry are dropped.
			remove(aModel);
			aModel.removeModelListener(this);
		}
	}
}
