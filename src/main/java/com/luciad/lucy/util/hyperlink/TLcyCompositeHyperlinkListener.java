package com.luciad.lucy.util.hyperlink;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Composite class for dealing with HyperlinkEvents. Plug-ins that can listen for hyperlink
 * events can use this class to alert other plug-ins.
 */
public class TLcyCompositeHyperlinkListener extends TLcyGenericComposite<HyperlinkListener> implements HyperlinkListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyCompositeHyperlinkListener.class.getName() );

  /**
   * Creates a <code>TLcyCompositeHyperlinkListener</code> that supports
   * one or more <code>HyperlinkListener</code>s.
   */
  public TLcyCompositeHyperlinkListener() {
  }

  /**
   * Creates a <code>TLcyCompositeHyperlinkListener</code> that supports
   * one or more <code>HyperlinkListener</code>s, using the given Lucy environment
   * for the <code>HyperlinkListener</code> components.
   *
   * @param aLucyEnv Lucy environment to retrieve other HyperlinkListener components.
   */
  public TLcyCompositeHyperlinkListener(ILcyLucyEnv aLucyEnv) {
    // This constructor passes the listener class so the base composite can look up
    // HyperlinkListener components in the Lucy environment.
    super(aLucyEnv, HyperlinkListener.class);
  }

  /**
   * Adds a <code>HyperlinkListener</code>.
   *
   * @param aHyperlinkListener the <code>HyperlinkListener</code> to be added
   */
  public void addHyperlinkListener(HyperlinkListener aHyperlinkListener) {
    add(aHyperlinkListener);
  }

  /**
   * Removes a <code>HyperlinkListener</code>.
   *
   * @param aHyperlinkListener the <code>HyperlinkListener</code> to be removed
   */
  public void removeHyperlinkListener(HyperlinkListener aHyperlinkListener) {
    remove(aHyperlinkListener);
  }

  /**
   * Returns the number of <code>HyperlinkListener</code>s.
   *
   * @return the number of listeners
   */
  public int getHyperlinkListenerCount() {
    return getList().size();
  }

  /**
   * Returns the <code>HyperlinkListener</code> specified by the <code>aIndex</code> parameter.
   *
   * @param aIndex the index of the <code>HyperlinkListener</code> to be retrieved
   * @return the <code>HyperlinkListener</code> specified by the <code>aIndex</code> parameter
   */
  public HyperlinkListener getHyperlinkListener(int aIndex) {
    // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
    return getList().get(aIndex);
  }

  /**
   * Invoke the <code>hyperlinkUpdate()</code> method on all <code>HyperlinkListener</code>s with
   * the given <code>HyperlinkEvent</code> object.
   *
   * @param aHyperlinkEvent the event to deliver to the listeners
   */
  @Override
  public void hyperlinkUpdate(HyperlinkEvent aHyperlinkEvent) {
    // The level check avoids building the trace string by concatenation when tracing is off, since
    // this runs on every hyperlink event.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("dispatch HyperlinkEvent: event[" + aHyperlinkEvent + "]");
    }
    // Listeners are called in the order of the composite's list; the event goes to every listener,
    // none can stop delivery to the rest.
    dispatchHyperlinkEvent(getList(), aHyperlinkEvent);
  }

  private void dispatchHyperlinkEvent(List<HyperlinkListener> aHyperlinkListeners, HyperlinkEvent aHyperlinkEvent) {
    for (HyperlinkListener hyperlinkListener : aHyperlinkListeners) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("dispatch HyperlinkEvent: event[" + aHyperlinkEvent + "], trying: hyperlinkListener[" + hyperlinkListener + "]");
      }
      // An exception thrown by one listener propagates out of the loop and the remaining listeners
      // do not receive the event.
      hyperlinkListener.hyperlinkUpdate(aHyperlinkEvent);
    }
  }

}
