package main;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * LikeCD compares two digital audio files.
 *
 *
 * LikeCD is a thread to do the comparison and sending results to gui.
 * LikeCD uses class MultiAudioInputStream.
 *
 *
 */
public class LikeCD extends Thread {
	//
	// fields
	//

	public static String versionString = "1.0.1a";

	// keys and logging and other
	private static final String propertyFileName = "VerifyCD.properties";

	private File[] files1 = null;       // file, first file or first part of file
	private File[] files2 = null;       // file, second file
	private LikeCDFrame likeCDFrame;    // GUI, visualization of comparison

	private int    bytesPerSample  = 1; // number of bytes per sample (all channels are counted)
	private float  samplesPerSecond = 44100; // number of samples for a second (sample rate)

	private boolean stop = false;       // true, stop comparison
	private OutputStream log = null;    // some text output, may be null, if no log file exists

	private BufferedInputStream bis1 = null; // bis1, buffer of audioInputStream1
	private BufferedInputStream bis2 = null; // bis2, buffer of audioInputStream2
	private MultiAudioInputStream audioInputStream1 = null; // audioInputStream1, audio file
	private MultiAudioInputStream audioInputStream2 = null; // audioInputStream2, audio file

	//
	// methods
	//

  /**
   * Compares two audio streams with progress in text format and in a JFrame.
   *
   * Main method is process.
   *
   * Function compares two audio files
   * AND creates text output
   *     AND send for the visualisation (likeCDFrame) object
   *
   * @param files for file, first file or first part of file, may be more than one file
   * @param files2 for file, second file, may be more than one file
   */
	public void process(File files[], File files2[]) {

		long pos1 = 0;                        // position in file 1 (audioInputStream1)
		long pos2 = 0;                        // position in file 2 (audioInputStream2)
		int  byte1;                           // byte data of file 1 (audioInputStream1)
		int  byte2;                           // byte data of file 2 (audioInputStream2)
		long lengthInPosUnits=0;              // length of file 1 in bytes
		long remainingEqualInSamples = 0;     // remaining equal bytes needed to end a difference period
		int  differencesCount = 0;            // number of differences found

		try {

			// process ends
			if(files == null || files2 == null ||
				files[0].getName().equals("") || files2[0].getName().equals("")) {
				output("Two sound files must be given!");
				likeCDFrame.setFinished();
				return;
			}

			// Field 3 of the decoded key decides this. Several files per side are allowed only
			// when it is "3" or "0". A key that cannot be decoded throws, and the outer catch
			// reports that.
			if (!getLogInfo(getKey())[3].equals("3") && !getLogInfo(getKey())[3].equals("0") && (files.length>1 || files2.length>1)) {
				// professionalVersion
				output("Multiple audio files in a sequence is only supported in the professional version.");
				likeCDFrame.setFinished();
				return;
			}

			try {
				audioInputStream1 = new MultiAudioInputStream(files);
			}catch (FileNotFoundException e) {
				output(e.getMessage());
				likeCDFrame.setFinished();
				return;
			}catch (UnsupportedAudioFileException e) { // Thrown if there is an error in File
				output(e.getMessage());
				likeCDFrame.setFinished();
				return;
			}

			try {
				audioInputStream2 = new MultiAudioInputStream(files2);
			}catch (FileNotFoundException e) {
				output(e.getMessage());
				likeCDFrame.setFinished();
				return;
			}catch (UnsupportedAudioFileException e) { // Thrown if there is an error in File
				output(e.getMessage());
				likeCDFrame.setFinished();
				return;
			}

			// Each stream is read one byte at a time, so these buffers keep the file reads in
			// large blocks.
			bis1 = new BufferedInputStream(audioInputStream1,170000);
			bis2 = new BufferedInputStream(audioInputStream2,190000);

			likeCDFrame.setFormat1(audioInputStream1.getFormat().toString());
			likeCDFrame.setFormat2(audioInputStream2.getFormat().toString());

			lengthInPosUnits = audioInputStream1.getByteLength();
			// searching for log file name property
			String logFileName="";
			try {
				logFileName = getProperty("logFileName");
			}catch (Exception e2) { }
			// getProperty returns "" on any failure, so a missing properties file selects
			// verifycd.log in the folder of the first file of side 1.
			if(logFileName.trim().equals(""))
				log = new FileOutputStream(
					new File(audioInputStream1.getFiles()[0].getParent(), "verifycd.log"));
			else
				log = new FileOutputStream(new File(logFileName));

			// This compares the label texts that were set just above, so setFormat1 and setFormat2
			// must run before this check.
			if(!likeCDFrame.formatLabel1.getText().equals(likeCDFrame.formatLabel2.getText())) {
				output("Files have different audio formats!");
				likeCDFrame.setFinished();
				return;
			}

			// Whole bytes per frame across all channels, so 16 bits in stereo gives 16/8*2 = 4.
			// The time and length helpers above divide or multiply by this value.
			bytesPerSample = audioInputStream1.getFormat().getSampleSizeInBits()/8 * audioInputStream1.getFormat().getChannels();
			samplesPerSecond = audioInputStream1.getFormat().getSampleRate();


			output("Comparing "+audioInputStream1.getName() + " and\n          " + audioInputStream2.getName());

			// Runs only once: the break after the comparison loop always leaves it.
			while(true) {
				// The read that stops this loop also consumes the first non-zero byte. That byte
				// is not counted in pos1 and is never compared. End of file (-1) also ends the
				// loop.
				while(bis1.read()==0)	              // no audio
					pos1++;

				while(bis2.read()==0)        				// no audio
					pos2++;

				output("First non-0 at file1("+time(pos1) + "), file2("
						+ time(pos2) + ")");

				boolean demoMode = getLogInfo(getKey())[3].equals("0");
				long  demoModeLengthInSamples = 0L;
				if(demoMode)
					demoModeLengthInSamples = calculateSamplesFromSeconds(5*60); // 5 minutes demo

				long  differenceStepLengthInSamples=calculateSamplesFromSeconds(0.5); // differences are not checked this long after a found difference
				long  effectiveZeroLengthInSamples=calculateSamplesFromSeconds(0.5); // equal length needed after a pause or a difference
				long  progressStepLengthInSample=calculateSamplesFromSeconds(0.1); // to update progress indicator
				long  remainingUncheckedInSamples=0;  // remaining bytes during which differences are not checked
				long  zeroStart1;                     // start of the zero part in file1
				long  zeroStart2;                     // start of the zero part in file2
				boolean filesEqual = true;            // true while the files are equal
				// Any setStop call made before this line is overwritten here.
				stop = false;

				// Differences are handled in three states. remainingUncheckedInSamples skips
				// comparison for a while after a reported difference. filesEqual is false during a
				// difference period. remainingEqualInSamples counts the equal bytes still needed
				// before "Equal again" is reported.
				while(!stop) {
					byte1 = bis1.read();
					pos1++;
					byte2 = bis2.read();
					pos2++;

					if (remainingUncheckedInSamples > 0)
						remainingUncheckedInSamples--;

					if(byte1==-1 && byte2==-1) {
						output("Both files ended at file1("+time(pos1) +
								"), file2(" + time(pos2) + ")");
						break;
					}

					// File1 has ended. The rest of file2 is read to decide between trailing
					// silence, which is reported as a pause, and extra audio, which counts as a
					// difference.
					if (byte1 == -1)
          {
						boolean begin = true;
						long pauseStartSample = pos2;
						int  previousValue=0;
            int  highestPeakInPauseFile2=0;
            boolean file2IsPCM_SIGNED44100StereoLittleEndian = audioInputStream2.getFormat().matches(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 16, 2, 4, 44100.0F, false));


						while(true) {
							if (byte2==-1) {
								if(begin) {
									output("Pause detected in file2 at "+time(pauseStartSample) +". Length "+time(pos2-pauseStartSample)+".");
									output("Both files ended at file1("+time(pos1) +
											"), file2(" + time(pos2) + ")");
									break;
								}
								else {
									String infoMessage="File1 ended before file2 at file1("+time(pos1) + "), file2("
										+ time(pauseStartSample) + ")."
										+"\n  The remaining part of file2 (duration: "+time(pos2-pauseStartSample)
										+", samples: "+((pos2-pauseStartSample)/bytesPerSample)+") is NOT silence.";
									if(file2IsPCM_SIGNED44100StereoLittleEndian) {
										// The peak is relative to full scale 32768. A peak of
										// 16384 gives 50% and round(20*log10(0.5)) = -6 dB.
										int highestPeakPercent = (int)Math.round(100.0*((double)highestPeakInPauseFile2
											/32768));
										int highestPeakDB = (int)Math.round(20.0*Math.log((double)highestPeakInPauseFile2
											/32768)/Math.log(10));
										infoMessage += "\n  The peak sample in the remaining part is "+highestPeakPercent
											+"% or "+highestPeakDB+" dB.";
									}
									output(infoMessage);
									differencesCount++;
									break;
								}
							}
							previousValue = byte2;
							byte2 = bis2.read();
							pos2++;

							if(byte2!=-1 && byte2!=0) {
								begin=false;

								// In 16-bit little-endian data, the odd positions are taken as
								// high bytes, and previousValue is the low byte of the same
								// sample.
								if(file2IsPCM_SIGNED44100StereoLittleEndian && pos2%2==1) {
									int sampleValue = getSampleValue(previousValue, byte2);
									if(Math.abs(sampleValue) > highestPeakInPauseFile2)
										highestPeakInPauseFile2 = Math.abs(sampleValue);
								}
							}
            } // while(true)

						break;
          }

					// Mirror of the file1-ended branch, with the roles of the two files swapped.
					if(byte2==-1) {
						boolean begin = true;
						long pauseStartSample = pos1;
						int  previousValue=0;
            int  highestPeakInPauseFile1=0;
            boolean file1IsPCM_SIGNED44100StereoLittleEndian = audioInputStream1.getFormat().matches(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 16, 2, 4, 44100.0F, false));


						while(true) {
							if (byte1==-1) {
								if(begin) {
									output("Pause detected in file1 at "+time(pauseStartSample) +". Length "+time(pos1-pauseStartSample)+".");
									output("Both files ended at file1("+time(pos1) +
											"), file2(" + time(pos2) + ")");
									break;
								}
								else {
									String infoMessage="File2 ended before file1 at file1("+time(pauseStartSample) + "), file2("
										+ time(pos2) + ")."
										+"\n  The remaining part of file1 (duration: "+time(pos1-pauseStartSample)
										+", samples: "+((pos1-pauseStartSample)/bytesPerSample)+") is NOT silence.";
									if(file1IsPCM_SIGNED44100StereoLittleEndian) {
										int highestPeakPercent = (int)Math.round(100.0*((double)highestPeakInPauseFile1
											/32768));
										int highestPeakDB = (int)Math.round(20.0*Math.log((double)highestPeakInPauseFile1
											/32768)/Math.log(10));
										infoMessage += "\n  The peak sample in the remaining part is "+highestPeakPercent
											+"% or "+highestPeakDB+" dB.";
									}
									output(infoMessage);
									differencesCount++;
									break;
								}
							}
							previousValue = byte1;
							byte1 = bis1.read();
							pos1++;

							if(byte1!=-1 && byte1!=0) {
								begin=false;

								if(file1IsPCM_SIGNED44100StereoLittleEndian && pos1%2==1) {
									int sampleValue = getSampleValue(previousValue, byte1);
									if(Math.abs(sampleValue) > highestPeakInPauseFile1)
										highestPeakInPauseFile1 = Math.abs(sampleValue);
								}
							}
            } // while(true)

						break;
					}

					if (remainingUncheckedInSamples <= 0) {
						if(byte1 != byte2) {                  // difference detected
							boolean reportedAsPause = false;    // true, if the difference was reported as a pause
							if(filesEqual) {
								// A zero on either side may be inserted silence rather than a real
								// difference. Zero runs are skipped in both files, then
								// effectiveZeroLengthInSamples equal bytes must follow. Only then
								// is it reported as a pause, and the files are left offset by the
								// pause length.
								if(byte1==0 || byte2==0) {
									zeroStart1 = pos1;          // start of the zero part in file1
									zeroStart2 = pos2;          // start of the zero part in file2
									while(byte1==0) {           // skip zeros in file1
										byte1 = bis1.read();
										pos1++;
									}
									while(byte2==0) {           // skip zeros in file2
										byte2 = bis2.read();
										pos2++;
									}
									long firstNonZero1 = pos1;  // first non-0 in file1
									long firstNonZero2 = pos2;  // first non-0 in file2
									boolean equalAfterZeros = true; // true, if the files are equal after the zero parts
									for(int i=0; i< effectiveZeroLengthInSamples; i++) {
										if(byte1 == byte2) {
											byte1 = bis1.read();
											pos1++;
											byte2 = bis2.read();
											pos2++;
										}
										else {
											equalAfterZeros = false;
											// The comparison failed after the zero runs. The
											// stream that fell behind is advanced so that both
											// have moved the same number of bytes from where the
											// zeros began.
											if(pos1-zeroStart1 > pos2-zeroStart2) {  // skip bytes so both files are at the same distance from the start
												long l = pos1 - zeroStart1 - (pos2-zeroStart2);
												for(int m=0;m<l;m++) {
													bis2.read();
													pos2++;
												}
											}
											else {
												long l = pos2 - zeroStart2 - (pos1-zeroStart1);
												for(int m=0;m<l;m++) {
													bis1.read();
													pos1++;
												}
											}
											output("DIFFERENCE  at file1("+time(zeroStart1)+"), file2("+time(zeroStart2)+")");
											differencesCount++;
											filesEqual = false;
											remainingEqualInSamples = effectiveZeroLengthInSamples;
											break;
										}
									}
									if(equalAfterZeros) {
										reportedAsPause = true;
										if(firstNonZero1-zeroStart1 > 0)
											output("Pause detected in file1 at "+time(zeroStart1)+". Length="+time(firstNonZero1-zeroStart1)+".");
										else
											output("Pause detected in file2 at "+time(zeroStart2)+". Length="+time(firstNonZero2-zeroStart2)+".");
									}
								}
							}

							if(reportedAsPause==false) {
								if(filesEqual) {
									differencesCount++;
									output("DIFFERENCE  at file1("+time(pos1)+"), file2("+time(pos2)+")");
									filesEqual = false;
									// Comparison is suspended for half a second (88200 bytes in CD
									// format), so one damaged region is reported once.
									remainingUncheckedInSamples = differenceStepLengthInSamples;
								}
								// Any differing byte resets the count, so "Equal again" needs that
								// many equal bytes with no difference between them.
								remainingEqualInSamples = effectiveZeroLengthInSamples;
							}
						}              // end of difference process
						else {	             // byte1 == byte2
							if(byte1==byte2) {
								if(!filesEqual) {        // new equal period begin
									if (remainingEqualInSamples > 0)
										remainingEqualInSamples--;
									if (remainingEqualInSamples <= 0) {
										output("Equal again at file1("+time(pos1)+"), file2("+time(pos2)+")");
										filesEqual=true; // define the end of previous difference period
									}
								}
							}
						}
					}             // if (remainingUncheckedInSamples <= 0..

					// Updates the progress display every 0.1 s of file1 (17640 bytes in CD
					// format). The substring removes the ":mmm" part from the total length.
					if (pos1 % progressStepLengthInSample == 0L)
						likeCDFrame.setTime(time(pos1), time(lengthInPosUnits).substring(0, time(lengthInPosUnits).length()-4));

					// Demo mode stops after 5 minutes of file1, which is 5*60*4*44100 = 52920000
					// bytes in CD format.
					if(demoMode && pos1 >= demoModeLengthInSamples) {
						likeCDFrame.setTime(time(pos1), time(lengthInPosUnits).substring(0, time(lengthInPosUnits).length()-4));
						output("Time limit for DEMO mode is reached. Comparison stopped.");
						likeCDFrame.setFinished();
						return;
					}
    		}                  // end comparison
				break;
   		}

		} // unexpected exception
		catch (Throwable e) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(out));
			e.printStackTrace(pw);
			pw.flush();
			output(out.toString());
			likeCDFrame.setFinished();
			return;
		}
		finally {
			try {
				if(audioInputStream1!=null) audioInputStream1.close();
				if(audioInputStream2!=null) audioInputStream2.close();
			}catch (Exception e3) {}
		}

		likeCDFrame.setTime(time(pos1), time(lengthInPosUnits).substring(0, time(lengthInPosUnits).length()-4));

		if (differencesCount==0)
			output("Finished at file1(" + time(pos1) + "), file2("
					+ time(pos2) + "). Files are equal.");
		else
			output("Finished at file1(" + time(pos1) + "), file2("
					+ time(pos2) + "). Files are NOT equal (difference count is "
					+ differencesCount + ").");

		likeCDFrame.setFinished();

		// end finish
		try {
			log.close();
		}catch (Exception e) { }
	}

  /**
   *
   * Writes a text to the log file and to the GUI.
   *
   *
   */
	void output(String s) {
		try {
			if (log!=null) {
				// Each line is written with CRLF endings. StringTokenizer drops empty lines in the
				// log, but the GUI receives the text unchanged. Write errors are ignored so that
				// the GUI still shows the line.
				StringTokenizer st = new StringTokenizer(s, "\n\r");
				while (st.hasMoreTokens())
					log.write( (st.nextToken()+"\r\n").getBytes() );   // PC
			}
		}catch (Exception e1) {}

		likeCDFrame.resultAppendLine(s);
	}

	/**
	 * Starts main class and constructs a new panel window containing the LikeCD.
	 */
	static public void main(String s[]) {
    	LikeCD cdp = new LikeCD();
    	new LikeCDFrame(cdp).show();
	}

 /**
   * Sets the first file to compare.
   *
   * @param file1 chosen file to compare
   */
	public void setFile1(File file1) {
		files1 = new File[] { file1 };
	}

  /**
   * Sets the first file to compare
   *
   * @param files1 chosen file(s) to compare (may be more than one file)
   */
	public void setFile1(File files1[]) {
		this.files1 = files1;
	}

  /**
   * Sets the second file to compare
   *
   * @param file2 chosen file to compare
   */
	public void setFile2(File file2) {
		files2 = new File[] { file2 };
	}

  /**
   * Sets the second file to compare
   *
   * @param files2 chosen file(s) to compare (may be more than one file)
   */
	public void setFile2(File files2[]) {
		this.files2 = files2;
	}

  /**
   * Sets the Gui component
   *
   * @param c Component
   */
	public void setLikeCDFrame(LikeCDFrame c) {
    likeCDFrame = c;
	}

  /**
   * Stops the running comparison
   */
	public void setStop() {
    stop = true;
	}

	// start comparison (run process())
	public void run() {
		process(files1, files2);
	}

  /**
   * Converts time in bytes to the text format
   *
   * @param orig time in bytes
   * @return time in text format
   */
	String time(long orig) {

		// Converts a byte position to milliseconds and then to "m:ss:mmm". At 44100 Hz with 4
		// bytes per sample, 176400 bytes give 1000 ms, which prints as "0:01:000", and 10584000
		// bytes print as "1:00:000". Minutes are not padded and never roll over into hours.
		orig = (long)(orig/(samplesPerSecond/1000.0) / bytesPerSample);

		long seconds = orig/1000;
		long milliSeconds = orig - seconds*1000;
		long minutes = seconds/60;

		String min = ""+minutes;
		String sec = ("0"+(seconds - minutes*60));
		sec = sec.substring(sec.length()-2);
		String msec = ("00"+milliSeconds);
		msec = msec.substring(msec.length()-3);

		return min
				+":"+sec
				+":"+msec;
	}


	/**
	 * Returns a byte count, not a sample count, because bytesPerSample is part of the product. At
	 * 44100 Hz with 4 bytes per sample, 0.5 seconds gives 88200.
	 */
	long calculateSamplesFromSeconds(double seconds) {
		return (long)((double)seconds*(double)bytesPerSample*(double)samplesPerSecond);
	}


  /**
   * @throws Exception when fails to read the key
   * @return the key
   */
	public static String getKey() throws Exception {
		try {
			return getProperty("key");
		}
		catch (Exception e) {
			throw e;
		}
	}

  /**
   * @throws Exception when fails save the Key
   */
	public static void setKey(String key) throws Exception {
		try {
			setProperty("key",key);
		}
		catch (Exception e) {
			throw new Exception("Key could not be saved");
		}
	}

  /**
   * Saves a property to the .properties file.
   *
   * @throws Exception when the property could not be saved
   */
	public static void setProperty(String name, String value) throws Exception {
		Properties properties = new Properties();
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			try {
				// A missing properties file counts as empty, so the first save creates it. store
				// rewrites the whole file.
				fis = new FileInputStream(propertyFileName);
				properties.load(fis);
			} catch (FileNotFoundException e) {}
			properties.setProperty(name, value);
			fos = new FileOutputStream(propertyFileName);
			properties.store(fos, "");
		}
		catch (Exception e) {
			throw new Exception("Property could not be saved");
		}
		finally {
			if (fos!=null) fos.close();
			if (fis!=null) fis.close();
		}
	}

  /**
   * @return the selected property of the .properties file
   */
	public static String getProperty(String keyword) {
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(propertyFileName);
			Properties p = new Properties();
			p.load(inStream);
			return p.getProperty(keyword, "");
		} catch (Exception e) {
			return "";
		}
		finally {
			try {
				if (inStream != null) inStream.close();
			} catch (Exception e) {}
		}
	}

  /**
   * Create an information for the log file
   */
	public static String writeLogFile(String s1,String s2,String s3,int i1,String s4) {
		// The record has six newline-separated fields after a checksum line: s1, s2, s3, i1, s4
		// and the current user name. getLogInfo returns these six fields, so its index 3 is i1.
		String s = s1+"\n"+s2+"\n"+s3+"\n"+i1+"\n"+s4+"\n"+System.getProperties().getProperty("user.name");
		return logLevel(s)+"\n"+s;
	}

  /**
   * Calculates a checksum of the text
   */
	public static int logLevel(String s) {
		// Sum of each char plus 7 times its index. For "ab" this is 97 + (98 + 7) = 202. Long
		// texts wrap around int without an error.
		int f=0;
		for (int i = 0; i < s.length(); i++)
      f=f+s.charAt(i)+i*7;
		return f;
	}

	/** writes
	on input, text
	on output, binary data as a hexadecimal string
	 */
	public static String write(String srcString) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);
		gos.write(srcString.getBytes());
		gos.close();
		return he(bos.toByteArray());
	}

	/** convert a byte array to a string of hexadecimal values */
	public static String he(byte[] srcArray) {
		String destString = "";
		for (int i = 0; i < srcArray.length; i++) {
			// Adding 128 shifts the signed byte into 0..255. So -128 becomes "00", 0 becomes "80"
			// and 127 becomes "ff". dehe subtracts the same 128.
			String hexValue = Integer.toHexString((new Byte(srcArray[i])).intValue()+128);
			// add leading zero when needed
			if (hexValue.length()<2)
				hexValue = "0"+hexValue;
			destString += hexValue;
		}
		return destString;
	}

	/** convert a string of hexadecimal values into a byte array
	 */
	public static byte[] dehe(final String srcString) {
		// Expects an even-length string of two hex digits per byte. An odd length makes the last
		// substring throw.
		byte[] destArray = new byte[srcString.length()/2];
		for (int i = 0; i < srcString.length(); i+= 2) {
			String hexValue = srcString.substring(i,i+2);
			destArray[i/2] = ((Integer)(Integer.decode("0x"+hexValue)-128)).byteValue();
		}
		return destArray;
	}

	/** read
	on input, binary data as a hexadecimal string
	on output, text
	 */
	public static String read(String srcString) throws IOException {
		byte[] srcArray = dehe(srcString);
		ByteArrayInputStream bis = new ByteArrayInputStream(srcArray);
		GZIPInputStream gis = new GZIPInputStream(bis);
		int bufsize = 10;
		byte[] buf = new byte[bufsize];
		String s = "";
		int n;
		while ((n = gis.read(buf)) != -1) {
			// Each 10-byte chunk is decoded on its own. The result is therefore correct only while
			// characters are single bytes in the default charset.
			s = s + new String(buf, 0, n);
		}
		return s;
	}

	/**
	 * Checks the checksum and the user name of the decoded key
	 */
	public static boolean logInfo(String s) {
		try {
			StringTokenizer st = new StringTokenizer(s,"\n");
			// The first token is the checksum, taken over everything after the first newline.
			String s2 = st.nextToken();
			int i = Integer.parseInt(s2);
			int ii = logLevel(s.substring(s2.length()+1));
			s2 = st.nextToken();
			s2 = st.nextToken();
			s2 = st.nextToken();
			s2 = st.nextToken();
			s2 = st.nextToken();
			s2 = st.nextToken();
			// The seventh token is the user name field. StringTokenizer skips empty fields, so an
			// empty field would shift this position.
			return (i==ii && s2.equals(System.getProperty("user.name","demo")));
		} catch (Exception e) { return false; }
	}

	/**
	 * To be used in case of checking the key
	 */
	public static String[] getLogInfo(String s) throws Exception {
		return getLogInfo(s,true);
	}

	/**
	 * Decodes the key; returns demo values if the key is empty or not valid for the user
	 */
	public static String[] getLogInfo(String s, boolean checkUser) throws Exception {
		// Same whitespace removal as stripSpace, so keys pasted across several lines still decode.
		String str = "";
		for(int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			if (c!=' ' && c!='\n' && c!='\t' && c!='\r')
				str += new String(new char[] {(char)c});
		}

		// An empty key gives the demo record. Its field 3 is "0", which process treats as demo
		// mode.
		if (str.equals("")) {
			return new String [] {"demo","demo","demo","0","1.0","demo"};
		}

		try {
			byte[] srcArray = dehe(str);
			MyLog mylog = new MyLog(0L,255L,13721L);
			// Each byte is XORed with the low 8 bits of successive mylog.number() values. The
			// bytes are then hex-encoded again only because read expects hex input.
			for (int i = 0; i < srcArray.length; i++) {
				int randomByte = (((int)mylog.number()) & 255);
				srcArray[i] = (byte)(srcArray[i]^randomByte);
			}
			String srcString = read(he(srcArray));

			LinkedList ll = new LinkedList();
			StringTokenizer st = new StringTokenizer(srcString,"\n");
			st.nextToken();
			// With checkUser false, the checksum and user name are not checked, and the fields are
			// returned anyway.
			if (checkUser && !logInfo(srcString)) {
				return new String [] {"demo","demo","demo","0","1.0","demo"};
			}
			for(;st.hasMoreTokens();) {
				ll.add(st.nextToken());
			}
			String [] arr = new String[ll.size()];
			ll.toArray(arr);
			return arr;
		}
		catch (Exception e) { throw new Exception("Failed"); }
	}

	/**
	 * Strips a string from spaces, tabs and line passages
	 */
	public static String stripSpace(String s) {
		String str = "";
		for(int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			if (c!=' ' && c!='\n' && c!='\t' && c!='\r')
				str += new String(new char[] {(char)c});
		}
		return str;
	}

	/**
	 * Convert two bytes to a sample value
	 *
	 * @param firstByte first (low) byte of sample
	 * @param secondByte second (high) byte of sample
	 * @return sample value
	 */
	public static int getSampleValue(int firstByte, int secondByte) {
		int val;
		val = (secondByte & 0xff) << 8 | (firstByte & 0xff);
		// The cast to short sign-extends the value. Low 0x00 with high 0x80 gives -32768.
		return (short)val;
	}

}  // end class LikeCD
