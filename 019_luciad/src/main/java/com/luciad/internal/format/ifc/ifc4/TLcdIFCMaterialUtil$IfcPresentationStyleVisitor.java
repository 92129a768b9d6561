package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;

import java.util.Set;

/**
 * This visitor can be used to retrieve a {@link BIMMaterial}.
 */
class TLcdIFCMaterialUtil$IfcPresentationStyleVisitor extends TLcdModelVisitorBase {

  /**
   * Null until some style yields a material. Because the visitor is reused, a value found earlier
   * stays across later accept calls.
   */
  private BIMMaterial fMaterial;

  public BIMMaterial getMaterial() {
    return fMaterial;
  }

  @Override
  public void visitIfcPresentationStyleAssignment(TLinIfcPresentationStyleAssignment aIfcObject) {
    Set<ILinIfcPresentationStyleSelect> styles = aIfcObject.getStyles();
    if (styles == null || styles.isEmpty()) {
      return;
    }
    // Get the first valid material
    for (ILinIfcPresentationStyleSelect style : styles) {
      try {
        // Dispatches back into this visitor's surface, fill area, curve or text handlers. The loop
        // stops at the first style that leaves a material.
        style.accept(this);
        // Continue searching if no material was found
        if (fMaterial == null) {
          continue;
        }
        break;
      } catch (UnsupportedEntityException e) {
        TLcdIFCMaterialUtil.LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aIfcObject, e.getMessage()});
      }
    }
  }

  /**
   * Curve and text styles leave the material unchanged, so the search moves on to the next style.
   */
  @Override
  public void visitIfcCurveStyle(TLinIfcCurveStyle aIfcObject) {
    // Material not supported
  }

  @Override
  public void visitIfcSurfaceStyle(TLinIfcSurfaceStyle aIfcObject) {
    // Get the first non-empty material
    Set<ILinIfcSurfaceStyleElementSelect> styles = aIfcObject.getStyles();
    if (styles == null || styles.isEmpty()) {
      return;
    }
    // One element visitor for all elements. Once it holds a material, getMaterial keeps returning
    // it.
    TLcdIFCMaterialUtil$IfcSurfaceStyleElementVisitor surfaceStyleVisitor = new TLcdIFCMaterialUtil$IfcSurfaceStyleElementVisitor();
    for (ILinIfcSurfaceStyleElementSelect style : styles) {
      try {
        style.accept(surfaceStyleVisitor);
        // A null result is also stored, which keeps the loop going until some element yields a
        // material.
        fMaterial = surfaceStyleVisitor.getMaterial();
        // Continue searching if no material was found
        if (fMaterial == null) {
          continue;
        }
        break;
      } catch (UnsupportedEntityException e) {
        TLcdIFCMaterialUtil.LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aIfcObject, e.getMessage()});
      }
    }
  }

  @Override
  public void visitIfcTextStyle(TLinIfcTextStyle aIfcObject) {
    // Material not supported
  }

  @Override
  public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle aIfcObject) {
    Set<ILinIfcFillStyleSelect> fillStyles = aIfcObject.getFillStyles();
    if (fillStyles == null || fillStyles.isEmpty()) {
      return;
    }
    // Same first-match pattern as the surface style elements.
    TLcdIFCMaterialUtil$IfcFillStyleVisitor fillStyleVisitor = new TLcdIFCMaterialUtil$IfcFillStyleVisitor();
    for (ILinIfcFillStyleSelect style : fillStyles) {
      try {
        style.accept(fillStyleVisitor);
        fMaterial = fillStyleVisitor.getMaterial();
        // Continue searching if no material was found
        if (fMaterial == null) {
          continue;
        }
        break;
      } catch (UnsupportedEntityException e) {
        TLcdIFCMaterialUtil.LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aIfcObject, e.getMessage()});
      }
    }
  }

  @Override
  public void visitIfcNullStyle(ELinIfcNullStyle aIfcObject) {
    // A null style carries no material, but it is not an error either.
  }
}
