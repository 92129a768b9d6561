package selveria.cfmu.util;

/**
 * Predicate that tells whether an object passes this filter.
 */
public interface IFilter {
	
	/**
	 * checks if the object matches the filter.
	 * @param aObject object to be checked against filter
	 * @return true if the object matches the filter
	 */
	public boolean accept(Object aObject);
}
