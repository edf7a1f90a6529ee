/*
 * Checks the dialogs that the main window's buttons open, working each through its components on
 * the event thread. Tests find fields and buttons by type, index or label text. The demo licence
 * and title must survive a refused or empty key. Encoded key data must decode with a valid
 * checksum. Browsing writes the chosen files into the file field, and the log file name saved in
 * the options dialog is where the next comparison writes.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/** The dialogs that the main window's buttons open. */
public class DialogsTest extends WindowTestCase {
	static final String DEMO_TITLE = "VerifyCD 1.0.1a(demo) licensed to: demo";

	/**
	 * Each label is followed by a newline. A check for line + "\n" then matches a label's ending,
	 * not the start of a longer text.
	 */
	static String labels(LicenseDialog dialog) {
		String s = "";
		for (JLabel label : find(dialog.getContentPane(), JLabel.class))
			s += label.getText() + "\n";
		return s;
	}

	@Test
	public void licenceDialogKeepsDemoForRefusedKeyAndSetsDemoForEmptyKey() throws Exception {
		assertEquals(DEMO_TITLE, frame.getTitle());
		LicenseDialog dialog = open(frame.licenseButton, LicenseDialog.class);
		for (String line : new String[] { "Customer mail address: demo", "Customer name: demo",
				"Customer company: demo", "License type: Demo", "License version: 1.0" })
			assertTrue(labels(dialog), labels(dialog).contains(line + "\n"));
		JEditorPane keyPane = find(dialog.getContentPane(), JEditorPane.class).get(0);

		// Setting the text and pressing Set Key in one event-thread call makes the press see the
		// new key. The key is stored even when refused, yet the licence stays Demo and the title
		// does not change.
		for (String key : new String[] { "5a17c3e0b2", "" }) {   // a key not issued for this user, then none
			onEdt(() -> {
				keyPane.setText(key);
				button(dialog, "Set Key").doClick();
			});
			assertEquals(key, LikeCD.getProperty("key"));
			assertTrue(labels(dialog), labels(dialog).contains("License type: Demo\n"));
			assertEquals(DEMO_TITLE, frame.getTitle());
		}
	}

	@Test
	public void keyDataReadsBackWithAValidChecksum() throws Exception {
		EnterLicenseDataDialog dialog = open(frame.collectEnvironmentDataButton, EnterLicenseDataDialog.class);
		List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
		// The text fields are used by their add order: mail address, name, then company.
		onEdt(() -> {
			fields.get(0).setText("buyer@example.org");
			fields.get(1).setText("A Buyer");
			fields.get(2).setText("Studio");
			button(dialog, "Professional").doClick();
			button(dialog, "Calculate License Key Data").doClick();
		});
		String decoded = LikeCD.read(find(dialog.getContentPane(), JTextArea.class).get(0).getText());

		// The decoded text ends with the three fields, a 3, the version and the current user name,
		// each on its own line.
		assertTrue(decoded, LikeCD.logInfo(decoded));
		assertTrue(decoded, decoded.endsWith("\nbuyer@example.org\nA Buyer\nStudio\n3\n1.0\n"
				+ System.getProperty("user.name")));
	}

	@Test
	public void aboutShowsTheDemoLicence() throws Exception {
		AboutDialog dialog = open(frame.aboutButton, AboutDialog.class);
		String text = find(dialog.getContentPane(), JEditorPane.class).get(0).getText();

		assertTrue(text, text.contains("support@vendor.example"));
		// The (?s) flag lets '.' span the line breaks in the HTML text.
		assertTrue(text, text.matches("(?s).*License type:.*<b><font size=\"-1\">Demo</font></b>.*"));
		assertTrue(text, text.matches("(?s).*License version:.*<b><font size=\"-1\">1.0</font></b>.*"));
	}

	@Test
	public void browseChoosesSeveralFilesAndCancelKeepsTheField() throws Exception {
		// Setting defaultDir1 first is what makes the chooser open in the temporary folder.
		LikeCD.setProperty("defaultDir1", tmp.getRoot().getPath());
		File a = tmp.newFile("a.wav");
		File b = tmp.newFile("b.wav");

		MultiFileDialog dialog = open(frame.browseButton1, MultiFileDialog.class);
		JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
		assertEquals(tmp.getRoot(), chooser.getCurrentDirectory());
		onEdt(() -> {
			chooser.setSelectedFiles(new File[] { a, b });
			chooser.approveSelection();
		});
		waitFor(() -> !dialog.isShowing(), "the dialog to close");
		// This empty event-thread call runs after events already queued, so the field update is
		// done before the assertion.
		onEdt(() -> { });
		assertEquals(a + ";" + b, frame.fileField1.getText());

		open(frame.browseButton1, MultiFileDialog.class);
		onEdt(chooser::cancelSelection);
		waitFor(() -> !dialog.isShowing(), "the dialog to close");
		onEdt(() -> { });
		assertEquals(a + ";" + b, frame.fileField1.getText());
	}

	@Test
	public void optionsLogFileNameIsWhereTheComparisonWrites() throws Exception {
		File logFile = new File(tmp.getRoot(), "mine.log");
		OptionsDialog dialog = open(frame.optionsButton, OptionsDialog.class);
		onEdt(() -> {
			// Index 2 is logFileName, the third text field OptionsDialog adds.
			find(dialog.getContentPane(), JTextField.class).get(2).setText(logFile.getPath());
			button(dialog, "Save").doClick();
		});
		// Save hides the dialog. Reopening it must show the stored name, and the copy is disposed
		// before comparing.
		assertFalse(dialog.isShowing());
		OptionsDialog again = open(frame.optionsButton, OptionsDialog.class);
		assertEquals(logFile.getPath(), find(again.getContentPane(), JTextField.class).get(2).getText());
		onEdt(again::dispose);

		byte[] data = pcm(1);
		compare(wav("a.wav", data), wav("b.wav", data));
		String log = read(logFile);
		assertTrue(log, log.contains("Comparing "));
		assertTrue(log, log.contains("Files are equal."));
		// With a custom name set, the default log file must not appear.
		assertFalse(new File(tmp.getRoot(), "verifycd.log").exists());
	}
}
