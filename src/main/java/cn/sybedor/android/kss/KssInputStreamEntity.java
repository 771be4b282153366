/*
 * An HTTP entity over a stream that is marked when built and reset to that mark before each read
 * or write, so the same body can be sent more than once.
 */
package cn.sybedor.android.kss;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

public class KssInputStreamEntity extends InputStreamEntity {
	
	private final InputStream input;

	public KssInputStreamEntity(InputStream ins, long len) {
		super(ins, len);
		
		// Lengths above Integer.MAX_VALUE are clamped before the cast so the mark limit cannot
		// wrap to a negative number.
		ins.mark((int) Math.min(Integer.MAX_VALUE, len));
		this.input = ins;
	}

	@Override
	public InputStream getContent() {
		try {
			input.reset();
			return super.getContent();
		} catch (Throwable e) {
			// A checked exception from reset or the superclass leaves this method unwrapped, even
			// though no throws clause is declared.
			throw rethrowUnchecked(e);
		}
	}
	
	@Override
	public boolean isRepeatable() {
		// Counts as repeatable whenever the stream supports mark/reset, since every use rewinds
		// first.
		return super.isRepeatable() || input.markSupported();
	}

	@Override
	public void writeTo(OutputStream outstream) {
		try {
			input.reset();
			super.writeTo(outstream);
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	
	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
	    throw (T) throwable;
	}
}
