package jp.calberia.free.nstu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

/**
 * The scratch pad: a file in the app's private storage, set by ActivityEx.
 */
public class TUJLib {
	public static File s_fScratchPad;

	/** Reads from byte pos; with no scratch pad yet it throws IOException. */
	public static DataInputStream openDataInputStreamScratchPad(int pos) throws IOException {
		return new DataInputStream(Channels.newInputStream(open("r", pos)));
	}

	/** Writes from byte pos, keeping the bytes before it. */
	public static DataOutputStream openDataOutputStreamScratchPad(int pos) throws IOException {
		return new DataOutputStream(Channels.newOutputStream(open("rw", pos)));
	}

	static FileChannel open(String mode, int pos) throws IOException {
		return new RandomAccessFile(s_fScratchPad, mode).getChannel().position(pos);
	}
}
