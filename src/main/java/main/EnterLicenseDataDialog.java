/*
 * Collects the customer mail, name and company and a license tier, and turns them into a text
 * block the user copies when buying a key. Clicking the calculate button maps the selected radio
 * button to a numeric type and passes it, with the fields and the fixed version "1.0", to
 * LikeCD.writeLogFile. The result is encoded with LikeCD.write and shown in a read-only, wrapping
 * text area. The codes 1, 2 and 3 are the ones the About and license dialogs turn back into Light,
 * Normal and Professional.
 */
package main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EnterLicenseDataDialog extends JDialog {
    private JTextArea keyData = new JTextArea();

    /**
     * The radio buttons are grouped only in this constructor, so at most one tier is selected, and
     * Normal starts selected. The dialog is centered with the same clamp-then-halve arithmetic as
     * the About box, and exceptions during setup are ignored.
     */
    public EnterLicenseDataDialog(JFrame frame) {
	super(frame, "Enter license key data before purchase on the VerifyCD homepage",
	      true);
	try {
	    jbInit();
	    setSize(490, 470);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    if (frameSize.height > screenSize.height)
		frameSize.height = screenSize.height;
	    if (frameSize.width > screenSize.width)
		frameSize.width = screenSize.width;
	    buttons.add(light);
	    buttons.add(normal);
	    buttons.add(professional);
	    normal.getModel().setSelected(true);
	    setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	} catch (Exception exception) {
	    /* empty */
	}
    }

    /**
     * Only lays out the components. In this case the radio buttons are not grouped and none is
     * preselected.
     */
    public EnterLicenseDataDialog() {
	try {
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	// The area is read-only so the generated data can be selected and copied but not altered. Line
	// wrap keeps the long encoded string inside the 433-pixel width.
	keyData.setEditable(false);
	keyData.setLineWrap(true);
	keyData.setBounds(new Rectangle(23, 243, 433, 124));
	getContentPane().setLayout(null);
	jLabel1.setFont(new Font("Dialog", Font.PLAIN, 14));
	jLabel1.setText("Copy this data and paste when purchasing");
	jLabel1.setBounds(new Rectangle(23, 373, 435, 24));
	calculateDataKey.setBounds(new Rectangle(24, 206, 249, 29));
	calculateDataKey.setText("Calculate License Key Data");
	calculateDataKey.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		calculateDataKey_actionPerformed(e);
	    }
	});
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setModal(true);
	setResizable(false);
	mailLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
	mailLabel.setText("Mail address:");
	mailLabel.setBounds(new Rectangle(23, 12, 151, 24));
	nameLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
	nameLabel.setText("Customer name:");
	nameLabel.setBounds(new Rectangle(23, 45, 151, 24));
	companyLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
	companyLabel.setText("Customer company: ");
	companyLabel.setBounds(new Rectangle(23, 78, 151, 24));
	typeLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
	typeLabel.setText("License type: ");
	typeLabel.setBounds(new Rectangle(23, 111, 151, 24));
	jLabel3.setBounds(new Rectangle(23, 392, 435, 24));
	jLabel3.setText("a license key on the VerifyCD homepage.");
	jLabel3.setFont(new Font("Dialog", Font.PLAIN, 14));
	mail.setBounds(new Rectangle(190, 12, 270, 25));
	name.setBounds(new Rectangle(190, 45, 270, 25));
	company.setBounds(new Rectangle(190, 78, 270, 25));
	light.setText("Light");
	light.setBounds(new Rectangle(189, 111, 117, 22));
	normal.setBounds(new Rectangle(189, 141, 117, 22));
	normal.setText("Normal");
	professional.setText("Professional");
	professional.setBounds(new Rectangle(189, 171, 117, 22));
	getContentPane().add(keyData, null);
	getContentPane().add(jLabel1, null);
	getContentPane().add(jLabel3, null);
	getContentPane().add(calculateDataKey, null);
	getContentPane().add(mailLabel, null);
	getContentPane().add(mail, null);
	getContentPane().add(nameLabel, null);
	getContentPane().add(name, null);
	getContentPane().add(companyLabel, null);
	getContentPane().add(company, null);
	getContentPane().add(typeLabel, null);
	getContentPane().add(light, null);
	getContentPane().add(normal, null);
	getContentPane().add(professional, null);
    }

    /**
     * Code 0 is sent only when no button is selected, which the frame constructor avoids by
     * preselecting Normal. If writeLogFile or write throws, the exception is dropped and the text
     * area keeps its previous content.
     */
    void calculateDataKey_actionPerformed(ActionEvent e) {
	try {
	    int licenseType = 0;
	    if (light.getModel().isSelected())
		licenseType = 1;
	    else if (normal.getModel().isSelected())
		licenseType = 2;
	    else if (professional.getModel().isSelected())
		licenseType = 3;
	    String key = LikeCD.write((LikeCD.writeLogFile
				       (mail.getText(), name.getText(),
					company.getText(), licenseType,
					"1.0")));
	    keyData.setText(key);
	} catch (Exception exception) {
	    /* empty */
	}
    }

    private JLabel jLabel1 = new JLabel();
    private JButton calculateDataKey = new JButton();
    private JLabel mailLabel = new JLabel();
    private JLabel nameLabel = new JLabel();
    private JLabel companyLabel = new JLabel();
    private JLabel typeLabel = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField mail = new JTextField();
    private JTextField name = new JTextField();
    private JTextField company = new JTextField();
    /**
     * Ties the three tier buttons together, so selecting one clears the others.
     */
    private ButtonGroup buttons = new ButtonGroup();
    private JRadioButton light = new JRadioButton();
    private JRadioButton normal = new JRadioButton();
    private JRadioButton professional = new JRadioButton();
}
