/*
 * Serves one SldDomainObjectEditor per StyledLayerDescriptor as both painter and editor. The first
 * request builds an SldStyleProvider whose symbolizer painters come from the format's
 * ShapePainterProviderContainer. It also picks an editor delegate from that container's styles and
 * caches the result weakly by SLD. Later requests for the same SLD get the same instance, rebound
 * to the requested object through setObject.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.view.gxy.SldStyleProvider;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Painter provider for {@link SldDomainObject}. 1. 为SldDomainObject提供绘制样式 2.提供编辑器
 */
class SldDomainObjectPainterProvider
        implements ILcdCloneable, ILcdGXYPainterProvider, ILcdGXYEditorProvider {
  private SldStyleProvider fSldStyleProvider;
  /**
   * Assigned only in createSldStyleProvider. findEditorDelegate reads it, so it must be set before
   * the first editor is built.
   */
  private ShapePainterProviderContainer providerContainer;
  private ShapeCodec shapeCodec;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  private ShapeFormat fDomainObjectFormat;

  /**
   * Lookup uses the SLD's equals and hashCode. Weak keys let an entry drop once nothing else holds
   * its SLD.
   */
  private Map<StyledLayerDescriptor, SldDomainObjectEditor> painterCache;

  public SldDomainObjectPainterProvider(ShapeFormat aDomainObjectFormat, ShapeCodec aShapeCodec,
                                        com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fDomainObjectFormat = aDomainObjectFormat;
    shapeCodec = aShapeCodec;
    fLucyEnv = aLucyEnv;
    //弱引用存储
    painterCache = new WeakHashMap<>();
  }

  //设置对象并返回绘制器
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // All objects sharing an SLD get the same instance. setObject rebinds it to aObject, so a
    // painter handed out earlier for another object now refers to this one.
    ILcdGXYPainter painter = getOrCreatePainter(aObject);
    painter.setObject(aObject);
    return painter;
  }

  /**
   * Returns the cached painter for the SLD of the given object, or creates and caches one
   * when none exists yet.
   *
   * @param aObject the parameter object
   *
   * @return the painter
   */
  protected SldDomainObjectEditor getOrCreatePainter(Object aObject) {
    // Any input other than an SldDomainObject throws ClassCastException at this cast.
    StyledLayerDescriptor sld = ((SldDomainObject) aObject).getSymbolizer();
    SldDomainObjectEditor sldDomainObjectEditor = painterCache.get(sld);
    if(sldDomainObjectEditor == null) {
      // Java evaluates arguments left to right, so getSldStyleProvider runs before
      // findEditorDelegate. That sets providerContainer before findEditorDelegate reads it.
      sldDomainObjectEditor = new SldDomainObjectEditor(getSldStyleProvider(),
              findEditorDelegate(
                      SldDomainObjectSupplier.extractShape((SldDomainObject) aObject)
              ), shapeCodec);
      painterCache.put(sld, sldDomainObjectEditor);
    }
    return sldDomainObjectEditor;
  }

  //不同类型图选择对应的编辑器
  private ILcdGXYEditor findEditorDelegate(Object aObject) {
    // The first non-null style wins, in the order line, point, area, symbol, label. For example, a
    // container with line and area styles yields the line style's editor. With all five null, the
    // result is null.
    if(providerContainer.getLineStyle() != null) {
      return providerContainer.getLineStyle().getGXYEditor(aObject);
    }
    else if(providerContainer.getPointStyle() != null) {
      return providerContainer.getPointStyle().getGXYEditor(aObject);
    }
    else if(providerContainer.getAreaStyle() != null) {
      return providerContainer.getAreaStyle().getGXYEditor(aObject);
    }
    else if(providerContainer.getSymbolStyle() != null) {
      return providerContainer.getSymbolStyle().getGXYEditor(aObject);
    }
    else if(providerContainer.getLabelStyle() != null) {
      return providerContainer.getLabelStyle().getGXYEditor(aObject);
    }
    return null;
  }

  /**
   * Returns a clone of this painter provider.
   *
   * @return a clone of this painter provider.
   */
  @Override
  public Object clone() {
    try {
      SldDomainObjectPainterProvider clone = (SldDomainObjectPainterProvider) super.clone();
      // A fresh cache keeps the clone from handing out the original's editors. The style provider
      // and container are cloned, while shapeCodec, the format and the environment are shared.
      clone.painterCache = new WeakHashMap<>();
      clone.fSldStyleProvider = fSldStyleProvider == null ? null : (SldStyleProvider) fSldStyleProvider.clone();
      clone.providerContainer = providerContainer == null ? null :
              (ShapePainterProviderContainer) providerContainer.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is rethrown as an IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Returns the same cached instance as getGXYPainter, so the painter and editor for one SLD are
    // a single object.
    ILcdGXYEditor editor = getOrCreatePainter(aObject);
    editor.setObject(aObject);
    return editor;
  }

  protected SldStyleProvider getSldStyleProvider() {
    // Created lazily, once per provider instance. A clone starts from a copy of the original's
    // provider, or builds its own if none existed.
    if(fSldStyleProvider == null) {
      fSldStyleProvider = createSldStyleProvider();
    }
    return fSldStyleProvider;
  }

  protected SldStyleProvider createSldStyleProvider() {
    SldStyleProvider sldStyleProvider = new SldStyleProvider();
    // Each call asks the format for a new container and stores it, so providerContainer always
    // matches the style provider just built.
    providerContainer = fDomainObjectFormat.createShapePainterProviderContainer();
    sldStyleProvider.setSymbolizerPainterFactory(new SldPainterStyleProvider(providerContainer));
    return sldStyleProvider;
  }
}
