package selveria.cfmu.frame.model;

import selveria.cfmu.util.IReadList;

/**
 * Base model whose data is a single object array held in a DataSet; every setData call replaces
 * the whole array and fires a NEW event.
 */
abstract public class ADataIndexedModel extends ADataModel {

	public static final String newDataPropertyName = "newData";

	/** builds a model without data */
	public ADataIndexedModel() {
		super();
	}

	/**
	 * @param aListData the initial data (may be <code>null</code>)
	 */
	public ADataIndexedModel(IReadList aListData) {
		super();
		// A null list leaves the data unset, so getData returns null and no event is fired.
		initData(aListData);
	}

	/**
	 * @param aModelDescriptor the model descriptor
	 * @param aListData the initial data (may be <code>null</code>)
	 */
	public ADataIndexedModel(IModelDescriptor aModelDescriptor, IReadList aListData) {
		super(aModelDescriptor);
		initData(aListData);
	}

	public ADataIndexedModel(Object[] aData) {
		super();
		initData(aData);
	}

	public ADataIndexedModel(IModelDescriptor aModelDescriptor, Object[] aData) {
		super(aModelDescriptor);
		initData(aData);
	}

	protected void initData(IReadList aListData) {
		if (aListData != null) {
			// The list is copied to an array once here; later changes to the list are not seen by
			// the model.
			initData(aListData.toArray());
		}
	}

	protected void initData(Object[] aData) {
		if (aData != null) {
			setData(aData);
		}
	}

	/**
	 * Holds the array by reference; the array is not copied, so callers who change it afterwards
	 * change the model's data without any event.
	 */
	protected class DataSet implements IDataSet {
		private Object[] fData;

		/**
		 * sets the  field fData
		 *
		 * @param aData fData
		 */
		public void setFData(Object[] aData) {
			fData = aData;
		}

		/**
		 * gets the field fData
		 *
		 * @return the field fData
		 */
		private Object[] getFData() {
			return fData;
		}
	}

	/**
	 * @see selveria.cfmu.frame.model.ADataModel#createEmptyDataSet()
	 */
	@Override
	protected IDataSet createEmptyDataSet() {
		return new DataSet();
	}

	/**
	 *
	 * @return the values of the displayed data (may be <code>null</code>)
	 */
	public Object[] getData() {
		// Relies on createEmptyDataSet having produced a DataSet; a subclass returning another
		// IDataSet makes this cast fail.
		return ((DataSet) fDataSet).getFData();
	}

	/**
	 * set the list of data to be displayed
	 *
	 * @param aData the data
	 */
	public void setData(Object[] aData) {
		// Locks on the data set so the store and the NEW event for one call are not interleaved
		// with another setData call; getData reads without this lock.
		synchronized (fDataSet) {
			((DataSet) fDataSet).setFData(aData);
			fireDataEvent(ModelDataEvent.NEW, aData, newDataPropertyName);
		}
	}
}
