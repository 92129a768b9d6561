package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Iterator;

/**
 * <p>
 * ShapeListCodec implements the conversion need to let a list of shapes work with the WorkspaceCodec.
 * </p>
 * <p>
 * The WorkspaceCodec stores the objects as context objects (here this is TLcyDomainObjectContext) into the
 * properties. A property converter needs to be registered to provide the conversion to and from the
 * context based information.
 * </p>
 * <p>
 * This implementation allows internal usage of the utilities for shape list.
 * </p>
 */
public class ShapeListCodec implements WorkspacePropertyConverter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeListCodec.class.getName());

  private String prefix;
  /**
   * One codec instance is reused for every shape and its key is reset before each call, so calls
   * on one ShapeListCodec must not overlap.
   */
  private DomainContextCodec contextCodec = new DomainContextCodec("");

  public ShapeListCodec(String aPrefix) {
    prefix = aPrefix;
  }

  /**
   * Convert properties into format suitable for encoding.<br/>
   * Typically this means that objects like Layers or Models are replaced by DomainContext properties
   * <p/>
   *
   * @param aWSCodec     Workspace Codec used for encoding
   * @param aPropertiesSFCT properties to change. ALWAYS non-null
   */
  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // The key dump is only built when tracing is on, since it walks every property.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("convertBeforeEncode: wscodec " + aWSCodec);
      sLogger.trace("convertBeforeEncode: prefix  " + prefix);
      sLogger.trace("convertBeforeEncode: properties before");

      for (Iterator<String> it = aPropertiesSFCT.keys(); it.hasNext();) {
        String key = it.next();
        sLogger.trace("  " + key + " : " + aPropertiesSFCT.get(key, null));
      }
    }
    String[] shape_list = ShapeListProperties.getShapeList(aPropertiesSFCT, prefix, null);
    if (shape_list != null) {
      if (aWSCodec != null) {
        for (String shape : shape_list) {
          // The local prefix shadows the field: field "tea." and shape "s1" give "tea.s1.", hence
          // the key "tea.s1.domainObjectContext".
          String prefix = this.prefix + shape + ".";
          contextCodec.setKey(prefix + ShapeListProperties.DOMAIN_OBJECT_CONTEXT_KEY);
          contextCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
        }
      } else {
        // without a workspace codec, remove the list and its context entries
        aPropertiesSFCT.remove(ShapeListProperties.getShapeListKey(prefix));
        // The loop uses the array read earlier, so removing the list key first does not affect it;
        // other per-shape properties are kept.
        for (String shape : shape_list) {
          String prefix = this.prefix + shape + ".";
          aPropertiesSFCT.remove(prefix + ShapeListProperties.DOMAIN_OBJECT_CONTEXT_KEY);
        }
      }
    } else {
      sLogger.trace("convertBeforeEncode: no shape_list available");
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("convertBeforeEncode: properties after");
      for (Iterator<String> it = aPropertiesSFCT.keys(); it.hasNext();) {
        String key = it.next();
        sLogger.trace("  " + key + " : " + aPropertiesSFCT.get(key, null));
      }
    }
  }

  /**
   * Convert properties that have been decoded from disk.<br/>
   * Typically this means that context properties are converted to effective objects like Layers of Models
   * <p/>
   *
   * @param aWSCodec     Workspace Codec used for decoding
   * @param aPropertiesSFCT properties to change. ALWAYS non-null
   */
  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // Each shape's context is resolved in list order; without a stored list nothing is converted.
    String[] shape_list = ShapeListProperties.getShapeList(aPropertiesSFCT, prefix, null);
    if (shape_list != null) {
      for (String shape : shape_list) {
        String prefix = this.prefix + shape + ".";
        contextCodec.setKey(prefix + ShapeListProperties.DOMAIN_OBJECT_CONTEXT_KEY);
        contextCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
      }
    } else {
      sLogger.trace("convertAfterDecode: no shape_list available");
    }

  }
}
