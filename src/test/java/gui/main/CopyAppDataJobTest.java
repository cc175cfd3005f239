package gui.main;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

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
		final String dest = Files.createTempDirectory("copyappdata").toString() + "/user/data/";
		Manager.getMainFrame().copyAppDataFiles(src.toString().replace('/', '\\') + "\\", dest, true);
		assertTrue(HostFixture.waitFor(() -> new File(dest + "gui/fishlib/extra/more.fis").length() == 13
				&& new File(dest + "pluginfiles").isDirectory(), 10000));
		assertTrue(new File(dest + "gui/fishlib/rowextent.fis").length() == 18);
	}
}
