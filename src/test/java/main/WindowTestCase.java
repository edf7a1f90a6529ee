package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A real LikeCDFrame joined to LikeCD as LikeCD.main does, in demo mode (no
 * key), with sound files written to a temporary folder.
 */
public abstract class WindowTestCase {
	static final AudioFormat CD = new AudioFormat(44100, 16, 2, true, false);
	/**
	 * 44100 frames per second at 4 bytes each (2 channels of 16 bits) gives 176400.
	 */
	static final int BYTES_PER_SECOND = 44100 * 4;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LikeCDFrame frame;

	@Before
	public void openWindow() throws Exception {
		// Deleting the properties file in the working directory starts each test in demo mode with
		// default options.
		new File("VerifyCD.properties").delete();
		SwingUtilities.invokeAndWait(() -> frame = new LikeCDFrame(new LikeCD()));
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposing every window also closes dialogs left open by a failed test, so none carry
			// over into the next.
			for (Window w : Window.getWindows())
				w.dispose();
		});
		new File("VerifyCD.properties").delete();
	}

	/** Non-zero 16-bit stereo samples, so that no stretch reads as a pause. */
	static byte[] pcm(double seconds) {
		// The byte count is truncated; pcm(1) gives 176400.
		byte[] b = new byte[(int)(seconds * BYTES_PER_SECOND)];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)(1 + (i * 31 + i / 4000) % 250);
		return b;
	}

	static File wav(File file, byte[] data, AudioFormat format) throws Exception {
		InputStream in = new ByteArrayInputStream(data);
		// The frame count is bytes divided by frame size; a trailing partial frame is dropped.
		AudioSystem.write(new AudioInputStream(in, format, data.length / format.getFrameSize()),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	File wav(String name, byte[] data) throws Exception {
		return wav(new File(tmp.getRoot(), name), data, CD);
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier condition, String what) throws Exception {
		// Gives up after two minutes, polling every 5 ms.
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(5);
		}
	}

	/** Fills the two fields and presses Start. */
	void start(String field1, String field2) throws Exception {
		onEdt(() -> {
			frame.fileField1.setText(field1);
			frame.fileField2.setText(field2);
			frame.startButton.doClick();
		});
	}

	/** Presses Start, waits for the button to read Start again, returns the results. */
	String compare(String field1, String field2) throws Exception {
		start(field1, field2);
		waitFor(() -> frame.startButton.getText().equals("Start"), "the comparison");
		return frame.results.getText();
	}

	String compare(File file1, File file2) throws Exception {
		return compare(file1.getPath(), file2.getPath());
	}

	/** Presses a button of the window that opens a modal dialog, returns the dialog. */
	static <T extends Window> T open(AbstractButton button, Class<T> type) throws Exception {
		// invokeLater, not invokeAndWait: doClick blocks while the modal dialog is shown, so
		// waiting for it would hang.
		SwingUtilities.invokeLater(button::doClick);
		List<T> shown = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					shown.add(type.cast(w));
			return !shown.isEmpty();
		}, type.getSimpleName());
		return shown.get(0);
	}

	/** The components of a type in a dialog, in the order they were added. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			else if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	static AbstractButton button(Container container, String text) {
		for (AbstractButton b : find(container, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}
}
