package com.luciad.view.lightspeed.k.c;

import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.e;

import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Class to allow for easy decoration of a <code>StyleCollector</code>, by delegating all function calls to another
 * <code>StyleCollector</code>. This class can be subclassed, and its functionality can be overridden partially using
 * <code>@override</code>.
 * </p>
 */
public class DelegatingStyleCollector extends StyleCollector {

  private final StyleCollector delegate;

  /**
   * Constructs a new instance of <code>DelegatingStyleCollector</code> delegating to the given <code>StyleCollector</code>.
   *
   * @param delegate the <code>StyleCollector</code> that will be the basis for the <code>DelegatingStyleCollector</code>.
   */
  public DelegatingStyleCollector(StyleCollector delegate) {
    // Shares the delegate's object collection so checks on this collector match the delegate.
    super(delegate.getAllObjects());
    this.delegate = delegate;
  }

  /**
   * Pending state lives in the delegate, so only the delegate's state is checked and marked
   * unusable.
   */
  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public Collection<? extends Object> getObjects() {
    return delegate.getObjects();
  }

  @Override
  public StyleTargetProvider getStyleTargetProvider() {
    return delegate.getStyleTargetProvider();
  }

  @Override
  public List<e> getStyles() {
    return delegate.getStyles();
  }

  /**
   * Final convenience overloads route through the overridable list and provider methods, so
   * subclasses need to override only those to intercept all input.
   */
  @Override
  public final StyleCollector hide() {
    return super.hide();
  }

  @Override
  public final StyleCollector object(Object object) {
    return super.object(object);
  }

  @Override
  public StyleCollector objects(Collection<? extends Object> objects) {
    delegate.objects(objects);
    return this;
  }

  @Override
  public final StyleCollector geometry(L geometry) {
    return super.geometry(geometry);
  }

  @Override
  public StyleCollector geometry(StyleTargetProvider targetProvider) {
    delegate.geometry(targetProvider);
    return this;
  }

  @Override
  public final StyleCollector style(e style) {
    return super.style(style);
  }

  @Override
  public StyleCollector styles(List<? extends e> styles) {
    delegate.styles(styles);
    return this;
  }

  @Override
  public final StyleCollector styles(e... styles) {
    return super.styles(styles);
  }

  @Override
  public void submit() {
    // The delegate runs its own checks and its own submitImpl; this object's submitImpl is not
    // called by this path.
    delegate.submit();
  }

  @Override
  public void submitImpl() {
    delegate.submitImpl();
  }

}
