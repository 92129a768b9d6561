package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.format.LayerNodeFormat;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyGXYAsynchronousLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for file formats with styling whose layer properties are converted by a given
 * workspace property converter.
 */
public abstract class StyledFormatBase extends ALcyFileFormatWithStyle {
  private final WorkspacePropertyConverter propertyConverter;

  /**
   * Subclass constructor.
   *
   * @param aLucyEnv                        The Lucy environment.
   * @param aLongPrefix                     The long prefix for the layer properties belonging
   *                                        to all workspace properties.
   * @param aShortPrefix                    The short prefix for the layer properties
   *                                        belonging to a single layer.
   * @param aShortTeaPrefix                 The short prefix for the TEA properties
   *                                        belonging to a single layer.
   * @param aCompositeWorkspaceProperties   The wrapping of the whole workspace properties.
   * @param aPropertyConverter              The property converter for the current format.
   */
  protected StyledFormatBase(ILcyLucyEnv aLucyEnv,
                             String aLongPrefix, String aShortPrefix, String aShortTeaPrefix,
                             ALcyProperties aCompositeWorkspaceProperties,
                             WorkspacePropertyConverter aPropertyConverter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aCompositeWorkspaceProperties, true);
    propertyConverter = aPropertyConverter;
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return new ILcyPropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
        // The layer workspace converter is called with a null codec here, so the wrapped property
        // converter must accept a null codec.
        getLayerWorkspacePropertyConverter().convertBeforeEncode(null, aPropertiesSFCT);
      }

      @Override
      public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
        getLayerWorkspacePropertyConverter().convertAfterDecode(null, aPropertiesSFCT);
      }
    };
  }

  @Override
  protected WorkspacePropertyConverter createLayerWorkspacePropertyConverter() {
    return new WorkspacePropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        // Use short prefix properties for the converter and
        // strip out any properties whose value is not a string.
        propertyConverter.convertBeforeEncode(aWSCodec, new PrefixedProperties(getShortPrefix(), aPropertiesSFCT));
        // Keys are gathered first and removed afterwards, so the properties are not modified while
        // their key iterator is in use.
        Iterator<String> keys = aPropertiesSFCT.keys();
        List<String> keysToRemove = new ArrayList<String>();
        while (keys.hasNext()) {
          String key = keys.next();
          // Entries whose value is null are removed too, because null is not an instance of
          // String.
          if (!(aPropertiesSFCT.get(key, null) instanceof String)) {
            keysToRemove.add(key);
          }
        }
        for (String key : keysToRemove) {
          aPropertiesSFCT.remove(key);
        }
      }

      @Override
      public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        // Decoding only applies the converter under the short prefix; no entries are removed on
        // this side.
        propertyConverter.convertAfterDecode(aWSCodec, new PrefixedProperties(getShortPrefix(), aPropertiesSFCT));
      }
    };
  }

  /**
   * This method wraps a format with a couple of utility format wrappers in a fixed order: a safeguard
   * wrapper, an asynchronous wrapper if requested, a layer node format wrapper and, if requested,
   * an asynchronous layer tree node wrapper.
   *
   * @param aFormat        A format to be wrapped
   * @param aAsynchronous  Whether the asynchronous wrappers are added
   * @return A wrapped version of the input {@link com.luciad.lucy.format.ALcyFormat}
   */
  public static final ALcyFormat wrapFormat(ALcyFormat aFormat, boolean aAsynchronous) {
    // The order fixes the nesting. With aAsynchronous set, the result is
    // TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(LayerNodeFormat(TLcyAsynchronousFormatWrapper(TLcySafeGuardFormatWrapper(aFormat)))).
    // Without it, the result is LayerNodeFormat(TLcySafeGuardFormatWrapper(aFormat)).
    ALcyFormat format = aFormat;
    format = new TLcySafeGuardFormatWrapper(format);
    if (aAsynchronous) {
      format = new TLcyAsynchronousFormatWrapper(format);
    }
    format = new LayerNodeFormat(format);
    if (aAsynchronous) {
      format = new TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(format);
    }
    return format;
  }
}
