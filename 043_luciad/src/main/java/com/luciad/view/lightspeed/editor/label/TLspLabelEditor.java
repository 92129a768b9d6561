package com.luciad.view.lightspeed.editor.label;

import com.luciad.internal.view.lightspeed.editor.label.TLspLabelEditDelegate;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.List;

/**
 * <p>
 * Provides basic editing capabilities for labels. You can add an instance of this class to layers painted
 * with an {@link com.luciad.view.lightspeed.painter.label.TLspLabelPainter} or {@link
 * com.luciad.view.lightspeed.painter.multilabel.TLspMultiLabelPainter} to
 * allow users to move them with the mouse.
 * </p>
 * <p>
 * The example below shows how to create an editor for a label:
 * </p>
 * <pre>
 * ALspStyle[] style3 = new TLspTextStyle[] { new TLspTextStyle(), new TLspTextStyle() };
 * for (ALspStyle aStyle : style3) {
 *   aStyle.setAnchorLocation(TLspAnchorLocation.gridNxM(1,1, 0, 0));
 * }
 *
 * ILspLabelPainter painter = new TLspLabelPainter(style3);
 * aLspLayer.setPainterProvider(new TLspLabelPainterProvider(painter));
 * aLspLayer.setEditorProvider(new TLspEditorProvider(new TLspLabelEditor()));
 * </pre>
 *
 */
public class TLspLabelEditor implements ILspEditor {
  /**
   * Every public method forwards to this delegate, which holds all editor state; settings such as
   * the filter, clear rotation and sticky on edit live there, not in this class.
   */
  private TLspLabelEditDelegate editDelegate = new TLspLabelEditDelegate();

  /**
   * Returns if the rotation angle is cleared. If <code>true</code>, the
   * rotation angle of the label is set to zero after completing the edit operation.
   * @return if the rotation angle is cleared
   */
  public boolean isClearRotation() {
    // The value comes from the delegate and reflects the last call to setClearRotation.
    return editDelegate.isClearRotation();
  }

  /**
   * Sets whether to clear the rotation angle of the label or not. If does not clear, the label rotation already performed
   * by the user while moving the label will be maintained in the label style so the label stays rotated.
   * Note that, providing a new rotation angle value to the {@link com.luciad.view.lightspeed.label.location.TLspLabelWrapperModelLocation}
   * will not automatically clear the user applied rotation.
   * If you want to programmatically specify a new rotation angle, you can temporarily set this to <code>true</code>
   * and then set it to <code>false</code> again after the angle is set.
   * @param aClearRotation Whether to clear the rotation angle of the label or not.
   */
  public void setClearRotation(boolean aClearRotation) {
    // Only affects edits completed after this call; a rotation already kept in the label style
    // stays until another edit finishes with this set to true.
    editDelegate.setClearRotation(aClearRotation);
  }

  /**
   * Sets if the label location is automatically updated to {@link com.luciad.view.lightspeed.label.location.TLspLabelModelLocation}
   * when it is moved.
   *
   * @param aStickyOnEdit <code>true</code> to enable, <code>false</code> to disable
   */
  public void setStickyOnEdit(boolean aStickyOnEdit) {
    // Stored in the delegate and applied when a later move completes.
    editDelegate.setStickyOnEdit(aStickyOnEdit);
  }

  /**
   * Returns if the label location is automatically updated to {@link com.luciad.view.lightspeed.label.location.TLspLabelModelLocation}
   * when it is moved.
   *
   * @return if the label location is automatically updated to {@link com.luciad.view.lightspeed.label.location.TLspLabelModelLocation}
   * when moved.
   */
  public boolean isStickyOnEdit() {
    return editDelegate.isStickyOnEdit();
  }

  /**
   * Sets the edit filter that determines if a label can be edited.
   * @param aLabelEditFilter the edit filter that determines if a label can be edited
   * @see ALspLabelEditFilter for more information
   */
  public void setLabelEditFilter(ALspLabelEditFilter aLabelEditFilter) {
    // The filter is kept by the delegate, which consults it when deciding what may be edited;
    // replacing it affects later checks only.
    editDelegate.setLabelEditFilter(aLabelEditFilter);
  }

  /**
   * Returns the edit filter that determines if a label can be edited.
   * @return the edit filter that determines if a label can be edited
   * @see ALspLabelEditFilter for more information
   */
  public ALspLabelEditFilter getLabelEditFilter() {
    return editDelegate.getLabelEditFilter();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    // Creating labels is decided entirely by the delegate.
    return editDelegate.getCreateHandle(aContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    // The handle list is built by the delegate for the label in the context; this method adds or
    // removes none.
    return editDelegate.getEditHandles(aContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspEditOperationResult edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    // The interaction status is passed through unchanged so the delegate can tell intermediate
    // drag steps from the final one.
    return editDelegate.edit(aOperation, aInteractionStatus, aContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // Whether the context is editable, including any configured label edit filter, is decided by
    // the delegate.
    return editDelegate.canEdit(aContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    // Operation support is decided by the delegate; this class adds no extra check.
    return editDelegate.canPerformOperation(aOperation, aContext);
  }
}
