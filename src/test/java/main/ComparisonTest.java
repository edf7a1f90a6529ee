/*
 * Runs whole comparisons through the real window and checks the results area, the time label and
 * the log. Each test writes sound files into temporary folders, fills the two file fields, presses
 * Start and reads what the comparison reports, with positions shown as m:ss:mmm for each file. The
 * data comes from pcm, so no stretch reads as silence. The pair of long files is written once for
 * the class and shared by the stop test and the demo-limit test.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start in the main window: LikeCD compares through MultiAudioInputStream and MultiInputStream. */
public class ComparisonTest extends WindowTestCase {
	/**
	 * This is a class-level folder, so the two large files are written once for all tests and
	 * deleted after the last one.
	 */
	@ClassRule
	public static TemporaryFolder longFolder = new TemporaryFolder();
	static File long1, long2;   // over 5 minutes each, equal

	@BeforeClass
	public static void writeLongFiles() throws Exception {
		// Each file holds 302 seconds, which is 302 × 176400 = 53,272,800 data bytes. That is just
		// past the five minutes at which demo mode stops.
		byte[] data = pcm(5 * 60 + 2);
		long1 = wav(longFolder.newFile("long1.wav"), data, CD);
		long2 = wav(longFolder.newFile("long2.wav"), data, CD);
	}

	@Test
	public void equalFilesAreReportedInWindowAndLog() throws Exception {
		byte[] data = pcm(1);
		File a = wav("a.wav", data);
		String results = compare(a, wav("b.wav", data));

		assertTrue(results, results.contains("Comparing " + a.getPath()));
		assertTrue(results, results.contains("First non-0 at file1(0:00:000), file2(0:00:000)"));
		assertTrue(results, results.contains("Both files ended at file1(0:01:000), file2(0:01:000)"));
		assertTrue(results, results.contains("Finished at file1(0:01:000), file2(0:01:000). Files are equal."));
		assertEquals(CD.toString(), frame.formatLabel1.getText());
		assertEquals(CD.toString(), frame.formatLabel2.getText());
		assertEquals("0:01:000 / 0:01", frame.time.getText());
		// With no log name set, the test expects the default log in the temporary folder's root.
		String log = read(new File(tmp.getRoot(), "verifycd.log"));
		assertTrue(log, log.contains("Both files ended at file1(0:01:000)"));
		assertTrue(log, log.contains("Files are equal.\r\n"));
	}

	@Test
	public void changedStretchIsOneDifferenceThenEqualAgain() throws Exception {
		byte[] data = pcm(3);
		byte[] changed = data.clone();
		// This changes bytes 176400 to 211679, the stretch from 1.0 s to 1.2 s. Samples run from 1
		// to 250, so each incremented byte differs from the original, including the one that wraps
		// from 127 to -128.
		for (int i = BYTES_PER_SECOND; i < BYTES_PER_SECOND * 12 / 10; i++)
			changed[i]++;
		String results = compare(wav("a.wav", data), wav("b.wav", changed));

		assertTrue(results, results.contains("DIFFERENCE  at file1(0:01:000), file2(0:01:000)"));
		assertTrue(results, results.contains("Equal again at file1(0:01:999), file2(0:01:999)"));
		assertTrue(results, results.contains("Files are NOT equal (difference count is 1)."));
	}

	@Test
	public void sequenceOfFilesEqualsTheFileItWasCutFrom() throws Exception {
		byte[] data = pcm(2);
		// The cut falls at 88200 bytes (0.5 s), which is on a 4-byte frame boundary. The two
		// parts, joined with ';', must read as one stream equal to the whole file.
		File part1 = wav("part1.wav", Arrays.copyOfRange(data, 0, BYTES_PER_SECOND / 2));
		File part2 = wav("part2.wav", Arrays.copyOfRange(data, BYTES_PER_SECOND / 2, data.length));
		String results = compare(part1 + ";" + part2, wav("whole.wav", data).getPath());

		assertTrue(results, results.contains("Comparing " + part1 + ";" + part2));
		assertTrue(results, results.contains("Both files ended at file1(0:02:000), file2(0:02:000)"));
		assertTrue(results, results.contains("Files are equal."));
	}

	@Test
	public void sequenceOverTwoGigabytesShowsItsWholeLength() throws Exception {
		File[] images = { tmp.newFile("x.img"), tmp.newFile("y.img") };   // CDRWIN images of 2 hours each
		for (File image : images) {
			try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
				f.write(new byte[6]);
				f.write(pcm(1));
				// Each image is 176400 × 60 × 120 = 1,270,080,000 bytes (two hours), so the two
				// images together reach 2,540,160,000 bytes. That is past the largest int, and the
				// expected total is 240 minutes.
				f.setLength(BYTES_PER_SECOND * 60L * 120);   // sparse: the rest reads as 0 bytes
			}
		}
		String sequence = images[0] + ";" + images[1];
		start(sequence, sequence);
		waitFor(() -> frame.time.getText().contains(" / "), "progress");
		// Pressing Start while a comparison runs stops it. The test only needs the total length
		// shown in the time label.
		onEdt(frame.startButton::doClick);
		waitFor(() -> frame.results.getText().contains("Finished at"), "the end");

		assertTrue(frame.time.getText(), frame.time.getText().endsWith(" / 240:00"));
	}

	@Test
	public void shorterFileEndsBeforeTheOther() throws Exception {
		byte[] data = pcm(2);
		File longer = wav("longer.wav", data);
		File shorter = wav("shorter.wav", Arrays.copyOf(data, BYTES_PER_SECOND));

		String results = compare(longer, shorter);
		assertTrue(results, results.contains("File2 ended before file1 at file1(0:01:000), file2(0:01:000)."));
		// The remaining second of the longer file is 44100 stereo frames. It is reported as one
		// difference.
		assertTrue(results, results.contains("The remaining part of file1 (duration: 0:01:000, samples: 44100) is NOT silence."));
		assertTrue(results, results.contains("The peak sample in the remaining part is "));
		assertTrue(results, results.contains("Files are NOT equal (difference count is 1)."));

		results = compare(shorter, longer);
		assertTrue(results, results.contains("File1 ended before file2 at file1(0:01:000), file2(0:01:000)."));
		assertTrue(results, results.contains("The remaining part of file2 (duration: 0:01:000, samples: 44100) is NOT silence."));
		assertTrue(results, results.contains("Files are NOT equal (difference count is 1)."));
	}

	@Test
	public void pyramixAndCdrwinImagesAreReadAsRawPcm() throws Exception {
		byte[] data = pcm(1);
		// Zeroing the first six bytes makes the raw image bytes identical to the WAV payload, so
		// the image must be read without a header.
		Arrays.fill(data, 0, 6, (byte)0);   // a CDRWIN image starts with six 0 bytes
		File wav = wav("a.wav", data);
		File cdrwin = tmp.newFile("cdrwin.img");
		Files.write(cdrwin.toPath(), data);
		// The image starts with pyramixId, then zeros up to pyramixHeaderLength, then the same
		// samples. Equality holds only if the whole header is skipped.
		byte[] pyramix = new byte[MultiAudioInputStream.pyramixHeaderLength + data.length];
		System.arraycopy(MultiAudioInputStream.pyramixId.getBytes(), 0, pyramix, 0, 6);
		System.arraycopy(data, 0, pyramix, MultiAudioInputStream.pyramixHeaderLength, data.length);
		File pmx = tmp.newFile("pyramix.img");
		Files.write(pmx.toPath(), pyramix);

		assertTrue(compare(cdrwin, wav).contains("Both files ended at file1(0:01:000), file2(0:01:000)"));
		assertTrue(compare(pmx, wav).contains("Files are equal."));
	}

	@Test
	public void stopEndsComparisonBeforeTheDemoLimit() throws Exception {
		start(long1.getPath(), long2.getPath());
		// Waiting for the clock to move ensures the comparison is under way before Stop is
		// pressed.
		waitFor(() -> !frame.time.getText().startsWith("0:00:000"), "progress");
		onEdt(frame.startButton::doClick);
		assertEquals("Start", frame.startButton.getText());
		waitFor(() -> frame.results.getText().contains("Finished at"), "the end");

		String results = frame.results.getText();
		assertTrue(results, results.contains("Files are equal."));
		assertFalse(results, results.contains("Time limit"));
	}

	@Test
	public void demoModeStopsComparisonAfterFiveMinutes() throws Exception {
		String results = compare(long1, long2);

		assertTrue(results, results.contains("Time limit for DEMO mode is reached. Comparison stopped."));
		assertFalse(results, results.contains("Finished at"));
		// The count stops at 300 of the 302 seconds.
		assertEquals("5:00:000 / 5:02", frame.time.getText());
	}

	@Test
	public void errorsAnswerInTheResults() throws Exception {
		File a = wav("a.wav", pcm(1));
		// Each case here expects its error message in the results area instead of a comparison.
		assertTrue(compare("", a.getPath()).contains("Two sound files must be given!"));

		File missing = new File(tmp.getRoot(), "missing.wav");
		assertTrue(compare(a, missing).contains("File " + missing + " does not exist!"));

		File text = tmp.newFile("notes.wav");
		Files.write(text.toPath(), "these are not sound samples".getBytes());
		assertTrue(compare(text, a).contains("File " + text + " is not a valid sound file!"));

		File mono = wav(new File(tmp.getRoot(), "mono.wav"), pcm(1), new AudioFormat(44100, 16, 1, true, false));
		assertTrue(compare(a, mono).contains("Files have different audio formats!"));

		// The comparison is expected to fail with an exception message and never reach the finish
		// line.
		LikeCD.setProperty("key", "5a17c3e0b2");   // a stored key that does not decode
		String results = compare(a, a);
		assertTrue(results, results.contains("java.lang.Exception: Failed"));
		assertFalse(results, results.contains("Finished at"));
	}
}
