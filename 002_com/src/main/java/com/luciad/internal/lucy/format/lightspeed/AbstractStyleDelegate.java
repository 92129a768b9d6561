package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.addons.snapping.SnapModel;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.ResolvedProperties;
import com.luciad.view.ILcdLayer;

/**
 * Handles properties-based styles itself and forwards every other style request to the delegate.
 * Reading styles always goes to the delegate.
 */
public abstract class AbstractStyleDelegate<T extends ILcyLayerStyleProvider> implements ILcyLayerStyleProvider {

  private final T delegate;
  private final StyleResolver styler;

  /**
   * Basic constructor.
   * Sets the delegate, and a resolver that turns {@link TLcyStringProperties} into {@link ResolvedProperties}.
   * Those are passed to the concrete implementation of {@link #applyStyle(ResolvedProperties, Layer, StyleSource)}.
   *
   * @param delegate The style provider to which calls are delegated.
   * @param styler A resolver that turns {@link TLcyStringProperties} into {@link ResolvedProperties}
   */
  public AbstractStyleDelegate(T delegate, StyleResolver styler) {
    this.delegate = delegate;
    this.styler = styler;
  }

  /**
   * The resolver that turns {@link TLcyStringProperties} into {@link ResolvedProperties}.
   */
  protected StyleResolver getStyler() {
    return styler;
  }

  /**
   * Exposes the delegate to subclasses.
   */
  protected T getDelegate() {
    return delegate;
  }

  /**
   * It is the same as the delegate return value!
   */
  @Override
  public final ILcyLayerStyle getStyle(ILcdLayer aMapComponent) {
    return delegate.getStyle(aMapComponent);
  }

  /**
   * It is the same as the delegate return value!
   */
  @Override
  public final boolean canGetStyle(ILcdLayer aMapComponent) {
    return delegate.canGetStyle(aMapComponent);
  }

  @Override
  public final void setStyle(ILcyLayerStyle aStyleOwner, ILcdLayer aMapComponent) {
    // A SnapModel wrapping a PropertiesLayerStyle counts as properties-based too, because
    // findStyledLayer unwraps it.
    PropertiesLayerStyle styledLayer = findStyledLayer(aStyleOwner);
    if (styledLayer != null) {
      ILcyLayerStyle styleOwner = delegate.getStyle(aMapComponent);
      // If the delegate has no style for the component, the properties are dropped silently.
      // Nothing is applied and no exception is thrown.
      if (styleOwner != null) {
        TLcyStringProperties properties = styledLayer.getProperties();
        applyStyle(styler.resolve(properties, styledLayer, styleOwner), aMapComponent, styleOwner);
      }
    } else {
      delegate.setStyle(aStyleOwner, aMapComponent);
    }
  }

  /**
   * Apply resolved properties to the style of the style owner
   *
   * @param props Properties resolved for the given style owner.
   * @param aMapComponent component for which to apply this style.
   * @param styleOwner style to which this style will be applied.
   */
  protected abstract void applyStyle(ResolvedProperties props, ILcdLayer aMapComponent, ILcyLayerStyle styleOwner);

  /**
   * True for a properties based style when the delegate can provide a style for the component,
   * otherwise whatever the delegate answers.
   */
  @Override
  public final boolean canSetStyle(ILcyLayerStyle aStyleOwner, ILcdLayer aMapComponent) {
    // This mirrors setStyle: a properties style can be applied only when the delegate returns a
    // style to apply it to.
    return (findStyledLayer(aStyleOwner) != null && delegate.canGetStyle(aMapComponent)) || delegate.canSetStyle(aStyleOwner, aMapComponent);
  }

  private PropertiesLayerStyle findStyledLayer(ILcyLayerStyle aStyleOwner) {
    if (aStyleOwner instanceof PropertiesLayerStyle) {
      return (PropertiesLayerStyle) aStyleOwner;
    } else if (aStyleOwner instanceof SnapModel) {
      // Recurses through nested SnapModels until it reaches a PropertiesLayerStyle or some other
      // type, which yields null.
      return findStyledLayer(((SnapModel) aStyleOwner).getModel());
    }
    return null;
  }
}
