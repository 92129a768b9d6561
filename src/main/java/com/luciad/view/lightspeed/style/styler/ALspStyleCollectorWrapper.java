/*
 * Passes every call on to another style collector, so all state lives in the delegate and the
 * wrapper's own fields are never set. The single-value overloads go through the base class. The
 * base class ends them in objects, geometry(ALspStyleTargetProvider) or styles(List), which this
 * class overrides to forward. A subclass that overrides those three methods therefore sees every
 * form of the call. The forwarding methods return the wrapper, so chained calls keep going through
 * it.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.List;

/**
 * A style collector that hands all that is submitted on to another collector. Subclasses change
 * what passes, by overriding the methods that reach the delegate.
 */
public class ALspStyleCollectorWrapper extends ALspStyleCollector {

  private final ALspStyleCollector delegate;

  public ALspStyleCollectorWrapper(ALspStyleCollector aDelegate) {
    // The base class needs the objects to style in its constructor, but the getters below read
    // them from the delegate.
    super(aDelegate.getObjectsToStyle());
    delegate = aDelegate;
  }

  @Override
  Collection<? extends Object> getObjectsToStyle() {
    return delegate.getObjectsToStyle();
  }

  @Override
  protected Collection<? extends Object> getObjects() {
    return delegate.getObjects();
  }

  @Override
  protected ALspStyleTargetProvider getStyleTargetProvider() {
    return delegate.getStyleTargetProvider();
  }

  @Override
  protected List<ALspStyle> getStyles() {
    return delegate.getStyles();
  }

  @Override
  public ALspStyleCollector object(Object aObject) {
    // The base call ends in objects, which reaches the delegate.
    return super.object(aObject);
  }

  @Override
  public ALspStyleCollector objects(Collection<?> aObjects) {
    delegate.objects(aObjects);
    return this;
  }

  /**
   * Wraps the shape in a provider and reaches geometry(ALspStyleTargetProvider) below, so the
   * shape too ends at the delegate.
   */
  @Override
  public ALspStyleCollector geometry(ILcdShape aGeometry) {
    return super.geometry(aGeometry);
  }

  @Override
  public ALspStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
    delegate.geometry(aStyleTargetProvider);
    return this;
  }

  /**
   * Both style overloads end in styles(List) and so reach the delegate.
   */
  @Override
  public ALspStyleCollector style(ALspStyle aStyle) {
    return super.style(aStyle);
  }

  @Override
  public ALspStyleCollector styles(ALspStyle... aStyles) {
    return super.styles(aStyles);
  }

  @Override
  public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
    delegate.styles(aStyles);
    return this;
  }

  @Override
  public ALspStyleCollector hide() {
    delegate.hide();
    return this;
  }

  /**
   * The delegate checks and clears its own submission and calls its own submitImpl; the wrapper's
   * submitImpl is not called on this path.
   */
  @Override
  public void submit() {
    delegate.submit();
  }

  @Override
  protected void submitImpl() {
    delegate.submitImpl();
  }

  @Override
  protected void destroy() {
    delegate.destroy();
  }
}
