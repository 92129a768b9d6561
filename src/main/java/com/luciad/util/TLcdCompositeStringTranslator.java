/*
 * Chains string translators. translate asks each translator in the order it was added and returns
 * the first result that is neither null nor equal to the key. Translators may be added at any
 * time, and createDefault adds those found by the service loader, in its order.
 */
package com.luciad.util;

import com.luciad.util.service.TLcdServiceLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An {@link ILcdStringTranslator} that asks its string translators in turn. The first translation
 * that differs from the key is returned; when no translator changes the key, the key itself is
 * returned.
 */
public class TLcdCompositeStringTranslator implements ILcdStringTranslator {

  /**
   * A copy-on-write list lets translate iterate a snapshot while another thread adds a translator,
   * with no locking.
   */
  private final List<ILcdStringTranslator> stringTranslators = new CopyOnWriteArrayList<ILcdStringTranslator>();

  /**
   * Creates a composite string translator without translators; it returns every key unchanged
   * until translators are added.
   */
  public TLcdCompositeStringTranslator() {
  }

  /**
   * Creates a composite string translator that holds the string translators registered as
   * {@link ILcdStringTranslator} service, in the order of their service priority.
   *
   * @return a new default composite string translator
   */
  public static TLcdCompositeStringTranslator createDefault() {
    TLcdCompositeStringTranslator translator = new TLcdCompositeStringTranslator();
    for (ILcdStringTranslator service : TLcdServiceLoader.getInstance(ILcdStringTranslator.class)) {
      translator.addStringTranslator(service);
    }
    return translator;
  }

  /**
   * Adds a string translator; it is asked after the translators added before it.
   *
   * @param aStringTranslator the string translator to add
   */
  public void addStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslators.add(aStringTranslator);
  }

  @Override
  public String translate(String aKey) {
    for (ILcdStringTranslator stringTranslator : stringTranslators) {
      String translation = stringTranslator.translate(aKey);
      // A null or unchanged result means that translator has nothing for the key, so the next one
      // is asked. For example, with A returning the key and B returning "Kaart", "Kaart" is
      // returned.
      if (translation != null && !translation.equals(aKey)) {
        return translation;
      }
    }
    return aKey;
  }
}
