package selveria.cfmu.map.model.atfm;

import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Supertype for map objects that expose a reference location category.
 */
public interface ReferenceLocationObject {
	
	/** 
	 * Return the reference location category.
	 */
	ReferenceLocationCategory getReferenceLocationCategory();
}
