/*
 * Handles drag and drop on a component and accepts only copy or move actions that carry a Java
 * file list. While a drag moves over the target, it shows the view's curtain and a copy cursor.
 * Leaving the target or dropping hides the curtain again. An accepted drop posts a status message,
 * then runs a Task through the application's TaskService. That Task hands the files to
 * DropHandler.fileLookup and polls DropHandler.isFinished once a second before posting "Finished".
 */
package com.torlalin;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;
import org.jdesktop.application.TaskService;

public class MyDropListener implements DropTargetListener {

    private static final Logger logger = Logger.getLogger(MyDropListener.class);

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        // The cursor is reset on entry. An unacceptable drag is logged and rejected.
        event.getDropTargetContext().getComponent().setCursor(Cursor.getDefaultCursor());
        if (!isDragAcceptable(event)) {
            logger.info("Not acceptable drag");
            event.rejectDrag();
            return;
        }
        logger.info("Acceptable drag");
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        TorlaLinView.getViewInstance().setCurtain(false);
        event.getDropTargetContext().getComponent().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        // Called repeatedly while the drag moves over the target, so the curtain and the copy
        // cursor are set again on each call.
        TorlaLinView.getViewInstance().setCurtain(true);
        event.getDropTargetContext().getComponent().setCursor(DragSource.DefaultCopyDrop);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
        // The user can change the action mid-drag, for example to link, so acceptance is checked
        // again.
        if (!isDragAcceptable(event)) {
            event.rejectDrag();
            return;
        }
        
       

    }

    @Override
    public void drop(DropTargetDropEvent event) {
        TorlaLinView.getViewInstance().setCurtain(false);

        event.getDropTargetContext().getComponent().setCursor(
                Cursor.getDefaultCursor());

        if (!isDropAcceptable(event)) {
            event.rejectDrop();
            return;
        }

        // The drop must be accepted before its transfer data is read.
        event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

        Transferable transferable = event.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        DataFlavor fileFlavor = null;
        // Picks the file list flavor that isDropAcceptable already found, so fileFlavor is
        // normally set here. A transferable without it is rejected in the else branch.
        for (DataFlavor flav : flavors) {
            if (flav.equals(DataFlavor.javaFileListFlavor)) {
                fileFlavor = flav;
                break;
            }
        }
        try {
            if (fileFlavor != null) {
                final List<File> fileList =
                        (List<File>) transferable.getTransferData(fileFlavor);

                logger.debug("My drop listener just received some files");
                TorlaLinView.getViewInstance().getStatusMessageLabel().setText("Handling added files");
                
                // Needs at least one listener on the view's task monitor. Both the start and the
                // "Finished" messages go to the first one.
                final PropertyChangeListener propertyChangeListener = TorlaLinView.getViewInstance().getTaskMonitor().getPropertyChangeListeners()[0];
                PropertyChangeEvent evt = new PropertyChangeEvent(TorlaLinView.getViewInstance(), "message", "who knows",
                        "Handling added files...");
                propertyChangeListener.propertyChange(evt);

                Task myTask =
                        new Task(Application.getInstance(TorlaLinApp.class)) {

                            @Override
                            protected Object doInBackground() throws Exception {
                                // The Task waits one second and then checks isFinished once a
                                // second, so "Finished" is posted on the first check after
                                // DropHandler reports done.
                                DropHandler.fileLookup(fileList.toArray(new File[0]));
                                Thread.sleep(1000);
                                while (!DropHandler.isFinished()) {
                                    logger.info("Waiting! !");
                                    Thread.sleep(1000);
                                }
                                PropertyChangeEvent evtFinished = new PropertyChangeEvent(TorlaLinView.getViewInstance(), "message", "who knows",
                                        "Finished");
                                propertyChangeListener.propertyChange(evtFinished);
                                return null;
                            }
                        };

                ApplicationContext appC = Application.getInstance().getContext();
                TaskMonitor taskMonitor = appC.getTaskMonitor();
                //get the TaskService
                TaskService taskService = appC.getTaskService();
                //execute the Task
                taskService.execute(myTask);
                taskMonitor.setForegroundTask(myTask);

                // Success is reported as soon as the Task is submitted, before the files have been
                // handled.
                event.dropComplete(true);
            } else {
                event.rejectDrop();
            }
        } catch (Exception e) {
            logger.warn("Dropping had some issues", e);
            // Any exception while reading the transfer data or starting the Task marks the drop as
            // failed.
            event.dropComplete(false);
        }

    }

    public boolean isDragAcceptable(DropTargetDragEvent event) {
        // The action passes when its bits share copy (1) or move (2). For example, a move drag
        // gives 2 & 3 = 2 and passes, while a link-only drag gives 0 and fails.
        if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
            if (isFileDrop(event)) {
                return true;
            }
        }
        return false;
    }

    private boolean isFileDrop(DropTargetDragEvent event) {
        DataFlavor[] flavors = event.getTransferable().getTransferDataFlavors();
        for (DataFlavor flav : flavors) {
            if (flav.equals(DataFlavor.javaFileListFlavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A second overload because drag and drop events are separate types with no shared
     * getTransferable.
     */
    private boolean isFileDrop(DropTargetDropEvent event) {
        DataFlavor[] flavors = event.getTransferable().getTransferDataFlavors();
        for (DataFlavor flav : flavors) {
            if (flav.equals(DataFlavor.javaFileListFlavor)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDropAcceptable(DropTargetDropEvent event) {
        if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
            if (isFileDrop(event)) {
                return true;
            }
        }
        return false;
    }
}
