package main;

import java.io.IOException;
import java.io.InputStream;

/**
 * MultiInputStream reads several input streams one after another as one
 * stream: the next one starts where the previous one ends.
 */
public class MultiInputStream extends InputStream {
    private InputStream[] streams = new InputStream[0];
    private int current = 0;

    protected void setInputStreams(InputStream[] streams) {
	this.streams = streams;
	current = 0;
    }

    public int read() throws IOException {
	for (; current < streams.length; current++) {
	    int b = streams[current].read();
	    if (b != -1)
		return b;
	}
	return -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
	for (; current < streams.length; current++) {
	    int n = streams[current].read(b, off, len);
	    if (n != -1)
		return n;
	}
	return -1;
    }

    public void close() throws IOException {
	for (int i = 0; i < streams.length; i++)
	    streams[i].close();
    }
}
