/*
 * Declares, without any implementation, the operations one project record view must offer its
 * callers. These cover writing and reading saved state, checking and reporting commands, importing
 * and exporting record text, auto mode, building a restore menu, and undo and redo of edits.
 * Implementations decide the order in which the calls must happen.
 */
package gui.kernel;

import gui.util.Parser;

import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JMenu;

/**
 * Interface for ProjectWindow when it is in the record area of MainFrame,
 * and ProjectRecord when it is in a separate ProjectFrame.
 */
public interface ProjectRecordFace {

    public void resetState();
    public void setEnabled(boolean state);
    public boolean isRecordEnabled();
    /**
     * Writes state through the caller's writer at the given nesting level, and restoreState reads
     * it back from a Parser with a matching tab level; both pass I/O failures to the caller as
     * IOException.
     */
    public void saveState (BufferedWriter bw, int level) throws IOException;
    public boolean saveCurrentState();
    public void selectCurrentState();
    public void makeReport(String host);
    public void restoreState(Parser parser, int tabLevel) throws IOException;
    public String testRecordText(String path);
    public boolean doesStateNameExist(String name);
    public boolean notifyCommandError (String restartPath);
    public void notifyCommand(String command);
    public boolean verifyCommand(String s);
    public boolean verifyCommandSpecial(String s);
    public boolean notifyProjectSave();
    public void updateSaveFileList();
    public void truncateRecordAtLine(String line);
    /**
     * The overload with an index also names a position, while the one-argument overload at the
     * next line takes only the line text.
     */
    public void deleteRecordLine(String line, int index);
    public void deleteRecordLine(String line);
    public void notifyProjectTitle(String title);
    public boolean isAnySavedStates();
    public boolean isRecordSaved();
    public boolean isCurrentStateNew();
    public boolean isCurrentStateFirst();
    public boolean isCurrentOpen();
    public boolean isRecordEmpty();
    public void setCurrentOpen (boolean flag);
    /**
     * Returns a String, while importRecord0 returns a boolean and takes a flag for importing all;
     * exportRecord and exportRecord0 pair the same way.
     */
    public String importRecord(String titleExternal);
    public boolean importRecord0(String titleExternal, boolean allImport);
    public void batchImportRecord();
    public boolean exportRecord0(String extTitle, boolean allExport);
    public boolean exportRecord(String extTitle);
    public void setOpenRecord (String extTitle);
    public String getRecordText();
    public void setRecordText(String text);
    public void setSecurity(boolean state);
    public boolean isAutoMode();
    public void stopAutoMode(boolean callOnDone);
    public boolean isDefineCommandFlagged();
    public void buildRestoreMenu(JMenu mb, ActionListener nl);
    public void rebuildAllStates();
    public void deleteSavedStates();
    public void cancelCurrentState(boolean cloneTree);
    public void updateCurrentTimeStamp();
    public void undoEdit();
    public void redoEdit();
    public void initEditUndo();
    public void undoAllEdit();
    public boolean anyUndoEdit();
    public boolean anyRedoEdit();
}
