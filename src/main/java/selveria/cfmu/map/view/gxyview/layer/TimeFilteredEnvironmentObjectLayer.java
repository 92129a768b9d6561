/*
 * Makes an environment layer accept an object only if a fixed time filter accepts it and any
 * filter set by callers accepts it too. Each setFilter call reuses or lazily creates the one
 * InternalFilter, stores the caller's filter inside it and hands that wrapper to the superclass,
 * so the time check survives filter changes.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IEnvironmentModel;

public class TimeFilteredEnvironmentObjectLayer extends DefaultEnvironmentObjectLayer {

  private static final long serialVersionUID = 1L;

  private InternalFilter internalFilter;

  public TimeFilteredEnvironmentObjectLayer(final IEnvironmentModel aModel, final ILcdFilter<IDateConstrained> aTimeFilter) {
    super(aModel);
    internalFilter.setTimeFilter(aTimeFilter);
  }

  @Override
  public void setFilter(final ILcdFilter aFilter) {
    if (internalFilter == null) {
      internalFilter = new InternalFilter();
    }
    internalFilter.setFilter(aFilter);
    super.setFilter(internalFilter);
  }

  private static class InternalFilter implements ILcdFilter<IDateConstrained> {

    private static final long serialVersionUID = 1L;
    private ILcdFilter<IDateConstrained> timeFilter;
    private ILcdFilter delegate;

    @Override
    @SuppressWarnings("unchecked")
    public boolean accept(final IDateConstrained aObject) {
      // The time filter is asked first, and a null delegate means only the time check applies.
      return timeFilter.accept(aObject) && (delegate == null || delegate.accept(aObject));
    }

    public void setFilter(final ILcdFilter aFilter) {
      delegate = aFilter;
    }

    public void setTimeFilter(final ILcdFilter<IDateConstrained> aTimeFilter) {
      timeFilter = aTimeFilter;
    }
  }

}
