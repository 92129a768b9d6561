package com.luciad.lucy.gui.balloon;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * A balloon content provider which contains a composition of sub-balloon content providers.
 * <p/>
 * The <code>getContent()</code> method will return the first found non-null content for any
 * of the sub balloon content providers for that type.
 */
public class TLcyCompositeBalloonContentProvider extends TLcyGenericComposite<ILcdBalloonContentProvider> implements ILcdBalloonContentProvider {

  /**
   * Constructs a new TLcyCompositeBalloonContentProvider.
   */
  public TLcyCompositeBalloonContentProvider() {
  }

  /**
   * Constructs a new TLcyCompositeBalloonContentProvider, under control
   * of the given Lucy environment.
   */
  public TLcyCompositeBalloonContentProvider(ILcyLucyEnv aLucyEnv) {
    // The interface class is handed to the generic composite so it knows the type of the children
    // it holds.
    super(aLucyEnv, ILcdBalloonContentProvider.class);
  }


  // Implementations for ILcdBalloonContentProvider.

  public boolean canGetContent(ALcdBalloonDescriptor aBalloonDescriptor) {
    // True as soon as one sub-provider accepts the descriptor; an empty composite answers false.
    return anyCanGetContent(getList(), aBalloonDescriptor);
  }

  /**
   * Providers are asked in list order and the loop stops at the first one that answers true.
   */
  private boolean anyCanGetContent(Collection<ILcdBalloonContentProvider> aCollection, ALcdBalloonDescriptor aBalloonDescriptor) {
    for (ILcdBalloonContentProvider contentProvider : aCollection) {
      if (contentProvider.canGetContent(aBalloonDescriptor)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Order matters: the earliest provider in the list that yields non-null content wins, so later
   * providers are never asked once one answers.
   */
  public JComponent getContent(ALcdBalloonDescriptor aBalloonDescriptor) {
    return firstContent(getList(), aBalloonDescriptor);
  }

  private JComponent firstContent(Collection<ILcdBalloonContentProvider> aCollection, ALcdBalloonDescriptor aBalloonDescriptor) {
    for (ILcdBalloonContentProvider contentProvider : aCollection) {
      if (!contentProvider.canGetContent(aBalloonDescriptor)) {
        continue;
      }
      // A provider that returns null is skipped rather than ending the search, even if its
      // canGetContent was true.
      JComponent result = contentProvider.getContent(aBalloonDescriptor);
      if (result != null) {
        return result;
      }
    }

    // Reached when the list is empty or no provider both accepted the descriptor (canGetContent)
    // and returned non-null content.
    return null;
  }

  // Extra methods.

  /**
   * Adds a balloon content provider to this composite.
   */
  public void addBalloonContentProvider(ILcdBalloonContentProvider aBalloonContentProvider) {
    add(aBalloonContentProvider);
  }

  /**
   * Removes a balloon content provider from this composite.
   */
  public void removeBalloonContentProvider(ILcdBalloonContentProvider aBalloonContentProvider) {
    remove(aBalloonContentProvider);
  }

  /**
   * Returns the number of balloon content providers in this composite.
   */
  public int getBalloonContentProviderCount() {
    return getList().size();
  }

  /**
   * Returns the balloon content provider with the input index.
   */
  public ILcdBalloonContentProvider getBalloonContentProvider(int aIndex) {
    // Indexes follow the order in which providers were added, which is also the order of lookup in
    // getContent.
    return getList().get(aIndex);
  }
}
