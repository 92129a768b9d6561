package com.luciad.lucy.gui.format;

import com.luciad.internal.lucy.util.PriorityList;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * A composite format bar provider.
 * Basically, it delegates to several format bar providers (added with {@link #add(FormatBarProvider)}) in order
 * to find an appropriate one.
 * It is also possible to add a provider at a specified priority level ({@link #addAt(FormatBarProvider, int)}).
 */
public class CompositeFormatBarProvider extends FormatBarProvider {

  /**
   * Only used when no ILcyLucyEnv was given. Otherwise providers live in the environment's service
   * registry, and this list stays empty.
   */
  private final PriorityList bars = new PriorityList();
  private final ILcyLucyEnv lucyEnv;

  public CompositeFormatBarProvider() {
    this(null);
  }

  public CompositeFormatBarProvider(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }


  /**
   * Adds a FormatBarProvider to this composite provider,
   * at the <i>default</i> priority level.
   *
   * @param formatBar a format bar provider
   * @see #addAt(FormatBarProvider, int)
   */
  public void add(FormatBarProvider formatBar) {
    // Every provider added without an explicit priority shares level 10000.
    addAt(formatBar, 10000);
  }

  /**
   * Adds a FormatBarProvider to this composite provider,
   * at the <i>given</i> priority level.
   */
  public void addAt(FormatBarProvider formatBar, int priority) {
    // With an environment, the provider is registered as a FormatBarProvider service, so
    // getFormatBars finds it through lucyEnv.getObjects instead of this list.
    if (lucyEnv != null) {
      lucyEnv.getService(ServiceRegistry.class).addServiceWithPriority(formatBar, FormatBarProvider.class, priority);
    }
    else {
      bars.add(priority, formatBar);
    }
  }

  /**
   * Removes the given format bar provider.
   * @param formatBar The format bar provider to remove.
   */
  public void remove(FormatBarProvider formatBar) {
    if (lucyEnv != null) {
      lucyEnv.getService(ServiceRegistry.class).removeService(formatBar, FormatBarProvider.class);
    }
    else {
      bars.remove(formatBar);
    }
  }

  @Override
  public boolean canCreateFormatBar(ILcdView aMapView, ILcdLayer aLayer) {
    for (FormatBarProvider formatBar : getFormatBars()) {
      if (formatBar.canCreateFormatBar(aMapView, aLayer)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public com.luciad.lucy.gui.formatbar.ALcyFormatBar createFormatBar(ILcdView aMapView, ILcdLayer aLayer) {
    // This local list hides the field of the same name; it comes from getFormatBars, so it follows
    // the environment when one is set.
    List<FormatBarProvider> bars = getFormatBars();
    for (FormatBarProvider formatBar : bars) {
      if (formatBar.canCreateFormatBar(aMapView, aLayer)) {
        // An IllegalArgumentException from one provider moves on to the next accepting provider.
        // Any other exception propagates.
        try {
          return formatBar.createFormatBar(aMapView, aLayer);
        } catch (IllegalArgumentException exc) {
          //make sure that all format bars get the chance to handle the layer,
          //until a valid one succeeds.
        }
      }
    }
    // Reached when no provider accepts the layer, or every accepting provider threw
    // IllegalArgumentException.
    throw new IllegalArgumentException("Cannot create format bar. Call canCreateFormatBar before createFormatBar.");
  }

  /**
   * The list is fetched anew on each call, so a count read followed by an index read can disagree
   * if providers change in between.
   */
  private List<FormatBarProvider> getFormatBars() {
    if (lucyEnv != null) {
      return lucyEnv.getServices(FormatBarProvider.class);
    }
    else {
      return bars.getValues();
    }
  }

  /**
   * Returns the number of format bar providers contained in this FormatBarProvider.
   * @return the number of format bar providers contained in this FormatBarProvider.
   */
  public int getFormatBarCount() {
    return getFormatBars().size();
  }

  /**
   * Returns the format bar provider contained at the specified index.
   * @param index The index for which the format bar provider is to be returned.
   * @return the format bar provider contained at the specified index.
   * @see #getFormatBarCount()
   */
  public FormatBarProvider getFormatBar(int index) {
    return getFormatBars().get(index);
  }
}
