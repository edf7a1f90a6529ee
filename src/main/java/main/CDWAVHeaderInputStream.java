/*
 * Prepends a 44-byte WAV header to raw PCM data, so the MultiInputStream parent reads the header
 * bytes first and then the data stream.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class CDWAVHeaderInputStream extends MultiInputStream {
    public CDWAVHeaderInputStream(InputStream data, long nrBytes) {
	// 44-byte WAV header for 16-bit stereo 44.1 kHz PCM; the RIFF and
	// data chunk sizes are filled in below, little-endian
	int[] headerVector = {82, 73, 70, 70, 0, 0, 0, 0, 87, 65, 86, 69, 102, 109,
			      116, 32, 16, 0, 0, 0, 1, 0, 2, 0, 68, 172, 0, 0, 16,
			      177, 2, 0, 4, 0, 16, 0, 100, 97, 116, 97, 0, 0, 0, 0};
	byte[] header = new byte[headerVector.length];
	for (int i = 0; i < headerVector.length; i++)
	    header[i] = (byte) (headerVector[i] & 255);
	// The RIFF size counts the 36 header bytes after the first 8, plus the data. For nrBytes 1000,
	// b is 1036 (0x40C), which gives bytes 4 to 7 as 0x0C, 0x04, 0, 0.
	long b = nrBytes + 36L;
	header[7] = (byte) ((b & ~0xffffffL) >> 24 & 255L);
	header[6] = (byte) ((b & 16711680L) >> 16 & 255L);
	header[5] = (byte) ((b & 65280L) >> 8 & 255L);
	header[4] = (byte) (b & 255L);
	b = nrBytes;
	header[43] = (byte) ((b & ~0xffffffL) >> 24 & 255L);
	header[42] = (byte) ((b & 16711680L) >> 16 & 255L);
	header[41] = (byte) ((b & 65280L) >> 8 & 255L);
	header[40] = (byte) (b & 255L);
	InputStream headerStream = new ByteArrayInputStream(header);
	setInputStreams(new InputStream[] { headerStream, data });
    }
}
