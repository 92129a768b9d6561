/*
 * After children of one type change, revisits every composed parent object whose type can contain
 * that child type and lets the parent type's validator update the parent's invalid children
 * against a reference repository. A parent type is skipped unless it has both a model in the
 * repository being updated and a validator. Changed parents are collected and reported to their
 * model in one elementsChanged call per parent type.
 */
package selveria.cfmu.map.service.datamanagement;

import com.luciad.model.ILcdModel;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DateTimeFormat;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.ComposedObjectValidatorProvider;
import selveria.cfmu.map.model.IComposedObjectValidator;
import selveria.cfmu.map.model.IComposedObjectValidatorProvider;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.StatesMap;
import selveria.cfmu.map.util.TypeUtil;

import java.util.Enumeration;
import java.util.Vector;

public class ComposedObjectsManager {
	private static final Logger LOG = new Logger(ComposedObjectsManager.class);
	
	private IModelContainer repositoryToUpdate;
	private IModelContainer referenceRepository;
	private IComposedObjectValidatorProvider composedObjectValidatorProvider;
	
	public ComposedObjectsManager(IModelContainer aRepositoryToUpdate, IModelContainer aReferenceRepository) {
		this.composedObjectValidatorProvider = new ComposedObjectValidatorProvider();
		this.repositoryToUpdate = aRepositoryToUpdate;
		this.referenceRepository = aReferenceRepository;
	}

	public void checkComposedObjects(DateTime aReferenceDate, Period aPeriod, EnvObjectType aChildType, StatesMap aOldStatesMap, StatesMap aNewStatesMap) {
		if(LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("Checking composed objects [child type:" + aChildType + ", date:" + DateTimeFormat.getDefaultInstance().format(aReferenceDate) + "]");
		}

		Enum[] parentTypesForChildType = TypeUtil.getAllMainParentTypes(aChildType);
		for (int i = 0; i < parentTypesForChildType.length; i++) {
			Enum parentType = parentTypesForChildType[i];
			IComposedObjectValidator parentValidator = composedObjectValidatorProvider.getComposedObjectValidator(parentType);
			ILcdModel parentModel = repositoryToUpdate.getModel(parentType);
			if (parentModel != null && parentValidator != null) {
				if (parentModel instanceof IDynamicModel) {
					// Dynamic models are unwrapped, so elements are read from and reported to the
					// static model.
					parentModel = ((IDynamicModel) parentModel).getStaticModel();
				}
				if(LOG.isEnabledFor(LoggerLevel.DEBUG)) {
					LOG.debug("Checking composed objects of type [" + parentType + "] [child type:" + aChildType + ", date:" + DateTimeFormat.getDefaultInstance().format(aReferenceDate) + "]");
				}
				int elementCounter = 0;
				Vector changedElements = new Vector();
				for (Enumeration elems = parentModel.elements(); elems.hasMoreElements();) {
					elementCounter++;
					// Every element of a parent model must implement IDateConstrained, or this
					// cast fails.
					IDateConstrained elem = (IDateConstrained) elems.nextElement();
					// TODO: Normalize reference date (to create one pivot of reference)?
					DateTime referenceDate;
					// The reference date is aReferenceDate when the element is valid at it;
					// otherwise the later of the period start and the element's earliest date,
					// e.g. a period start T1 before an element minimum T2 gives T2, and aPeriod
					// must then be non-null.
					if(elem.isValidForDate(aReferenceDate)){
						referenceDate = aReferenceDate;
					}else{
						if(DateHelper.after(aPeriod.getStart(),elem.getBoundsMinDate())){
							referenceDate=aPeriod.getStart().copy();
						}else{
							referenceDate=elem.getBoundsMinDate();
						}
					}
					// Elements whose latest date is not after aReferenceDate are left alone, even
					// if their children changed.
					if(DateHelper.after(elem.getBoundsMaxDate(),aReferenceDate)){
						boolean elementBoundsHaveChanged = parentValidator.updateInvalidChildren(elem, referenceDate, referenceRepository, aChildType, aOldStatesMap, aNewStatesMap);
						if (elementBoundsHaveChanged) {
							changedElements.add(elem);
						}
					}
				}
				if(LOG.isEnabledFor(LoggerLevel.DEBUG)) {
					LOG.debug("Reindexing changed composed objects of type [" + parentType + "] [changed: " + changedElements.size() + " of " + elementCounter + ", child type:" + aChildType + ", date:" + DateTimeFormat.getDefaultInstance().format(aReferenceDate) + "]");
				}
				// Called even when nothing changed, with an empty vector.
				parentModel.elementsChanged(changedElements, 0);
			}
		}
		
		if(LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("Checking composed objects complete [child type:" + aChildType + ", date:" + aReferenceDate + "]");
		}
		
	}

}
