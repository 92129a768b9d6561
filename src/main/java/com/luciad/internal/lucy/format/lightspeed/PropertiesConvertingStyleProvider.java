package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.addons.asynchronouspaint.AsynchronousPaintLayerStyle;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;

/**
 * Base class for the LightSpeed equivalent of {@link com.luciad.lucy.map.ILcyLayerStyleProvider},
 * that can handle styles from other layer types that are {@link PropertiesLayerStyle}-based.
 * <p>
 * When {@link #applyStyle(ILcyLayerStyle, ILcdLayer)} is called, {@link LightspeedStyleConverter#convertToLightspeed}
 * is called to convert the given style, and the converted properties are passed to
 * {@link #applyConvertedProperties(TLcyStringProperties, ILcdLayer, ILcyLayerStyle)}.
 * </p>
 */
public abstract class PropertiesConvertingStyleProvider<T extends ILcyLayerStyleProvider> implements ILcyLayerStyleProvider {

  private final T fDelegate;
  private final LightspeedStyleConverter fConvertor;

  /**
   * Creates a <code>PropertiesConvertingStyleProvider</code> that restores Lightspeed styles for objects in the given
   * layer type, which are represented as properties in a {@link PropertiesLayerStyle}.
   *
   * @param aLspDelegateLayerStyleProvider the {@link ILcyLayerStyleProvider} that can provide style for the given layer
   *                                       type
   * @param aLayerStyleConvertor           the {@link LightspeedStyleConverter} used to convert {@link ALcyProperties}
   *                                       into Lightspeed styles
   */
  public PropertiesConvertingStyleProvider(T aLspDelegateLayerStyleProvider, LightspeedStyleConverter aLayerStyleConvertor) {
    fDelegate = aLspDelegateLayerStyleProvider;
    fConvertor = aLayerStyleConvertor;
  }

  /**
   * The {@link LightspeedStyleConverter} this style provider uses to restore styles.
   *
   * @return the {@link LightspeedStyleConverter} used by this style provider
   */
  protected LightspeedStyleConverter getLayerStyleConvertor() {
    return fConvertor;
  }

  /**
   * The delegate that can handle styles for the given layer type.
   *
   * @return The delegate that can handle styles for the given layer type
   */
  @SuppressWarnings("WeakerAccess")
  protected T getDelegate() {
    return fDelegate;
  }

  /**
   * getStyle and canGetStyle are final and fully delegated, so the style that
   * applyConvertedProperties receives always comes from the delegate.
   */
  @Override
  public final ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    return fDelegate.getStyle(aLayer);
  }

  @Override
  public final boolean canGetStyle(ILcdLayer aLayer) {
    return fDelegate.canGetStyle(aLayer);
  }

  @Override
  public final void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    // A style found directly or inside an asynchronous-paint wrapper is converted; any other style
    // goes to the delegate unchanged.
    PropertiesLayerStyle propertiesLayerStyle = findPropertiesStyle(aLayerStyle);
    if (propertiesLayerStyle != null) {
      // The converted properties are applied on top of the delegate's current style for this
      // layer, so properties the conversion leaves out keep their present values.
      ILcyLayerStyle styleToUpdate = fDelegate.getStyle(aLayerSFCT);
      // When the delegate has no style for the layer, the call does nothing: the style is neither
      // converted nor passed on to the delegate.
      if (styleToUpdate != null) {
        ALcyProperties properties = propertiesLayerStyle.getProperties();
        TLcyStringProperties convertedProperties = fConvertor.convertToLightspeed(properties, propertiesLayerStyle, styleToUpdate);
        applyConvertedProperties(convertedProperties, aLayerSFCT, styleToUpdate);
      }
    } else {
      fDelegate.applyStyle(aLayerStyle, aLayerSFCT);
    }
  }

  /**
   * Applies the given converted properties (based on the original style provided in {@link #applyStyle(ILcyLayerStyle, ILcdLayer)})
   * on the given target style. Since the conversion might not contain all required properties,
   * it is recommended to update the given target style with the properties in
   * {@code aConvertedProperties}, and not update the given target style entirely.
   *
   * @param aConvertedProperties The properties to apply. They were converted from a {@link PropertiesLayerStyle} that was
   *                             given to {@link #applyStyle(ILcyLayerStyle, ILcdLayer)}
   * @param aLayer               The layer of type <code>T</code> for which the style must be applied
   * @param aLayerStyle          A style retrieved by the entirely delegated {@link #getStyle(ILcdLayer)} method, to which the
   *                             properties can be applied
   */
  protected abstract void applyConvertedProperties(TLcyStringProperties aConvertedProperties, ILcdLayer aLayer, ILcyLayerStyle aLayerStyle);

  @Override
  public final boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    // Evaluates as (convertible style AND the delegate can give a style for the layer) OR the
    // delegate accepts the style itself. The first part matches the check in applyStyle, which
    // needs getStyle to succeed.
    return findPropertiesStyle(aLayerStyle) != null && fDelegate.canGetStyle(aLayerSFCT) || fDelegate.canApplyStyle(aLayerStyle, aLayerSFCT);
  }

  /**
   * Checks if the given {@link ILcyLayerStyle} contains/is an {@link PropertiesLayerStyle}.
   */
  private PropertiesLayerStyle findPropertiesStyle(ILcyLayerStyle aLayerStyle) {
    // Follows asynchronous-paint wrappers recursively, so a nested chain of them still reaches a
    // PropertiesLayerStyle. Returns null for a null style or any other style type.
    if (aLayerStyle instanceof PropertiesLayerStyle) {
      return (PropertiesLayerStyle) aLayerStyle;
    } else if (aLayerStyle instanceof AsynchronousPaintLayerStyle) {
      return findPropertiesStyle(((AsynchronousPaintLayerStyle) aLayerStyle).getWrappedStyle());
    }
    return null;
  }

}
