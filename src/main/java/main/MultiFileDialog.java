/*
 * Shows a modal, centred dialog holding a multi-selection file chooser filtered by
 * AudioFileFilter. An approve or cancel action in the chooser sets the cancelled flag and hides
 * the dialog. Because show resets the flag first, callers read wasCancelled and
 * getSelectedFilesAsString after show returns.
 */
package main;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class MultiFileDialog extends JDialog {
    private JFileChooser fileChooser = new JFileChooser();

    public MultiFileDialog(JFrame frame) {
	super(frame, "Choose one or several sound files", true);
	try {
	    jbInit();
	    setSize(560, 420);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    // Clamping to the screen keeps the centring offsets from going negative: a 400-pixel-tall
	    // screen gives y = 0 rather than -10.
	    if (frameSize.height > screenSize.height)
		frameSize.height = screenSize.height;
	    if (frameSize.width > screenSize.width)
		frameSize.width = screenSize.width;
	    setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	} catch (Exception exception) {
	    /* empty */
	}
    }

    private void jbInit() throws Exception {
	// With no layout manager, the bounds set next alone decide where the chooser sits in the
	// window.
	getContentPane().setLayout(null);
	fileChooser.setBounds(new Rectangle(5, 5, 540, 375));
	fileChooser.setMultiSelectionEnabled(true);
	fileChooser.setFileFilter(new AudioFileFilter());
	fileChooser.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		fileChooser_actionPerformed(e);
	    }
	});
	setModal(true);
	setResizable(false);
	getContentPane().add(fileChooser, null);
    }

    void fileChooser_actionPerformed(ActionEvent e) {
	// Any command other than approve, such as the chooser's Cancel, counts as cancelled.
	cancelled = !e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION);
	hide();
    }

    // Closing the window counts as Cancel
    public void show() {
	cancelled = true;
	super.show();
    }

    public boolean wasCancelled() {
	return cancelled;
    }

    public void setDirectory(File directory) {
	fileChooser.setCurrentDirectory(directory);
    }

    public File getDirectory() {
	return fileChooser.getCurrentDirectory();
    }

    // Les fichiers choisis, separes par ;
    public String getSelectedFilesAsString() {
	File[] files = fileChooser.getSelectedFiles();
	String s = "";
	// A semicolon goes only between names, so files a and b give "a;b", and no selection gives an
	// empty string.
	for (int i = 0; i < files.length; i++) {
	    if (i != 0)
		s += ";";
	    s += files[i];
	}
	return s;
    }

    private boolean cancelled = true;
}
