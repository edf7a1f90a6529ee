/*
 * Shows a modal, fixed-size About box whose HTML text joins fixed contact lines with license
 * details read through LikeCD. The frame constructor calls jbInit to lay out and fill the editor
 * pane, then sizes and centers the dialog. jbInit calls getAndDisplayKeyData to build the license
 * part, so LikeCD must already be able to return a key when the dialog is built.
 */
package main;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

public class AboutDialog extends JDialog {
    private JButton okButton = new JButton();

    /**
     * The size is clamped to the screen before centering, so on a 1024x768 screen the 419x409
     * dialog lands at (302, 179) by integer division. Any exception from layout or from the
     * license lookup is caught here, and the dialog keeps whatever state it had reached.
     */
    public AboutDialog(JFrame frame) {
	super(frame, "About VerifyCD version " + LikeCD.versionString, true);
	try {
	    jbInit();
	    setSize(419, 409);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    if (frameSize.height > screenSize.height)
		frameSize.height = screenSize.height;
	    if (frameSize.width > screenSize.width)
		frameSize.width = screenSize.width;
	    setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	    getAndDisplayKeyData();
	} catch (Exception exception) {
	    /* empty */
	}
    }

    public AboutDialog() {
	try {
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	// With a null layout, every component is placed by the absolute bounds set below.
	getContentPane().setLayout(null);
	okButton.setBounds(new Rectangle(164, 336, 85, 29));
	okButton.setText("OK");
	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		okButton_actionPerformed(e);
	    }
	});
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setResizable(false);
	jScrollPane1.setBounds(new Rectangle(10, 10, 393, 316));
	getContentPane().add(jScrollPane1, null);
	getContentPane().add(okButton, null);
	jScrollPane1.getViewport().add(aboutText, null);
	HTMLEditorKit kit = new HTMLEditorKit();
	aboutText.setEditorKit(kit);
	String about = ("<html><body><table cellspacing=0 cellpadding=0><tr><td><b>Support email:</b></td><td width=10></td><td>support@vendor.example</td></tr><tr><td><b>Purchase license:</b></td><td width=10></td><td>www.vendor.example/purchase</td></tr></table><b>NOTE!</b> Read the license agreement LICENSE.txt <b>carefully</b>." + "<br><br>" + getAndDisplayKeyData() + "</body></html>");
	// Reading the markup through the HTML kit into position 0 of the pane's own document renders
	// it, rather than showing the raw tags.
	kit.read(new BufferedReader(new StringReader(about)),
		 aboutText.getDocument(), 0);
	aboutText.setEditable(false);
    }

    /**
     * hide keeps the dialog object alive; DISPOSE_ON_CLOSE applies only when the window is closed
     * from its frame.
     */
    void okButton_actionPerformed(ActionEvent e) {
	hide();
    }

    /**
     * Builds an HTML fragment with a table of the fields from LikeCD.getLogInfo: index 0 is the
     * mail, 1 the name, 2 the company, 3 the type code and 4 the version. The values are inserted
     * as they are.
     */
    String getAndDisplayKeyData() throws Exception {
	String retVal = "<b>License information for this copy of VerifyCD:</b><br>";
	String[] logInfo = LikeCD.getLogInfo(LikeCD.getKey());
	// Type code "1" maps to Light, "2" to Normal and "3" to Professional. Any other value stays
	// Demo.
	String licenseType = "Demo";
	if (logInfo[3].equals("1"))
	    licenseType = "Light";
	else if (logInfo[3].equals("2"))
	    licenseType = "Normal";
	if (logInfo[3].equals("3"))
	    licenseType = "Professional";
	retVal += "<table cellpadding=0 cellspacing=0 border=0>";
	retVal
	    += ("  <tr><td><font size=-1>Customer mail address:</font></td><td width=3></td><td><b><font size=-1>" + logInfo[0] + "</font></b></td></tr>");
	retVal
	    += ("  <tr><td><font size=-1>Customer name:</font></td><td width=10></td><td><b><font size=-1>" + logInfo[1] + "</font></b></td></tr>");
	retVal
	    += ("  <tr><td><font size=-1>Customer company:</font></td><td width=10></td><td><b><font size=-1>" + logInfo[2] + "</font></b></td></tr>");
	retVal
	    += ("  <tr><td><font size=-1>License type:</font></td><td width=10></td><td><b><font size=-1>" + licenseType + "</font></b></td></tr>");
	retVal
	    += ("  <tr><td><font size=-1>License version:</font></td><td width=10></td><td><b><font size=-1>" + logInfo[4] + "</font></b></td></tr>");
	retVal += "</table>";
	retVal
	    += "  <br><b>Documentation is available in the installation directory/doc</b>";
	retVal
	    += "  <br>Any attempt to crack the licensing codes may result in erroneous results";
	retVal
	    += "  e.g. the report of Equal files even if they are different.";
	return retVal;
    }

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JEditorPane aboutText = new JEditorPane();
}
