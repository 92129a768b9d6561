package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.map.action.MapSnapshot;
import com.luciad.internal.lucy.map.contextmenu.MapThumbnail;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.LightspeedView;

import java.util.concurrent.atomic.AtomicReference;

class ThumbnailCaptureTask implements Runnable {

    @SuppressWarnings("rawtypes")
    ThumbnailCaptureTask(RelativePathWorkspaceCodec aRelativePathWorkspaceCodec, AtomicReference aSnapshotRef) {
        workspaceCodec = aRelativePathWorkspaceCodec;
        result = aSnapshotRef;
    }

    final AtomicReference       result;
    final RelativePathWorkspaceCodec  workspaceCodec;

    @Override
    public void run() {
        // Runs on the event dispatch thread via invokeAndWait. If there is no active map, or the
        // view is neither ILcdGXYView nor LightspeedView, the reference stays null.
        ILcyGenericMapComponent map = workspaceCodec.application.getCombinedMapManager().getActiveMapComponent();
        if (map != null) {
            if (map.getMainView() instanceof ILcdGXYView) {
                result.set(MapSnapshot.createSnapshot(map));
            } else if (map.getMainView() instanceof LightspeedView) {
                result.set(MapThumbnail.captureThumbnail(map));
            }
        }
    }

}
