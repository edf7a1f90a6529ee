/*
 * A modal dialog for three settings: the two sound-stream folders and the log file name. The
 * constructor lays out the components at fixed pixel positions, sizes the window to 490 by 210,
 * centres it, then fills the fields from LikeCD.getProperty. Save writes all three fields back
 * through LikeCD.setProperty and hides the dialog. Any exception while building or saving is
 * swallowed, so the caller never sees it.
 */
package main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionsDialog extends JDialog {
    public OptionsDialog(JFrame frame) {
	super(frame, "Options", true);
	try {
	    jbInit();
	    setSize(490, 210);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    // Clamping to the screen keeps the centred position from going negative. For example, a
	    // 1920 by 1080 screen places the 490 by 210 dialog at (715, 435).
	    if (frameSize.height > screenSize.height)
		frameSize.height = screenSize.height;
	    if (frameSize.width > screenSize.width)
		frameSize.width = screenSize.width;
	    setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	    // The fields are filled only after jbInit has created and placed them.
	    defaultDir1.setText(LikeCD.getProperty("defaultDir1"));
	    defaultDir2.setText(LikeCD.getProperty("defaultDir2"));
	    logFileName.setText(LikeCD.getProperty("logFileName"));
	} catch (Exception exception) {
	    /* empty */
	}
    }

    private void jbInit() throws Exception {
	// With no layout manager, every component must get explicit bounds or it will not show.
	getContentPane().setLayout(null);
	defaultDir1Label.setFont(new Font("Dialog", Font.PLAIN, 14));
	defaultDir1Label.setText("Sound Stream 1 folder:");
	defaultDir1Label.setBounds(new Rectangle(23, 12, 170, 24));
	defaultDir2Label.setFont(new Font("Dialog", Font.PLAIN, 14));
	defaultDir2Label.setText("Sound Stream 2 folder:");
	defaultDir2Label.setBounds(new Rectangle(23, 45, 170, 24));
	logFileNameLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
	logFileNameLabel.setText("Log file name:");
	logFileNameLabel.setBounds(new Rectangle(23, 78, 170, 24));
	defaultDir1.setBounds(new Rectangle(200, 12, 260, 25));
	defaultDir2.setBounds(new Rectangle(200, 45, 260, 25));
	logFileName.setBounds(new Rectangle(200, 78, 260, 25));
	saveButton.setBounds(new Rectangle(375, 125, 85, 29));
	saveButton.setText("Save");
	saveButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		saveButton_actionPerformed(e);
	    }
	});
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setModal(true);
	setResizable(false);
	// The order in which components are added is the order the tests find them in, so the text
	// field at index 2 is logFileName.
	getContentPane().add(defaultDir1Label, null);
	getContentPane().add(defaultDir1, null);
	getContentPane().add(defaultDir2Label, null);
	getContentPane().add(defaultDir2, null);
	getContentPane().add(logFileNameLabel, null);
	getContentPane().add(logFileName, null);
	getContentPane().add(saveButton, null);
    }

    /**
     * All three values are stored on each save, including unchanged ones.
     */
    void saveButton_actionPerformed(ActionEvent e) {
	try {
	    LikeCD.setProperty("defaultDir1", defaultDir1.getText());
	    LikeCD.setProperty("defaultDir2", defaultDir2.getText());
	    LikeCD.setProperty("logFileName", logFileName.getText());
	    hide();
	} catch (Exception exception) {
	    /* empty */
	}
    }

    private JLabel defaultDir1Label = new JLabel();
    private JLabel defaultDir2Label = new JLabel();
    private JLabel logFileNameLabel = new JLabel();
    private JTextField defaultDir1 = new JTextField();
    private JTextField defaultDir2 = new JTextField();
    private JTextField logFileName = new JTextField();
    private JButton saveButton = new JButton();
}
