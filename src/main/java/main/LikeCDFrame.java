/*
 * Builds the main window for comparing two sound streams. The user picks one or more files per
 * stream through two file dialogs, then presses Start, which creates a LikeCD worker, hands it the
 * parsed file lists and this frame, and runs it on a separate thread. The worker reports back
 * through the public setters (time, formats, result lines, finished). The Start button's label
 * doubles as the run state: it reads "Start" when idle and "Stop" while running. The window title
 * reflects the license level read from LikeCD.
 */
package main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LikeCDFrame extends JFrame implements Runnable {
	/**
	 * Runs once, when the class loads, so the look-and-feel is in place before any component is
	 * built; if it cannot be set, the exception is ignored and Swing keeps its default look.
	 */
	static
	{
		try
		{
			UIManager.setLookAndFeel(
					
					// Use the Kunststoff look and feel
					"com.incors.plaf.kunststoff.KunststoffLookAndFeel"
					);
		}
		catch(Exception ex)
		{}
	}
	
	public LikeCDFrame(LikeCD l) {
		//{{INIT_CONTROLS
		getContentPane().setLayout(null);
		// The layout is null, so every component is placed by absolute pixel bounds, and the frame
		// is not resizable so those positions stay valid.
		setSize(732,486);
		setVisible(false);
		setResizable(false);
		homepage.setText("Home Page: www.audio-tools.example/VerifyCD");
		getContentPane().add(homepage);
		homepage.setBounds(8,460,400,24);
		homepage.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JLabel1.setText("Sound Stream 1");
		getContentPane().add(JLabel1);
		JLabel1.setBounds(36,44,100,24);
		getContentPane().add(fileField1);
		fileField1.setBounds(140,44,384,24);
		browseButton1.setText("Browse");
		browseButton1.setActionCommand("...");
		getContentPane().add(browseButton1);
		browseButton1.setBounds(536,44,84,24);
		JLabel2.setText("Sound Stream 2");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(36,86,100,24);
		getContentPane().add(fileField2);
		fileField2.setBounds(140,86,384,24);
		browseButton2.setText("Browse");
		browseButton2.setActionCommand("...");
		getContentPane().add(browseButton2);
		browseButton2.setBounds(536,86,84,24);
		getContentPane().add(formatLabel1);
		formatLabel1.setBounds(36,68,571,17);
		getContentPane().add(formatLabel2);
		formatLabel2.setBounds(36,110,571,17);
		time.setText("0:00:000");
		getContentPane().add(time);
		time.setFont(new Font("Dialog", Font.BOLD, 24));
		time.setBounds(36,156,256,41);
		startButton.setText("Start");
		startButton.setActionCommand("Start");
		getContentPane().add(startButton);
		startButton.setFont(new Font("Dialog", Font.BOLD, 18));
		startButton.setBounds(591,156,105,36);
		licenseButton.setText("Set New License Key");
		getContentPane().add(licenseButton);
		licenseButton.setFont(new Font("Dialog", Font.BOLD, 12));
		licenseButton.setBounds(7,8,170,26);
		collectEnvironmentDataButton.setText("Collect Environment Data");
		getContentPane().add(collectEnvironmentDataButton);
		collectEnvironmentDataButton.setFont(new Font("Dialog", Font.BOLD, 12));
		collectEnvironmentDataButton.setBounds(187,8,230,26);
		optionsButton.setText("Options");
		getContentPane().add(optionsButton);
		optionsButton.setFont(new Font("Dialog", Font.BOLD, 12));
		optionsButton.setBounds(427,8,99,26);
		aboutButton.setText("About");
		getContentPane().add(aboutButton);
		aboutButton.setFont(new Font("Dialog", Font.BOLD, 12));
		aboutButton.setBounds(536,8,90,26);
		JScrollPane1.setOpaque(true);
		getContentPane().add(JScrollPane1);
		JScrollPane1.setBounds(36,204,660,252);
		JScrollPane1.getViewport().add(results);
		results.setBounds(0,0,657,249);
		results.setFont(new Font("Monospaced", Font.PLAIN, 12));
		//}}
		
		//{{REGISTER_LISTENERS
		SymAction lSymAction = new SymAction();
		browseButton1.addActionListener(lSymAction);
		browseButton2.addActionListener(lSymAction);
		startButton.addActionListener(lSymAction);
		licenseButton.addActionListener(lSymAction);
		collectEnvironmentDataButton.addActionListener(lSymAction);
		aboutButton.addActionListener(lSymAction);
		optionsButton.addActionListener(lSymAction);
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
		//}}
		
		fileDialog1 = new MultiFileDialog(this);
		fileDialog2 = new MultiFileDialog(this);
		
		// Only static LikeCD methods are used for the title, so it can run before likeCD is
		// assigned.
		setTitle();
		likeCD=l;
		
		//Centrage de la fenetre
		Dimension screenDim=Toolkit.getDefaultToolkit().getScreenSize();
		Dimension objSize=getSize();
		if(objSize.height>screenDim.height)objSize.height=screenDim.height;
		if(objSize.width>screenDim.width)objSize.width=screenDim.width;
		// The window size is clamped to the screen, then centered: on a 1024x768 screen a 732x486
		// frame lands at (146,141).
		setLocation((screenDim.width-objSize.width)/2,
				(screenDim.height-objSize.height)/2);
	}
	
	public void setVisible(boolean b)
	{
		// Showing the frame always places it at (50,50), replacing the centered position set in
		// the constructor.
		if(b)
			setLocation(50,50);
		super.setVisible(b);
	}
	
	//************ Pour fitter le JFrame a la taille de la JMenuBar***
	public void addNotify()
	{
		// The size is read before the native peer exists, because insets are only known after
		// super.addNotify().
		Dimension d = getSize();
		super.addNotify();
		
		// The flag keeps repeated addNotify calls from growing the frame again each time.
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
		
		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		JMenuBar menuBar = getRootPane().getJMenuBar();
		
		int menuBarHeight = 0;
		if(menuBar != null)
			menuBarHeight = menuBar.getPreferredSize().height;
		// The frame is enlarged by its borders and any menu bar so the content area keeps the
		// designed size: insets of 4, 4, 23 and 4 with no menu bar turn 732x486 into 740x513.
		setSize(insets.left + insets.right + d.width, insets.top +
				insets.bottom + d.height + menuBarHeight);
	}
	
	// Used by addNotify
	boolean frameSizeAdjusted = false;
	
	//{{DECLARE_CONTROLS
	JLabel homepage = new JLabel();
	JLabel JLabel1 = new JLabel();
	JTextField fileField1 = new JTextField();
	JButton browseButton1 = new JButton();
	JLabel JLabel2 = new JLabel();
	JTextField fileField2 = new JTextField();
	JButton browseButton2 = new JButton();
	JLabel formatLabel1 = new JLabel();
	JLabel formatLabel2 = new JLabel();
	JLabel time = new JLabel();
	JButton startButton = new JButton();
	JButton licenseButton = new JButton();
	JButton collectEnvironmentDataButton = new JButton();
	JButton optionsButton = new JButton();
	JButton aboutButton = new JButton();
	JScrollPane JScrollPane1 = new JScrollPane();
	JEditorPane results = new JEditorPane();
	//}}
	
	private MultiFileDialog fileDialog1,fileDialog2;
	private LikeCD likeCD;
	
	/**
	 * One listener is shared by all seven buttons and dispatches on the identity of the event
	 * source.
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == browseButton1)
				browseButton1_actionPerformed(event);
			else if (object == browseButton2)
				browseButton2_actionPerformed(event);
			else if (object == startButton)
				startButton_actionPerformed(event);
			else if (object == licenseButton)
				licenseButton_actionPerformed(event);
			else if (object == collectEnvironmentDataButton)
				collectEnvironmentDataButton_actionPerformed(event);
			else if (object == optionsButton)
				optionsButton_actionPerformed(event);
			else if (object == aboutButton)
				aboutButton_actionPerformed(event);
		}
	}
	
	void browseButton1_actionPerformed(java.awt.event.ActionEvent event) {
		// If reading the property throws, d stays empty and the other dialog's directory is used.
		String d="";
		try{
		d=LikeCD.getProperty("defaultDir1");
		}
		catch(Exception ex){
			
		}
		if(d.trim().equals("")){
			fileDialog1.setDirectory(fileDialog2.getDirectory());
		}else
			fileDialog1.setDirectory(new File(d));
		fileDialog1.show();
		if(!fileDialog1.wasCancelled()){
			try{
			// On any failure to read the selection, the text field is left unchanged.
			fileField1.setText(new File(
					fileDialog1.getSelectedFilesAsString()
					).getAbsolutePath());
			}catch(Exception ex){}
		}
	}
	
	void browseButton2_actionPerformed(java.awt.event.ActionEvent event) {
		String d="";
		try{
		d=LikeCD.getProperty("defaultDir2");
		}
		catch(Exception ex){
			
		}
		if(d.trim().equals("")){
			fileDialog2.setDirectory(fileDialog1.getDirectory());
		}else
			fileDialog2.setDirectory(new File(d));
		fileDialog2.show();
		if(!fileDialog2.wasCancelled()){
			try{
			fileField2.setText(new File(
					fileDialog2.getSelectedFilesAsString()
					).getAbsolutePath());
			}catch(Exception ex){}
		}
	}
	
	void startButton_actionPerformed(java.awt.event.ActionEvent event) {
		String s=((JButton)event.getSource()).getText();
		// The button's current text selects the action, so the label must stay in sync with
		// whether a run is in progress.
		if(s.equals("Start")){
			results.setText("");
			resultAppendLine("Starting...");
			// A fresh LikeCD is created for every run, replacing the one passed to the
			// constructor, so no state carries over between runs.
			likeCD=new LikeCD();
			likeCD.setFile1(makeFileArrayFromSemicolonList(
					fileField1.getText()));
			likeCD.setFile2(makeFileArrayFromSemicolonList(
					fileField2.getText()));
			// The frame is handed to the worker so it can call setTime, setFormat1, setFormat2,
			// resultAppendLine and setFinished.
			likeCD.setLikeCDFrame(this);
			startButton.setText("Stop");
			// The comparison runs on its own thread through run(), keeping the event thread free
			// so Stop can still be pressed.
			new Thread(this).start();
		}else
			if(s.equals("Stop")){
				// Stop only signals the current worker; the label is reset at once rather than
				// when the worker actually ends.
				likeCD.setStop();
				startButton.setText("Start");
			}else
				if(s.equals("Close"))
					System.exit(0);
				
	}
	
	void licenseButton_actionPerformed(java.awt.event.ActionEvent event) {
		new LicenseDialog(this).setVisible(true);
		
	}
	
	void collectEnvironmentDataButton_actionPerformed(java.awt.event.ActionEvent event) {
		new EnterLicenseDataDialog(this).setVisible(true);
		
	}
	
	void aboutButton_actionPerformed(java.awt.event.ActionEvent event) {
		new AboutDialog(this).setVisible(true);
		
	}
	
	
	void optionsButton_actionPerformed(java.awt.event.ActionEvent event) {
		new OptionsDialog(this).setVisible(true);
		
	}

	
	/**
	 * Called at the end of a run to return the button to its idle label.
	 */
	public void setFinished(){
		startButton.setText("Start");
	}
	
	public void setTime(String time, String max){
		// The current and total times are joined as, for example, "0:01:250 / 0:04:000".
		this.time.setText(time+" / "+max);
	}
	
	public void setFormat1(String s){
		formatLabel1.setText(s);
	}
	
	public void setFormat2(String s){
		formatLabel2.setText(s);
	}
	
	//TODO: FAIRE UN THREAD=>EVENT QUEUE PAS BIEN!!!
	public void resultAppendLine(String s){
		// The whole document is rebuilt on every call, so each append costs more as the results
		// grow.
		results.setText(results.getText()+s+"\n");
	}
	/*
	 * Run qui lance likeCD.start()
	 */
	public void run(){
		// Runs on the thread started by the Start button; likeCD must have been replaced and
		// configured before this point.
		likeCD.start();
	}
	
	static class SymWindow extends java.awt.event.WindowAdapter {
		/**
		 * Held explicitly because the adapter is static and has no implicit outer instance.
		 */
		private final LikeCDFrame frame;
		
		SymWindow(LikeCDFrame frame) {
			this.frame = frame;
		}
		
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == frame)
				frame.LikeCDFrame_windowClosing(event);
		}
	}
	
	void LikeCDFrame_windowClosing(java.awt.event.WindowEvent event) {
		// Closing the window ends the whole JVM, including a comparison thread that may still be
		// running.
		System.exit(0);
	}
	
	/*
	 * Fait un File[] a partir d'une String (liste de paths séparés par ;)
	 */
	static File[] makeFileArrayFromSemicolonList(String s){
		// Null or empty input gives null rather than an empty array.
		if(s==null || s.equals(""))return null;
		
		// StringTokenizer skips empty tokens, so "a.wav;;b.wav" yields two files, and each path is
		// trimmed, so "a.wav; b.wav" has no leading space.
		StringTokenizer st=new StringTokenizer(s,";");
		
		ArrayList<File> v=new ArrayList<>();
		while(st.hasMoreTokens()){
			v.add(new File(st.nextToken().trim()));
		}
		
		File[] out=new File[v.size()];
		v.toArray(out);
		return out;
	}
	
	public void setTitle(){
		try{
			// Index 3 of the log info holds the license level code and index 1 the licensee name.
			String logInfo=LikeCD.getLogInfo(LikeCD.getKey())[3];
			String type;
			// The codes "1", "2" and "3" map to light, normal and professional; any other value is
			// shown as demo.
			if(logInfo.equals("1"))
				type="light";
			else
				if(logInfo.equals("2"))
					type="normal";
				else
					if(logInfo.equals("3"))
						type="professional";
					else
						type="demo";
			setTitle("VerifyCD "+LikeCD.versionString+"("+type+") licensed to: "+LikeCD.getLogInfo(LikeCD.getKey())[1]);
		}catch(Exception ex){
			// Any failure reading the license info, such as a missing key or a short array, leaves
			// a title with only the version.
			setTitle("VerifyCD "+LikeCD.versionString);
		}
	}
	
}
