/*
 * Saves a domain object as its position in an integer-indexed parent model and restores it by
 * looking that position up again. Encoding reads the index under a read lock and writes a
 * one-entry property file keyed by prefix plus objectIndex. Decoding parses that file and fetches
 * the element at the stored index from the parent passed as context. The domain filter decides
 * which parent models are accepted, and the prefix must match on both sides for the key to be
 * found.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.IntegerIndexedModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Workspace codec for domain object.
 */
public class DomainObjectCodec extends ALcyWorkspaceObjectCodec {

  private static final String OBJECT_INDEX_KEY = "objectIndex";
  private final String uid;
  private ILcdFilter domainFilter;
  private String prefix;

  /**
   * Source name of the last model warned about, so a run of failed lookups in the same model logs
   * only one warning until a different model fails.
   */
  private String lastSourceName;

  /**
   * Constructs a new <code>DomainObjectCodec</code>.
   * @param aUID             the codec identifier
   * @param aDomainFilter    a filter for supported domains
   * @param aPrefix          the property prefix
   */
  public DomainObjectCodec(String aUID, ILcdFilter aDomainFilter, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
    domainFilter = aDomainFilter;
  }

  /**
   * Returns the domain filter to use.
   *
   * @return a filter for supported domains
   */
  public ILcdFilter getDomainFilter() {
    return domainFilter;
  }

  /**
   * Sets the domain filter.
   *
   * @param aDomainFilter a filter for supported domains
   */
  public void setDomainFilter(ILcdFilter aDomainFilter) {
    domainFilter = aDomainFilter;
  }

  /**
   * Returns the property prefix for this codec.
   * @return the property prefix
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Sets the property prefix to use.
   *
   * @param aPrefix the property prefix
   */
  public void setPrefix(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aValue, Object aContext) {
    // The parent context, not the value, decides: it must be an integer-indexed model that the
    // filter accepts. A null context fails the instanceof test, so it gives false.
    return (aContext instanceof IntegerIndexedModel) &&
           domainFilter.accept(aContext);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aValue, Object aContext, OutputStream aOutputStream)
      throws IOException, WorkspaceException {
    if (canEncodeObject(aWorkspaceCodec, aValue, aContext)) {
      if (aContext != null) {
        IntegerIndexedModel integerModel = (IntegerIndexedModel) aContext;
        int index;
        // The lookup runs under the model's read lock, which try-with-resources releases. Any
        // exception leaves index at -1, and encoding still goes on.
        try (TLcdLockUtil.Lock handle = TLcdLockUtil.readLock(integerModel)) {
          index = integerModel.indexOf(aValue);
        } catch (Exception e) {
          index = -1;
        }
        TLcyStringProperties properties = new TLcyStringProperties();
        // A -1 written here makes createObject return null when the workspace is restored.
        properties.putInt(prefix + OBJECT_INDEX_KEY, index);
        new PropertyFileCodec().store(properties, aOutputStream);
      } else {
        throw new IOException("Need parent to encode domain object[" + aValue + "]");
      }
    } else {
      throw new IOException("Cannot encode object[" + aValue + "] of parent[" + aContext + "]");
    }
  }


  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aContext, InputStream aInputStream)
      throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInputStream);
    if (aContext instanceof IntegerIndexedModel) {
      // A missing key defaults to -1, and any negative index gives null without touching the
      // model.
      int index = properties.getInt(prefix + OBJECT_INDEX_KEY, -1);
      if (index >= 0) {
        IntegerIndexedModel model = (IntegerIndexedModel) aContext;
        try {
          return model.elementAt(index);
        } catch (IndexOutOfBoundsException e) {
          String restoredModelSource = model.getModelDescriptor().getSourceName();
          // Warns once per source in a row: five stale objects from file A give one warning, and a
          // later failure in file B warns again.
          if (lastSourceName == null || !lastSourceName.equals(restoredModelSource)) {
            lastSourceName = restoredModelSource;
            String message = Language.getString("Could not restore model object because {0} was probably modified.");
            MessageFormat messageFormat = new MessageFormat(message);
            aWorkspaceCodec.getLogListener().warn(this, messageFormat.format(new Object[]{restoredModelSource}));
          }
          return null;
        }
      }
      return null;
    } else if (aContext == null) {
      return null;
    }
    throw new IOException("Cannot decode object for parent[" + aContext + "], parent must be ILcdIntegerIndexedModel");
  }
}
