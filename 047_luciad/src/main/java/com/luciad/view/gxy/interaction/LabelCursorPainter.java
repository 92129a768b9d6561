/*
 * Touch-search visitor that, for each object the search reaches, either tests and paints its
 * labels or asks the object's painter for a cursor, depending on mode. Results go back through
 * one-element arrays the caller owns: resultCode[0] is set to 99 when a label is touched, and
 * cursors[0] holds any cursor found. Once cursors[0] is non-null, the search is stopped.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.view.gxy.select.TouchSearch;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Cursor;
import java.awt.Graphics;
import java.util.List;

/**
 * Repaints the labels and adds cursors if nessecary.
 */
class LabelCursorPainter extends TouchSearch {

    final EditControllerModel owner;

    final int mode;

    final Graphics graphics;

    final int[] resultCode;

    final int editMode;

    final AbstractLabelPainter editPainter;

    final AbstractLabelPainter defaultPainter;

    final Cursor[] cursors;

    final int cursorIndex;

    LabelCursorPainter(EditControllerModel owner, SnapSet snapSet, ILcdGXYView mouseView, List layers, List filter,
                       int flags, int mode, Graphics graphics, int[] resultCode, int editMode,
                       AbstractLabelPainter editPainter,
                       AbstractLabelPainter defaultPainter, Cursor[] cursors, int cursorIndex) {
        super(snapSet, mouseView, layers, filter, flags);
        this.owner = owner;
        this.mode = mode;
        this.graphics = graphics;
        this.resultCode = resultCode;
        this.editMode = editMode;
        this.editPainter = editPainter;
        this.defaultPainter = defaultPainter;
        this.cursors = cursors;
        this.cursorIndex = cursorIndex;
    }

    @Override
    public void visit(Object object, DeltaGXYContext deltaContext) {
        if (mode == EditControllerModel.WHAT_INSTANT_A || mode == EditControllerModel.WHAT_INSTANT_B) {
            // 99 is both the value passed to touchesLabel and the code written to resultCode.
            // resultCode is only set here, never cleared.
            boolean result = owner.touchesLabel(99, graphics,
                                                    deltaContext, object, mode);
            if (result) {
                resultCode[0] = 99;
            }
            // paint label
            ILcdGXYEditor editor = deltaContext.getGXYLayer().getGXYEditor(object);
            // Labels are painted unless a touched label sits on a layer that cannot edit the
            // object while translating. For example, touched with no editor under
            // EDIT_HOW_TRANSLATING skips painting, while an untouched label always paints.
            if (!result || (editor != null && deltaContext.getGXYLayer().isEditable()) ||
                editMode != LabelEditTool.EDIT_HOW_TRANSLATING) {
                // WHAT_INSTANT_A paints with the edit painter, and WHAT_INSTANT_B with the default
                // painter.
                if (mode == EditControllerModel.WHAT_INSTANT_A) {
                    editPainter.paintLabels(graphics, deltaContext, object);
                } else {
                    defaultPainter.paintLabels(graphics, deltaContext, object);
                }
            }
        } else if (mode == EditControllerModel.WHAT_VERTEX) {
            // In WHAT_VERTEX mode only the cursor is looked up. An object with no painter leaves
            // cursors[0] unchanged.
            ILcdGXYPainter painter = deltaContext.getGXYLayer().getGXYPainter(object);
            if (painter != null) {
                cursors[0] = painter.getCursor(graphics, cursorIndex, deltaContext);
            }
        }

        // cursors[0] is checked in every mode, so a cursor already stored by the caller stops the
        // search on the first visit.
        if (cursors[0] != null) {
            // If a cursor is found no more search is needed.
            stop();
        }
    }
}
