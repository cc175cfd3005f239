/*
 * Tests copying the install data into a user folder, once by calling copyAppDataFiles directly and
 * once through the Help menu dialog. The copy finishes asynchronously, so each test polls for the
 * last expected item before checking the rest.
 */
package gui.main;

import static gui.main.MenusRecordJobsTest.dialogWith;
import static gui.main.MenusRecordJobsTest.mf;
import static gui.main.MenusRecordJobsTest.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.kernel.BaseManager;
import gui.util.WindowsRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CopyAppDataJobTest {

	@Test
	public void copyApplicationDataCopiesTheFishLibraryIntoANewFolder() throws Exception {
		HostFixture.host();
		// an install folder of its own, named as the program names it (backslashes, as getItascaPath gives),
		// with a nested folder and no datafiles/ or pluginfiles/, which must not stop the copy
		Path src = Files.createTempDirectory("copyappsrc");
		Files.createDirectories(src.resolve("gui/fishlib/extra"));
		Files.write(src.resolve("gui/fishlib/rowextent.fis"), "def rowextent\nend\n".getBytes());
		Files.write(src.resolve("gui/fishlib/extra/more.fis"), "def more\nend\n".getBytes());
		// The target lies two folders below a new temp folder, so the copy has to create its path.
		final String dest = Files.createTempDirectory("copyappdata").toString() + "/user/data/";
		Manager.getMainFrame().copyAppDataFiles(src.toString().replace('/', '\\') + "\\", dest, true, true, true, true);
		// 13 and 18 are the byte counts of the two texts written above, so matching lengths show
		// the whole files arrived.
		assertTrue(HostFixture.waitFor(() -> new File(dest + "gui/fishlib/extra/more.fis").length() == 13
				&& new File(dest + "pluginfiles").isDirectory(), 10000));
		assertTrue(new File(dest + "gui/fishlib/rowextent.fis").length() == 18);
	}

	@Test
	public void copyApplicationDataCopiesOnlyTheTickedFolders() throws Exception {
		HostFixture.host();
		// Kept so that finally can put back the user path and its registry value after the
		// dialog's copy.
		final String user = BaseManager.getUserPath(), sUser = mf().sUserPath;
		final File dest = Files.createTempDirectory("copyappticked").toFile();
		try {
			// The dialog is modal, so it is opened with invokeLater; invokeAndWait would not
			// return while the dialog is open.
			SwingUtilities.invokeLater(() -> mf().mHelp.miCopyData.doClick());
			final CopyInstallFilesPane cp = HostFixture.find(dialogWith("OK"), CopyInstallFilesPane.class);
			HostFixture.onEdt(() -> { cp.cbFishLib.setSelected(false); cp.iName.tf.setText(dest.getPath()); });
			press("OK");
			// the folders are copied in the order fish library, data, plug-ins
			assertTrue(HostFixture.waitFor(() -> new File(dest, "pluginfiles").isDirectory(), 10000));
			assertTrue(new File(dest, "datafiles").isDirectory());
			// Unticking the fish library leaves the gui folder out.
			assertFalse(new File(dest, "gui").exists());
		} finally {
			BaseManager.setUserPath(user);
			mf().sUserPath = sUser;
			WindowsRegistry.writeRegistry(mf().getBaseRegistryKey() + mf().getCodeRegistryKey(), "user_path", "" + sUser);
		}
	}
}
