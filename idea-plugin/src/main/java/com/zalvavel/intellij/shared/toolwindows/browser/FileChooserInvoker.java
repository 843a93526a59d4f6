/*
 * Turns JxBrowser file chooser requests into IntelliJ dialogs for one project: Save mode shows a
 * save dialog, and Open or any other mode shows a file chooser. Each dialog runs on the Swing
 * event thread through invokeAndWait, so the calling thread blocks until the dialog closes. The
 * result comes back through a one-slot array. A null return means no file was picked.
 */
package com.zalvavel.intellij.shared.toolwindows.browser;

import com.google.common.base.Function;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDialog;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.teamdev.jxbrowser.chromium.FileChooserParams;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

public class FileChooserInvoker implements Function<FileChooserParams, File> {

    private static final Logger logger = Logger.getInstance(FileChooserInvoker.class);
    private final Project project;


    public FileChooserInvoker(Project project) {
        this.project = project;
    }

    @Nullable
    @Override
    public File apply(@Nullable FileChooserParams fileChooserParams) {
        switch (fileChooserParams.getMode()) {
            case Save:
                return openFileSaveDialog();
            case Open:
                return openChooseFileDialog();
            default:
                logger.warn(String.format("Unsupported file chooser mode [%s]; fallbacking to choose file dialog", fileChooserParams.getMode().name()));
                return openChooseFileDialog();
        }
    }

    private File openFileSaveDialog() {
        // The single-slot array lets the Runnable write its result back to this method.
        final VirtualFileWrapper[] save = new VirtualFileWrapper[1];
        FileSaverDescriptor descriptor = new FileSaverDescriptor("Save...", "Save to file system", "png", "*");
        final FileSaverDialog fileSaveDialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    Calendar cal = Calendar.getInstance();
                    // The proposed file name is the current month abbreviation, day, year, hour,
                    // minute and second joined by underscores, so saves made in different seconds
                    // get different names.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss");
                    save[0] = fileSaveDialog.save(project.getBaseDir(), sdf.format(cal.getTime()));

                }
            });
        } catch (InterruptedException e) {
            // This restores the interrupt flag. The method then returns whatever was stored, which
            // is null if the dialog never ran.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // An exception thrown inside the dialog is rethrown unchecked.
            throw new RuntimeException(e);
        }
        // A null wrapper means no file was chosen.
        return save[0] == null ? null : save[0].getFile();
    }

    private File openChooseFileDialog() {
        // The outer array is the write-back slot. If the dialog never runs, its initial inner
        // array holds one null entry, which the final null check turns into a null result.
        final VirtualFile[][] chosen = new VirtualFile[1][1];
        FileSaverDescriptor descriptor = new FileSaverDescriptor("Open...", "Select file");
        final FileChooserDialog fileOpenDialog = FileChooserFactory.getInstance().createFileChooser(descriptor, project, null);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    chosen[0] = fileOpenDialog.choose(project);
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        // a cancelled dialog yields an empty selection
        return chosen[0].length == 0 || chosen[0][0] == null ? null : new File(chosen[0][0].getPath());
    }
}
