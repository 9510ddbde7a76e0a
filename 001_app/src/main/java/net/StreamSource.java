package net;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** The body of one message received from the game server, with its command id. */
public class StreamSource {
	public final short cmd;
	private final DataInputStream reader;

	public StreamSource(short cmd, byte[] body) {
		this.cmd = cmd;
		reader = new DataInputStream(new ByteArrayInputStream(body));
	}

	/** The body as a stream; every call returns the same stream, so reads go on where the last stopped. */
	public DataInputStream reader() {
		return reader;
	}
}
