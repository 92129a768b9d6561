package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This {@link PropertyEditor2} decorator allows trivial rebinding of another PropertyEditor2 implementation such that:
 *
 * <ul>
 * <li>The old values of the properties are preserved during rebinding.</li>
 * <li>Changes of properties in one of the underlying {@link ALcyProperties} instances are reflected in the other.</li>
 * </ul>
 * <p/>
 * A key requirement is that subclasses of a specific PropertyEditor2 implementation need to follow a simple pattern for using prefixes (i.e. keyPrefixes(), storageKeys(), hiddenKeys()).
 */
public class PrefixPropertyBinding implements PropertyEditor2 {

  String prefix;
  List<String> prefixes;
  final PropertyEditor2 delegate;
  final ALcyProperties properties;

  /**
   * Creates a new binding; it is bound right away when both the prefix and the prefixes are given.
   */
  public PrefixPropertyBinding(String prefix, List<String> prefixes, PropertyEditor2 delegate, ALcyProperties properties) {
    this.prefix = prefix;
    this.prefixes = prefixes;
    this.delegate = delegate;
    this.properties = properties;
    // With either argument null, nothing is copied and no listeners are registered until rebind is
    // called. The key methods need a non-null prefix, because startsWith throws on null.
    if (prefix != null && prefixes != null) {
      rebind(prefix, prefixes);
    }
  }

  /**
   * Makes this editor edit another set of properties, and copies the current values to the properties of the delegate.
   *
   * @param prefix   The new prefix.
   * @param prefixes The new prefixes that are now controlled by this panel.
   */
  public void rebind(String prefix, List<String> prefixes) {
    this.prefix = prefix;
    this.prefixes = prefixes;
    // Copies before the listeners are added, so the initial copy raises no sync events. Each call
    // adds a new sync listener to both stores.
    syncProperties();
    PrefixSyncListener syncListener = new PrefixSyncListener(this);
    delegate.getProperties().addPropertyChangeListener(syncListener);
    properties.addPropertyChangeListener(syncListener);
  }

  private void syncProperties() {
    // Copies every key of this binding's store into the delegate's store, and the first matching
    // entry of prefixes wins. Example: with prefixes [a., b.] and prefix x., key b.color becomes
    // x.color, while key size stays size.
    for (Iterator<String> keyIter = properties.keys(); keyIter.hasNext(); ) {
      String oldKey = keyIter.next();
      boolean handled = false;
      for (int i = 0; i < prefixes.size() && !handled; i++) {
        String currOldPrefix = prefixes.get(i);
        if (oldKey.startsWith(currOldPrefix)) {
          handled = true;
          // replaceFirst reads the prefix as a regular expression, so this mapping holds only for
          // prefixes without regex metacharacters.
          String newKey = oldKey.replaceFirst(currOldPrefix, "");
          delegate.getProperties().put(prefix + newKey, properties.get(oldKey, null));
        }
      }
      if (!handled) {
        delegate.getProperties().put(oldKey, properties.get(oldKey, null));
      }
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    List<String> result = mapNames(delegate.getKeyPrefixes());
    return result.toArray(new String[result.size()]);
  }

  @Override
  public String[] getHiddenKeys() {
    List<String> result = mapNames(delegate.getHiddenKeys());
    return result.toArray(new String[result.size()]);
  }

  @Override
  public String[] getStorageKeys() {
    List<String> result = mapNames(delegate.getStorageKeys());
    return result.toArray(new String[result.size()]);
  }

  /**
   * Maps delegate keys back to keys of this store. A key under prefix fans out to every entry of
   * prefixes. With prefix x. and prefixes [a., b.], x.color gives a.color and b.color, so the
   * result can be longer than the input.
   */
  private List<String> mapNames(String[] keyPrefixes) {
    List<String> result = new ArrayList<String>();
    for (String keyPrefix : keyPrefixes) {
      if (keyPrefix.startsWith(prefix)) {
        String newKey = keyPrefix.replaceFirst(prefix, "");
        for (String currPrefix : prefixes) {
          result.add(currPrefix + newKey);
        }
      } else {
        result.add(keyPrefix);
      }
    }
    return result;
  }

  @Override
  public Component getComponent() {
    return delegate.getComponent();
  }

  String getPrefix() {
    return prefix;
  }

  List<String> getPrefixes() {
    return prefixes;
  }

  /**
   * Returns the decorated {@link PropertyEditor2} delegate.
   *
   * @return the delegate
   */
  public PropertyEditor2 getDelegate() {
    return delegate;
  }
}
