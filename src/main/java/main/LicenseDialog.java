/*
 * Lets the user paste a new license key and shows the details decoded from the current one. On
 * construction and after each Set Key click, getAndDisplayKeyData reads the key with LikeCD.getKey
 * and splits it with LikeCD.getLogInfo. It then writes the mail, name, company, tier and version
 * into five labels. After a key is stored, the owning LikeCDFrame's setTitle is called so that the
 * main window reflects the new license.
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
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class LicenseDialog extends JDialog {
    private JEditorPane jEditorPane1 = new JEditorPane();

    public LicenseDialog(JFrame frame) {
	super(frame, "Update the license key", true);
	// The owner must be a LikeCDFrame. The cast runs before the try block, so any other frame type
	// throws ClassCastException out of the constructor.
	this.likeCdFrame = (LikeCDFrame) frame;
	try {
	    jbInit();
	    setSize(490, 470);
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

    public LicenseDialog() {
	try {
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	jEditorPane1.setBounds(new Rectangle(24, 243, 433, 168));
	getContentPane().setLayout(null);
	jLabel1.setFont(new Font("Dialog", Font.PLAIN, 14));
	jLabel1.setText("Paste the new license key below.");
	jLabel1.setBounds(new Rectangle(25, 210, 324, 24));
	addKey.setBounds(new Rectangle(373, 205, 85, 29));
	addKey.setText("Set Key");
	addKey.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		addKey_actionPerformed(e);
	    }
	});
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setModal(true);
	setResizable(false);
	jLabel2.setBounds(new Rectangle(27, 17, 394, 22));
	jLabel2.setText("Current license key information is:");
	jLabel2.setFont(new Font("Dialog", Font.PLAIN, 14));
	mail.setFont(new Font("Dialog", Font.PLAIN, 14));
	// These initial texts are placeholders; getAndDisplayKeyData overwrites them with prefixed
	// values from the stored key.
	mail.setText("Mail address:");
	mail.setBounds(new Rectangle(27, 60, 436, 24));
	name.setFont(new Font("Dialog", Font.PLAIN, 14));
	name.setText("Customer name:");
	name.setBounds(new Rectangle(27, 80, 437, 24));
	company.setFont(new Font("Dialog", Font.PLAIN, 14));
	company.setText("Customer company: ");
	company.setBounds(new Rectangle(27, 100, 437, 24));
	type.setFont(new Font("Dialog", Font.PLAIN, 14));
	type.setText("License type: ");
	type.setBounds(new Rectangle(27, 120, 438, 24));
	version.setFont(new Font("Dialog", Font.PLAIN, 14));
	version.setText("License version:");
	version.setBounds(new Rectangle(27, 140, 438, 24));
	getContentPane().add(jEditorPane1, null);
	getContentPane().add(jLabel1, null);
	getContentPane().add(addKey, null);
	getContentPane().add(jLabel2, null);
	getContentPane().add(type, null);
	getContentPane().add(company, null);
	getContentPane().add(name, null);
	getContentPane().add(mail, null);
	getContentPane().add(version, null);
    }

    /**
     * The key is stored first so that the refresh and the frame title both read the new value. If
     * setKey throws, both later steps are skipped and the old information stays on screen.
     */
    void addKey_actionPerformed(ActionEvent e) {
	try {
	    LikeCD.setKey(jEditorPane1.getText());
	    getAndDisplayKeyData();
	    likeCdFrame.setTitle();
	} catch (Exception exception) {
	    /* empty */
	}
    }

    void getAndDisplayKeyData() throws Exception {
	String[] logInfo = LikeCD.getLogInfo(LikeCD.getKey());
	mail.setText("Customer mail address: " + logInfo[0]);
	name.setText("Customer name: " + logInfo[1]);
	company.setText("Customer company: " + logInfo[2]);
	String licenseType = "Demo";
	// Uses the same code mapping as the About box: "1" is Light, "2" Normal, "3" Professional, and
	// anything else Demo. The check for "3" is a separate if, but since the codes differ, only one
	// branch can match.
	if (logInfo[3].equals("1"))
	    licenseType = "Light";
	else if (logInfo[3].equals("2"))
	    licenseType = "Normal";
	if (logInfo[3].equals("3"))
	    licenseType = "Professional";
	type.setText("License type: " + licenseType);
	version.setText("License version: " + logInfo[4]);
    }

    /**
     * Holds the owning main window so its title can be refreshed after a key change. It stays null
     * with the no-arg constructor.
     */
    private LikeCDFrame likeCdFrame;
    private JLabel jLabel1 = new JLabel();
    private JButton addKey = new JButton();
    private JLabel jLabel2 = new JLabel();
    private JLabel mail = new JLabel();
    private JLabel name = new JLabel();
    private JLabel company = new JLabel();
    private JLabel type = new JLabel();
    private JLabel version = new JLabel();
}
