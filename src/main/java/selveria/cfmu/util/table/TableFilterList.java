/*
 * Holds one shared instance of each filter operator, created eagerly when the class loads, in the
 * fixed order that getTableFilterIterator returns.
 */
package selveria.cfmu.util.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***************************************************************************

	This class implements the singleton for the available logical operations 
   in a domain/query

 ***************************************************************************/
public class TableFilterList
	{
	private static TableFilterList instance = new TableFilterList();
	private List<TableFilter> filterList = new ArrayList<TableFilter>();

	private TableFilterList()
		{
		// The blank filter comes first and accepts every value; the insertion order here is the
		// order callers iterate in.
		this.addTableFilter(new BlankTableFilter());
		this.addTableFilter(new EqualTableFilter());
		this.addTableFilter(new GreaterThanTableFilter());
		this.addTableFilter(new SmallerThanTableFilter());
		this.addTableFilter(new NotEqualTableFilter());		
		this.addTableFilter(new PrefixTableFilter());
		this.addTableFilter(new ContainsTableFilter());
		this.addTableFilter(new EmptyTableFilter());
		this.addTableFilter(new NotEmptyTableFilter());
		this.addTableFilter(new InTableFilter());
		this.addTableFilter(new NotInTableFilter());
		}
		
	private void addTableFilter(TableFilter aTableFilter)
		{
		this.filterList.add(aTableFilter);
		}

	public static TableFilterList getInstance()
		{
		return instance;
		}

	/**
	 * Returns an iterator over the shared list, so every caller gets the same filter objects;
	 * TableFilter.clone yields a separate copy.
	 */
	public Iterator<TableFilter> getTableFilterIterator()
		{
		return this.filterList.iterator();
		}
	}
